/*
 * Builds the dialog from its layout and fills both wheels with 0–59. The choice is reported in
 * milliseconds. Clicks on OK and Cancel go only to the listeners given through setOkButton and
 * setCancelButton, and the dialog does not dismiss itself.
 */
package com.talsarel.school.modules.blackboard.timeinterval;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.widget.wheelview.WheelView;

import java.util.ArrayList;

/**
 * 自定义黑板刷新时间: 分钟和秒两个滚轮, getSelectDate 返回所选时长的毫秒数
 */
public class TimeIntervalDialog extends Dialog implements View.OnClickListener {

	private WheelView minuteWheel, secondWheel;

	private Button okButton, cancelButton;

	private View.OnClickListener okListener;

	private View.OnClickListener cancelListener;

	public TimeIntervalDialog(Context context, int themeResId) {
		super(context, themeResId);
		setContentView(R.layout.dialog_time_interval);
		minuteWheel = (WheelView) findViewById(R.id.minute);
		secondWheel = (WheelView) findViewById(R.id.second);
		okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);

		ArrayList<String> numbers = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			numbers.add(String.valueOf(i));
		}
		minuteWheel.setData(numbers);
		// Each wheel gets its own copy, because WheelView keeps the list it is given.
		secondWheel.setData(new ArrayList<String>(numbers));
	}

	public void setMinuteDefault(int minute) {
		// setDefault ignores values outside 0–59.
		minuteWheel.setDefault(minute);
	}

	public void setSecondDefault(int second) {
		secondWheel.setDefault(second);
	}

	/** 所选的分钟和秒, 以毫秒计 */
	public Long getSelectDate() {
		// 2 minutes 30 seconds give (120 + 30) × 1000 = 150000. The long literals keep the
		// arithmetic in long.
		return (minuteWheel.getSelected() * 60L + secondWheel.getSelected()) * 1000L;
	}

	/** 文字为null时保留原文字, 图片为-1时保留原背景 */
	public TimeIntervalDialog setOkButton(String str, int imgResId, View.OnClickListener listener) {
		// A null listener is stored as given, and clicks on that button then do nothing. The
		// method returns this for chaining.
		okListener = listener;
		if (str != null) {
			okButton.setText(str);
		}
		if (imgResId != -1) {
			okButton.setBackgroundResource(imgResId);
		}
		return this;
	}

	public TimeIntervalDialog setCancelButton(String str, int imgResId, View.OnClickListener listener) {
		cancelListener = listener;
		if (str != null) {
			cancelButton.setText(str);
		}
		if (imgResId != -1) {
			cancelButton.setBackgroundResource(imgResId);
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		// Matched by identity against the two buttons that registered this listener.
		if (v == okButton) {
			if (okListener != null) {
				okListener.onClick(v);
			}
		} else if (v == cancelButton) {
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
		}
	}
}
