/*
 * Binds each ProcessData row to a repairs_item view, reusing views through a ViewHolder kept in
 * the view's tag. It reads the list it was given without copying it, so the caller's changes show
 * after notifyDataSetChanged. Each text is a labelled field value, and the handling state maps to
 * a label and a background drawable.
 */
package com.talsarel.school.teacher.operations.repairlist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.teacher.entitys.ProcessData;

import java.util.List;

/**   
 * 故障报修列表
 */
public class ProcessAdapter extends BaseAdapter {

	/**
	 * Same instance the caller passed in; getCount and getView follow its current contents.
	 */
	private List<ProcessData> items;
	private Context context;
	
	public ProcessAdapter(List<ProcessData> processData, Context context) {
		this.items = processData;
		this.context = context;
	}
	 
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no row; RepairsFragment's click listener reads rows from its own list instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new view is inflated, and its six TextViews are looked up once. A recycled view gets
		// them back from its tag without calling findViewById again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.repairs_item, null);
			viewHolder = new ViewHolder();
			viewHolder.descText = (TextView) convertView
					.findViewById(R.id.tv_repairs_desc);
			viewHolder.stateText = (TextView) convertView
					.findViewById(R.id.tv_process);
			viewHolder.placeText = (TextView) convertView
					.findViewById(R.id.tv_repairs_place);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.tv_repairs_time);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_repairs_name);
			viewHolder.reporterText = (TextView) convertView
					.findViewById(R.id.tv_repairs_fault);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each text is set only when its value passes isStringLegal. Fields that fail are
		// cleared.
		ProcessData data = items.get(position);
		/**故障详情*/
		if(ToastUtils.isStringLegal(data.getDEVICE_FAULT_DESCRIBE())) {
			viewHolder.descText.setText("故障详情： " + data.getDEVICE_FAULT_DESCRIBE());
		} else {
			viewHolder.descText.setText("");
		}
		/**设备位置*/
		if(ToastUtils.isStringLegal(data.getDEVICE_POSITION())) {
			viewHolder.placeText.setText("设备位置： " + data.getDEVICE_POSITION());
		} else {
			viewHolder.placeText.setText("");
		}
		/**设备名称*/
		if(ToastUtils.isStringLegal(data.getDEVICE_NAME())) {
			viewHolder.nameText.setText("设备名称： " + data.getDEVICE_NAME());
		} else {
			viewHolder.nameText.setText("");
		}
		/**处理状态处理状态：1-待处里 2-处理中 3-处理完成*/
		viewHolder.stateText.setText("");
		viewHolder.stateText.setBackgroundResource(0);
		if(ToastUtils.isStringLegal(data.getHANDLE_STATE())) {
			// States 1 and 2 share the green background and 3 uses gray. Any other value leaves
			// the text empty and no background.
			if(data.getHANDLE_STATE().equals("1")) {
				viewHolder.stateText.setText("待处理");
				viewHolder.stateText.setBackgroundResource(R.drawable.fault_green);
			}else if(data.getHANDLE_STATE().equals("2")) {
				viewHolder.stateText.setText("处理中");
				viewHolder.stateText.setBackgroundResource(R.drawable.fault_green);
			}else if(data.getHANDLE_STATE().equals("3")) {
				viewHolder.stateText.setText("已处理");
				viewHolder.stateText.setBackgroundResource(R.drawable.fault_gray);
			}
		}
		/**上报时间*/
		if(ToastUtils.isStringLegal(data.getINPUT_ITME())) {
			viewHolder.timeText.setText("上报时间： " + data.getINPUT_ITME());
		} else {
			viewHolder.timeText.setText("");
		}
		/**上报人*/
		if(ToastUtils.isStringLegal(data.getINPUT_USER())) {
			viewHolder.reporterText.setText("上 报 人 ： " + data.getINPUT_USER());
		} else {
			viewHolder.reporterText.setText("");
		}
		return convertView;
	}

	/**
	 * Holds one inflated row's views; one instance per inflated view, attached as its tag.
	 */
	class ViewHolder {
		TextView descText;     //描述
		TextView stateText;    //进度
		TextView placeText;    //位置
		TextView timeText;     //上报时间
		TextView nameText;     //名称
		TextView reporterText; //上报人
	}
}
