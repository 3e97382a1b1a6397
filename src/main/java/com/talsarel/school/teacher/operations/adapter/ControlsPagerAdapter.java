package com.talsarel.school.teacher.operations.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talsarel.school.teacher.operations.controls.activity.ControlsChildView;

import java.util.List;

/**
 * 设备管控的ViewFlow适配器: 每页是一个已建好的ControlsChildView, 列表由调用方持有和刷新
 */
public class ControlsPagerAdapter extends BaseAdapter {

	private List<ControlsChildView> views;

	public ControlsPagerAdapter(List<ControlsChildView> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return views.get(position);
	}
}
