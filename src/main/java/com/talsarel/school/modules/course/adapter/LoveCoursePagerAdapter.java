package com.talsarel.school.modules.course.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talsarel.school.modules.course.item.LoveCourseChildView;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱生选课的ViewFlow适配器: 每页是一个已建好的LoveCourseChildView
 */
public class LoveCoursePagerAdapter extends BaseAdapter {

	private List<LoveCourseChildView> views = new ArrayList<LoveCourseChildView>();

	public LoveCoursePagerAdapter(List<LoveCourseChildView> views) {
		this.views = views;
	}

	/**
	 * 换上新的页面并刷新
	 */
	public void setNotifyDataSetChanged(List<LoveCourseChildView> views) {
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
		return views.get(position);
	}
}
