/*
 * A wait dialog that shows a loading message and can cancel the network task tied to it. The
 * caller registers a ControlRunnable with setControlRunnable; pressing back asks ClientSession to
 * cancel it, clears the reference and hides the dialog. show(String) chooses the text before
 * display.
 */
package com.talsarel.school.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.dialog.WaitDialog;

import org.tbbj.framework.net.ClientSession;
import org.tbbj.framework.net.ControlRunnable;

public class LoadingDialog extends WaitDialog {
    private String defaultMessage = null;

    /**
     * Must run after title is set: an empty title selects the progress_title resource, while any
     * other value is used as given.
     */
    private void init(Context context) {
        defaultMessage = context.getString(R.string.Trying_to_load);
        if (title.equals("")) {
            setTitle(R.string.progress_title);
        } else {
            setTitle(title);
        }
    }

    /**
     * This initializer runs before each constructor body, so title stays empty unless the String
     * constructor sets it before calling init.
     */
    private String title = "";
    private ControlRunnable currentRunnable = null;

    public ControlRunnable getcurrentThread() {
        return currentRunnable;
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        init(context);

    }

    @Override
    public boolean onKeyDown(final int key, final KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {
            ClientSession.getInstance().cancel(currentRunnable);
            currentRunnable = null;
            // hide, not dismiss, keeps the dialog for a later show.
            hide();//请求取消
            // Returning true consumes the back press, so the base class never handles it.
            return true;
        }

        return super.onKeyDown(key, event);
    }

    public void setControlRunnable(ControlRunnable runnable) {
        this.currentRunnable = runnable;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, R.style.ShadowCustomDialog);

        init(context);
    }

    public LoadingDialog(Context context, String titleStr) {
        super(context, R.style.ShadowCustomDialog);
        title = titleStr;
        init(context);
    }

    /**
     * A null message falls back to the localized default text. Any exception from show is caught
     * and dropped.
     */
    public void show(String message) {
        if (message == null) {
            setMessage(defaultMessage);
        } else {
            setMessage(message);
        }

        try {
            this.show();
        } catch (Exception ex) {

        }
    }
}
