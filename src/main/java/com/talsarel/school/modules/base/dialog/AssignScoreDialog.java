/*
 * A score-picking dialog in which the user sets a whole-number score from 1 to 10, either by
 * typing it or by tapping plus and minus icons. pointValue holds the last accepted score. The
 * confirm click, the cancel click and the back key each run the caller's optional listener and
 * then dismiss the dialog. setOkButton and setCancelButton queue messages to messageHandler, so
 * label and background changes happen when the looper handles them rather than during the call;
 * both return this for chaining.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;

public class AssignScoreDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private Button sureButton;
	private Button cancelButton;
	private ImageView addPointView;
	private ImageView subtractPointView;
	private EditText pointNumberEdit;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	/**
	 * Last accepted score, kept within 1..10 by the text watcher and the plus and minus clicks; it
	 * is the value restored when a typed number exceeds 10.
	 */
	private int pointValue=1;

	protected AssignScoreDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	protected AssignScoreDialog(Context context) {
		super(context);
		initView(context);
	}

	public AssignScoreDialog(Context context, int themeResId) {
		super(context, themeResId);
		initView(context);
	}
	/**
	 * Every constructor calls this, so each one inflates the same layout and routes all four
	 * clicks to onClick.
	 */
	private void initView(Context context) {
		this.context=context;
		setContentView(R.layout.dialog_assign_score);
		sureButton=(Button)findViewById(R.id.b_sure);
		cancelButton=(Button)findViewById(R.id.b_cancle);
		addPointView=(ImageView)findViewById(R.id.iv_add_point);
		subtractPointView=(ImageView)findViewById(R.id.iv_subtract_point);
		pointNumberEdit=(EditText)findViewById(R.id.et_point_number);
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		addPointView.setOnClickListener(this);
		subtractPointView.setOnClickListener(this);
		pointNumberEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (start >= 0) {
					try {
						// Empty or non-numeric text makes parseInt throw, and the empty catch
						// leaves pointValue unchanged. Below 1, the text becomes "1", which
						// re-enters this watcher and stores 1. Above 10 (for example typing 15
						// while pointValue is 3), the text reverts to "3".
						int pointNumber=Integer.parseInt(s.toString());
						if (pointNumber<1) {
							ToastUtils.showCustomTextToast(context, "分值最小为1分");
							pointNumberEdit.setText("1");
						}else if (pointNumber>10) {
							ToastUtils.showCustomTextToast(context,"分值最大为10分");
							pointNumberEdit.setText(pointValue+"");
						}else {
							pointValue=pointNumber;
						}
					} catch (NumberFormatException e) {
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

	}
	
	/**
	 * Returns the raw field text, not pointValue, so it can be empty or differ from pointValue
	 * after the field has been cleared.
	 */
	public String getPointNumber(){
		return pointNumberEdit.getText().toString();
	}
	@Override
	public void onClick(View v) {
		// Confirm and cancel run the stored listener before dismissing. Plus and minus stop at the
		// bounds with a toast; otherwise the new value is written to the field, which runs the
		// text watcher again and accepts it.
		switch (v.getId()) {
		case R.id.b_cancle:
			if (null != cancelListener) {
				cancelListener.onClick(v);
			}
			dismiss();
			break;
		case R.id.b_sure:
			if (null != okListener) {
				okListener.onClick(v);
			}
			dismiss();
			break;
		case R.id.iv_add_point:
			if (pointValue==10) {
				ToastUtils.showCustomTextToast(context, "最高分为10分");
			}else {
				pointValue++;
				pointNumberEdit.setText(pointValue+"");
			}
			break;
		case R.id.iv_subtract_point:
			if (pointValue==1) {
				ToastUtils.showCustomTextToast(context, "最低分为1分");
			}else {
				pointValue--;
				pointNumberEdit.setText(pointValue+"");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass handles the key first. On back, the cancel listener receives cancelButton
		// as its view, just as a cancel click would pass it, and then the dialog is dismissed.
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != cancelListener)
				cancelListener.onClick(cancelButton);
			dismiss();
		}
		return false;
	}

	/**
	 * A null listener keeps any listener set earlier. Null text keeps the current label, and -1 as
	 * drawable keeps the current background.
	 */
	public AssignScoreDialog setCancelButton(final String cancelString, int drawable,
			final View.OnClickListener listener) {
		if (null != listener) {
			cancelListener = listener;
		}
		Message msg = messageHandler.obtainMessage(MSG_CANCEL_BUTTON);
		Bundle bundle = new Bundle();
		bundle.putString("cancelString", cancelString);
		bundle.putInt("imageId", drawable);
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
		return this;
	}

	/**
	 * Same contract as setCancelButton, applied to the confirm button.
	 */
	public AssignScoreDialog setOkButton(final String okString, int drawable,
			final View.OnClickListener listener) {
		if (null != listener) {
			okListener = listener;
		}
		Message msg = messageHandler.obtainMessage(MSG_OK_BUTTON);
		Bundle bundle = new Bundle();
		bundle.putString("okString", okString);
		bundle.putInt("imageId", drawable);
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
		return this;
	}

	public static final int MSG_OK_BUTTON = 1;
	public static final int MSG_CANCEL_BUTTON = 2;
	/**
	 * Initialised while the dialog is being constructed, so it is bound to that thread's looper;
	 * each message carries its label and resource id in a Bundle.
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OK_BUTTON:
				String okString = msg.getData().getString("okString");
				int okIcon = msg.getData().getInt("imageId");
				if (null != okString) {
					sureButton.setText(okString);
				}
				if (-1 != okIcon)
					sureButton.setBackgroundResource(okIcon);
				break;
			case MSG_CANCEL_BUTTON:
				String cancelString = msg.getData().getString("cancelString");
				int cancelIcon = msg.getData().getInt("imageId");
				if (null != cancelString) {
					cancelButton.setText(cancelString);
				}
				if (-1 != cancelIcon)
					cancelButton.setBackgroundResource(cancelIcon);
				break;
			}
			return false;
		}
	});

	@Override
	public void show() {

		try {
			// BadTokenException is thrown when the window token the dialog needs is no longer
			// valid, such as that of a finished activity; it is printed and the dialog is not
			// shown.
			super.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
}
