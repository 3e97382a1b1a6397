package com.baidu.location;

/**
 * Stand-in for Baidu location's LocationClientOption: whether GPS may be used and how often (ms)
 * LocationClient asks the device. The coordinate type is kept but not applied: the stand-in gives
 * the platform's coordinates.
 */
public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
