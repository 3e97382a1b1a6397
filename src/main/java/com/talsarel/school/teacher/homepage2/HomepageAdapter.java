/*
 * Grid adapter for the teacher home page. Each cell shows one string from items and an icon that
 * iconOf chooses by matching that exact string. getItemId simply returns the position.
 */
package com.talsarel.school.teacher.homepage2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.school.R;

/**
 * 教师首页功能网格的适配器: 每格一个功能名和它的图标
 */
public class HomepageAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public HomepageAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when one is given and inflates adapter_homepage_item only for new
		// cells; no view holder is kept, so both child views are looked up on every call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_homepage_item, null);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_homepage_item_name);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_homepage_item);
		nameView.setText(items[position]);
		iconView.setImageResource(iconOf(items[position]));
		return convertView;
	}

	/**
	 * Matching is exact and case-sensitive. Any name not listed here gets iv_data_statistics, so
	 * renaming an entry in items quietly switches its icon to that fallback. A null entry throws
	 * NullPointerException at the first equals call.
	 */
	private int iconOf(String name) {
		if (name.equals("提问") || name.equals("提问统计")) {
			return R.drawable.icon_discuss;
		} else if (name.equals("测验") || name.equals("测验统计")) {
			return R.drawable.icon_ceyan;
		} else if (name.equals("课件")) {
			return R.drawable.icon_courseware;
		} else if (name.equals("网络直播")) {
			return R.drawable.icon_video;
		} else if (name.equals("问卷调查")) {
			return R.drawable.icon_pingjia;
		} else if (name.equals("考勤统计")) {
			return R.drawable.icon_attendance;
		} else if (name.equals("小组屏管控")) {
			return R.drawable.iv_control_selected;
		} else if (name.equals("扫码开锁")) {
			return R.drawable.iv_lock_selected;
		}
		return R.drawable.iv_data_statistics;
	}
}
