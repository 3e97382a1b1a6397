package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu map's BitmapDescriptor: the drawable resource of a marker icon.
 */
public class BitmapDescriptor {
	int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public void recycle() {
		resourceId = 0;
	}
}
