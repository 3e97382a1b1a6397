/*
 * Feeds a list of Dict entries to an Android list view, showing each entry's dict name in a row
 * inflated from the adapter_city_child layout. The constructor keeps the given list itself, so the
 * count and rows follow that list's contents.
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

public class DictAdapter extends BaseAdapter {
	private List<Dict> dicts;
	
	private Context context;

	public DictAdapter(Context con, List<Dict> list) {
		context = con;
		dicts  = list;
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is passed in; otherwise the recycled
		// view is reused and only its text is replaced.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.adapter_city_child, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.text);
		tv.setText(dicts.get(position).getDictName());
		return convertView;
	}
}
