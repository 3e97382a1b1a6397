/*
 * Shows each ExamPaperConfig in the given list as a row with its name, reusing inflated rows
 * through a holder stored in the row's tag. The list is kept by reference, so each call reads the
 * caller's list as it is at that moment.
 */
package com.talsarel.school.teacher.course.classtest.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.ExamPaperConfig;

import java.util.List;

public class TeaMyTextAdapter extends BaseAdapter {
	private List<ExamPaperConfig> items;
	private Context context;
	
	public TeaMyTextAdapter(List<ExamPaperConfig> items, Context context) {
		super();
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The row count follows the list's size; an empty list shows no rows.
		return items.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a newly inflated row looks up its TextView; a recycled row gets the holder back
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_tea_mytext_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.mytext_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(items.get(position).name);
		return convertView;
	}
	
	class ViewHolder {
		// 测验名称
		TextView nameView;
	}

}
