/*
 * Dialog for editing an evaluation's begin and end dates in yyyy-MM-dd form. Tapping a date field
 * opens a shared date picker. Its confirmation writes the begin date without checks, but accepts
 * an end date only when it is not earlier than the begin date. The OK button checks the pair
 * again, sends both dates with the activity id through an asynchronous UpdateEvalDateRequest and
 * dismisses. The response goes through the Handler, which shows a toast and refreshes a fragment
 * held in a static field of TeaPingJiaActivity. Setters post to the same Handler, so their values
 * apply once queued messages run on the constructing thread's looper.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.course.evaluation.TeaPingJiaActivity;
import com.talsarel.school.teacher.home.opencourse.classroom.YearMonthDayHourMinuteDialog;
import com.talsarel.school.teacher.request.UpdateEvalDateRequest;
import com.talsarel.school.util.KeyboardUtils;
import com.talsarel.school.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;
import org.tbbj.framework.net.IResponseListener;
import org.tbbj.framework.protocol.BaseHttpRequest;
import org.tbbj.framework.protocol.BaseHttpResponse;

/**
 * 选择时间的对话框
 */
public class SelectTimeDialog extends Dialog implements android.view.View.OnClickListener {

	private Button okButton; // 确定按钮
	private TextView beginTimeTextView, endTimeTextView; // 开始时间 、结束时间

	/**
	 * Set only by Handler case 4, so it stays null until the message posted by setActivityid has
	 * been handled.
	 */
	private String activityId;

	/**
	 * Created on the first picker request and reused after that.
	 */
	private YearMonthDayHourMinuteDialog dateDialog; // 时间日期选择对话框

	/**
	 * Used for toasts and cast to Activity for the keyboard calls, so tapping a date field throws
	 * ClassCastException unless the context is an Activity.
	 */
	private Context context;

	private View.OnClickListener okClickListener;

	public SelectTimeDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public static SelectTimeDialog getSelectTimeDialog(Context context, int theme) {

		SelectTimeDialog dialog = new SelectTimeDialog(context, theme);

		return dialog;
	}

	private void initView(Context context) {
		this.context = context;
		setContentView(R.layout.dialog_selecttime);

		okButton = (Button) findViewById(R.id.okButton);
		beginTimeTextView = (TextView) findViewById(R.id.edit_begintime);
		endTimeTextView = (TextView) findViewById(R.id.edit_endtime);

		okButton.setOnClickListener(this);
		beginTimeTextView.setOnClickListener(this);
		endTimeTextView.setOnClickListener(this);

	}

