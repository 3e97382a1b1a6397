/*
 * Progress dialog that shows a single message line, and the title setters write to that same line.
 * The back key dismisses the dialog and then notifies an optional OnKeyCancelListener, so the
 * caller can stop the work it was waiting on.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talsarel.school.R;

/**
 * 正在处理对话
 */
public class WaitDialog extends Dialog {

	private TextView messageTextView; // 消息
	private Context context;

	private OnKeyCancelListener keyCancelListener;// 监听返回键手动取消

	public WaitDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		setContentView(R.layout.dialog_custom_wait);
		messageTextView = (TextView) findViewById(R.id.wait_TextView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed here: the dialog dismisses before the listener runs, true is
		// returned, and Dialog's own onKeyDown never sees the key. Every other key goes to super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			dismiss();
			if (null != keyCancelListener) {
				keyCancelListener.onKeyCancelListener();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置显示的消息
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		// Relies on initView having found the view, which every constructor runs.
		messageTextView.setText(message);
	}

	/**
	 * 设置按下back键取消时的监听
	 * 
	 * @param onKeyCancelListener
	 */
	public void setOnKeyCancelListener(OnKeyCancelListener onKeyCancelListener) {
		this.keyCancelListener = onKeyCancelListener;
	}

	public void setTextColor(int color) {
		if (null != messageTextView) {
			messageTextView.setTextColor(color);
		}
	}

	@Override
	public void setTitle(int titleId) {
		// Resolves the string through the stored context and routes it through
		// setTitle(CharSequence), so the text lands in the message line rather than in a window
		// title.
		setTitle(context.getString(titleId));
	}

	@Override
	public void setTitle(CharSequence titleString) {
		// A null title throws NullPointerException at toString().
		setMessage(titleString.toString());
	}

	public WaitDialog(Context context) {
		super(context);
		initView(context);
	}

	protected WaitDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	/**
	 * 返回键手动取消dialog监听
	 */
	public interface OnKeyCancelListener {
		/**
		 * Called after the back key has dismissed the dialog.
		 */
		public void onKeyCancelListener();

	}
}
