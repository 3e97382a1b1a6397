/*
 * Draws the refresh-interval rows of TimeIntervalActivity, each with a checkbox and a label, and
 * shows the custom time under row 9 while it is selected. The constructor opens the
 * "time_interval" preferences and stores them on the application, and the activity relies on this.
 * Tapping a checkbox works like tapping the row in the activity: a fixed row clears the
 * preferences and writes "remind_time" and "position", while row 9 asks the activity to show its
 * dialog.
 */
package com.talsarel.school.modules.blackboard.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.entitys.LessonCourseIndex;
import com.talsarel.school.modules.blackboard.TimeIntervalActivity;
import com.talsarel.school.util.ToastUtils;

import java.util.List;

/**
 * 设置定时刷新时间的适配器
 *
 */
public class TimeIntervalAdapter extends BaseAdapter {
	private SchoolApplication app;
	private SharedPreferences.Editor editor;
	private Context context;
	private TimeIntervalActivity activity;//用于调用弹出对话框
	private List<LessonCourseIndex> lessonIndexes;

	public TimeIntervalAdapter(Context context, List<LessonCourseIndex> lessonIndexes) {
		app = (SchoolApplication) context.getApplicationContext();
		// Sets the application-wide preference field as a side effect; TimeIntervalActivity reads
		// it only after creating this adapter.
		app.time_interval_sp = context.getSharedPreferences("time_interval", Context.MODE_PRIVATE);
		editor = app.time_interval_sp.edit();
		
		this.context = context;
		// The context must be a TimeIntervalActivity, or this cast throws ClassCastException.
		this.activity = (TimeIntervalActivity) context;
		this.lessonIndexes = lessonIndexes;
	}
	
	/**
	 * checkBox选中一项，其他项取消选中
	 * @param position
	 */
	private void selectItem(int position){
		for (int i = 0; i < lessonIndexes.size(); i++) {
			if (i == position) {
				lessonIndexes.get(i).selected = true;
			}else {
				lessonIndexes.get(i).selected = false;
			}
		}
	}

	@Override
	public int getCount() {
		return lessonIndexes.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_time_interval_item, null);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_select);
			holder.lessonTimeView = (TextView) view.findViewById(R.id.tv_time);
			holder.customTimeView = (TextView) view.findViewById(R.id.tv_custom_time);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		//选中时显示
		if (lessonIndexes.get(position).selected) {
			holder.checkBox.setChecked(true);
			if (position == 9) {
				holder.customTimeView.setVisibility(View.VISIBLE);
				holder.customTimeView.setText(ToastUtils.getTime(lessonIndexes.get(position).time));
			}
		}else {
			holder.customTimeView.setVisibility(View.GONE);
			holder.checkBox.setChecked(false);
		}

		holder.lessonTimeView.setText(lessonIndexes.get(position).lessonTime);
		// A new listener is set on every bind so it captures this row's position, not the one the
		// recycled view had before.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == 9) {
					activity.showDateBeginDialog();
				}else {
					editor.clear();
					editor.putLong("remind_time", getIntervalMillis(position));
					editor.putInt("position",position);
					editor.commit();
					lessonIndexes.get(9).time = 0L;
				}
				// Row 9 is marked selected here at once, while its dialog is still open.
				selectItem(position);
				notifyDataSetChanged();
			}
		});
		return view;
	}
	
	/**
	 * The same mapping as in TimeIntervalActivity, and the two copies must change together; for
	 * example, row 8 gives 300*1000 = 300000, and row 9 gives 0.
	 */
	private long getIntervalMillis(int position){
		long intervalMillis = 0;
		if (position == 0) {//无
			intervalMillis = 0;
		}else if (position == 1) {
			intervalMillis = 5*1000;
		}else if (position == 2) {
			intervalMillis = 10*1000;
		}else if (position == 3) {
			intervalMillis = 20*1000;
		}else if (position == 4) {
			intervalMillis = 30*1000;
		}else if (position == 5) {
			intervalMillis = 60*1000;
		}else if (position == 6) {
			intervalMillis = 120*1000;
		}else if (position == 7) {
			intervalMillis = 180*1000;
		}else if (position == 8) {
			intervalMillis = 300*1000;
		}
		return intervalMillis;
	}

	class ViewHolder{
		CheckBox checkBox;
		TextView lessonTimeView;
		TextView customTimeView;
	}
}
