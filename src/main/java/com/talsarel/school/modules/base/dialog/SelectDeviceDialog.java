/*
 * Builds a full-width dialog anchored at the bottom of the screen, in which a WheelView lists
 * device names and the item matching defaultName is preselected. After the user taps OK, the
 * stored listener runs and the dialog dismisses; cancel only dismisses. The caller reads the
 * result through getDeviceName or getItemId, typically inside that listener.
 */
package com.talsarel.school.modules.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.widget.wheelview.WheelView;

import java.util.ArrayList;

/**
 * 描述：选择设备的dialog
 */

public class SelectDeviceDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private ArrayList<String> deviceNames = new ArrayList<String>();// 设备名称列表
	private WheelView deviceWheel; // 设备名称view
	private String defaultName;

	private View.OnClickListener okListener;
	private TextView cancelTextView;

	private TextView okTextView;

	/**
	 * 构造
	 */
	public SelectDeviceDialog(Context context, int dialogStyle, ArrayList<String> deviceNames,
			String defaultName) {
		super(context, dialogStyle);
		// Both fields must be assigned before initView, which reads them to fill and preselect the
		// wheel.
		this.deviceNames = deviceNames;
		this.defaultName = defaultName;
		this.initView(context);
	}

	public SelectDeviceDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		// Leaves deviceNames as the empty initial list and defaultName null; with an empty list
		// the preselection loop never runs, so the null is never compared.
		super(context, cancelable, cancelListener);
		this.initView(context);
	}

	public SelectDeviceDialog(Context context) {
		super(context);

		this.initView(context);
	}

	private void initView(Context context) {
		this.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		setContentView(R.layout.dialog_select_device);

		Display display = this.getWindow().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Stretches the window to the display's full width.
		lp.width = display.getWidth(); // 设置宽度
		this.getWindow().setAttributes(lp);

		this.context = context;
		deviceWheel = (WheelView) this.findViewById(R.id.device_name);
		cancelTextView = (TextView) this.findViewById(R.id.tv_cancle);
		okTextView = (TextView) this.findViewById(R.id.tv_OK);
		deviceWheel.setData(deviceNames);// 设置设备名称列表
		// Each non-matching name before a hit selects 0, and a hit selects its index and stops.
		// For [A, B, C] with default "C", the calls are 0, 0, 2. With no match the selection stays
		// at 0. defaultName must be non-null whenever the list is non-empty.
		for (int i = 0; i < deviceNames.size(); i++) {
			if (defaultName.equals(deviceNames.get(i))) {
				deviceWheel.setDefault(i);
				break;
			} else {
				deviceWheel.setDefault(0);
			}
		}
		
		cancelTextView.setOnClickListener(this);
		okTextView.setOnClickListener(this);

	}

	/**
	 * 获取设备名称
	 * */
	public String getDeviceName() {
		String deviceName = "";
		// Returns "" when there is no wheel view.
		if (deviceWheel != null) {
			deviceName = deviceWheel.getSelectedText();
		}
		return deviceName;
	}
	/**
	 * 获取选中项的位置
	 * */
	public int getItemId() {
		int selectedItem = -1;
		// -1 means there is no wheel view to ask.
		if (deviceWheel != null) {
			selectedItem = deviceWheel.getSelected();
		}
		return selectedItem;
	}

	/**
	 * 确定
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_OK:
			if (this.okListener != null)
				this.okListener.onClick(v);
			this.dismiss();
			break;
		case R.id.tv_cancle:
			// Cancel only dismisses; no listener is called.
			this.dismiss();
			break;
		default:
			break;
		}
	}

	public SelectDeviceDialog setOkButton(View.OnClickListener listener) {
		// A null listener keeps any earlier one.
		if (listener != null) {
			this.okListener = listener;
		}
		return this;
	}

}
