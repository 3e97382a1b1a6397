/*
 * Displays a countdown text and counts of answering, submitted and total people, in a
 * non-cancelable window with one button. The dialog does no timing itself: callers push the
 * remaining time through setTimeText, and startCountDown only keeps the first CountDownTimer
 * handed to it. The button forwards to the listener from setCancelCountdown and does not dismiss,
 * so the dialog stays up until that listener or other code closes it.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;

/***
 * 计时对话框
 *
 */
public class CountdownDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Button overButton;
	private View.OnClickListener cancelListener;
	private TextView countdownText,answerPeopleText,successText,allPeopleText;
	private CountDownTimer countDownTimer;
	private LinearLayout testNumLayout;
	
	public CountdownDialog(Context context, boolean cancelable,OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initViews(context);
	}

	public CountdownDialog(Context context) {
		super(context);
		initViews(context);
	}

	public CountdownDialog(Context context, int themeResId) {
		super(context, themeResId);
		initViews(context);
	}

	private void initViews(Context context){
		this.context = context;
		setContentView(R.layout.dialog_countdown);
		testNumLayout = (LinearLayout) findViewById(R.id.num_test);
		overButton   = (Button) findViewById(R.id.overButton);
		overButton.setOnClickListener(this);
		setCancelable(false);
		
		countdownText = (TextView) findViewById(R.id.countdownTextView);
		answerPeopleText = (TextView) findViewById(R.id.tv_answer_people);
		successText = (TextView) findViewById(R.id.success_tv);
		allPeopleText = (TextView) findViewById(R.id.tv_all_people);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.overButton://确定
			if(null != cancelListener){
				// Called with null as the view, so the listener must not expect the button.
				cancelListener.onClick(null);
			}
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
	/**
	 * 取消按钮监听
	 * @param listener
	 */
	public void setCancelCountdown(View.OnClickListener listener)
	{
		this.cancelListener = listener;
	}
	
	public void setNumText(String answer,String success,String all)
	{
		answerPeopleText.setText("正在答题人数:"+answer);
		successText.setText("提交人数:"+success);
		allPeopleText.setText("总人数:"+all);
	}
	/**
	 * 保存倒计时器（仅在尚未设置时）
	 */
	public void startCountDown(CountDownTimer countTimer2)
	{
		// A second call keeps the first timer and drops the argument; this class never starts or
		// cancels the stored timer.
		if(countDownTimer==null)
		{
			countDownTimer = countTimer2;
		}
		
	}
	public void setTimeText(String text)
	{
		
		countdownText.setText(text);
		
	}
	public void setShowTestNum(boolean showTestNum) {
		// GONE rather than INVISIBLE, so the count row takes no space while hidden.
		if (showTestNum) {
			testNumLayout.setVisibility(View.VISIBLE);
		} else {
			testNumLayout.setVisibility(View.GONE);
		}

	}
}
