/*
 * Adapts a list of strings to popup rows. Each row is a freshly inflated adapter_popupwindow_list
 * layout with the string put in its textView.
 */
package com.talsarel.school.modules.base.popup.adapter;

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
	private List<String> list;
	
	public PopupListAdapter(Context context,List<String> list){
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		if(list == null){
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns the Integer 0, not a string.
		if(list == null){
			return 0;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_popupwindow_list, null);
		//文字
		TextView fontNameTextView = (TextView) view.findViewById(R.id.textView);
		// A null entry leaves the layout's default text.
		if(list.get(position) != null){
			fontNameTextView.setText(list.get(position));
		}
		//图片
		ImageView chooseImageView = (ImageView) view.findViewById(R.id.imageView);
		return view;
	}

	
	
	
}
