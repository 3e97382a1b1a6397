/*
 * Shows one student's name, grade, class and number in a fixed layout, with the window's y offset
 * set to -20 dp. setMessage writes straight to the TextViews rather than through a handler, so it
 * must run on the thread that owns the views.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.util.ToastUtils;

/**
 * 描述：学生信息对话框
 */

public class CustomStudentInfoDialog extends Dialog {

	private Context context;
	private TextView nameTextView;
	private TextView stuNumTextView;
	private TextView gradeTextView;
	private TextView classTextView;
	public CustomStudentInfoDialog(Context context, int style) {
		super(context, style);
		this.initView(context);
	}

	protected CustomStudentInfoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.initView(context);
	}

	protected CustomStudentInfoDialog(Context context) {
		super(context);
		this.initView(context);
	}


	private void initView(Context context) {
		this.context = context;

		// 弹出对话框位置的调整
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.y = ToastUtils.dipToPx(this.context, -20);


		this.setContentView(R.layout.dialog_custom_notitle);
		this.nameTextView = (TextView) this.findViewById(R.id.name_tv);
		this.gradeTextView = (TextView) this.findViewById(R.id.grade_tv);
		this.classTextView = (TextView) this.findViewById(R.id.class_tv);
		this.stuNumTextView = (TextView) this.findViewById(R.id.stuNum_tv);
		

	}
	
	/**
	 * Arguments go in the order name, grade, class, number; each is written to its own view, and a
	 * null leaves that view empty.
	 */
	public void setMessage(String name,String grade,String stuClass,String stuNumber) {
		this.nameTextView.setText(name);
		this.gradeTextView.setText(grade);
		this.classTextView.setText(stuClass);
		this.stuNumTextView.setText(stuNumber);
	}

}
