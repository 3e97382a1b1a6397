/*
 * MapView prints the position and accuracy; direction, which turns Baidu's location icon, is
 * stored but not shown.
 */
package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu map's MyLocationData: the user's position shown on the map.
 */
public class MyLocationData {
	public final float accuracy;
	public final float direction;
	public final double latitude;
	public final double longitude;

	private MyLocationData(float accuracy, float direction, double latitude, double longitude) {
		this.accuracy = accuracy;
		this.direction = direction;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static class Builder {
		private float accuracy;
		private float direction;
		private double latitude;
		private double longitude;

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(accuracy, direction, latitude, longitude);
		}
	}
}
