/*
 * Lays out exam names as fixed-size cells, five to a row, each sized from the screen width. That
 * width is computed once in the constructor and then reused by every getView call. It is not
 * recomputed if the screen width later changes.
 */
package com.talsarel.school.teacher.home.question.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.util.ScreenUtils;

import java.util.List;

/**
 * 试卷名称
 * 
 */
public class TestNameAdapter extends BaseAdapter {

	private Context context;
	private List<String> names;
	/** item的宽度 */
	private int itemWidth;

	public TestNameAdapter(Context context, List<String> names) {
		super();
		this.context = context;
		this.names = names;
		// 五列
		// 屏幕宽度分5份
		int screenWidth = ScreenUtils.getScreenBounds(context)[0];
		// Subtracts 30 dp of margin, converted to pixels, before splitting the width into five. On
		// a 1080 px screen at density 3 that leaves 990 px, giving 198 px cells after integer
		// division.
		screenWidth = screenWidth - ToastUtils.dipToPx(context, 30);
		this.itemWidth = screenWidth / 5;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_tea_test_details_name, null);
		}
		ViewGroup mainLayout = (ViewGroup) convertView.findViewById(R.id.mainLayout);
		// The cast relies on mainLayout's parent in the row layout being a LinearLayout. Height is
		// half the width, 99 px in the example above, so each cell has a 2:1 shape.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
		params.width = itemWidth;
		params.height = this.itemWidth / 2;
		mainLayout.setLayoutParams(params);

		TextView nameTextView = convertView.findViewById(R.id.nameTextView);

		nameTextView.setText(names.get(position));

		return convertView;
	}

}
