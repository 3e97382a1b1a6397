/*
 * Feeds the share grid one cell per icon. Each cell shows the icon as its background and the name
 * at the same index, and carries the icon resource as its tag so that click handlers can tell
 * which platform was chosen.
 */
package com.talsarel.school.modules.base.cache.share.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;

/**
 * 各平台分享的适配器
 */
public class ShareIconAdapter extends BaseAdapter {
	private Integer[] icons;
	private String[] names;
	private Context context;

	public ShareIconAdapter(Context context, Integer [] icons,String[] names) {
		this.context = context;
		this.icons = icons;
		this.names=names;
	}
	
	@Override
	public int getCount() {
		// The count comes from icons alone, so names must be at least as long or getView throws.
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.adapter_custom_share, null);
		}
		// Reused views get a new tag here, so the tag always matches the current position.
		view.setTag(icons[position]);
		ImageView imageView=(ImageView) view.findViewById(R.id.imageView);
		imageView.setBackgroundResource(icons[position]);
		TextView textView=(TextView) view.findViewById(R.id.nameTextView);
		textView.setText(names[position]);
		return view;
	}
}
