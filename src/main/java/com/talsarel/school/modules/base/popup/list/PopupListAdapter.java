/*
 * Adapts a list of strings to rows of the adapter_popupwindow_list layout, one TextView per entry,
 * and treats a null list as empty.
 */
package com.talsarel.school.modules.base.popup.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;

import java.util.List;

public class PopupListAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;
	public PopupListAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (items == null) {
			// For a null list this returns the Integer 0, not a string.
			return 0;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored. A null entry keeps the
		// layout's default text.
		LayoutInflater inflater = LayoutInflater.from(context);
		  View view =inflater.inflate(R.layout.adapter_popupwindow_list,null);
          TextView content_Text=(TextView) view.findViewById(R.id.textView);
          if (items.get(position) != null) {
        	  content_Text.setText( items.get(position));
		}
          ImageView image = (ImageView) view.findViewById(R.id.imageView);
		return view;
	}


}
