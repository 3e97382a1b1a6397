/*
 * Adapter for a ListView with one row per ExamPaperConfig, and each row shows only the item's
 * name. Rows are recycled through a ViewHolder stored as the row's tag. It keeps the list
 * reference the caller passes in, so the count and rows follow that list's current contents.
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

/**
 * 我的习题选项适配器
 */
public class MyTextAdapter extends BaseAdapter {

	private List<ExamPaperConfig> items;
	private Context context;
	
	public MyTextAdapter(List<ExamPaperConfig> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		
		// The row count is the size of the list passed in, so the list must not be null.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		// Inflates and looks up the TextView only when no recycled row is offered; a recycled row
		// brings its holder back through getTag, which avoids repeated findViewById calls.
		if(convertView == null) {
			
			holder = new ViewHolder();
			
			convertView = View.inflate(context, R.layout.adapter_tea_mytext_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.mytext_name);
			
			convertView.setTag(holder);
			
		} else {
			
			holder = (ViewHolder) convertView.getTag();
			
		}
		
		holder.nameText.setText(items.get(position).name);
		
		return convertView;
	}
	
	class ViewHolder {
		
		/**习题名称*/
		TextView nameText;
		
	}

}
