/*
 * A confirm/cancel dialog with a message line, two buttons and a close control, built from one
 * fixed layout by every constructor. Callers chain setMessage, setOkButton and setCancelButton.
 * These store the listeners at once, but they post the text and background changes as Handler
 * messages, so the views change only when the constructing thread's message loop runs those
 * messages. Ok, cancel and the back key run the matching listener, if one is set, and then
 * dismiss. The close control dismisses without calling either listener.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.debug.ConsoleOut;
import com.talsarel.school.util.ToastUtils;

public class CustomSelectDialog extends Dialog implements View.OnClickListener {
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	private Button okButton;
	private Button cancelButton;
	private TextView messageView;// 内容
	private TextView closeView;//x
	private Context context;

	public CustomSelectDialog(Context context, int i) {
		super(context, i);
		initViews(context);
	}

	private void initViews(Context context) {

		this.context = context;
		// Sets y on the window's layout params to -20dp converted to pixels, before the content
		// view is set; the two console lines only log the resulting x and y.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.y = ToastUtils.dipToPx(this.context, -20);
		ConsoleOut.println("x : " + params.x);
		ConsoleOut.println("y : " + params.y);
		// Views can be looked up only after setContentView. The three clickable views all route to
		// this class's onClick.
		this.setContentView(R.layout.dialog_custom_select);
		okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);
		messageView = (TextView) findViewById(R.id.messageTextView);
		closeView = (TextView)findViewById(R.id.close_tv);
		closeView.setOnClickListener(this);
	}

	/**
	 * resId is passed to the theme argument of the two-argument constructor, not used as a layout.
	 */
	public static CustomSelectDialog getCustomQuitDialog(Context context,int resId) {
		return new CustomSelectDialog(context,resId);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The caller's listener runs before dismiss, so it sees the dialog still showing. A null
		// listener only skips that call, and the dialog is dismissed either way.
		case R.id.okButton:
			if (null != okListener)
				okListener.onClick(v);
			dismiss();
			break;
		case R.id.cancelButton:
			if (null != cancelListener)
				cancelListener.onClick(v);
			dismiss();
			break;
		// The close control dismisses without notifying either listener.
		case R.id.close_tv:
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 屏蔽后退键的默认处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like cancel: the cancel listener receives cancelButton as its view, then
		// the dialog is dismissed. False is returned for every key.
		super.onKeyDown(keyCode, event);
		// 取消
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (null != cancelListener)
				cancelListener.onClick(cancelButton);
			dismiss();
			break;
		default:
			break;

		}
		return false;
	}

	/**
	 * A null listener keeps any earlier one instead of clearing it. The text and imageId travel in
	 * a what=2 message; an empty string keeps the current label and -1 keeps the current
	 * background.
	 */
	public CustomSelectDialog setCancelButton(String cancelString,int imageId, View.OnClickListener cancelListener) {
		if (null != cancelListener) {
			this.cancelListener = cancelListener;
		}
		Message msg = handler.obtainMessage(2);
		Bundle bundle = new Bundle();
		bundle.putString("cancelString", cancelString);
		bundle.putInt("imageId", imageId);
		msg.setData(bundle);
		handler.sendMessage(msg);
		return this;
	}

	/**
	 * The text is applied later by the handler, not inside this call.
	 */
	public CustomSelectDialog setMessage(String messageString) {
		Message msg = handler.obtainMessage(0);
		Bundle bundle = new Bundle();
		bundle.putString("messageString", messageString);
		msg.setData(bundle);
		handler.sendMessage(msg);
		return this;
	}

	public CustomSelectDialog setOkButton(String okString, int imageId,View.OnClickListener okListener) {
		if (null != okListener) {
			this.okListener = okListener;
		}
		Message msg = handler.obtainMessage(1);
		Bundle bundle = new Bundle();
		bundle.putString("okString", okString);
		bundle.putInt("imageId", imageId);
		msg.setData(bundle);
		handler.sendMessage(msg);
		return this;
	}

	public CustomSelectDialog setTitle(int resId,String title) {
		Message msg = handler.obtainMessage(3);
		Bundle bundle = new Bundle();
		bundle.putString("titleString", title);
		bundle.putInt("titleImageId", resId);
		msg.setData(bundle);
		handler.sendMessage(msg);
		return this;
	}

	/**
	 * A BadTokenException, thrown when the owning window token is no longer valid, is printed and
	 * swallowed, so show returns without the dialog appearing.
	 */
	@Override
	public void show() {
		try {
			super.show();
		} 
		catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 文字、按钮属性通过Handler消息设置。
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Dispatch by what: 0 sets the message text, 1 updates the ok button and 2 updates the
			// cancel button. getInt yields 0 for a missing key, so only an explicit -1 skips
			// setBackgroundResource.
			switch (msg.what) {

			case 0:
				messageView.setText(msg.getData().getString("messageString"));
				break;
			case 1:
				String okString = msg.getData().getString("okString");
				int okImageId = msg.getData().getInt("imageId");
				if (!TextUtils.isEmpty(okString)) {
					okButton.setText(okString);
				}
				if (-1 != okImageId) {
					okButton.setBackgroundResource(okImageId);
				}
				break;
			case 2:
				String cancelString = msg.getData().getString("cancelString");
				int cancelImageId = msg.getData().getInt("imageId");
				if (!TextUtils.isEmpty(cancelString)) {
					cancelButton.setText(cancelString);
				}
				if (-1 != cancelImageId) {
					cancelButton.setBackgroundResource(cancelImageId);
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run too, and that method does
			// nothing in a plain Handler.
			return false;
		}
	});

	protected CustomSelectDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener messageReplyListener) {
		super(context, cancelable, messageReplyListener);
		initViews(context);
	}

	protected CustomSelectDialog(Context context) {
		super(context);
		initViews(context);
	}

}
