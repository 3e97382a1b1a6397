package com.talsarel.school.modules.base.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;

/**
 * Feeds a list or grid with one row per icon, each showing the icon as the image background and
 * the name at the same index.
 */
public class ShareAdapter extends BaseAdapter{
	private Context context;
	private Integer[] icons;
	private String[] names;
	
	public ShareAdapter(Context context,Integer[] icons,String[] names){
		this.context = context;
		this.icons = icons;
		this.names = names;
	}
	
	@Override
	public int getCount() {
		// The count comes from icons alone, so names must be at least as long, or getView fails at
		// the first missing index.
		return icons.length;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public Object getItem(int position) {
		return icons[position];
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is offered and inflates a new one only otherwise;
		// inflating with a null parent drops the layout root's layout parameters.
		if(convertView == null){
			LayoutInflater mInflater = LayoutInflater.from(context);
			convertView = mInflater.inflate(R.layout.adapter_custom_share, null);
		}
		// The tag holds this position's icon resource id and replaces any tag left from the row's
		// previous use.
		convertView.setTag(icons[position]);
		
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
		imageView.setBackgroundResource(icons[position]);
		
		TextView nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
		nameTextView.setText(names[position]);
		
		return convertView;
	}
}
