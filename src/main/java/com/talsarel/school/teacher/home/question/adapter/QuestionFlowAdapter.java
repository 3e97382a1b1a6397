package com.talsarel.school.teacher.home.question.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talsarel.school.teacher.home.question.fragment.Tab3ChildView;

import java.util.List;

/**
 * 学校题库的ViewFlow适配器: 每页是一个已建好的Tab3ChildView(一个科目)
 */
public class QuestionFlowAdapter extends BaseAdapter {

	private List<Tab3ChildView> views;

	public QuestionFlowAdapter(List<Tab3ChildView> views) {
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