	// 按天比较：dateString 是否晚于 millis 所在的日期
	private boolean isDateAfter(long millis, String dateString) {
		// Both values go through the same yyyy-MM-dd format, so millis is cut to the start of its
		// day in the default time zone. The result is true only when dateString's day is strictly
		// later. A dateString equal to today gives equal times and false, and text that does not
		// parse, such as an empty field, also gives false.
		Date date = new Date(millis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String day = sdf.format(date);
		try {
			long time1 = sdf.parse(day).getTime();
			long time2 = sdf.parse(dateString).getTime();
			return (time2 > time1);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 显示日期选择对话框
	 * 
	 * @param type
	 *            1为开始时间 2为结束时间
	 */
	private void showDatePicker(int type) {
		if (dateDialog == null) {
			dateDialog = new YearMonthDayHourMinuteDialog(context, R.style.ShadowCustomDialog);
		}

		// The OK callback is set again on every call so that it captures the current type, and the
		// reused picker keeps the last one set.
		dateDialog.setOkButton("确定", -1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String date = dateDialog.getSelectDate();

				if (type == 1) {
					beginTimeTextView.setText(date);
				} else {
					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

					try {
						// Here begintime holds the picked date and endtime holds the begin field's
						// date. The picked end date is kept when it falls on the begin day or
						// later; otherwise a toast is shown and the field is unchanged. If either
						// string fails to parse, for example an empty begin field, nothing
						// changes.
						long begintime = fmt.parse(date).getTime();
						long endtime = fmt.parse(beginTimeTextView.getText().toString()).getTime();
						if (begintime >= endtime) {
							endTimeTextView.setText(date);
						} else {
							ToastUtils.showCustomTextToast(context, "评价结束时间不能小于开始时间");
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}

			}

		});

		dateDialog.show();
	}

	private void updateDate(String activityId, String beginTime, String endTime) {
		// onResponse posts message 3 without inspecting the response it receives.
		ClientSession.getInstance().asynGetResponse(new UpdateEvalDateRequest(activityId, beginTime, endTime), new IResponseListener() {

			@Override
			public void onResponse(BaseHttpResponse baseResponse, BaseHttpRequest baseRequest, ControlRunnable runn2) {
				// Posting to the handler moves the toast and the fragment refresh onto the
				// handler's looper, whatever thread delivers the response.
				handler.sendMessage(handler.obtainMessage(3, "日期修改成功"));
			}
		});
	}

	/**
	 * Created by a field initializer, which runs before every constructor body. Codes: 0 is the
	 * begin time, 1 the end time, 2 the OK button, 3 the update result and 4 the activity id.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 0:// setBeginTime
				beginTimeTextView.setText(msg.getData().getString("time"));
				break;
			case 1:// setEndTime
				endTimeTextView.setText(msg.getData().getString("time"));
				break;
			case 2:// setOKBtn
				String okString = msg.getData().getString("okString");

				int imageId = msg.getData().getInt("imageId");

				if (okString != null) {
					okButton.setText(okString);
					if (okButton.getVisibility() != View.VISIBLE) {
						okButton.setVisibility(View.VISIBLE);
					}
				}

				if (-1 != imageId) {
					okButton.setBackgroundResource(imageId);
					if (okButton.getVisibility() != View.VISIBLE) {
						okButton.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 3:// 日期修改成功
				// Reads msg.obj, which only updateDate fills. TeaPingJiaActivity.recordFragment
				// must be non-null here or refresh() throws NullPointerException.
				ToastUtils.showCustomTextToast(context, msg.obj.toString());
				TeaPingJiaActivity.recordFragment.refresh();
				break;
			case 4:// setActivityid
				activityId = msg.getData().getString("activity_id");
				break;
			}
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_begintime:

			String date = beginTimeTextView.getText().toString();
			// The begin date can be edited only while it is strictly after today. On or before
			// today a toast is shown instead and no picker opens.
			if (isDateAfter(System.currentTimeMillis(), date)) {
				KeyboardUtils.showSoftInput((Activity) context);//显示软键盘
				showDatePicker(1);
				KeyboardUtils.hideSoftKey((Activity) context);
			} else {
				ToastUtils.showCustomTextToast(context, "测评已经开始，不可以修改开始时间");
			}
			break;
		case R.id.edit_endtime:
			KeyboardUtils.showSoftInput((Activity) context);
			showDatePicker(2);
			KeyboardUtils.hideSoftKey((Activity) context);
			break;

		case R.id.okButton:
			// Runs on every OK press, before validation and whether or not the dates pass.
			if (okClickListener != null) {
				okClickListener.onClick(v);
			}
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
			long begintime;
			try {
				begintime = fmt.parse(beginTimeTextView.getText().toString()).getTime();
				long endtime = fmt.parse(endTimeTextView.getText().toString()).getTime();
				// Equal days pass. A later begin date keeps the dialog open with a toast, and a
				// ParseException, such as from an empty field, keeps it open with only a printed
				// trace.
				if (endtime >= begintime) {
					updateDate(activityId, beginTimeTextView.getText().toString(), endTimeTextView.getText().toString());
					dismiss();
				} else {
					ToastUtils.showCustomTextToast(context, "测评结束时间应大于开始时间");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only dismisses the dialog, with no request and no listener call, and false is
		// returned for every key.
		super.onKeyDown(keyCode, event);

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			dismiss();
			break;
		}

		return false;
	}

	public SelectTimeDialog setActivityid(String activityid) {
		Message msg = handler.obtainMessage(4);
		Bundle data = new Bundle();
		data.putString("activity_id", activityid);
		msg.setData(data);
		handler.sendMessage(msg);
		return this;
	}

	/**
	 * 设置开始时间
	 * 
	 * @param time
	 *            格式为 yyyy-MM-dd
	 * @return
	 */
	public SelectTimeDialog setBeginTime(String time) {
		Message msg = handler.obtainMessage(0);
		Bundle data = new Bundle();
		data.putString("time", time);
		msg.setData(data);
		handler.sendMessage(msg);
		return this;
	}

	/**
	 * 设置结束时间
	 * 
	 * @param time
	 *            格式为 yyyy-MM-dd
	 * @return
	 */
	public SelectTimeDialog setEndTime(String time) {
		Message msg = handler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putString("time", time);
		msg.setData(data);
		handler.sendMessage(msg);
		return this;
	}

	/**
	 * 设置OK按钮
	 * 
	 * @param okString
	 *            按钮文字
	 * @param imageId
	 *            按钮背景
	 * @param listener
	 *            监听
	 * @return
	 */
	public SelectTimeDialog setOkButton(String okString, int imageId, View.OnClickListener listener) {

		// A non-null listener makes the button visible at once. Text and background follow when
		// queued message 2 runs, where -1 means the background is left as it is.
		if (listener != null) {
			this.okClickListener = listener;
			if (okButton.getVisibility() != View.VISIBLE) {
				okButton.setVisibility(View.VISIBLE);
			}
		}

		Message msg = handler.obtainMessage(2);
		Bundle data = new Bundle();
		data.putString("okString", okString);
		data.putInt("imageId", imageId);
		msg.setData(data);
		handler.sendMessage(msg);
		return this;
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	protected SelectTimeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	protected SelectTimeDialog(Context context) {
		super(context);
		initView(context);
	}

	KeyboardUtils keyboardHelper = new KeyboardUtils();

}
