/*
 * Serves a fixed list of prebuilt page views, using the position as the item id. setViews swaps
 * the list and notifies observers, so a ViewFlow that uses it rebuilds its pages.
 */
package com.talsarel.school.modules.base.view.viewflow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * ViewFlow的适配器: 每页是一个已建好的View
 */
public class ViewFlowAdapter extends BaseAdapter {

	private List<? extends View> views;

	public ViewFlowAdapter(Context context, View[] views) {
		this(Arrays.asList(views));
	}

	public ViewFlowAdapter(List<? extends View> views) {
		this.views = views;
	}

	/** 换上新的页面并刷新 */
	protected void setViews(List<? extends View> views) {
		this.views = views;
		notifyDataSetChanged();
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
		// Ignores convertView and returns the same instance every time, so each view can sit in
		// only one parent at a time.
		return views.get(position);
	}
}
