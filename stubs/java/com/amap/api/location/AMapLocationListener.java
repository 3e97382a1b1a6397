package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationListener: AMapLocationClient's answer.
 */
public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
