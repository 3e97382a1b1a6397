/*
 * Presents a dialog with a wheel picker of names, a title and an OK button, all taken from the
 * dialog_xyzs layout. Title and OK label changes are posted as Handler messages, so setMessage and
 * setOkButton only queue the change and the text updates later on the looper thread. Each
 * constructor builds the same handler before initView, and callers fill the wheel with setData,
 * then read the choice through getSelectValue.
 */
package com.talsarel.school.modules.course;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.entitys.XueYeZhanShi;
import com.talsarel.school.util.ToastUtils;
import com.talsarel.school.modules.base.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WheelSelectDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private WheelView wheelView;
	private TextView okButton;
	private TextView titleView;
	private View.OnClickListener okClickListener;

	/**
	 * Message what 0 sets the title from "messageString"; what 1 sets the OK label from
	 * "okString".
	 */
	private Handler messageHandler;
	private WheelSelectDialog instance;


	protected WheelSelectDialog(Context context) {
		super(context);
		// Handler(Callback) binds to the looper of the constructing thread; returning false lets
		// the Handler's own handleMessage run after the callback.
		messageHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						titleView.setText(msg.getData().getString("messageString"));
						break;
					case 1:
						String okString = msg.getData().getString("okString");
						// A null label leaves the current button text unchanged.
						if (okString != null) {
							okButton.setText(okString);
						}
						break;
				}
				return false;
			}
		});
		initView(context);
	}

	protected WheelSelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		messageHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						titleView.setText(msg.getData().getString("messageString"));
						break;
					case 1:
						String okString = msg.getData().getString("okString");
						if (okString != null) {
							okButton.setText(okString);
						}
						break;
				}
				return false;
			}
		});
		initView(context);
	}

	public WheelSelectDialog(Context context, int theme) {
		super(context, theme);
		messageHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						titleView.setText(msg.getData().getString("messageString"));
						break;
					case 1:
						String okString = msg.getData().getString("okString");
						if (okString != null) {
							okButton.setText(okString);
						}
						break;
				}
				return false;
			}
		});
		initView(context);
	}

	/**
	 * Views can only be looked up after setContentView, otherwise findViewById returns null and
	 * the later setText or setOnClickListener calls would throw.
	 */
	private void initView(Context context) {
		this.context = context;
		WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
		attributes.y = ToastUtils.dipToPx(this.context, -20);
		this.setContentView(R.layout.dialog_xyzs);
		this.wheelView = (WheelView) this.findViewById(R.id.xyzs_wv);
		this.okButton = (TextView) this.findViewById(R.id.ok_tv);
		this.okButton.setOnClickListener(this);
		this.titleView = (TextView) this.findViewById(R.id.title_tv);
	}
	/**
	 * Lazily builds one extra dialog and caches it in this object's instance field; later calls
	 * return it and ignore the new arguments until an OK click clears the field.
	 */
	public synchronized WheelSelectDialog getCustomAlertDialog(Context context, int theme) {
		if (this.instance == null) {
			this.instance = new WheelSelectDialog(context, theme);
		}
		return this.instance;
	}
	public String getSelectValue() {
		return wheelView.getSelectedText();

	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss, so it can still read getSelectValue.
		if (v.getId() == R.id.ok_tv) {
			if (okClickListener != null) {
				okClickListener.onClick(v);
			}
			dismiss();
			instance = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// 当按返回键时，取消
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return false;
	}
	/**
	 * Wheel entries follow the list order, one name per item; a null list throws in the loop.
	 */
	public void setData(List<XueYeZhanShi> list) {
		ArrayList<String> arrays = new ArrayList<String>();
		for (XueYeZhanShi zhanshi : list) {
			arrays.add(zhanshi.getName());
		}
		wheelView.setData(arrays);
	}
	public WheelSelectDialog setMessage(String message) {
		Message msg = messageHandler.obtainMessage(0);
		Bundle data = new Bundle();
		data.putString("messageString", message);
		msg.setData(data);
		messageHandler.sendMessage(msg);
		return this;
	}
	/**
	 * A null listener keeps any listener set earlier, but the label is still posted.
	 */
	public WheelSelectDialog setOkButton(String okLabel, View.OnClickListener okClickListener) {
		if (okClickListener != null) {
			this.okClickListener = okClickListener;
		}
		Message msg = messageHandler.obtainMessage(1);
		Bundle data = new Bundle();
		data.putString("okString", okLabel);
		msg.setData(data);
		messageHandler.sendMessage(msg);
		return this;
	}

	/**
	 * BadTokenException is caught and printed, so showing with a stale window token does not crash
	 * the caller.
	 */
	@Override
	public void show() {
		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
}
