package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu map's BaiduMap, the map of a MapView. No map is drawn: it keeps what it was
 * given (centre, zoom, markers, the user's position) and its MapView shows that as text.
 */
public class BaiduMap {
	private final MapView view;
	final List<MarkerOptions> markers = new ArrayList<>();
	MapStatus status;
	MyLocationData myLocation;
	boolean myLocationEnabled;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		view.invalidate();
	}

	public void addOverlay(MarkerOptions marker) {
		markers.add(marker);
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}
}
