/*
 * Shows up to five ranked notes from a CourseStatistics, each as a name, a count and a creation
 * time. The type string fixes the ranking: "评论" selects the comment ranking, and any other value
 * selects the like ranking. getCount and getView test it the same way, so the row count and the
 * bound rows always come from one list.
 */
package com.talsarel.school.teacher.course.bigdata.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.CourseStatistics;

/** 教学大数据——笔记前5 */
public class NoteTopAdapter extends BaseAdapter {

	private CourseStatistics info;
	private Context context;
	/**
	 * Must be non-null, because it is compared with equals in both getCount and getView.
	 */
	private String type;

	/** 评论统计 */
	public NoteTopAdapter(Context mContext, CourseStatistics info, String type) {
		this.context = mContext;
		this.info = info;
		this.type = type;
	}

	/**
	 * Returns five when the chosen list has five or more entries, and the list size otherwise.
	 */
	@Override
	public int getCount() {
		if (type.equals("评论")) {
			return info.getNoteCommentTopInfo().size() >= 5 ? 5 : info.getNoteCommentTopInfo().size();
		} else {
			return info.getNoteLikeTopInfo().size() >= 5 ? 5 : info.getNoteLikeTopInfo().size();
		}
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Uses its own layout with a time field and recycles rows through a holder in the view tag.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		NoteViewHolder holder;
		if (view == null) {
			holder = new NoteViewHolder();
			view = View.inflate(context, R.layout.adapter_tea_notes_comments_item, null);

			holder.countView = (TextView) view.findViewById(R.id.tv_count);
			holder.nameView = (TextView) view.findViewById(R.id.tv_notes_name);
			holder.timeView = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(holder);
		} else {
			holder = (NoteViewHolder) view.getTag();
		}

		if (type.equals("评论")) {
			holder.nameView.setText(info.getNoteCommentTopInfo().get(i).getItemName());
			holder.countView.setText(info.getNoteCommentTopInfo().get(i).getNum() + "人/次");
			// The time joins the createDate getters, year, month and day with dashes and hours,
			// minutes and seconds with colons, without zero padding, so a minute value of 5
			// appears as "5". The getters are called separately on each list lookup.
			String time = info.getNoteCommentTopInfo().get(i).getCreateDate().getYear() + "-" + info.getNoteCommentTopInfo().get(i).getCreateDate().getMonth() + "-"
					+ info.getNoteCommentTopInfo().get(i).getCreateDate().getDay() + " " + info.getNoteCommentTopInfo().get(i).getCreateDate().getHours() + ":"
					+ info.getNoteCommentTopInfo().get(i).getCreateDate().getMinutes() + ":" + info.getNoteCommentTopInfo().get(i).getCreateDate().getSeconds();
			holder.timeView.setText(time);
		} else {
			holder.nameView.setText(info.getNoteLikeTopInfo().get(i).getItemName());
			holder.countView.setText(info.getNoteLikeTopInfo().get(i).getNum() + "人/次");
			// Builds the same joined time format for the like ranking.
			String time = info.getNoteLikeTopInfo().get(i).getCreateDate().getYear() + "-" + info.getNoteLikeTopInfo().get(i).getCreateDate().getMonth() + "-" + info.getNoteLikeTopInfo().get(i).getCreateDate().getDay() + " "
					+ info.getNoteLikeTopInfo().get(i).getCreateDate().getHours() + ":" + info.getNoteLikeTopInfo().get(i).getCreateDate().getMinutes() + ":" + info.getNoteLikeTopInfo().get(i).getCreateDate().getSeconds();
			holder.timeView.setText(time);
		}

		return view;
	}

	class NoteViewHolder {
		TextView countView;//数量
		TextView nameView;//名称
		TextView timeView;//时间
	}

}
