/*
 * Feeds a list of Dict entries to a list view, showing each entry's dictName in a TextView from
 * the adapter_city_child row layout. Each item's id is its position, and recycled rows are reused
 * instead of being inflated again.
 */
package com.talsarel.school.modules.init.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.Dict;

import java.util.List;

public class CityAdapter extends BaseAdapter {

	private Context context;
	private List<Dict> dicts;

	public CityAdapter(Context context, List<Dict> dicts) {
		this.context = context;
		// The list is kept by reference, so count and rows follow its current contents.
		this.dicts = dicts;
	}

	@Override
	public int getCount() {
		return dicts.size();
	}

	@Override
	public Object getItem(int position) {
		return dicts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent, the row root's layout attributes from XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_child, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.text);
		textView.setText(dicts.get(position).getDictName());
		return convertView;
	}
}
