package com.baidu.mapapi.model;

/**
 * Stand-in for Baidu map's LatLng: a point in degrees.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return String.format(java.util.Locale.ROOT, "%.6f,%.6f", latitude, longitude);
	}
}
