/*
 * Shows a bottom sheet with three text options and passes taps on two of them to listeners the
 * caller supplies. Every constructor builds the view through initView. The dialog handles all
 * three clicks itself, runs the matching stored listener if one is set, and then cancels itself.
 */
package com.talsarel.school.modules.classroom.lineofclass.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talsarel.school.R;

/**
 * 自定义对话框样式
 * 
 */
public class InteractionMoreDialog extends Dialog implements View.OnClickListener{
	private TextView cancelTextView;
	private TextView openWordTextView;
	private TextView peopleNumTextView;
	
	/**
	 * These handlers stay null until set; a tap with no handler only closes the dialog.
	 */
	private View.OnClickListener openWordListener;
	private View.OnClickListener peopleNumListener;

	
	public InteractionMoreDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}
	public InteractionMoreDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}
	public InteractionMoreDialog(Context context) {
		super(context);
		initView(context);
	}
	private void initView(Context context){
		// The window is pinned to the bottom, spans the full screen width, and is only as tall as
		// its content.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(R.layout.layout_interaction_dialog_more);
		
		cancelTextView=(TextView) findViewById(R.id.cancel_tv);
		cancelTextView.setOnClickListener(this);
		
		openWordTextView=(TextView) findViewById(R.id.tv_open_word);
		openWordTextView.setOnClickListener(this);
		
		peopleNumTextView=(TextView) findViewById(R.id.tv_people_num);
		peopleNumTextView.setOnClickListener(this);
	}
	/**
	 * Returns this so both setters can be chained; a second call replaces the earlier listener.
	 */
	public InteractionMoreDialog setOpenWordOnClickListener(View.OnClickListener listener) {
		this.openWordListener = listener;
		return this;
	}
	public InteractionMoreDialog setOpenPeopleNumOnClickListener(View.OnClickListener listener) {
		this.peopleNumListener = listener;
		return this;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancelButton:
				this.dismiss();
				break;
			case R.id.tv_open_word:
				if (openWordListener != null)
					openWordListener.onClick(v);
				break;
			case R.id.tv_people_num:
				if (peopleNumListener != null)
					peopleNumListener.onClick(v);
				break;
		}
		// Runs after every branch, including unmatched ids, so any tap closes the dialog once its
		// listener returns.
		this.cancel();
	}
	
}
