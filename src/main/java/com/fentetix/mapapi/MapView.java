/*
 * Embeds a JavaScript map page in a WebView and drives it from Java by building script strings
 * that go through jsBridge. Setters always record their value in mapState (MapOptions). They send
 * the matching script only once finishLoaded is true, and markFinishLoaded is the only place shown
 * that sets it. The constructor wires the WebView, a LocalTileServer, the bridge and the JS event
 * handlers, loads the page and sets its startup globals. dispatchFinishLoaded then tells each
 * non-null overlay and the single onload runnable that loading has finished.
 */
package com.fentetix.mapapi;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.List;

public class MapView extends ViewGroup implements MapViewHost {
	@Override
	public String getUniqueID() {
		return this.uniqueId;
	}

	/** 加载 CSS */
	public void loadCssText(String cssText) {
		// Backslashes are escaped first so the backslashes added for quotes and line breaks are
		// not doubled again; a'b becomes a\'b, which keeps the text a valid single-quoted JS
		// literal on one line.
		cssText = cssText.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
		this.jsBridge.exec("sogou.maps.Util._loadCssText('" + cssText + "')");
	}

	/**
	 * Keys carry the class name as a prefix; only onSaveInstanceState and onRestoreInstanceState
	 * use them.
	 */
	private static final String CENTER_X_KEY = MapView.class.getName()
			+ ".centerX";
	private static final String CENTER_Y_KEY = MapView.class.getName()
			+ ".centerY";
	private static final String ZOOM_LEVEL_KEY = MapView.class.getName()
			+ ".zoomLevel";

	/** 添加一个地图控制监听器 */
	public boolean addListener(MapListener listener) {
		return this.listenerManager.addListener(listener);
	}

	public void clearAllListeners() {
		this.listenerManager.clearAllListeners();
	}

