/*
 * Offers a list of devices on a WheelView1 in a dialog and reports which one the user picks. The
 * constructors store the device list and a preselected name, then call initView. initView
 * stretches the window across the bottom of the screen, passes the list to the wheel, picks the
 * default position and wires both buttons to onClick. OK runs the listener given to setOkButton
 * and then dismisses the dialog, while cancel only dismisses it. The listener can read the choice
 * through getDeviceId, getDeviceName and getItemId.
 */
package com.talsarel.school.teacher.operations.device;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.teacher.entitys.DeviceLocationData;
import com.talsarel.school.teacher.operations.view.WheelView1;

import java.util.ArrayList;

public class DeviceSelectDialog extends Dialog implements
		View.OnClickListener {

	private WheelView1 wheelView;
	private TextView cancelButton;
	private TextView okButton;
	private Context context;
	private String selectedName;
	private ArrayList<DeviceLocationData> devices ;
	
	private android.view.View.OnClickListener okClickListener;
	public DeviceSelectDialog(Context context) {
		super(context);
		// An empty list and "" name leave the wheel with no entries and no name to match.
		this.devices = new ArrayList<DeviceLocationData>();
		this.selectedName = "";
		initView(context);
	}
	
	/**
	 * devices and selectedName must already be set, and selectedName must be non-null. The
	 * single- and four-argument constructors assign them before calling this.
	 */
	private void initView(Context context) {
		// Bottom gravity plus a width equal to the display's width makes the dialog a full-width
		// panel along the bottom edge.
		getWindow().setGravity(Gravity.BOTTOM); 
		setContentView(R.layout.dialog_select_device);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
		this.context = context;
		wheelView = (WheelView1) this.findViewById(R.id.device_name);
		cancelButton = (TextView) this.findViewById(R.id.tv_cancle);
		okButton = (TextView) this.findViewById(R.id.tv_OK);
		wheelView.setDevices(devices);
		// The default is the first device whose name equals selectedName, otherwise index 0. With
		// devices A, B, C and selectedName "B", i=0 sets 0 and i=1 sets 1 and stops. An empty list
		// never calls setDefault.
		for (int i = 0; i < devices.size(); i++) {
			if(selectedName.equals(devices.get(i).getName())){
				wheelView.setDefault(i);
				break;
			}else{
				wheelView.setDefault(0);
			}
			
		}
		
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	/**
	 * The getters give "", "" and -1 when the wheel view is null; otherwise they return whatever
	 * the wheel reports for its current position.
	 */
	public String getDeviceId() {
		if (wheelView != null) {
			return wheelView.getDeviceId();
		}
		return "";
	}
	public String getDeviceName() {
		if (wheelView != null) {
			return wheelView.getSelectedText();
		}
		return "";
	}
	
	public int getItemId() {
		if (wheelView != null) {
			return wheelView.getSelecteId();
		}
		return -1;
	}

	public DeviceSelectDialog(Context context, int themeResId,ArrayList<DeviceLocationData> devices,String selectedName) {
		super(context, themeResId);
		// Keeps the caller's list rather than a copy; assigned before initView, which reads it.
		this.devices=devices;
		this.selectedName=selectedName;
		initView(context);
	}

	public DeviceSelectDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The listener runs before dismiss, receives the OK view and can still read the wheel's
		// selection.
		case R.id.tv_OK:
			if (okClickListener != null) {
				okClickListener.onClick(v);
			}
			dismiss();
			break;
		case R.id.tv_cancle:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public DeviceSelectDialog setOkButton(android.view.View.OnClickListener callBack) {
		// A null callback is ignored and keeps any listener set earlier; returning this allows
		// chaining after construction.
		if (callBack != null) {
			okClickListener = callBack;
		}
		return this;
	}
}
