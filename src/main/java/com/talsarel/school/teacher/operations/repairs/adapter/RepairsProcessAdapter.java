/*
 * Binds a list of ProcessData records to rows of the repairs_item layout for a list view. getView
 * inflates a row only when no recycled view is passed in, keeps its six TextViews in a ViewHolder
 * stored as the view's tag, and on every call rewrites them from the record at that position.
 */
package com.talsarel.school.teacher.operations.repairs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.teacher.entitys.ProcessData;

import java.util.List;

public class RepairsProcessAdapter extends BaseAdapter {
	private Context context;
	private List<ProcessData> items;

	/**
	 * The list is stored as given, not copied, so the row count and contents follow later changes
	 * made to it by the caller.
	 */
	public RepairsProcessAdapter(List<ProcessData> item, Context context) {
		this.items = item;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view already carries a ViewHolder from an earlier call, so the findViewById
		// lookups run only once per inflated row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.repairs_item, null);
			holder = new ViewHolder();
			holder.descView = (TextView) convertView
					.findViewById(R.id.tv_repairs_desc);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.tv_process);
			holder.placeView = (TextView) convertView
					.findViewById(R.id.tv_repairs_place);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_repairs_time);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_repairs_name);
			holder.faultView = (TextView) convertView
					.findViewById(R.id.tv_repairs_fault);
			// The tag is what lets the else branch recover the holder; without it getTag yields
			// null and the first holder field access would throw.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProcessData data = items.get(position);
		// Recycled rows still show the previous record's text and badge, so everything is reset
		// before binding or a missing field would show stale data.
		holder.descView.setText("");
		holder.placeView.setText("");
		holder.nameView.setText("");
		holder.timeView.setText("");
		holder.faultView.setText("");
		holder.stateView.setText("");
		holder.stateView.setBackgroundResource(0);
		// Each field is cleared first and then written only when its value passes isStringLegal;
		// otherwise the view stays empty.
		if (ToastUtils.isStringLegal(data.getDEVICE_FAULT_DESCRIBE())) {
			holder.descView.setText("故障详情： " + data.getDEVICE_FAULT_DESCRIBE());
		}
		if (ToastUtils.isStringLegal(data.getDEVICE_POSITION())) {
			holder.placeView.setText("设备位置： " + data.getDEVICE_POSITION());
		}
		if (ToastUtils.isStringLegal(data.getDEVICE_NAME())) {
			holder.nameView.setText("设备名称： " + data.getDEVICE_NAME());
		}
		// Only codes 1, 2 and 3 are mapped. 1 and 2 share the green background and 3 uses gray;
		// any other code leaves both text and background cleared.
		if (ToastUtils.isStringLegal(data.getHANDLE_STATE())) {
			if (data.getHANDLE_STATE().equals("1")) {
				holder.stateView.setText("待处理");
				holder.stateView.setBackgroundResource(R.drawable.fault_green);
			} else if (data.getHANDLE_STATE().equals("2")) {
				holder.stateView.setText("处理中");
				holder.stateView.setBackgroundResource(R.drawable.fault_green);
			} else if (data.getHANDLE_STATE().equals("3")) {
				holder.stateView.setText("已处理");
				holder.stateView.setBackgroundResource(R.drawable.fault_gray);
			}
		}
		if (ToastUtils.isStringLegal(data.getINPUT_ITME())) {
			holder.timeView.setText("上报时间： " + data.getINPUT_ITME());
		}
		if (ToastUtils.isStringLegal(data.getINPUT_USER())) {
			// The reporter's name goes into faultView, whatever that field's name suggests.
			holder.faultView.setText("上 报 人 ： " + data.getINPUT_USER());
		}
		return convertView;
	}

	/**
	 * One holder per inflated row view, reused for as long as that view is recycled.
	 */
	class ViewHolder {
		TextView descView; // 故障描述
		TextView placeView; // 设备位置
		TextView nameView; // 设备名称
		TextView timeView; // 时间
		TextView faultView; // 上报人
		TextView stateView; // 处理进度
	}

}
