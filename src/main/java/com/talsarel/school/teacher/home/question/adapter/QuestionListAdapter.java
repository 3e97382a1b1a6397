package com.talsarel.school.teacher.home.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.QuestionData;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts empty, so getCount returns 0 before any data is set.
	 */
	private List<QuestionData.QuestionItem> items = new ArrayList<QuestionData.QuestionItem>();

	public QuestionListAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionData.QuestionItem item = items.get(position);
		ItemViewHolder holder = null;
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_school_question_item, null);
			holder.iconImageView = (ImageView) convertView
					.findViewById(R.id.iv_item);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// The icon is the same for every row, yet it is set on each call.
		holder.iconImageView.setImageResource(R.drawable.ask);
		holder.textView.setText(item.getName());
		return convertView;
	}

	/**
	 * Takes the new list only while the current one is empty. Once a non-empty list is held, later
	 * calls keep it and only refresh the views. The list is held by reference, so changes the
	 * caller makes to it show after the next refresh.
	 */
	public void setDataQuestion(List<QuestionData.QuestionItem> items2) {
		if (items.size() == 0) {
			items = items2;
		}
		notifyDataSetChanged();
	}

	private class ItemViewHolder {
		ImageView iconImageView;
		TextView textView;
	}
}
