/*
 * Fills list rows for teacher videos with the operator name, creation date, video name and click
 * count, taken by position from the backing list. Each inflated row keeps its looked-up text views
 * in a holder stored in the view tag, so recycled rows skip the lookups.
 */
package com.talsarel.school.modules.find.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.FindTeacherVideoData;

import java.util.List;

public class TeacherVideoAdapter extends BaseAdapter {
	private Context context;
	private List<FindTeacherVideoData> videos;

	public TeacherVideoAdapter(Context context, List<FindTeacherVideoData> videos) {
		this.context = context;
		this.videos = videos;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so a click listener must read the backing list itself
		// to get the item.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherVideoViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new TeacherVideoViewHolder();
			view = View.inflate(context, R.layout.item_teacher_competition, null);
			holder.viewsTv = (TextView) view.findViewById(R.id.tv_num_see);
			holder.videoNameTv = (TextView) view.findViewById(R.id.tv_video_name);
			holder.timeTv = (TextView) view.findViewById(R.id.tv_time);
			holder.teacherNameTv = (TextView) view.findViewById(R.id.tv_teacher_name);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TeacherVideoViewHolder) view.getTag();
		}
		holder.teacherNameTv.setText(videos.get(position).getOper_name());
		holder.timeTv.setText(videos.get(position).getCreate_date());
		holder.videoNameTv.setText(videos.get(position).getNAME());
		// The click count is concatenated directly in front of the viewer-count suffix.
		holder.viewsTv.setText(videos.get(position).getClicks() + "人观看");
		return view;
	}

	/**
	 * Caches the four text views of one row between rebinds.
	 */
	class TeacherVideoViewHolder {
		TextView videoNameTv;
		TextView timeTv;
		TextView teacherNameTv;
		TextView viewsTv;
	}
}
