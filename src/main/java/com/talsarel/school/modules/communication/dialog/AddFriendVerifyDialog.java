/*
 * Collects a verification message the user types when asking to add a friend, in a dialog with an
 * input field, a message line and OK/Cancel buttons. Every constructor funnels into init, which
 * inflates the layout, wires both buttons to onClick and toggles a hint while the input is empty.
 * The chainable setters do not touch views directly; they post Bundles to an internal Handler
 * whose callback applies the message and button changes. Clicks and the back key run any
 * registered listener before dismissing, so a listener can still read getVerifyInfo.
 */
package com.talsarel.school.modules.communication.dialog;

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

/**
 * @Description: 添加好友时输入请求验证信息
 */

public class AddFriendVerifyDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context;
	private Button okButton;
	private Button cancelButton;
	private TextView messageTextView ;
    /**
     * Stay null until a setter receives a non-null listener; onClick and onKeyDown check for null,
     * so without one a button only dismisses the dialog.
     */
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private EditText verifyInput;
    private View limitTip;
	public AddFriendVerifyDialog(Context context) {
		super(context);
		init(context);
	}

	public AddFriendVerifyDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	protected AddFriendVerifyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
        getWindow().getAttributes().y = ToastUtils.dipToPx(this.context, -20);
		setContentView(R.layout.dialog_add_friend_verify);

        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        messageTextView = (TextView) findViewById(R.id.messageTextView);
        limitTip = findViewById(R.id.limit_tip);


        verifyInput = (EditText) findViewById(R.id.verify_info);
        verifyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit: text that becomes empty, such as after deleting the last
                // character, shows limitTip, and any non-empty text hides it. Nothing calls this
                // at construction, so limitTip keeps its layout visibility until the first edit.
                if (TextUtils.isEmpty(getVerifyInfo())) {
                    limitTip.setVisibility(View.VISIBLE);
                } else {
                    limitTip.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
	}

    /**
     * Returns the raw text without trimming, so whitespace-only input counts as non-empty here and
     * in the hint check.
     */
    public String getVerifyInfo() {
        return verifyInput.getText().toString();
    }

	@Override
	public void onClick(View v) {
		// The listener runs with the clicked button before dismiss, so it can still read the
		// input; dismissal happens whether or not a listener is set.
		switch (v.getId()) {
        case R.id.cancelButton:
            if(cancelListener!=null) {
            	cancelListener.onClick(v);
            }
            dismiss();
            break;
        case R.id.okButton:
            if(okListener!=null) {
            	okListener.onClick(v);
            }
            dismiss();
            break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The super result is ignored and false is always returned; on the back key the cancel
		// listener receives cancelButton, so a handler keyed on the view id treats back like a
		// Cancel tap.
		super.onKeyDown(keyCode, event);
        if(keyCode==KeyEvent.KEYCODE_BACK ) {
            if(cancelListener!=null){
                cancelListener.onClick(cancelButton);
            }
        	dismiss();
        }
		return false;
	}



    /**
     * Built during field initialization, so it binds to the looper of the thread constructing the
     * dialog, and setter changes apply only when that looper processes the message, after the
     * setter returns. what 0 sets the message text, 1 the OK button, 2 the Cancel button.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
            	messageTextView.setText(msg.getData().getString("messageString"));
            	break;
            case 1:
            	String okString = msg.getData().getString("okString");
            	int imageId = msg.getData().getInt("imageId");
                // An empty or null string keeps the current button text and -1 keeps the current
                // background; setOkButton("", -1, l) only swaps in the listener.
                if(!TextUtils.isEmpty(okString)) {
                    okButton.setText(okString);
                }
                if(-1!=imageId){
                    okButton.setBackgroundResource(imageId);
                }
            	break;
            case 2:
            	String cancelString = msg.getData().getString("cancelString");
            	int cancelImageId = msg.getData().getInt("imageId");
                if(!TextUtils.isEmpty(cancelString)) {
                    cancelButton.setText(cancelString);
                }
                if(-1!=cancelImageId){
                    cancelButton.setBackgroundResource(cancelImageId);
                }
                break;
            }
            return false;
        }
    });

	public AddFriendVerifyDialog setTitle(int titleImageId, String titleString) {
		Message message = handler.obtainMessage(3);
		Bundle bundle = new Bundle();
		bundle.putString("titleString", titleString);
		bundle.putInt("titleImageId", titleImageId);
		message.setData(bundle);
		handler.sendMessage(message);
		return this;
	}

	public AddFriendVerifyDialog setMessage(String message) {
		Message msg = handler.obtainMessage(0);
    	Bundle bundle = new Bundle();
    	bundle.putString("messageString", message);
    	msg.setData(bundle);
    	handler.sendMessage(msg);
		return this;
	}

	public AddFriendVerifyDialog setOkButton(String okString, int imageId, View.OnClickListener listener) {
		// A null listener leaves any earlier one in place, so this cannot clear a listener.
		if(null!=listener) {
			okListener = listener;
		}
		Message message = handler.obtainMessage(1);
		Bundle bundle = new Bundle();
		bundle.putString("okString", okString);
		bundle.putInt("imageId", imageId);
		message.setData(bundle);
		handler.sendMessage(message);
		return this;
	}

	/**
	 * Mirrors setOkButton, but okString here supplies the Cancel button text and the message code
	 * is 2.
	 */
	public AddFriendVerifyDialog setCancelButton(String okString, int imageId, View.OnClickListener listener) {
		if(null!=listener) {
			cancelListener = listener;
		}
		Message message = handler.obtainMessage(2);
		Bundle bundle = new Bundle();
		bundle.putString("cancelString", okString);
		bundle.putInt("imageId", imageId);
		message.setData(bundle);
		handler.sendMessage(message);
		return this;
	}

	@Override
	public void show() {
		// BadTokenException, thrown when the window token is no longer valid, for example after
		// the host Activity is gone, is printed and swallowed, so show returns without displaying
		// anything.
		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
		    e.printStackTrace();
		}
	}

}
