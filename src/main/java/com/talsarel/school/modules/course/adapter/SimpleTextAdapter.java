/*
 * Shows a list of strings as plain white rows, building a fresh padded TextView for each position.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.DensityUtils;

import java.util.List;

/**
 * 简单的文字适配器
 * @ClassName: SimpleTextAdapter
 */
public class SimpleTextAdapter extends BaseAdapter{
	private List<String> items = null;
	private Context context;
	/**
	 * Screen density read once in the constructor and passed to DensityUtils to turn dp into
	 * pixels for the padding.
	 */
	private float density;
	
	public SimpleTextAdapter(Context context, List<String> items){
		this.context = context;
		this.items = items;
		density = context.getResources().getDisplayMetrics().density;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item and id 0, so callers needing the selected string must index the list
		// they passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is not reused.
		TextView textView = new TextView(context);
		textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setBackgroundColor(context.getResources().getColor(R.color.white));
		// Passes 10 dp for the left padding and 5 dp for the top, right and bottom.
		textView.setPadding(DensityUtils.dip2px(10, density), DensityUtils.dip2px(5, density),
				DensityUtils.dip2px(5, density), DensityUtils.dip2px(5, density));
		textView.setText(items.get(position));
		return textView;
	}

}
