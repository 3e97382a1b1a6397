/*
 * Shows a list of strings, one per row, in the nameTextView of adapter_name_item, with the
 * position as both index and id; no holder is kept, so the text view is looked up again on every
 * bind.
 */
package com.talsarel.school.teacher.home.test.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;

import java.util.List;

public class NameListAdapter extends BaseAdapter {

	private Context context;
	private List<String> names;

	public NameListAdapter(Context context, List<String> names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return this.names.size();
	}

	@Override
	public Object getItem(int position) {
		return this.names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates only when nothing is recycled; the text is set every time, so a reused row
		// never shows an old name.
		if (convertView == null) {
			convertView = View.inflate(this.context,
					R.layout.adapter_name_item, null);
		}
		TextView nameTextView;
		nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
		String name = this.names.get(position);
		nameTextView.setText(name);
		return convertView;
	}

}
