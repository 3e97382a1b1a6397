/*
 * Shows a bottom-anchored, full-width dialog from one layout with two option items and a cancel
 * item. Clicks on the option items are forwarded to listeners set through chained setters. onClick
 * reads those fields when the click happens, so a listener can be set at any time before it. The
 * dialog closes after any handled click.
 */
package com.talsarel.school.modules.classroom.lineofclass.h;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsarel.school.R;

/**
 * 互动房间，更多选项Dailog
 */
public class InteractionMoreDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener openWordListener;
    private TextView openWordView;
    private TextView peopleNumView;
    private View.OnClickListener openPeopleNumListener;
    private TextView cancelView;

    public InteractionMoreDialog(Context context) {
        super(context);
        initView(context);
    }

    public InteractionMoreDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public InteractionMoreDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * 初始化视图
     *
     * @param context
     */
    private void initView(Context context) {
        // Anchors the window to the bottom edge at full width, with its height fitting the
        // inflated content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.layout_interaction_dialog_more);
        cancelView = findViewById(R.id.cancel_tv);
        // All three items send their clicks to this dialog's own onClick, which dispatches on the
        // clicked view's id.
        cancelView.setOnClickListener(this);
        openWordView = findViewById(R.id.tv_open_word);
        openWordView.setOnClickListener(this);
        peopleNumView = findViewById(R.id.tv_people_num);
        peopleNumView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelButton:
                dismiss();
                break;
            case R.id.tv_open_word:
                // A missing listener is not an error: the click still reaches cancel() below and
                // simply closes the dialog.
                if (openWordListener != null) {
                    openWordListener.onClick(v);
                }
                break;
            case R.id.tv_people_num:
                if (openPeopleNumListener != null) {
                    openPeopleNumListener.onClick(v);
                }
                break;
        }

        // Runs after every branch, including ids that no case matches, so each click on a
        // registered item closes the dialog after its listener returns. Using cancel() rather than
        // dismiss() also fires any cancel listener passed to the three-argument constructor.
        cancel();
    }

    /**
     * 人数点击监听
     *
     * @param listener
     * @return
     */
    public InteractionMoreDialog setOpenPeopleNumOnClickListener(View.OnClickListener listener) {
        // Returns this so both setters can be chained after construction; passing null makes the
        // item a plain close action.
        openPeopleNumListener = listener;
        return this;
    }

    /**
     * 打开文字点击监听
     *
     * @param listener
     * @return
     */
    public InteractionMoreDialog setOpenWordOnClickListener(View.OnClickListener listener) {
        openWordListener = listener;
        return this;
    }
}
