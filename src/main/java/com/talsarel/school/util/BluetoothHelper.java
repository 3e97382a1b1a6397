/*
 * Static helpers that pair a BluetoothDevice, answer pairing with a PIN, and unpair it. Each looks
 * up the device's method by name through reflection and invokes it.
 */
package com.talsarel.school.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对：通过反射调用 BluetoothDevice 的配对方法
 */
public class BluetoothHelper {

	/**
	 * 发起配对
	 */
	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		// getMethod only finds public methods; any failure in the lookup or the call is thrown to
		// the caller, unlike in unpairDevice.
		Method createBond = btClass.getMethod("createBond");
		return (Boolean) createBond.invoke(btDevice);
	}

	/**
	 * 用固定 PIN 应答配对请求
	 */
	public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String pin) throws Exception {
		Method setPin = btClass.getMethod("setPin", byte[].class);
		return (Boolean) setPin.invoke(btDevice, pin.getBytes("UTF-8"));
	}

	/**
	 * 取消配对（removeBond 不是公开方法），失败时只打印
	 */
	public static void unpairDevice(BluetoothDevice device) {
		try {
			device.getClass().getMethod("removeBond").invoke(device);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
