/*
 * Shows each DeviceLocationData in the list as a classroom row with a name, a lock icon, a
 * central-control icon, a PC icon, two projection icons and a class-status icon. getCount reports
 * the list's size, and getView builds or reuses a row view for one position and fills it from the
 * item there. A row is inflated from control_item only when no recycled view is offered. Its child
 * views are then looked up once and cached in a ClassroomViewHolder stored as the view's tag. The
 * adapter keeps the caller's list itself, so later changes to that list show in rows built after
 * them.
 */
package com.talsarel.school.teacher.operations.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.teacher.entitys.DeviceLocationData;

import java.util.List;

public class ClassroomControlAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Read by position in getCount and getView, and never changed here; a null list fails at the
	 * first getCount.
	 */
	private List<DeviceLocationData> data;

	public ClassroomControlAdapter(Context context, List<DeviceLocationData> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem gives null and getItemId gives 0 for every position, so code that needs a row's
		// data must read it from the list it passed in.
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClassroomViewHolder viewHolder = null;
		// A recycled row already carries the holder set as its tag at inflation, so only new rows
		// pay for the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ClassroomViewHolder();
			convertView = View.inflate(context,R.layout.control_item, null);
			viewHolder.nameView=(TextView) convertView.findViewById(R.id.tv_control_classroom);
			viewHolder.classStatusIcon=(ImageView) convertView.findViewById(R.id.iv_shangkezhong);
			viewHolder.lockIcon=(ImageView) convertView.findViewById(R.id.iv_lock);
			viewHolder.computerIcon=(ImageView) convertView.findViewById(R.id.iv_computer);
			viewHolder.controlIcon=(ImageView) convertView.findViewById(R.id.iv_control);
			viewHolder.projection1Icon=(ImageView) convertView.findViewById(R.id.iv_projection1);
			viewHolder.projection2Icon=(ImageView) convertView.findViewById(R.id.iv_projection2);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ClassroomViewHolder) convertView.getTag();
		}
		DeviceLocationData classroom=data.get(position);
		// Each view below is written only when its value passes isStringLegal and, for status
		// fields, equals "0" or "1". Any other value leaves the view at the blank, unselected or
		// hidden default set first.
		viewHolder.nameView.setText("");
		// The reset matters because a recycled row still shows the previous item's state. For
		// example, a row last drawn with lock "1" and reused for an item with lock null would
		// otherwise keep the selected lock icon.
		viewHolder.lockIcon.setImageResource(R.drawable.iv_lock_noselected);
		viewHolder.controlIcon.setImageResource(R.drawable.iv_control_noselected);
		viewHolder.computerIcon.setImageResource(R.drawable.iv_computer_noselected);
		viewHolder.projection1Icon.setImageResource(R.drawable.iv_projection_noselected);
		viewHolder.projection2Icon.setImageResource(R.drawable.iv_projection_noselected);
		// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not the
		// status is shown.
		viewHolder.classStatusIcon.setVisibility(View.INVISIBLE);
		if (ToastUtils.isStringLegal(classroom.getName())) {
			viewHolder.nameView.setText(classroom.getName());
		}
		if (ToastUtils.isStringLegal(classroom.getLock())) {
			if (classroom.getLock().equals("0")) {
				viewHolder.lockIcon.setImageResource(R.drawable.iv_lock_noselected);
			}else if (classroom.getLock().equals("1")) {
				viewHolder.lockIcon.setImageResource(R.drawable.iv_lock_selected);
			}
		}
		if (ToastUtils.isStringLegal(classroom.getCenterControl())) {
			if (classroom.getCenterControl().equals("0")) {
				viewHolder.controlIcon.setImageResource(R.drawable.iv_control_noselected);
			}else if (classroom.getCenterControl().equals("1")) {
				viewHolder.controlIcon.setImageResource(R.drawable.iv_control_selected);
			}
		}
		if (ToastUtils.isStringLegal(classroom.getPcStatus())) {
			if (classroom.getPcStatus().equals("0")) {
				viewHolder.computerIcon.setImageResource(R.drawable.iv_computer_noselected);
			}else if (classroom.getPcStatus().equals("1")) {
				viewHolder.computerIcon.setImageResource(R.drawable.iv_computer_selected);
			}
		}
		if (ToastUtils.isStringLegal(classroom.getTouYing1())) {
			if (classroom.getTouYing1().equals("0")) {
				viewHolder.projection1Icon.setImageResource(R.drawable.iv_projection_noselected);
			}else if (classroom.getTouYing1().equals("1")) {
				viewHolder.projection1Icon.setImageResource(R.drawable.iv_projection_selected);
			}
		}
		if (ToastUtils.isStringLegal(classroom.getTouYing2())) {
			if (classroom.getTouYing2().equals("0")) {
				viewHolder.projection2Icon.setImageResource(R.drawable.iv_projection_noselected);
			}else if (classroom.getTouYing2().equals("1")) {
				viewHolder.projection2Icon.setImageResource(R.drawable.iv_projection_selected);
			}
		}
		// Unlike the other fields, class status switches the icon's visibility and leaves its
		// image as the layout set it.
		if (ToastUtils.isStringLegal(classroom.getClassStatus())) {
			if (classroom.getClassStatus().equals("0")) {
				viewHolder.classStatusIcon.setVisibility(View.INVISIBLE);
			}else if (classroom.getClassStatus().equals("1")) {
				viewHolder.classStatusIcon.setVisibility(View.VISIBLE);
			}
		}
		// Returns either the new or the recycled view, now showing the item at this position.
		return convertView;
	}

	/**
	 * Inner class that holds the seven child views of one row, filled once when that row is
	 * inflated.
	 */
	class ClassroomViewHolder {
		TextView nameView;
		ImageView classStatusIcon;
		ImageView lockIcon;
		ImageView computerIcon;
		ImageView controlIcon;
		ImageView projection1Icon;
		ImageView projection2Icon;
	}
}
