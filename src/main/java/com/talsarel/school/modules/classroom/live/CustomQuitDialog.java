/*
 * Shows a dialog with a message and two buttons whose text, background and click listeners are set
 * through chainable setters. Those setters do not touch views directly: each packs its values into
 * a Bundle and posts a message to a Handler, which applies them later when the handler's thread
 * processes its queue. Clicking either button, or pressing Back, first calls the listener stored
 * for it and then dismisses the dialog. show swallows a window token failure so a call made with
 * an invalid window token does not crash the caller.
 */
package com.talsarel.school.modules.classroom.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.debug.ConsoleOut;
import com.talsarel.school.util.ToastUtils;

/**
 * 自定义的对话框
 */

public class CustomQuitDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener okListener;
    private TextView messageView;
    private Button okButton;
    private Context context;
    private View.OnClickListener cancelListener;
    private Button cancelButton;

    /**
     * Built with the constructing thread's Looper; the message code selects the update: 0 for the
     * message text, 1 for the ok button, 2 for the cancel button. Returning false lets the
     * Handler's own handleMessage run too, which does nothing here.
     */
    private Handler handler = new Handler(msg -> {
        switch (msg.what) {
            case 0:
                String string = msg.getData().getString("messageString");
                messageView.setText(string);
                break;

            case 1:
                String okString = msg.getData().getString("okString");
                int okImageId = msg.getData().getInt("imageId");
                // An empty string keeps the button's current text, and an image id of -1 keeps its
                // current background.
                if (!TextUtils.isEmpty(okString)) {
                    okButton.setText(okString);
                }

                if (-1 != okImageId) {
                    okButton.setBackgroundResource(okImageId);
                }
                break;

            case 2:
                String cancelString = msg.getData().getString("cancelString");
                int imageId = msg.getData().getInt("imageId");
                if (!TextUtils.isEmpty(cancelString)) {
                    cancelButton.setText(cancelString);
                }
                if (-1 != imageId) {
                    cancelButton.setBackgroundResource(imageId);
                }
                break;
        }
        return false;
    });

    public CustomQuitDialog(Context context) {
        super(context);
        initView(context);
    }

    public CustomQuitDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected CustomQuitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * Views are looked up only after setContentView, so every constructor must go through here
     * before any setter or click can use them.
     */
    private void initView(Context context) {
        this.context = context;
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Offsets the window's vertical position by the pixel value ToastUtils.dipToPx gives for
        // -20.
        attributes.y = ToastUtils.dipToPx(this.context, -20);
        ConsoleOut.println("x : " + attributes.x);
        ConsoleOut.println("y : " + attributes.y);
        setContentView(R.layout.dialog_custom_quit);
        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        messageView = (TextView) findViewById(R.id.messageTextView);
    }

    public static CustomQuitDialog getCustomQuitDialog(Context context, int themeResId) {
        return new CustomQuitDialog(context, themeResId);
    }

    public void hideLeftButton() {
        // INVISIBLE hides the ok button but keeps its space in the layout, so the cancel button
        // does not move.
        okButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okButton:
                // The listener runs before dismiss, so it still sees the dialog showing.
                if (okListener != null) {
                    okListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.cancelButton:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        // Back is handled like the cancel button: the cancel listener receives cancelButton as its
        // view, then the dialog closes. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelListener != null) {
                cancelListener.onClick(cancelButton);
            }
            dismiss();
        }
        return false;
    }

    public CustomQuitDialog setCancelButton(String str, int imageId, View.OnClickListener listener) {
        // A null listener leaves any earlier cancel listener in place, so this call can change
        // only the text or image.
        if (listener != null) {
            this.cancelListener = listener;
        }

        // Example: setCancelButton("No", -1, null) posts code 2 with "No" and -1; the handler sets
        // the text and keeps the background.
        Message msg = handler.obtainMessage(2);
        Bundle message = new Bundle();
        message.putString("cancelString", str);
        message.putInt("imageId", imageId);
        msg.setData(message);
        handler.sendMessage(msg);
        return this;
    }

    public CustomQuitDialog setMessage(String messageStr) {
        Message msg = handler.obtainMessage(0);
        Bundle message = new Bundle();
        message.putString("messageString", messageStr);
        msg.setData(message);
        handler.sendMessage(msg);
        return this;
    }

    public CustomQuitDialog setOkButton(String str, int imageId, View.OnClickListener listener) {
        if (listener != null) {
            this.okListener = listener;
        }
        Message msg = handler.obtainMessage(1);
        Bundle message = new Bundle();
        message.putString("okString", str);
        message.putInt("imageId", imageId);
        msg.setData(message);
        handler.sendMessage(msg);
        return this;
    }

    public CustomQuitDialog setTitle(int imageId, String str) {
        Message msg = handler.obtainMessage(3);
        Bundle message = new Bundle();
        message.putString("titleString", str);
        message.putInt("titleImageId", imageId);
        msg.setData(message);
        handler.sendMessage(msg);
        return this;
    }

    @Override
    public void show() {
        // BadTokenException is thrown when the window's token is no longer valid; it is printed
        // and the dialog simply does not appear.
        try {
            super.show();
        } catch (WindowManager.BadTokenException exception) {
            exception.printStackTrace();
        }
    }
}
