/*
 * Shows course items in a list, each row holding a name and a selection icon. Every row is sized
 * to half of the first value from ScreenUtils.getScreenBounds, and setData swaps in a new list and
 * redraws.
 */
package com.talsarel.school.modules.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.LoveCourseInfo;
import com.talsarel.school.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseItemAdapter extends BaseAdapter {

	private Context context;
	private List<LoveCourseInfo> items = new ArrayList<LoveCourseInfo>();
	private int itemWidth = 0;

	public CourseItemAdapter(Context context, List<LoveCourseInfo> items) {
		this.context = context;
		this.items = items;
		// Computed once, when the adapter is built, and applied to every row in getView.
		itemWidth = ScreenUtils.getScreenBounds(context)[0] / 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LoveCourseInfo info = items.get(position);

		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.adapter_school_resource_class, null);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.tv_item);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_item);
		if (!TextUtils.isEmpty(info.getItemName())) {
			// Names of up to 12 characters are shown whole. Longer names are cut to their first 12
			// characters plus "..", so a 15-character name shows 12 characters followed by "..".
			if (info.getItemName().length() <= 12) {
				tv.setText(info.getItemName());
			} else {
				tv.setText(info.getItemName().substring(0, 12) + "..");
			}
		} else {
			tv.setText("");
		}
		// A selected item gets green text and a visible icon. Otherwise the icon is INVISIBLE
		// rather than GONE, so it still keeps its space in the row.
		if (info.select) {
			tv.setTextColor(context.getResources().getColor(
					R.color.text_color_green_45B035));
			iv.setVisibility(View.VISIBLE);
		} else {
			tv.setTextColor(context.getResources().getColor(
					R.color.text_color_grey));
			iv.setVisibility(View.INVISIBLE);
		}
		// New layout params are set on every call, reused rows included. The row is inflated with
		// a null parent, so it has none of its own until these are set.
		convertView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return convertView;
	}

	/** 局部刷新数据 */
	public void setData(List<LoveCourseInfo> list) {
		// Only the reference is replaced. Later changes to the caller's list show up after the
		// next notifyDataSetChanged.
		items = list;
		notifyDataSetChanged();
	}

}
