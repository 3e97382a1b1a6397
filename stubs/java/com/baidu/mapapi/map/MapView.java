/*
 * BaiduMap invalidates this view on each change, and onDraw then redraws the lines from
 * describe().
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for Baidu map's MapView. No map tiles are drawn here: the view shows, as text, what its
 * BaiduMap was given (centre and zoom, markers, the user's position).
 */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	/**
	 * These lifecycle calls do nothing here; Baidu's MapView pauses, resumes and frees its map
	 * rendering in them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** The lines the view shows. */
	List<String> describe() {
		List<String> lines = new ArrayList<>();
		lines.add("地图（无地图服务）");
		if (map.status != null) {
			lines.add("中心 " + map.status.target + "  级别 " + map.status.zoom);
		}
		for (MarkerOptions marker : map.markers) {
			lines.add("标记 " + marker.position);
		}
		if (map.myLocationEnabled && map.myLocation != null) {
			lines.add(String.format(Locale.ROOT, "我的位置 %.6f,%.6f ±%.0fm", map.myLocation.latitude, map.myLocation.longitude,
					map.myLocation.accuracy));
		}
		return lines;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE0));
		float y = paint.getTextSize() * 2;
		for (String line : describe()) {
			canvas.drawText(line, paint.getTextSize(), y, paint);
			y += paint.getTextSize() * 1.5f;
		}
	}
}