	/** 设置定位图层是否展示 */
	public void displayLocalizer(boolean isDisplay) {
		// The flag is recorded even before loading; the script runs only after finishLoaded.
		this.mapState.localizerDisplayed = isDisplay;
		if (this.finishLoaded) {
			this.jsBridge.exec("AMK['" + getUniqueID() + "'].displayLocalizer("
					+ isDisplay + ")");
			try {
				// When loaded, any existing locationOverlay is stopped and removed from overlays
				// whatever isDisplay is; exceptions are printed and swallowed.
				if (this.locationOverlay != null) {
					this.locationOverlay.disableCompass();
					this.locationOverlay.disableMyLocation();
					this.overlays.remove(locationOverlay);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /** 设置地图缩放工具的显示状态 */
	 public void displayZoomControls(boolean display){
	 setBuiltInZoomControls(display);
	 }
	/** JS */
	public void exec(String script) {
		this.jsBridge.exec(script);
	}

	/** 渲染完成 */
	boolean finishLoaded = false;

	/** 约束地图显示范围 */
	public void fitBounds(MapBounds bounds) {
		// Corners are passed in longitude, latitude order. Unlike the setters, this sends its
		// script without checking finishLoaded.
		String boundsStr = "new sogou.maps.Bounds(" + bounds.minLng + ","
				+ bounds.minLat + "," + bounds.maxLng + "," + bounds.maxLat
				+ ")";
		this.jsBridge.exec("_m.fitBounds(" + boundsStr + ")");
	}

	/** 获取当前地图可视部分的地理范围 */
	public MapBounds getBounds() {
		return this.mapState.bounds;
	}

	/** 获取当前地图中心点 */
	public MapPoint getCenter() {
		return this.mapState.center;
	}

	/** 获取地图控制实例 */
	public MapController getController() {
		return this.controller;
	}

	/** 获取当前可视范围的纬度跨度，单位：微度（1E-6度） */
	public int getLatitudeSpan() {
		MapBounds bounds = getBounds();
		// Both corners are converted to GeoPointE6 and the latitudes subtracted; corners of
		// 39950000 and 39850000 give 100000, and abs keeps it positive whatever the corner order.
		GeoPointE6 bounds_northEast = CoordinateTranslator.translate(bounds
				.getNorthEast());
		GeoPointE6 bounds_southWest = CoordinateTranslator.translate(bounds
				.getSouthWest());
		return Math.abs(bounds_northEast.getLatitudeE6()
				- bounds_southWest.getLatitudeE6());
	}

	/**
	 * 获取当前可视范围的经度跨度，单位：微度（1E-6度）
	 */
	public int getLongitudeSpan() {
		MapBounds bounds = getBounds();
		GeoPointE6 bounds_northEast = CoordinateTranslator.translate(bounds
				.getNorthEast());
		GeoPointE6 bounds_southWest = CoordinateTranslator.translate(bounds
				.getSouthWest());
		return Math.abs(bounds_northEast.getLongitudeE6()
				- bounds_southWest.getLongitudeE6());
	}

	/** 获取当前地图中心点的地理坐标 */
	public GeoPointE6 getMapCenter() {
		return CoordinateTranslator.translate(this.mapState.center);
	}

	/** 获取当前地图侧类型 */
	public String getMapType() {
		return this.mapState.mapType;
	}

	@Override
	public MapView getMapView() {
		return this;
	}

	/** 获取地图支持的的最大地图级别 */
	public int getMaxZoomLevel() {
		// A fixed value, not read from mapState or the page.
		return 18;
	}

	public final List<Overlay> getOverlays() {
		return overlays;
	}

	private Projection projection;

	/** 获取地图投影链接类 */
	public MapProjection getProjection() {
		return this.projection;
	}

	/** 获取当前地图级别 */
	public int getZoomLevel() {
		return this.mapState.zoom;
	}

	/** 是否支持拖动地图 */
	public boolean isDraggable() {
		return this.mapState.draggable;
	}

	public boolean isFinishLoaded() {
		return this.finishLoaded;
	}

	/** 获取定位图层是否展示 */
	public boolean isLocalizerDisplayed() {
		return this.mapState.localizerDisplayed;
	}

	/** 获取当前地图是否用卫星地图显示 */
	public boolean isSatellite() {
		// Both "satellite" and "hybrid" count as satellite.
		return "satellite".equals(this.mapState.mapType)
				|| "hybrid".equals(this.mapState.mapType);
	}

	/** 地图是否显示街景图层 */
	public boolean isStreetView() {
		return false;
	}

	/** 地图是否显示路况图层 */
	public boolean isTraffic() {
		return mapState.traffic;
	}

	public boolean isZoomControlsDisplayed() {
		return this.mapState.zoomControls;
	}

	private LocalTileServer localServer;
	/**
	 * Holds one runnable; a second call replaces the first. dispatchFinishLoaded runs it.
	 */
	public void onload(Runnable listener) {
		loadListenerRunnable = listener;
	}

	public boolean removeListener(MapListener listener) {
		return this.listenerManager.removeListener(listener);
	}

	public void setBuiltInZoomControls(boolean isDisplay) {
		this.mapState.zoomControls = isDisplay;
		if (this.finishLoaded) {
			this.jsBridge.exec("AMK['" + getUniqueID()
					+ "'].displayZoomControls(" + isDisplay + ")");
		}
	}

	public void setDraggable(boolean isDraggable) {
		this.mapState.draggable = isDraggable;
		if (this.finishLoaded) {
			this.jsBridge.exec("AMK['" + getUniqueID()
					+ "'].setOptions({draggable:" + isDraggable + "})");
		}
	}

	/** 设置地图类型 */
	public void setMapType(String mapType) {
		// MapOptions.setMapType may store a different value, so the value is read back and the
		// page gets what mapState holds.
		this.mapState.setMapType(mapType);
		mapType = this.mapState.mapType;
		if (this.finishLoaded) {
			this.jsBridge.exec("AMK['" + getUniqueID() + "'].setMapTypeId('"
					+ mapType + "')");
		}
	}

	 private boolean offlineMapDisabled = false;
	 
	 /**
	  * 关闭/开启离线地图切片支持。为true时直接从服务器端下载切片，而不是从本地切片服务获取。
	  */
	 
	 public void setOfflineMapDisabled(boolean isDisabled){
		 this.offlineMapDisabled = isDisabled;
		 // Before loading, or if the local server is not ok, only the flag changes. Otherwise the
		 // base tile path is switched between the local server's port and the remote host, and
		 // baseTilePath_changed makes the page use the new path.
		 if(isFinishLoaded() && localServer.ok()){
		 if(!this.offlineMapDisabled){
		 this.exec("sogou.maps.Util.MapConfig[2][0][0]='http://127.0.0.1:"+localServer.port+"/seamless1/';");
		 }else{
		 this.exec("sogou.maps.Util.MapConfig[2][0][0]='http://p{MOD3}.fentetix.com/seamless1/';");
		 }
		 this.exec("_m.baseTilePath_changed()");
		 }
	 }

	/** 设置定位图层点击监听器 */
	public void setOnLocalizerClickListener(View.OnClickListener listener) {
		this.localizerClickListener = listener;
	}


	JsBridge jsBridge;
	ListenerManager listenerManager;

	WebView mapWebView;

	MapController controller;

	/** 地图构建配置项 */
	MapOptions mapState;

	/** 覆盖物列表 */
	List<Overlay> overlays;

	/** 地图唯一标识 */
	private String uniqueId = null;

	// ==========================================================================
	// 构造方法
	// ==========================================================================

	/** 构造方法 */
	public MapView(Context context, AttributeSet attr) {
		// Uses the platform mapViewStyle as the default style attribute.
		this(context, attr, android.R.attr.mapViewStyle);
	}

	public MapView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		// When inflated from XML, apiKey comes from the android-namespace attribute; with a null
		// attr it stays null.
		if (attr != null) {
			this.apiKey = attr.getAttributeValue(
					"http://schemas.android.com/apk/res/android", "apiKey");
		}
		this.context = context;
		this.projection = new Projection(this);
		this.controller = new MapController(this);
		this.overlays = new OverlayList(this);

		// --------------------------------------------------
		// 创建地图容器
		// --------------------------------------------------
		this.uniqueId = JsBridge.uniqueID();

		RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		webViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		webViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// mapState and listenerManager exist before MapWebView is built, since it receives this
		// view.
		this.mapState = new MapOptions(this);
		this.listenerManager = new ListenerManager(this);
		this.mapWebView = new MapWebView(this, context);
		this.mapWebView.setLayoutParams(webViewLayoutParams);
		this.mapWebView.setScrollBarStyle(0);
		this.mapWebView.setFocusable(false);
		this.mapWebView.setClickable(true);
		this.mapWebView.setLongClickable(true);
		this.mapWebView.setMapTrackballToArrowKeys(true);
		this.mapWebView.setSaveEnabled(false); // 不保存页面状态

		addView(this.mapWebView);

		WebSettings webViewSetting = this.mapWebView.getSettings();
		webViewSetting.setJavaScriptEnabled(true);
		webViewSetting.setAllowFileAccess(true);
		webViewSetting.setSupportZoom(false);
		webViewSetting.setBuiltInZoomControls(false);
		webViewSetting.setJavaScriptCanOpenWindowsAutomatically(false);

		this.mapWebView.setHorizontalScrollBarEnabled(false);
		this.mapWebView.setVerticalScrollBarEnabled(false);
		// Touches reach MapTouchListener on the WebView; this class's own setOnTouchListener only
		// stores the listener.
		this.mapWebView.setOnTouchListener(new MapTouchListener(this));

		// --------------------------------------------------
		// 加载页面
		// --------------------------------------------------

		// 离线地图服务
		this.localServer = new LocalTileServer();

		// 分辨率
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int densityDpi = dm.densityDpi;

		// The bridge is bound before the page loads and before any exec call.
		this.jsBridge = new JsBridge(this);
		this.jsBridge.bind();

		// -------------------------------------------------
		// 添加辅助配置
		// -------------------------------------------------
		this.mapWebView.loadUrl("file:///android_asset/sogoumap/index.html");
		// offlineMapDisabled is still false here, so window.offlinemap is always true at startup;
		// port, screen density and SDK level go to the page too.
		this.exec("window.offlinemap=" + (this.offlineMapDisabled ? false : true)
				+ ";window.port=" + this.localServer.port
				+ ";window.densityDpi=" + densityDpi + ";window.SDKVersion="
				+ Build.VERSION.SDK_INT);

		// 地图载入完成
		this.jsBridge.on("finishload", new FinishLoadHandler(this));

		// 定位图层主动点击
		this.jsBridge.on("LocalizerClick", new LocalizerClickHandler(this));

		this.localizerClickListener = new LocalizerClickListener(this);
		// 加载状态更新
		this.jsBridge.on("updateMapStatusFromJSONObject",
				new MapStatusUpdateHandler(this));
	}

	public MapView(Context context, String apikey) {
		// The API key is set after the full constructor runs, because attr is null on this path.
		this(context, null, android.R.attr.mapViewStyle);
		this.apiKey = apikey;
	}

	/** 标记地图已载入完成 */
	static void markFinishLoaded(MapView view) {
		view.finishLoaded = true;
	}

	/** 通知所有覆盖物及载入监听地图已载入完成 */
	static void dispatchFinishLoaded(MapView view) {
		// The loop indexes overlays and skips null entries; overlays are told before the onload
		// runnable runs.
		for (int i = 0; i < view.overlays.size(); i++) {
			Overlay overlay = view.overlays.get(i);
			if (overlay != null) {
				overlay.onMapViewFinishLoaded();
			}
		}
		if (view.loadListenerRunnable != null) {
			view.loadListenerRunnable.run();
		}
	}

	final void applyZoom(int zoom) {
		// setZoom may change the value, so the stored zoom is read back before it is sent.
		this.mapState.setZoom(zoom);
		zoom = this.mapState.zoom;
		if (this.finishLoaded) {
			this.jsBridge.exec("AMK['" + getUniqueID() + "'].setZoom(" + zoom
					+ ")");
		}
	}

	/** 移除 JS 事件监听 */
	final void removeJsListener(String event) {
		this.jsBridge.un(event);
	}

	/** 添加 JS 事件监听 */
	final void addJsListener(String event, Handler handler) {
		this.jsBridge.on(event, handler);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the tile server and destroys the WebView, then turns off compass and location on
		// any locationOverlay.
		this.localServer.stop();
		this.mapWebView.destroy();
		if (this.locationOverlay != null) {
			this.locationOverlay.disableCompass();
			this.locationOverlay.disableMyLocation();
		}
		super.onDetachedFromWindow();
	}

	Runnable loadListenerRunnable;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			// Every child fills this view from its top-left corner, whatever size it measured.
			child.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures this view with the default rule, then passes the same specs to every child.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	public void onRestoreInstanceState(Bundle instanceState) {
		if (instanceState != null) {
			if (this.controller != null) {
				// Integer.MAX_VALUE marks a missing key. The center is restored only when both
				// values exist, while zoom is restored on its own.
				double latitude = instanceState.getDouble(CENTER_X_KEY,
						Integer.MAX_VALUE);
				double longitude = instanceState.getDouble(CENTER_Y_KEY,
						Integer.MAX_VALUE);
				if (latitude != Integer.MAX_VALUE
						&& longitude != Integer.MAX_VALUE) {
					this.controller.setCenter(new MapPoint(latitude, longitude));
				}
				int zoomLevel = instanceState.getInt(ZOOM_LEVEL_KEY,
						Integer.MAX_VALUE);
				if (zoomLevel != Integer.MAX_VALUE) {
					this.controller.setZoom(zoomLevel);
				}
			}
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		// getCenter must not be null here. X is saved under CENTER_X_KEY, which restore reads back
		// as latitude.
		outState.putDouble(CENTER_X_KEY, this.getCenter().getX());
		outState.putDouble(CENTER_Y_KEY, this.getCenter().getY());
		outState.putInt(ZOOM_LEVEL_KEY, this.getZoomLevel());
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		this.touchListener = listener;
	}

	OnTouchListener touchListener;

	/**
	 * 开启卫星地图
	 */
	public void setSatellite(boolean isSatellite) {
		// false always selects "roadmap", even when the current type is "hybrid".
		this.setMapType(isSatellite ? "satellite"
				: "roadmap");
	}

	/***
	 * 设置街景大图
	 */
	public void setStreetView(boolean isStreet) {
		// Only stored; no script is sent, and isStreetView returns false regardless.
		this.mapState.streetView = isStreet;
	}

	/**
	 * 打开路况层覆盖
	 */
	public void setTraffic(boolean traffic) {
		this.mapState.traffic = traffic;
		if (this.isFinishLoaded()) {
			if (traffic) {
				// Overlay slot 1 gets a JS function that drops the first two tile-array entries
				// and joins the rest with '/', so [a,b,3,4,5] ends in 3/4/5.png; false clears the
				// slot.
				this.exec("_m.setOverlay(1,function(a){a.shift();a.shift();return 'http://lspfenbu0.fentetix.com/ssjt3/lkt/'+a.join('/')+'.png'})");
			} else {
				this.exec("_m.setOverlay(1,null)");
			}
		}
	}

	String apiKey;
	View.OnClickListener localizerClickListener;
	Context context;
	LocationOverlay locationOverlay = null;

}
