/*
 * Shows each DeviceLocationData as a floor row with a shortened name and a line icon. The icon is
 * visible only for items whose selected flag is true. getView reuses recycled rows through a
 * FloorViewHolder kept in the view's tag and inflates floor_item only when no row is offered.
 * Which floor is marked depends entirely on the selected flags the caller sets in the shared list.
 */
package com.talsarel.school.teacher.operations.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.DeviceLocationData;

import java.util.List;

public class FloorAdapter extends BaseAdapter{
	private Context context;
	private List<DeviceLocationData> data;

	public FloorAdapter(Context context, List<DeviceLocationData> data) {
		this.context = context;
		this.data = data;
	}
	

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and 0 for every position, so callers read floor data from their own list.
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FloorViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new FloorViewHolder();
			convertView = View.inflate(context,R.layout.floor_item, null);
			viewHolder.nameView=(TextView) convertView.findViewById(R.id.tv_floorname);
			viewHolder.lineIcon=(ImageView) convertView.findViewById(R.id.iv_line_green);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (FloorViewHolder) convertView.getTag();
		}
		// Shows only the last two characters of the name, e.g. "North 12" gives "12". A null name
		// shows empty, and one shorter than two characters shows whole.
		String name = data.get(position).getName();
		viewHolder.nameView.setText(name == null ? "" : name.substring(Math.max(0, name.length()-2)));
		// Both branches are needed: a recycled row that last showed a selected floor would
		// otherwise keep its visible line. INVISIBLE keeps the line's space so the text does not
		// shift.
		if (data.get(position).selected){
			viewHolder.lineIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.lineIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class FloorViewHolder {
		TextView nameView;
		ImageView lineIcon;
	}
}
