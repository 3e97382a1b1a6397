/*
 * Shows a classroom on a Baidu map and offers walking navigation to it in an external map app.
 * onCreate reads the coordinates and the name from the intent extras and keeps two forms of the
 * coordinates: the latitude and longitude strings are rewritten by convertCoordinates and then
 * drive the marker and the Baidu Map link, while the rounded strings come from the raw values and
 * feed the Amap link. initView must convert before addMarker runs, and addMarker sets
 * classroomLatLng, which the location callback later reads. Location fixes arrive on
 * LocationReceiver, and the first one posts a distance text through the handler to the view.
 */
package com.talsarel.school.modules.classroom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.OpenMapDialog;
import com.talsarel.school.modules.base.toast.ToastHelper;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GaoDeMapActivity extends BaseActivity {
	// 缩放比例尺
	private static final int[] scaleLevels = new int[] { 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000 };
	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	private LocationClient locationClient;  //定位SDK的核心类
	/**
	 * Registered with locationClient in initView; it keeps receiving fixes until onDestroy stops
	 * the client.
	 */
	private LocationReceiver locationListener = new LocationReceiver(); // 定位通知监听类
	/**
	 * Shared by every marker drawn here and recycled in onDestroy.
	 */
	private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);// 教室位置图标
	/**
	 * Holds the converted coordinates; it stays null if addMarker fails to parse them, and in that
	 * case the activity is already finishing.
	 */
	private LatLng classroomLatLng;  // 教室的经纬度坐标
	/**在打开百度地图后,首次定位*/
	private boolean firstLocate = true;
	/**
	 * Starts as the raw extra; after convertCoordinates it holds the shifted value that the marker
	 * and the Baidu link use.
	 */
	private String latitude;
	private String longitude;
	private String classroom;
	/**
	 * Parsed from the raw extras before any conversion; stays 0 when parsing fails.
	 */
	private double latitudeValue;
	private double longitudeValue;
	private TextView distanceView,addressView;
	/**
	 * Six-decimal text of the unconverted latitude, used only by the Amap link, e.g. 39.9087654
	 * becomes "39.908765".
	 */
	private String roundedLatitude;
	private String roundedLongitude;

	private ImageView directionView;

	private OpenMapDialog navDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
		classroom = getIntent().getStringExtra("classroom");
		// 课程详情、章节详情和教师端以"classname"传教室名
		if (classroom == null) {
			classroom = getIntent().getStringExtra("classname");
		}
		// The latitude and longitude extras must be decimal strings. On null or malformed input
		// the values stay 0 and the guards in convertCoordinates and addMarker handle it.
		try {
			latitudeValue = Double.parseDouble(latitude);
			longitudeValue = Double.parseDouble(longitude);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		// A failed parse above leaves the value at 0, so the rounded text becomes "0.0".
		roundedLatitude = Double.toString(roundCoordinate(latitudeValue));
		roundedLongitude = Double.toString(roundCoordinate(longitudeValue));
		initView();
	}

	private void initView() {
		initTitleBar();
		mapView = (MapView) findViewById(R.id.bmapView);
        distanceView = (TextView) findViewById(R.id.show_tv);
        addressView = (TextView) findViewById(R.id.address_tv);
		directionView = (ImageView) findViewById(R.id.dh_tv);
		baiduMap = mapView.getMap();
		//开启定位图层
		baiduMap.setMyLocationEnabled(true);
		//隐藏缩放控件
		mapView.showZoomControls(false);
		// 转换经纬度
		try {
			// This must run before addMarker, because addMarker parses the latitude and longitude
			// strings that this call overwrites.
			convertCoordinates();
		} catch (Exception e) {

			e.printStackTrace();
		}
		//开启绘制教室的位置图标
		addMarker();
		// The listener is registered and the options are set before start; with a scan span of
		// 1000 ms, a new fix arrives about every second.
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);	//打开gps
		//设置坐标类型(百度经纬度)
		option.setCoorType("bd09ll");
		//设置刷新间隔
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		// 启动定位
		locationClient.start();
		ToastHelper.getHandlerToastUI(context, "正在定位......");
		directionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//弹出导航的对话框
				showNavigationDialog();
			}
		});
		addressView.setText(classroom);
	}

	/**转换经纬度*/
	double mapOffset = Math.PI * 3000.0 / 180.0;
	/**
	 * Computes a radius z and an angle theta from longitude and latitude, perturbs them by tiny
	 * sine and cosine terms, then converts back and adds 0.0065 to longitude and 0.006 to
	 * latitude. The result moves a point by roughly those amounts, e.g. longitude 116.4 comes out
	 * near 116.4065. On a parse failure it shows a toast and finishes the activity.
	 */
	private void convertCoordinates() throws Exception {
		try {
			// With an empty latitude no conversion happens; addMarker then fails to parse and
			// finishes the activity.
			if (!TextUtils.isEmpty(latitude)) {
				double long_value = Double.parseDouble(longitude);
				double lat_value = Double.parseDouble(latitude);
				double z = Math.sqrt(long_value * long_value + lat_value * lat_value) + 0.00002 * Math.sin(lat_value * mapOffset);
				double theta = Math.atan2(lat_value, long_value) + 0.000003 * Math.cos(long_value * mapOffset);
				//ret_longitude用以接收转换后的经度
				double ret_longitude = z * Math.cos(theta) + 0.0065;
				// ret_latitude用以接收转换后的纬度
				double ret_latitude = z * Math.sin(theta) + 0.006;
				longitude = String.valueOf(ret_longitude);
				latitude = String.valueOf(ret_latitude);
			}
		} catch (Exception e) {
			ToastHelper.getHandlerToastUI(context, getResString(R.string.LocationFailure));
			finish();
			e.printStackTrace();
		}
	}

	/**
	 * 绘制教室的位置图标
	 */
	private void addMarker() {
		try {
			// Double.parseDouble throws NullPointerException on null and NumberFormatException on
			// empty or malformed text; both cases lead to the toast and finish below.
			classroomLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
			//定义markerOptions对象
			MarkerOptions markerOptions = new MarkerOptions().position(classroomLatLng).icon(markerIcon).zIndex(9).draggable(true);
			baiduMap.addOverlay(markerOptions);
			// Centers the camera on the classroom at zoom 18 before any location fix has arrived.
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(classroomLatLng).zoom(18).build());
			baiduMap.setMapStatus(mapStatusUpdate);
		} catch (NumberFormatException | NullPointerException e) {
			ToastHelper.getHandlerToastUI(context, getResString(R.string.LocationFailure));
			finish();
			e.printStackTrace();
		}
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResString(R.string.Map));
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	/**
	 * 重新设置缩放比例尺
	 *
	 * @param latLng
	 */
	public void resetScale(LatLng latLng) {
		// Takes the distance in whole metres, then picks the scaleLevels entry nearest to it. The
		// strict < keeps the earlier, smaller entry on ties, and the first pass always replaces
		// the starting index.
		int distance = (int) DistanceUtil.getDistance(classroomLatLng, latLng);
		int closestIndex = 1;
		int minDifference = Integer.MAX_VALUE;
		for (int i = 0; i < scaleLevels.length; i++) {
			int scale = scaleLevels[i];
			int difference = Math.abs(distance - scale);
			if (difference < minDifference) {
				minDifference = difference;
				closestIndex = i;
			}
		}
		// 由最接近距离的比例尺计算缩放级别
		MapStatusUpdate msUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(scaleLevels.length - closestIndex + 3).build());
		baiduMap.animateMapStatus(msUpdate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView has to follow the activity lifecycle, so each callback forwards to it.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client first ends further fixes; nulling mapView makes the listener's null
		// check skip any callback that still arrives.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		markerIcon.recycle();
		super.onDestroy();
	}

	/**
	 * 定位sdk回调监听类<br/>
	 * @see 需要使用的时候获得该对象，通过LocationClient对象注册成为定位回调
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 定位返回的数据不为空
			if (location != null && mapView != null) {
				// The direction is fixed at 100, so the location indicator always points the same
				// way.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);
				// Only the first fix computes the distance; later fixes just move the location
				// indicator.
				if (firstLocate) {
					firstLocate = false;
					LatLng latLng = new LatLng(location.getLatitude(),
							location.getLongitude());
					// 定位成功
					ToastHelper.getHandlerToastUI(context, "定位成功");
					// 计算距离
					double distance = DistanceUtil.getDistance(latLng,
							classroomLatLng);
					// 判断是以米还是千米显示
					String distanceStr = "";
					// Below 1000 m the distance is shown in metres, otherwise in km, both with two
					// decimals: 750 gives "750.00米" and 1534.2 gives "1.53km".
					if (distance < 1000) {// 小于1000米的距离
						distanceStr = String.format("%.2f", distance) + "米";
					} else {// 大于1000米的距离
						distanceStr = String.format("%.2f", distance / 1000)+ "km";
					}

					// The text goes through the handler with what = 1, which is the only case
					// handleMessage acts on.
					handler.sendMessage(handler.obtainMessage(1, distanceStr));
				}
			}
		}

	}

	/**
	 * Created while the activity is being constructed, so the handler uses that thread's looper
	 * and updates distanceView there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String distanceString = (String) msg.obj;
					distanceView.setText(getResString(R.string.DistanceMe)+ distanceString);
					break;
            }
        }
    };

    /**
     * 显示导航弹框
     */
    private void showNavigationDialog() {
        // The dialog is created once and reused; its two click listeners are set again on every
        // call.
        if (navDialog == null) {
            navDialog = new OpenMapDialog(context, R.style.ButtomDialogStyle);
        }
        if (!navDialog.isShowing()) {
            navDialog.show();
        }
        navDialog.setBDOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isInstallMap = isAvilible(GaoDeMapActivity.this,"com.baidu.BaiduMap");   //传入指定应用包名
				if (isInstallMap) {
					Intent intent = new Intent();
					// Uses the converted latitude and longitude strings, with the name escaped so
					// it cannot break the query.
					intent.setData(Uri.parse("baidumap://map/direction?destination=name:" + escapeName(classroom) + "|latlng:" + latitude + "," + longitude + "&mode=walking"));
					startActivity(intent); //启动调用
				} else {   //未安装
					ToastHelper.getHandlerToastUI(context,"未安装百度地图");
				}
            }
        });
        navDialog.setGDOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isInstallMap = isAvilible(GaoDeMapActivity.this,"com.autonavi.minimap");   //传入指定应用包名
				if (isInstallMap) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// Unlike the Baidu link, this uses the six-decimal coordinates taken from the
					// unconverted extras.
					Uri uri = Uri.parse("amapuri://route/plan/?route=walk&sourceApplication=School_2"+"&dlat=" + roundedLatitude + "&dlon=" + roundedLongitude + "&dname=" + escapeName(classroom) + "&dev=0"+"&t=2");
					intent.setData(uri);
					startActivity(intent); //启动调用
				} else {   //未安装
					ToastHelper.getHandlerToastUI(context,"未安装高德地图");
				}
            }
        });
    }

	/**判断地图应用是否存在*/
	public static boolean isAvilible(final Context context, final String packageName) {
		// Compares against the package name of every installed package and returns false if the
		// list is null.
		final PackageManager packageManager = context.getPackageManager();//获取packagemanager
		final List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
		final List<String> packageNames = new ArrayList<String>();//用于存储所有已安装程序的包名
		//将已安装程序的包名逐一取出，存入packageNames中
		if (packageInfo != null) {
			for (int count = 0; count < packageInfo.size(); count++) {
				packageNames.add(packageInfo.get(count).packageName);
			}
		}
		return packageNames.contains(packageName);
	}

	/**
	 * Escapes only the characters that would cut the name out of the query (%, &, # and |), so
	 * "A&B" goes as "A%26B" and any other name goes as it is.
	 */
	private static String escapeName(String name) {
		// % is replaced first so the % signs added by the later replacements are not escaped
		// again, e.g. "50%&" becomes "50%25%26".
		return name == null ? null : name.replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("|", "%7C");
	}

	/**格式化经纬度*/
	private static double roundCoordinate(double value) {
		// Locale.US ensures a '.' decimal separator, which Double.valueOf needs, e.g. 121.4737019
		// becomes 121.473702.
		String format = "%.6f";
		return Double.valueOf(String.format(Locale.US, format, value));
	}
}
