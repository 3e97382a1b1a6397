package com.talsarel.school.teacher.home.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Dict;

import java.util.List;

public class DictListAdapter extends BaseAdapter {

	private List<Dict> dicts;
	private Context context;
	/**
	 * Set only at construction, and no method here changes it, so showing a different selection
	 * needs a new adapter.
	 */
	private String selectedCode;

	public DictListAdapter(Context context, List<Dict> dicts,String selectedCode) {
		this.context = context;
		this.dicts = dicts;
		this.selectedCode = selectedCode;
	}

	public int getCount() {
		return dicts.size();
	}

	public Object getItem(int position) {
		return dicts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Dict dict = dicts.get(position);
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.adapter_search_major_item, null);
		}
		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.tv_item);
		nameTextView.setText(dict.getDictName());
		// Calls equals on the entry's code, so each entry needs a non-null code; a null
		// selectedCode matches nothing and every row turns grey. Both branches set a color, so a
		// recycled row never keeps the previous row's highlight.
		if (dict.getDictCode().equals(selectedCode)) {
			nameTextView.setTextColor(context.getResources().getColor(R.color.text_color_green_45B035));
		}else {
			nameTextView.setTextColor(context.getResources().getColor(R.color.text_color_grey));
		}
		return convertView;
	}

}
