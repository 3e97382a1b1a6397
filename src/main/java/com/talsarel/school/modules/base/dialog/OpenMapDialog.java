/*
 * Bottom-anchored dialog with two map choices and a cancel entry. Each choice forwards its click
 * to a listener supplied through the chained setters, and any click then closes the dialog.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talsarel.school.R;

/**
 * 百度地图和高德地图选择对话框
 */
public class OpenMapDialog extends Dialog implements android.view.View.OnClickListener{

	private TextView gdTextView; // 高德地图
	private TextView bdTextView;// 百度地图
	private TextView cancelTextView;// 取消

	private View.OnClickListener gdClickListener, bdClickListener;

	public OpenMapDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	private void initView(Context context) {
		
		// Gravity is set on the window before the layout is inflated and places the whole dialog
		// at the bottom edge of the screen.
		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);//下方
		
		setContentView(R.layout.dialog_open_map);
		cancelTextView = (TextView) findViewById(R.id.cancel_tv);
		cancelTextView.setOnClickListener(this);
		
		gdTextView = (TextView) findViewById(R.id.gd_tv);
		gdTextView.setOnClickListener(this);

		bdTextView = (TextView) findViewById(R.id.bd_tv);
		bdTextView.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Clicks on cancel_tv, and on choices with no listener, reach cancel() without any
		// callback.
		switch (v.getId()) {
		case R.id.gd_tv:
			if (gdClickListener != null) {
				gdClickListener.onClick(v);
			}
			break;
		case R.id.bd_tv:

			if (bdClickListener != null) {
				bdClickListener.onClick(v);
			}
			break;

		}
		// Runs after the listener for every click, including cancel_tv. Unlike dismiss(), cancel()
		// also fires any OnCancelListener passed to the three-argument constructor.
		cancel();

	}
	/**
	 * 设置百度地图
	 * @param listener
	 * @return
	 */
	public OpenMapDialog setBDOnClickListener(View.OnClickListener listener) {
		// Passing null removes the action, and the entry still closes the dialog.
		this.bdClickListener = listener;
		return this;
	}
	/**
	 * 设置高德地图
	 * 
	 * @param listener
	 * @return
	 */
	public OpenMapDialog setGDOnClickListener(View.OnClickListener listener) {
		this.gdClickListener = listener;
		return this;
	}

	public OpenMapDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	public OpenMapDialog(Context context) {
		super(context);
		initView(context);
	}

}
