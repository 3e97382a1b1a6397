package com.talsarel.school.teacher.home.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ScreenUtils;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

public class NameGridAdapter extends BaseAdapter {

	private Context context;
	private List<String> names;
	private int itemWidth;

	public NameGridAdapter(Context context, List<String> names) {
		this.context = context;
		this.names = names;
		int width = ScreenUtils.getScreenBounds(context)[0];
		// The first element of getScreenBounds is used as the screen width, and 30 dp is taken off
		// before dividing by five. With a width of 1080 and 30 dp converting to 90 px, each cell
		// is (1080 - 90) / 5 = 198 px wide and 99 px tall.
		itemWidth = (width - ToastUtils.dipToPx(this.context, 30))/5;
	}

	public int getCount() {
		return names.size();
	}

	public Object getItem(int position) {
		return names.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.adapter_tea_test_details_name, null);
		}
		ViewGroup mainLayout = (ViewGroup)convertView.findViewById(R.id.mainLayout);
		// The cast needs mainLayout's parent in the inflated layout to be a LinearLayout; any
		// other layout params type throws ClassCastException here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mainLayout.getLayoutParams();
		params.width = itemWidth;
		params.height =itemWidth/2;
		mainLayout.setLayoutParams(params);
		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.nameTextView);
		nameTextView.setText(names.get(position));
		return convertView;
	}
}
