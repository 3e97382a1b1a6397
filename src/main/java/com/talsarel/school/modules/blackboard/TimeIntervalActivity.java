/*
 * Lets the user pick how often the blackboard refreshes, either one of nine fixed intervals or a
 * custom time chosen in a dialog. The choice is stored in the application's shared preferences as
 * "remind_time" and "position" (the row index). initView builds one LessonCourseIndex row per
 * label, and the adapter constructor opens those preferences, so onCreate can take an editor only
 * after initView. A row can be tapped here or through the adapter's checkbox, and both paths write
 * the same keys and mark a single row selected. Row 9 is the custom entry: its time holds the
 * dialog's value, and choosing a fixed row resets it to 0.
 */
package com.talsarel.school.modules.blackboard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.LessonCourseIndex;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.blackboard.adapter.TimeIntervalAdapter;
import com.talsarel.school.modules.blackboard.timeinterval.TimeIntervalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时刷新时间间隔
 * 
 */
public class TimeIntervalActivity extends BaseActivity {
	private ListView listView;
	private TimeIntervalAdapter adapter;
	/**
	 * Shared by reference with TimeIntervalAdapter, so selection flags set here show once
	 * notifyDataSetChanged runs.
	 */
	private List<LessonCourseIndex> lessonIndexes = new ArrayList<LessonCourseIndex>();
	private String[] timeStr;
	private SharedPreferences.Editor editor;
	private TimeIntervalDialog dialog;
	
	/**
	 * 选中当前position项，取消其他项
	 * @param position
	 */
	private void selectOption(int position){
		for (int i = 0; i < lessonIndexes.size(); i++) {
			if (i == position) {
				lessonIndexes.get(i).selected = true;
			}else {
				lessonIndexes.get(i).selected = false;
			}
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		
		//自定义显示集合
		timeStr = new String[]{"无","5秒钟","10秒钟","20秒钟","30秒钟","1分钟","2分钟","3分钟","5分钟","自定义"};
		
		for (int i = 0; i < timeStr.length; i++) {
			LessonCourseIndex lessonIndex = new LessonCourseIndex();
			lessonIndex.lessonTime = timeStr[i];
			lessonIndex.selected = false;
			lessonIndexes.add(lessonIndex);
		}
		adapter = new TimeIntervalAdapter(context, lessonIndexes);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		//item的点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// The custom row only opens the dialog; the selection moves to it once the
				// dialog's OK is pressed.
				if (position == 9) {
					showDateBeginDialog();
				}else {
					//如果选择的是非自定义，则状态改变
					editor.clear();
					editor.putLong("remind_time", getIntervalMillis(position));
					editor.putInt("position",position);
					editor.commit();
					// Drops any earlier custom time so the custom row shows nothing stale.
					lessonIndexes.get(9).time = 0L;
				}
				if (position != 9) {
					selectOption(position);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("设定黑板刷新时间");
		titleNavBarView.setCancelButton("",-1, new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Both cancel and back report RESULT_OK to the caller.
				setResult(RESULT_OK);
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_interval);
		//初始化全部控件
		initView();
		initTitleBar();
		initListener();
		
		// This must come after initView, because the TimeIntervalAdapter constructor is what
		// assigns time_interval_sp; with nothing stored, getInt gives 0 and the "无" row is
		// selected.
		editor = schoolApplication.time_interval_sp.edit();
		//从保存的信息里取出保存的下标，并根据下标选中
		int position = schoolApplication.time_interval_sp.getInt("position", 0);
		selectOption(position);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		// The super call still runs after finish, so back is also handled the usual way.
		return super.onKeyDown(keyCode, event);
	}
	
	public void showDateBeginDialog() {
		// The dialog is built once and reused; its defaults and button listeners are set again on
		// every show.
		if (dialog == null) {
			dialog = new TimeIntervalDialog(context, R.style.ShadowCustomDialog);
		}
		// Holds whole seconds. For example, a stored 150000 gives 150, which is split into minute
		// 2 and second 30; anything under 60 sets the minute to 0.
		int intervalMillis = (int) (schoolApplication.time_interval_sp.getLong("remind_time", 0)/1000);
		if (intervalMillis < 60) {
			dialog.setSecondDefault(intervalMillis);
			dialog.setMinuteDefault(0);
		}else {
			int minute = intervalMillis/60;
			dialog.setSecondDefault(intervalMillis-minute*60);
			dialog.setMinuteDefault(minute);
		}
		dialog.setOkButton("确定", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long time = dialog.getSelectDate();
				editor.putLong("remind_time", time);
				editor.commit();
				
				// Clearing and writing again leaves the file holding only the custom time and
				// position 9, the same two keys a fixed choice leaves.
				editor.clear();
				editor.putLong("remind_time", time);
				editor.putInt("position", 9);
				editor.commit();
				dialog.dismiss();
				lessonIndexes.get(9).time = dialog.getSelectDate();
				selectOption(9);
				adapter.notifyDataSetChanged();
			}
		});
		dialog.setCancelButton("取消", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 根据时间选出对应的毫秒数
	 * @param position
	 * @return
	 */
	private long getIntervalMillis(int position){
		// For example, row 6 ("2分钟") gives 120*1000 = 120000; row 0, row 9 and any index not
		// listed all give 0.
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

}
