/*
 * Feeds an expandable list with a fixed layout that holds no data: five groups with three children
 * each, and every child embeds a nested list of two time-slot rows. Group and child objects are
 * null and all ids are 0, so views are filled only from their positions. Each child binding
 * attaches a new TimeSlotAdapter to the child's nested list, and tapping a group view shows a
 * toast.
 */
package com.talsarel.school.modules.classroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.classroom.lessonView.ListViewInScrollView;

public class ClassroomExpandableAdapter extends BaseExpandableListAdapter{
	
	private Context context;
	
	public ClassroomExpandableAdapter(Context context){
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The holder is built only when a view is inflated and is stored as its tag, so a recycled
		// view reuses it and the lookups run once per view.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.adapter_expandable_study_room_child, null);
			GroupViewHolder groupHolder = new GroupViewHolder();
			groupHolder.titleView = (TextView)convertView.findViewById(R.id.tv_child);
			groupHolder.listView = (ListViewInScrollView)convertView.findViewById(R.id.listView);
			convertView.setTag(groupHolder);
		}
		GroupViewHolder holder = (GroupViewHolder)convertView.getTag();
		// Child positions start at 0, so the first classroom under each group reads 第0教室.
		holder.titleView.setText("第" + childPosition + "教室");
		// A new two-row adapter is set on every bind, so a recycled child never keeps the nested
		// adapter it had before.
		holder.listView.setAdapter(new TimeSlotAdapter(context));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 3;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		//groupPostion 从0开始
		return 5;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.adapter_expandable_study_room_group, null);
		}
		((TextView)convertView.findViewById(R.id.tv_group)).setText("第" + groupPosition + "教学楼");
		// The listener is set again on every bind; it only shows a toast and does not use the
		// group position.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastHelper.getHandlerToastUI(context, "点击group");
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	/**
	 * Supplies exactly two rows per nested list; rows are inflated but never filled with data, and
	 * recycled rows are returned unchanged.
	 */
	private class TimeSlotAdapter extends BaseAdapter{
		private Context context;
		
		public TimeSlotAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
			return 2;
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
			if(convertView == null){
				convertView = View.inflate(context, R.layout.adapter_study_room_time_itme, null);
			}
			return convertView;
		}
		
	};
	
	/**
	 * Despite its name, holds the views of a child row: its title and its nested list.
	 */
	private class GroupViewHolder{
		TextView titleView;
		ListViewInScrollView listView;
 	}

}
