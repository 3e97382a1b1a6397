/*
 * Shows a modal message with a close icon, plus optional title, OK and cancel sections that start
 * hidden. The chainable setters store listeners at once but post the text, background and title
 * changes as Message objects to a Handler. That Handler applies them later on the looper of the
 * thread that built the dialog and reveals each section it touches. OK and cancel run their
 * listener and then dismiss, the close icon only dismisses, and the back key acts like cancel.
 */
package com.talsarel.school.modules.find;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.debug.ConsoleOut;
import com.talsarel.school.util.ToastUtils;

public class RegisterAlertDialog extends Dialog implements
        View.OnClickListener {
    // 标题部分
    private RelativeLayout titleLayout;// 标题布局对象
    private TextView titleView;// 标题对象
    private View lineView;
    // 内容部分
    private TextView messageView;// 消息对象
    // OK按钮部分
    private LinearLayout okLayout;
    private Button okButton;// 确定按钮
    // Cancel按钮部分
    private LinearLayout cancelLayout;// 取消按钮布局对象
    private Button cancelButton;// 取消按钮

    //关闭按钮
    private ImageView closeView;

    private Context context;

    /**
     * These stay null until a setter receives a non-null listener. The buttons and the back key
     * then skip the call and just dismiss.
     */
    private View.OnClickListener okListener;// 确定按钮监听器
    private View.OnClickListener cancelListener;// 取消按钮监听器

    /**
     * Every constructor calls init right after super, so the views exist before any setter is
     * used.
     */
    protected RegisterAlertDialog(Context context) {
        super(context);
        init(context);
    }

    protected RegisterAlertDialog(Context context, boolean cancelable,
                                  DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public RegisterAlertDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Moves the window up by 20dp via lp.y and inflates the layout. It then hides the title,
     * divider line, OK and cancel sections, so only the message and close icon show until a setter
     * reveals more.
     */
    private void init(Context context) {
        this.context = context;
        WindowManager.LayoutParams lp;
        lp = getWindow().getAttributes();
        lp.y = ToastUtils.dipToPx(this.context, -20);
        ConsoleOut.println("x : " + lp.x);
        ConsoleOut.println("y : " + lp.y);

        setContentView(R.layout.dialog_registeralert_layout);
        okButton = (Button) findViewById(R.id.okButton);// 确定按钮
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.cancelButton);// 取消按钮
        cancelButton.setOnClickListener(this);

        closeView = (ImageView) findViewById(R.id.close_iv);
        closeView.setOnClickListener(this);

        messageView = (TextView) findViewById(R.id.messageTextView);
        titleView = (TextView) findViewById(R.id.titleTextView);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        titleLayout.setVisibility(View.GONE);
        lineView = (View) findViewById(R.id.lineView);
        lineView.setVisibility(View.GONE);
        okLayout = (LinearLayout) findViewById(R.id.okLinearLayout);
        okLayout.setVisibility(View.GONE);
        cancelLayout = (LinearLayout) findViewById(R.id.cancelLinearLayout);
        cancelLayout.setVisibility(View.GONE);
    }

    /**
     * The listener runs before dismiss, so it still sees the dialog showing. The close icon
     * dismisses without calling any listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okButton: {
                if (null != okListener) {
                    okListener.onClick(v);
                }
                dismiss();
                break;

            }
            case R.id.cancelButton: {
                if (null != cancelListener) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
            }
            case R.id.close_iv:
                dismiss();
                break;

        }

    }

    /**
     * Back is handled like the cancel button: the cancel listener receives cancelButton as its
     * view, then the dialog dismisses. The method returns false whatever the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != cancelListener) {
                cancelListener.onClick(cancelButton);
            }
            dismiss();
        }
        return false;
    }

    /**
     * A non-null listener reveals the cancel section at once. The text and background arrive later
     * through message 2, where null text leaves the label alone and -1 keeps the background.
     * Example: setCancelButton(null, -1, l) shows the section with the layout's default label.
     */
    public RegisterAlertDialog setCancelButton(String stringCancel, int imageId,
                                               View.OnClickListener listener) {
        if (null != listener) {
            this.cancelListener = listener;
            if (cancelLayout.getVisibility() != View.VISIBLE) {
                cancelLayout.setVisibility(View.VISIBLE);
            }
        }
        Message msg = handler.obtainMessage(2);
        Bundle data = new Bundle();
        data.putString("cancelString", stringCancel);
        data.putInt("imageId", imageId);
        msg.setData(data);
        handler.sendMessage(msg);
        return this;
    }

    /**
     * Message 0 and the text are set on the handler's next turn, so messageView is unchanged when
     * this returns.
     */
    public RegisterAlertDialog setMessage(String str) {
        Message msg = handler.obtainMessage(0);
        Bundle data = new Bundle();
        data.putString("messageString", str);
        msg.setData(data);
        handler.sendMessage(msg);
        return this;
    }

    public RegisterAlertDialog setNetTip(int visibility) {
        Message msg = handler.obtainMessage(4);
        Bundle data = new Bundle();
        data.putInt("visibility", visibility);
        msg.setData(data);
        handler.sendMessage(msg);
        return this;
    }

    /**
     * Works like setCancelButton but with message 1 for the OK section.
     */
    public RegisterAlertDialog setOkButton(String stringOk, int imageId,
                                           View.OnClickListener listener) {
        if (null != listener) {
            this.okListener = listener;
            if (okLayout.getVisibility() != View.VISIBLE) {
                okLayout.setVisibility(View.VISIBLE);
            }
        }
        Message msg = handler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putString("okString", stringOk);
        data.putInt("imageId", imageId);
        msg.setData(data);
        handler.sendMessage(msg);
        return this;
    }

    /**
     * The title section and divider are revealed when imageId is not -1 or titleStr is non-null.
     * Only the text is applied, and the image id serves as a visibility switch.
     */
    public RegisterAlertDialog setTitle(int imageId, String titleStr) {
        Message msg = handler.obtainMessage(3);
        Bundle data = new Bundle();
        data.putString("titleString", titleStr);
        data.putInt("titleImageId", imageId);
        msg.setData(data);
        handler.sendMessage(msg);
        return this;
    }

    /**
     * A BadTokenException, thrown when the host window's token is no longer valid, is printed
     * rather than propagated.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bound to the looper of the thread that constructed the dialog. Each case reads its Bundle
     * keys and updates views there. Returning false lets the Handler's own handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String messageString = msg.getData().getString("messageString");
                    messageView.setText(messageString);
                    break;
                }
                // Either a non-null label or a background id other than -1 is enough to make the
                // OK section visible, even without a listener.
                case 1: {
                    String ockString = msg.getData().getString("okString");
                    int imageId = msg.getData().getInt("imageId");
                    if (null != ockString) {
                        okButton.setText(ockString);
                        if (okLayout.getVisibility() != View.VISIBLE) {
                            okLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (-1 != imageId) {
                        okButton.setBackgroundResource(imageId);
                        if (okLayout.getVisibility() != View.VISIBLE) {
                            okLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case 2: {
                    String cancelString = msg.getData().getString("cancelString");
                    int imageId = msg.getData().getInt("imageId");
                    if (null != cancelString) {
                        cancelButton.setText(cancelString);
                        if (cancelLayout.getVisibility() != View.VISIBLE) {
                            cancelLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (-1 != imageId) {
                        cancelButton.setBackgroundResource(imageId);
                        if (cancelLayout.getVisibility() != View.VISIBLE) {
                            cancelLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                // imageId is only compared with -1 to decide visibility and is never drawn.
                case 3: {
                    int imageId = msg.getData().getInt("titleImageId");
                    String titleString = msg.getData().getString("titleString");
                    if (-1 != imageId) {
                        titleLayout.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.VISIBLE);
                    }
                    if (null != titleString) {
                        titleView.setText(titleString);
                        titleLayout.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 4: {
                    int imageId = msg.getData().getInt("imageId");
                    break;
                }
            }
            return false;
        }
    });
}
