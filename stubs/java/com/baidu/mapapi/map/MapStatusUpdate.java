package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu map's MapStatusUpdate: a new MapStatus for BaiduMap.
 */
public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
