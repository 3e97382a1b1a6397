/*
 * A centered confirm dialog with a title, a message and OK and Cancel buttons. Both constructors
 * inflate the layout and register the dialog as the click handler for both buttons, so setTitle
 * and setMessage can be called right after construction. Any button click closes the dialog, and
 * OK also notifies the listener first.
 */
package com.talsarel.school.modules.course.picturewall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsarel.school.R;

public class NotifyDialog extends Dialog implements View.OnClickListener {

    private Button okButton;
    private Button cancelButton;
    private TextView titleView;
    private TextView messageView;
    private OkListener okListener;

    public NotifyDialog(Context context) {
        super(context);
        initViews(context);
    }

    public NotifyDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context) {
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.dialog_notify);
        titleView = findViewById(R.id.titleTextView);
        messageView = findViewById(R.id.tv_message);
        okButton = findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The OK listener is optional, and both buttons fall through to cancel(), so Cancel only
        // closes the dialog.
        if (v.getId() == R.id.okButton) {
            if (okListener != null) {
                okListener.Okclicked();
            }
        }
        cancel();
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    /**
     * Takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence): String
     * arguments reach this method and fill the layout's own title view, while other CharSequence
     * arguments go to Dialog's version.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public interface OkListener {
        public abstract void Okclicked();
    }
}
