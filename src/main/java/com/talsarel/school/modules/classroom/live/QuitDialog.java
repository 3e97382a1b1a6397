/*
 * A dialog with a message view and two buttons, built from a fixed layout. Each setter packs its
 * values into a Bundle and posts it to a Handler, whose callback later applies them to the views
 * on that Handler's thread. Every constructor calls initViews, so the views exist before any
 * posted message is handled. A button click or the back key runs the matching listener and then
 * dismisses the dialog.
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
 * 自定义dialog
 */
public class QuitDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;

    private Button okButton;
    private Button cancelButton;
    private TextView messageView;

    private android.view.View.OnClickListener okListener, cancelListener;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread building the
     * dialog. msg.what picks the target: 0 is the message text, 1 the ok button and 2 the cancel
     * button; 3 and any other value change nothing.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    messageView.setText(msg.getData().getString("messageString"));
                    break;
                case 1:
                    String okString = msg.getData().getString("okString");
                    int okImageId = msg.getData().getInt("imageId");
                    // An empty or null label keeps the current text, and an image id of -1 keeps
                    // the current background; e.g. setOkButton("", -1, l) only swaps the listener.
                    if (!TextUtils.isEmpty(okString))
                        okButton.setText(okString);
                    if (-1 != okImageId) {
                        okButton.setBackgroundResource(okImageId);
                    }
                    break;
                case 2:
                    String cancelString = msg.getData().getString("cancelString");
                    int cancelImageId = msg.getData().getInt("imageId");
                    if (!TextUtils.isEmpty(cancelString))
                        cancelButton.setText(cancelString);
                    if (-1 != cancelImageId)
                        cancelButton.setBackgroundResource(cancelImageId);
                    break;
                case 3:
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public QuitDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    protected QuitDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews(context);
    }

    protected QuitDialog(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Sets the window's vertical offset to -20 dp in pixels, then inflates the layout;
     * setContentView must come before the findViewById calls or they return null.
     */
    private void initViews(Context context) {
        this.context = context;

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = ToastUtils.dipToPx(context, -20);
        ConsoleOut.println("x : " + lp.x);
        ConsoleOut.println("y : " + lp.y);
        setContentView(R.layout.dialog_custom_quit);

        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        messageView = (TextView) findViewById(R.id.messageTextView);
    }

    public static QuitDialog getCustomQuitDialog(Context context, int themeResId) {
        return new QuitDialog(context, themeResId);
    }

    /**
     * The text is applied only when the handler processes message 0, not during this call.
     */
    public QuitDialog setMessage(String message) {
        Message msg = handler.obtainMessage(0);
        Bundle bundle = new Bundle();
        bundle.putString("messageString", message);
        msg.setData(bundle);
        handler.sendMessage(msg);
        return this;
    }

    public QuitDialog setOkButton(String okButtonString, int okImageId,
                                  android.view.View.OnClickListener okListener) {
        // A null listener keeps any earlier one rather than clearing it.
        if (null != okListener) {
            this.okListener = okListener;
        }
        Message msg = handler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putString("okString", okButtonString);
        bundle.putInt("imageId", okImageId);
        msg.setData(bundle);
        handler.sendMessage(msg);
        return this;
    }

    public QuitDialog setCancelButton(String cancelButtonString, int cancelImageId, android.view.View.OnClickListener cancelListener) {
        if (null != cancelListener) {
            this.cancelListener = cancelListener;
        }
        Message msg = handler.obtainMessage(2);
        Bundle bundle = new Bundle();
        bundle.putString("cancelString", cancelButtonString);
        bundle.putInt("imageId", cancelImageId);
        msg.setData(bundle);
        handler.sendMessage(msg);
        return this;
    }

    public QuitDialog setTitle(int titleImageId, String titleString) {
        Message msg = handler.obtainMessage(3);
        Bundle bundle = new Bundle();
        bundle.putString("titleString", titleString);
        bundle.putInt("titleImageId", titleImageId);
        msg.setData(bundle);
        handler.sendMessage(msg);
        return this;
    }

    @Override
    public void show() {
        // BadTokenException comes from a window token that is no longer valid; it is caught and
        // printed, so show then does nothing.
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener runs before dismiss, and the dialog is dismissed even when no listener is set.
     */
    @Override
    public void onClick(View v) {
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

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is treated like a cancel click, with cancelButton passed as the view; the method
        // always returns false.
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (null != cancelListener) {
                    cancelListener.onClick(cancelButton);
                }
                dismiss();
                break;
            default:
                break;
        }
        return false;
    }

    public void hideLeftButton() {
        // INVISIBLE keeps the button's space, so the cancel button does not move.
        okButton.setVisibility(View.INVISIBLE);
    }

}
