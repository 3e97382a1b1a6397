/*
 * A text dialog whose layout holds a title, a content line, an options block and two buttons.
 * setVisibility switches the dialog between showing the content line and showing the options
 * block. Both buttons only dismiss, and no listener for them is exposed here.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.school.R;

public class ShareTestDialog extends Dialog{
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView confirmView;
    private LinearLayout optionsLayout;
    /**
     * i is passed to Dialog as the theme resource.
     */
    public ShareTestDialog(Context context, int i) {
        super(context, i);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.custom_share_test_dialog);
        titleView = (TextView) findViewById(R.id.tv1);
        contentView = (TextView) findViewById(R.id.tv2);
        optionsLayout = (LinearLayout) findViewById(R.id.linearLayout);
        cancelView = (TextView) findViewById(R.id.tv_cancle);
        confirmView = (TextView) findViewById(R.id.tv_select);
        confirmView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    public void setTv1Text(String msg){
        titleView.setText(msg);
    }
    public void setTv2Text(String msg){
        contentView.setText(msg);
    }

    /**
     * 1 shows the content line and hides the options block, and 2 does the reverse. Any other flag
     * leaves both unchanged.
     */
    public void setVisibility(int flag) {
        if (flag == 1){
            contentView.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.GONE);
        } else if(flag == 2){
            contentView.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
        }
    }

    protected ShareTestDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener messageReplyListener){
        super(context, cancelable, messageReplyListener);
        initView(context);
    }

    protected ShareTestDialog(Context context) {
        super(context);
        initView(context);
    }

}
