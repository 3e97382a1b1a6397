/*
 * Shows a full-width sheet pinned to the bottom of the screen with two action items and a cancel
 * item. Every constructor builds the view the same way, and callers attach optional handlers for
 * the two actions through chainable setters. A click on an action runs its handler, and then the
 * dialog closes.
 */
package com.talsarel.school.modules.classroom.lineofclass.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsarel.school.R;

public class MoreActionDialog extends Dialog implements View.OnClickListener {
    private TextView openWordView;
    private TextView peopleNumView;
    private TextView cancelView;

    /**
     * Both handlers are optional; while one is null, tapping its item only closes the dialog.
     */
    private View.OnClickListener openWordListener;
    private View.OnClickListener peopleNumListener;

    public MoreActionDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    public MoreActionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    public MoreActionDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The window is sized to match the parent's width and wrap its content's height, so the sheet
     * spans the screen. All three text views send clicks to this dialog's onClick.
     */
    private void initView(Context context) {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.layout_interaction_dialog_more);
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        cancelView.setOnClickListener(this);
        openWordView = (TextView) findViewById(R.id.tv_open_word);
        openWordView.setOnClickListener(this);
        peopleNumView = (TextView) findViewById(R.id.tv_people_num);
        peopleNumView.setOnClickListener(this);

    }

    /**
     * Returns this so the setters can be chained, e.g. new
     * MoreActionDialog(ctx).setOpenWordOnClickListener(a).setOpenPeopleNumOnClickListener(b).
     */
    public MoreActionDialog setOpenWordOnClickListener(View.OnClickListener listener) {
        this.openWordListener = listener;
        return this;
    }

    public MoreActionDialog setOpenPeopleNumOnClickListener(View.OnClickListener listener) {
        this.peopleNumListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelButton:
                dismiss();
                break;
            case R.id.tv_open_word:
                if (openWordListener != null) {
                    openWordListener.onClick(v);
                }
                break;
            case R.id.tv_people_num:
                if (peopleNumListener != null) {
                    peopleNumListener.onClick(v);
                }
                break;
            default:
                break;
        }
        // Runs after every branch, so any click closes the dialog once the handler has run.
        // Cancelling also notifies any cancel listener passed to the constructor.
        cancel();
    }

}
