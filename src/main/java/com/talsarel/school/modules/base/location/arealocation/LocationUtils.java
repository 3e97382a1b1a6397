/*
 * Finds a network location in two stages. An APN request runs first and a WiFi request second,
 * each on its own AsyncTask through HttpAddressTask. The two results are stored in apLocation and
 * wifiLocation, and handler message 0 starts the WiFi stage once the APN result is in. Message 1
 * picks the better of the two and hands it once to the listener given to do_Network, then clears
 * that listener and the context. All state lives in the single shared instance, so a do_Network
 * call resets the results and replaces the listener of any request still running.
 */
package com.talsarel.school.modules.base.location.arealocation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.talsarel.school.modules.base.location.arealocation.IAddressTask.MLocation;

/**
 * 网络定位;
 * 先取基站定位,
 * 再取wifi定位, 返回精度较高的结果
 * 
 */
public class LocationUtils {

	// 基站LBS定位
	private MLocation apLocation = null;
	// WIFILBS定位
	private MLocation wifiLocation = null;
	private static LocationUtils instance = new LocationUtils();
	private Context context = null;
	/**
	 * Final listener for do_Network; it is held until message 1 delivers the chosen location.
	 */
	private LocationResultListener listener = null;

	/**
	 * No Looper is passed, so this handler runs on the Looper of the thread that created the
	 * instance.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0: the APN result is already stored, so the WiFi stage starts, and its
			// listener stores its result and posts message 1.
			case 0: 
				// 基站LBS定位完成后进行WIFI定位
				do_Network_Wifi(context, new LocationResultListener() {
					
					@Override
					public void onLocationResultListener(MLocation location, String rawDataString) {
						wifiLocation = location;
						handler.sendEmptyMessage(1);
					}
					
				});
				break;
			case 1:
				MLocation location = pickBestLocation();
				// The listener is copied and the fields are cleared before the callback, so a
				// do_Network call made inside the callback keeps its new listener.
				LocationResultListener resultListener = listener;
				listener = null;
				context = null;
				if (resultListener != null) {
					resultListener.onLocationResultListener(location, (location == null) ? null : location.toString());
				}
				break;
			}
			return false;
		}
		
	});

	public static LocationUtils getLocationUtils() {
		return instance;
	}

	/**
	 * The private constructor keeps callers on getLocationUtils().
	 */
	private LocationUtils () {}
	
	/**
	 * APN网络定位
	 */
	public void do_Network_Apn(Context context, final LocationResultListener listener) {
		this.context = context;
		// Each call runs a new AsyncTask: locate() runs off the UI thread, and deliverResult()
		// runs from onPostExecute.
		new AsyncTask<Void, Void, MLocation>() {

			// 后台执行，比较耗时的操作都可以放在这里
			@Override
			protected MLocation doInBackground(Void... params) {
				return locate(params);
			}

			// 主要是更新ui
			@Override
			protected void onPostExecute(MLocation result) {
				deliverResult(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// 运行在UI线程中，在调用doInBackground()之前执行
			}

			/**
			 * Locate API call.
			 */
			private MLocation locate(Void... params) {
				MLocation location = null;
				// Any exception from HttpAddressTask is printed and leaves location null, so the
				// listener is still called, with null.
				try {
					HttpAddressTask iaLocationApi = new HttpAddressTask(context);
					// APN定位
					location = iaLocationApi.doApnPost();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (location == null) {
					return null;
				}

				return location;
			}

			/**
			 * Handle the result.
			 */
			protected void deliverResult(MLocation result) {
				// The listener gets the result and its toString(), or null for both when no
				// location was found.
				if (listener != null) {
					listener.onLocationResultListener(result, (result == null) ? null : result.toString());
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * Same flow as the APN stage, but the request goes through doWifiPost().
	 */
	public void do_Network_Wifi(Context context, final LocationResultListener listener) {
		this.context = context;
		new AsyncTask<Void, Void, MLocation>() {

			// 后台执行，比较耗时的操作都可以放在这里
			@Override
			protected MLocation doInBackground(Void... params) {
				return locate(params);
			}

			// 主要是更新ui
			@Override
			protected void onPostExecute(MLocation result) {
				deliverResult(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// 运行在UI线程中，在调用doInBackground()之前执行
			}

			/**
			 * Locate API call.
			 */
			private MLocation locate(Void... params) {
				MLocation location = null;
				try {
					HttpAddressTask iaLocationApi = new HttpAddressTask(context);
					// WIFI定位
					location = iaLocationApi.doWifiPost();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (location == null) {
					return null;
				}

				return location;
			}

			/**
			 * Handle the result.
			 */
			protected void deliverResult(MLocation result) {
				if (listener != null) {
					listener.onLocationResultListener(result, (result == null) ? null : result.toString());
				}
				super.onPostExecute(result);
			}
		}.execute();
	}

	/**
	 * 定位返回回调
	 * 
	 */
	public interface LocationResultListener {

		public void onLocationResultListener(MLocation location, String rawDataString);

	}

	/**
	 * 取精度较高的定位参数返回
	 * 
	 */
	private MLocation pickBestLocation() {
		MLocation location = null;
		// Accuracy is a string parsed as a double, and a smaller value wins: AP 120 and WiFi 40
		// picks WiFi, while a tie picks AP.
		if (apLocation != null && wifiLocation != null && apLocation.Accuracy != null && wifiLocation.Accuracy != null) {
			double apAccuracy = Double.parseDouble(apLocation.Accuracy);
			double wifiAccuracy = Double.parseDouble(wifiLocation.Accuracy);
			if (apAccuracy > wifiAccuracy) { // wifi定位精度更高
				location = wifiLocation;
			} else { // 基站定位精度更高或相同，默认基站
				location = apLocation;
			}
		} else if (apLocation != null || wifiLocation != null) {
			// When only one location is present, or only one has an accuracy, it is returned. When
			// both are null, the result is null.
			if (apLocation == null || (wifiLocation != null && apLocation.Accuracy == null && wifiLocation.Accuracy != null)) {
				location = wifiLocation;
			} else {
				location = apLocation;
			}
		}
		return location;
	}

	/**
	 * Entry point: clears both earlier results, stores the final listener, then starts the APN
	 * stage. The WiFi stage follows through message 0.
	 */
	public void do_Network(Context context, LocationResultListener listener) {
		apLocation = null;
		wifiLocation = null;
		this.listener = listener;
		this.context = context;
		do_Network_Apn(context, new LocationResultListener() {
			@Override
			public void onLocationResultListener(MLocation location, String rawDataString) {
				//基站LBS
				apLocation = location;
				// The result is posted rather than handled directly, so the next stage starts on
				// the handler's thread.
				handler.sendEmptyMessage(0);
			}
		});
	}

}
