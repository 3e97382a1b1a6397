/*
 * Shows course records as list rows with the course name and creation time. updateData swaps in a
 * new list and asks the list view to redraw; getView reuses recycled rows through a holder kept in
 * each row's tag.
 */
package com.talsarel.school.modules.blackboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.okhttp.BlackboardCourseDetail;

import java.util.List;

public class HistoricalRecordAdapter extends BaseAdapter {
	private List<BlackboardCourseDetail> data;
	private Context context;

	/**
	 * Replaces the list reference rather than copying it; notifyDataSetChanged makes the list view
	 * call getCount and getView again.
	 */
	public void updateData(List<BlackboardCourseDetail> list){
		data = list;
		notifyDataSetChanged();
	}

	public HistoricalRecordAdapter(List<BlackboardCourseDetail> data,Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The row count follows the current list, which must not be null here.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoricalRecordHolder holder = null;
		// With no recycled row, a new one is inflated and its two text views are looked up once
		// and kept in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_historical_record_item, null);
			holder = new HistoricalRecordHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_courseName);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_course_time);
			convertView.setTag(holder);
		} else {
			holder = (HistoricalRecordHolder) convertView.getTag();
		}
		// Both texts are set on every call, because a recycled row still shows the previous item's
		// values.
		holder.nameView.setText(data.get(position).getCourseName());
		holder.timeView.setText(data.get(position).getCreateTime());
		return convertView;
	}

	class HistoricalRecordHolder {
		TextView nameView, timeView;
	}
}
