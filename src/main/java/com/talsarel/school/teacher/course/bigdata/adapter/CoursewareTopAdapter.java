/*
 * Shows up to five ranked courseware entries from a CourseStatistics, each as a name and a count.
 * The type string picks the list once at construction: "下载" uses the download ranking, and any
 * other value uses the reference ranking. getCount and getView branch on the same test, so they
 * always read the same list.
 */
package com.talsarel.school.teacher.course.bigdata.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.CourseStatistics;

/** 教学大数据——课件前5 */
public class CoursewareTopAdapter extends BaseAdapter {

	private CourseStatistics info;
	private Context context;
	/**
	 * Must be non-null, because getCount and getView call equals on it.
	 */
	private String type;

	/** 课件统计 */
	public CoursewareTopAdapter(Context mContext, CourseStatistics info, String type) {
		this.context = mContext;
		this.info = info;
		this.type = type;
	}

	/**
	 * Caps the rows at five: a list of 8 gives 5, and a list of 3 gives 3.
	 */
	@Override
	public int getCount() {
		if (type.equals("下载")) {
			return info.getCoursewareDownTopInfo().size() >= 5 ? 5 : info.getCoursewareDownTopInfo().size();
		} else {
			return info.getCoursewareRefTopInfo().size() >= 5 ? 5 : info.getCoursewareRefTopInfo().size();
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
	 * Rows are recycled through a holder in the view tag, and both text views are rewritten on
	 * every call, so reuse leaves no stale text.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		CoursewareViewHolder holder;
		if (view == null) {
			holder = new CoursewareViewHolder();
			view = View.inflate(context, R.layout.adapter_tea_download_five_courseware_item, null);

			holder.countView = (TextView) view.findViewById(R.id.tv_count);
			holder.nameView = (TextView) view.findViewById(R.id.tv_courseware_name);
			
			view.setTag(holder);
		} else {
			holder = (CoursewareViewHolder) view.getTag();
		}

		if (type.equals("下载")) {
			holder.nameView.setText(info.getCoursewareDownTopInfo().get(i).getItemName());
			// The count is the entry's number followed by the unit suffix, such as "12人/次".
			holder.countView.setText(info.getCoursewareDownTopInfo().get(i).getNum() + "人/次");
		} else {
			holder.nameView.setText(info.getCoursewareRefTopInfo().get(i).getItemName());
			holder.countView.setText(info.getCoursewareRefTopInfo().get(i).getNum() + "人/次");
		}

		return view;
	}

	class CoursewareViewHolder {
		TextView countView;//人数
		TextView nameView;//名字
	}

}
