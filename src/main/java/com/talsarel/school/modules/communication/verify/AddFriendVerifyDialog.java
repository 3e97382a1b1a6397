/*
 * Shows a dialog with a text field for verification text and OK and cancel buttons, loaded from a
 * layout resource. The setters bundle their arguments into a Message and post it to a Handler,
 * which applies the view changes later on the looper of the constructing thread. Each setter
 * returns the dialog so calls can be chained. A button click or the back key runs the stored
 * listener, if any, and then dismisses the dialog. A text watcher shows the tip view while the
 * field is empty and hides it otherwise.
 */
package com.talsarel.school.modules.communication.verify;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;

public class AddFriendVerifyDialog extends Dialog implements View.OnClickListener {

	private Button okButton, cancelButton;
	private TextView messageView;
	private View.OnClickListener okListener, cancelListener;
	private Context context;
	private EditText verifyInfoEdit;
	private View limitTipView;
	
	/**
	 * The Handler binds to the looper of the thread that constructs the dialog, so any thread can
	 * call the setters. Returning false lets Handler's own empty handleMessage run after this
	 * callback.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				messageView.setText(msg.getData().getString("messageString"));
				break;
			// A null or empty okString keeps the current label, and an imageId of -1 keeps the
			// current background, so setOkButton(null, -1, l) changes only the listener.
			case 1:
				String okString = msg.getData().getString("okString");
				int imageId = msg.getData().getInt("imageId");
				if (!TextUtils.isEmpty(okString)) {
					okButton.setText(okString);
				}
				if (-1 != imageId) {
					okButton.setBackgroundResource(imageId);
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

			}
			return false;
		}
	});

	public AddFriendVerifyDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	protected AddFriendVerifyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	public AddFriendVerifyDialog(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// The vertical offset is -20 dp converted to pixels for this context's screen density.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.y = ToastUtils.dipToPx(context, -20);
		setContentView(R.layout.dialog_add_friend_verify);
		okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(this);
		messageView = (TextView) findViewById(R.id.messageTextView);
		limitTipView = findViewById(R.id.limit_tip);
		verifyInfoEdit = (EditText) findViewById(R.id.verify_info);
		verifyInfoEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The tip's visibility changes only on edits, so until the first edit it keeps
				// whatever visibility the layout gives it.
				if(TextUtils.isEmpty(getVerifyInfo())){
					limitTipView.setVisibility(View.VISIBLE);
				}else{
					limitTipView.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	public String getVerifyInfo(){
		return verifyInfoEdit.getText().toString();
	}
	
	public AddFriendVerifyDialog setMessage(String message) {
		Message msg = handler.obtainMessage(0);
		Bundle bundle = new Bundle();
		bundle.putString("messageString", message);
		msg.setData(bundle);
		handler.sendMessage(msg);
		return this;
	}

	public AddFriendVerifyDialog setOkButton(String text, int resId, View.OnClickListener listener) {
		// A null listener leaves any earlier listener in place rather than clearing it.
		if (null != listener) {
			okListener = listener;
		}
		Message msg = handler.obtainMessage(1);
		Bundle bundle = new Bundle();
		bundle.putString("okString", text);
		bundle.putInt("imageId", resId);
		msg.setData(bundle);
		handler.sendMessage(msg);
		return this;
	}

	public AddFriendVerifyDialog setCancelButton(String text, int resId, View.OnClickListener listener) {
		if (null != listener) {
			cancelListener = listener;
		}
		Message msg = handler.obtainMessage(2);
		Bundle bundle = new Bundle();
		bundle.putString("cancelString", text);
		bundle.putInt("imageId", resId);
		msg.setData(bundle);
		handler.sendMessage(msg);
		return this;
	}

	/**
	 * If the window token is invalid, the exception's stack trace is printed and the dialog is not
	 * shown, instead of the exception reaching the caller.
	 */
	@Override
	public void show() {
		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss, so it can still call getVerifyInfo on the live dialog.
		switch (v.getId()) {
		case R.id.cancelButton:
			if (null != cancelListener) {
				cancelListener.onClick(v);
			}
			dismiss();
			break;
		case R.id.okButton:
			if (null != okListener) {
				okListener.onClick(v);
			}
			dismiss();
			break;
		}
	}
	
	private static final int TITLE_IMAGE_UPDATE = 3;
	
	public AddFriendVerifyDialog setTitle(int resId, String title) {
		Message msg = handler.obtainMessage(TITLE_IMAGE_UPDATE);
		Bundle bundle = new Bundle();
		bundle.putString("titleString", title);
		bundle.putInt("titleImageId", resId);
		msg.setData(bundle);
		handler.sendMessage(msg);
		return this;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// The back key is handled like the cancel button, and the cancel button is passed as the
		// listener's view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != cancelListener) {
				cancelListener.onClick(cancelButton);
			}
			dismiss();
		}
		return false;
	}

}
