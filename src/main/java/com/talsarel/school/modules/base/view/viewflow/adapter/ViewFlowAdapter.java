package com.talsarel.school.modules.base.view.viewflow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * ViewFlow的适配器: 每页是一个已建好的View
 */
public class ViewFlowAdapter extends BaseAdapter {

	private final View[] views;

	public ViewFlowAdapter(Context context, View[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public Object getItem(int position) {
		return views[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return views[position];
	}
}
