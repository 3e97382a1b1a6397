/*
 * Shows the dialog_register_layout dialog with text supplied through setContent.
 */
package com.talsarel.school.modules.find;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.talsarel.school.R;

public class RegisterDialog extends Dialog {

    private TextView contentView;

    public RegisterDialog(Context context) {
        super(context);
    }

    public RegisterDialog(Context context, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public RegisterDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register_layout);
        contentView = (TextView) findViewById(R.id.content_tv);
    }

    /**
     * contentView is looked up in onCreate, which runs on the first show() or create(). Calling
     * this earlier finds the field still null.
     */
    public void setContent(String str) {
        contentView.setText(str);
    }

}
