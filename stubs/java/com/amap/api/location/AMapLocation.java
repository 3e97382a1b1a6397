package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's AMapLocation: a position (error code 0) or a failed attempt (another code),
 * as AMapLocationClient answers it.
 */
public class AMapLocation extends Location {
	private final int errorCode;

	AMapLocation(Location location) {
		super(location);
		errorCode = 0;
	}

	AMapLocation(int errorCode) {
		super("amap");
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
