/*
 * Wheel picker over DeviceLocationData. setDevices keeps the list and passes one label per entry
 * to the base WheelView, so the index from getSelected maps straight back into devices for
 * getDeviceId.
 */
package com.talsarel.school.teacher.operations.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talsarel.school.modules.base.widget.wheelview.WheelView;
import com.talsarel.school.teacher.entitys.DeviceLocationData;

import java.util.ArrayList;

/**
 * 设备位置/设备滚轮: 显示各项的名称(位置用name, 设备用DEVICE_NAME), 选中项同时给出其id
 */
public class WheelView1 extends WheelView {

	private ArrayList<DeviceLocationData> devices = new ArrayList<DeviceLocationData>();

	public WheelView1(Context context) {
		super(context);
	}

	public WheelView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDevices(ArrayList<DeviceLocationData> devices) {
		// A null argument becomes an empty list, so devices is never null. Labels are built in
		// list order, which keeps wheel positions and list indexes aligned.
		this.devices = devices == null ? new ArrayList<DeviceLocationData>() : devices;
		ArrayList<String> names = new ArrayList<String>();
		for (DeviceLocationData device : this.devices) {
			names.add(device.getName() != null ? device.getName() : device.getDEVICE_NAME());
		}
		setData(names);
	}

	/** 选中项的id, 没有数据时为"" */
	public String getDeviceId() {
		int index = getSelected();
		return index < 0 ? "" : devices.get(index).getId();
	}

	/** 选中项的位置, 没有数据时为-1 */
	public int getSelecteId() {
		return getSelected();
	}
}
