/*
 * Adapts a list of DeviceInfo entries for a ListView, with one padded white row per device that
 * shows the device name. The adapter keeps the caller's list by reference and only reads it, so
 * any change to that list appears after the adapter is notified.
 */
package com.talsarel.school.modules.settings;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.DeviceInfo;
import com.talsarel.school.util.DensityUtils;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	private List<DeviceInfo> devices;
	private Context context;
	private SchoolApplication app;

	public DeviceListAdapter(Context context, List<DeviceInfo> devices) {
		this.context = context;
		this.devices = devices;
		// The context must be an Activity whose application is a SchoolApplication, or these casts
		// throw ClassCastException; the app is kept only for its scale value in getView.
		this.app = (SchoolApplication) ((Activity) context).getApplication();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id follows the slot and not the device when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is ignored.
		TextView textView = new TextView(context);
		textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		textView.setBackgroundColor(context.getResources().getColor(R.color.white));
		// Adds the same 10dp inset on all four sides, converted to pixels with the application's
		// scale.
		textView.setPadding(DensityUtils.dip2px(10, app.scale), DensityUtils.dip2px(10, app.scale), DensityUtils.dip2px(10, app.scale), DensityUtils.dip2px(10, app.scale));
		
		DeviceInfo deviceInfo = devices.get(position);
		textView.setText(deviceInfo.getDevice_name());
		
		return textView;
	}
}
