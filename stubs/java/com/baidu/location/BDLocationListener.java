package com.baidu.location;

/**
 * Stand-in for Baidu location's BDLocationListener: LocationClient's answers.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
