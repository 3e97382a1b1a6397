/*
 * Fills list rows with a course name and creation time from a list of BlackboardCourseDetail. A
 * ViewHolder kept as the view's tag lets recycled rows skip the view lookups, and updateData swaps
 * the whole list and redraws.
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

public class HistoryRecordAdapter extends BaseAdapter {
	private List<BlackboardCourseDetail> data;
	private Context context;
	
	public HistoryRecordAdapter(List<BlackboardCourseDetail> data,Context context) {
		this.data = data;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId give null and 0, so callers must read items from the list they
		// passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its two text views are looked up once; a recycled row gets the
		// holder back from its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_historical_record_item, null);
			holder = new ViewHolder();
			holder.courseNameView = (TextView) convertView.findViewById(R.id.tv_courseName);
			holder.courseTimeView = (TextView) convertView.findViewById(R.id.tv_course_time);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.courseNameView.setText(data.get(position).getCourseName());
		holder.courseTimeView.setText(data.get(position).getCreateTime());
		
		return convertView;
	}
	
	class ViewHolder{
		TextView courseNameView;
		TextView courseTimeView;
	}

	/**
	 * Replaces the reference, so later changes to the old list no longer show.
	 */
	public void updateData(List<BlackboardCourseDetail> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
