/*
 * Shows an elapsed-time counter that can be closed only through its button, since initViews makes
 * the dialog non-cancelable. startCountTime adds 1000 ms to msecCount once a second on a Timer
 * thread and posts the formatted value to the UI through MainThreadHandler. The button click and
 * detaching from the window both cancel that Timer.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.mainthread.MainThreadHandler;
import com.talsarel.school.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 计时对话框
 *
 */
public class CountTimeDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Button overButton;
	private View.OnClickListener cancelListener;
	private TextView countTimeText;
	private TextView allNumText,alreadyNumText;
	
	/**
	 * Written by the Timer thread and read by the posted Runnable; nothing here resets it, so a
	 * later start continues from the last total.
	 */
	private long msecCount = 0;
	private Timer countTimer;
	public CountTimeDialog(Context context, boolean cancelable,OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initViews(context);
	}

	public CountTimeDialog(Context context) {
		super(context);
		initViews(context);
	}

	public CountTimeDialog(Context context, int themeResId) {
		super(context, themeResId);
		initViews(context);
	}

	private void initViews(Context context){
		this.context = context;
		setContentView(R.layout.dialog_coun_time);
		
		overButton   = (Button) findViewById(R.id.overButton);
		overButton.setOnClickListener(this);
		setCancelable(false);
		
		countTimeText = (TextView) findViewById(R.id.countTimeTextView);
		allNumText = (TextView) findViewById(R.id.tv_allnum);
		alreadyNumText = (TextView) findViewById(R.id.tv_alreadynum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.overButton://确定
			if(null != cancelListener){
				// The listener gets null rather than the clicked view, so it cannot rely on its
				// argument.
				cancelListener.onClick(null);
			}
			if(countTimer!=null)
			{//防止定时器统计数据
				countTimer.cancel();
			}
			dismiss();
			break;
		}

	}
	/**
	 * 设置按钮
	 * @param text
	 */
	public void setButtonText(String text)
	{
		overButton.setText(text);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling here stops the ticks even when the dialog leaves the window without the
		// button being pressed, such as through dismiss called from outside.
		if(countTimer!=null)
		{
			countTimer.cancel();
		}
	}
	/**
	 * 取消按钮监听
	 * @param listener
	 */
	public void setCancelCountdown(View.OnClickListener listener)
	{
		this.cancelListener = listener;
	}
	
	public void setNumText(String allnum,String alreadynum)
	{
		allNumText.setText("总人数:"+allnum);
		alreadyNumText.setText("提交人数:"+alreadynum);
	}
	/**
	 * 开始计时
	 */
	public void startCountTime()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		countTimer = new Timer();
		// Fixed rate with a 1000 ms delay and period: the first tick fires after one second and
		// shows 1000 ms, and the third fires after three seconds and shows 3000 ms.
		countTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				msecCount = msecCount + 1000L;
				MainThreadHandler.getHandlerPostUI(new Runnable() {
					
					@Override
					public void run() {
						String s = DateUtils.formatTime(msecCount);
						countTimeText.setText(s);
					}
				});
			}
		}, 1000, 1000);
	}
}
