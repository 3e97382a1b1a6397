/*
 * Adapts a list of BlackData entries to a list view and shows each entry as one text row: its
 * vendor name followed directly by its sequence value. The list is held by reference, so its size
 * at each getCount call sets how many rows appear.
 */
package com.talsarel.school.modules.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.BlackData;

import java.util.List;

public class CoursewareBlackAdapter extends BaseAdapter {

	private List<BlackData> blackDataList;
	private Context context;

	public CoursewareBlackAdapter(Context context, List<BlackData> blackDataList) {
		this.context = context;
		this.blackDataList = blackDataList;
	}

	@Override
	public int getCount() {
		return blackDataList.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		// A fresh row is inflated on every call and the recycled view passed in is not reused, so
		// each row is built anew.
		view = View.inflate(context, R.layout.adapter_courseware_black_item, null);
		TextView tv_name = view.findViewById(R.id.tv_name);
		// Plain string concatenation puts no separator between the two values, and a null value
		// shows as the text "null".
		tv_name.setText(blackDataList.get(position).getDEVICE_VENDER_NAME()+blackDataList.get(position).getSEQU());
		return view;
	}
}
