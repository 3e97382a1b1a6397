/*
 * Builds a quit-confirmation dialog with a message and fixed OK and cancel buttons. Its setters
 * post their values to a handler bound to the constructing thread's looper, which applies them
 * later in send order. No row is hidden or shown here; a label replaces the layout's text only
 * when it is non-empty. Either button, and the back key, runs the matching listener and then
 * dismisses.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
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

/**
 * 描述：自定义对话框
 */

public class CustomQuitDialog extends Dialog implements View.OnClickListener {

	private Button okButton;
	private Button cancelButton;
	private TextView messageTextView;		//文本内容

	private Context context;
	
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	
	public CustomQuitDialog(Context context, int theme) {
		super(context, theme);
		this.initView(context);
	}

	protected CustomQuitDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.initView(context);
	}

	protected CustomQuitDialog(Context context) {
		super(context);
		this.initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		
		// 弹出对话框位置的调整
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.y = ToastUtils.dipToPx(this.context, -20);
		
		ConsoleOut.println("x : " + params.x);
		ConsoleOut.println("y : " + params.y);
		

		
        this.setContentView(R.layout.dialog_custom_quit);

        this.okButton = (Button) this.findViewById(R.id.okButton);
        this.okButton.setOnClickListener(this);
        
		this.cancelButton = (Button) this.findViewById(R.id.cancelButton);
		this.cancelButton.setOnClickListener(this);

        this.messageTextView = (TextView) this.findViewById(R.id.messageTextView);
        
	}

	public static CustomQuitDialog getCustomQuitDialog(Context context, int style) {
		return new CustomQuitDialog(context, style);
	}

	/**
	 * 确定
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okButton:
			// Both buttons run their listener first and dismiss afterwards, so the listener still
			// sees the dialog open.
			if(this.okListener != null) this.okListener.onClick(v);
			this.dismiss();
			break;
		case R.id.cancelButton:
			if(this.cancelListener != null) this.cancelListener.onClick(v);
			this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Base handling first; back then acts like a cancel click, with cancelButton as the view,
		// and false is returned for every key.
		super.onKeyDown(keyCode, event);
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.cancelListener != null) this.cancelListener.onClick(this.cancelButton);
			this.dismiss();
		}

		return false;
	}

	public CustomQuitDialog setCancelButton(String buttonName, int imageId, View.OnClickListener listener) {
		
		// A null listener keeps any earlier one; label and background are applied later by the
		// handler.
		if(listener != null){
			this.cancelListener = listener;
		}
		
		Message msg = this.handler.obtainMessage(2);
		Bundle bundle = new Bundle();
		bundle.putString("cancelString",buttonName);
		bundle.putInt("imageId",imageId);
		msg.setData(bundle);
        this.handler.sendMessage(msg);
        
		return this;

	}

	public CustomQuitDialog setMessage(String message) {
		Message msg = this.handler.obtainMessage(0);
		Bundle bundle = new Bundle();
		bundle.putString("messageString",message);
		msg.setData(bundle);
        this.handler.sendMessage(msg);
		return this;
	}
	
	public CustomQuitDialog setOkButton(String okString,int imageId,View.OnClickListener listener) {
		// Same pattern as setCancelButton: a null listener keeps any earlier one.
		if(listener != null){
			this.okListener = listener;
		}
		
		Message msg = this.handler.obtainMessage(1);
		Bundle bundle = new Bundle();
		bundle.putString("okString",okString);
		bundle.putInt("imageId",imageId);
		msg.setData(bundle);
        this.handler.sendMessage(msg);
        
		return this;
	}
	
	public CustomQuitDialog setTitle(int titleImageId, String titleString) {
		
		Message msg = this.handler.obtainMessage(3);
		Bundle bundle = new Bundle();
		bundle.putString("titleString",titleString);
		bundle.putInt("titleImageId",titleImageId);
		msg.setData(bundle);
        this.handler.sendMessage(msg);
		
		return this;

	}
	@Override
	public void show() {
		try{
			// A BadTokenException, thrown when the owner window is gone, is printed and the dialog
			// stays hidden.
			super.show();
		}catch(WindowManager.BadTokenException e){
			e.printStackTrace();
		}
	}
	/**
	 * Field initializers run before the constructor body, so this exists before initView; posted
	 * updates run on the constructing thread's looper.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 0:		//setMessage
				String messageString = msg.getData().getString("messageString");
				messageTextView.setText(messageString);
				break;

			case 1: 	//OK按钮
				String okString = msg.getData().getString("okString");
				int imageId = msg.getData().getInt("imageId");
				// Null or empty text keeps the layout's own label; background id -1 keeps the
				// current background.
				if (!TextUtils.isEmpty(okString)) {
					okButton.setText(okString);
				}
				if (-1 != imageId) {
					okButton.setBackgroundResource(imageId);
				}
				break;

			case 2:		//取消按钮
				String cancelString = msg.getData().getString("cancelString");
				int imageId2 = msg.getData().getInt("imageId");
				// Same rule as OK: empty text and id -1 leave the cancel button as it is.
				if (!TextUtils.isEmpty(cancelString)) {
					cancelButton.setText(cancelString);
				}
				if (-1 != imageId2) {
					cancelButton.setBackgroundResource(imageId2);
				}
				break;
			}
			// False lets Handler's own handleMessage run, and this Handler does not override it.
			return false;
		}
		
		
	});

}
