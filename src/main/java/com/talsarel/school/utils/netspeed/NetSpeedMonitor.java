/*
 * Estimates download speed by sampling the received-byte counter in KB and dividing the change by
 * the time since the previous sample, both kept in fields between calls.
 */
package com.talsarel.school.utils.netspeed;

import android.net.TrafficStats;

/**
 * 网络速度
 */
public class NetSpeedMonitor {

	private static final String TAG = NetSpeedMonitor.class.getSimpleName();
	private long lastRxBytes = 0;
	private long lastTimeMillis = 0;
	private long speed;

	// 返回下载速度
	public String getNetSpeed(int uid) {
		long nowTotalRxBytes = getTotalRxBytes(uid);
		long nowTimeMillis = System.currentTimeMillis();
		try {
			// For example, 2048 KB received over 2000 ms gives 2048 * 1000 / 2000 = 1024; two
			// calls in the same millisecond divide by zero, which is caught, and the previous
			// speed is returned.
			speed = ((nowTotalRxBytes - lastRxBytes) * 1000 / (nowTimeMillis - lastTimeMillis));// 毫秒转换
			lastTimeMillis = nowTimeMillis;
			lastRxBytes = nowTotalRxBytes;
		} catch (Exception e) {

		}
		return String.valueOf(speed) + " kb/s";
	}

	// 获取下载总流量
	public long getTotalRxBytes(int uid) {
		// The uid only checks support; the value returned is the device-wide total.
		if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
			return 0;
		}
		return TrafficStats.getTotalRxBytes() / 1024;
		// 转为KB
	}

}
