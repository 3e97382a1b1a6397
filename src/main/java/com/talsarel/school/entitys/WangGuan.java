/*
 * Holds a single device IP string behind a plain getter and setter.
 */
package com.talsarel.school.entitys;

/**
 * 教室网关设备
 */
public class WangGuan {
	private String deviceIp;

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}
}
