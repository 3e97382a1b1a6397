package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for AMap's location client. It asks no AMap server: startLocation() answers, once, the
 * newest last known location of the device's enabled location providers (Android's LocationManager,
 * which a test sets through Robolectric's ShadowLocationManager). Coordinates are as the platform
 * gives them, not shifted to AMap's frame. With no location, or no permission to read one, the
 * listener gets an AMapLocation whose error code is not 0.
 */
public class AMapLocationClient {
	private static final String TAG = "AMapLocationClient";
	/** Error codes of this stand-in. */
	private static final int ERROR_NO_LOCATION = 1;
	private static final int ERROR_NO_PERMISSION = 2;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		final AMapLocation answer = locate();
		final AMapLocationListener target = listener;
		if (target != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					target.onLocationChanged(answer);
				}
			});
		}
	}

	private AMapLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
		} catch (SecurityException e) {
			Log.w(TAG, "no permission to read the location: " + e.getMessage());
			return new AMapLocation(ERROR_NO_PERMISSION);
		}
		if (newest == null) {
			Log.w(TAG, "the device knows no location");
			return new AMapLocation(ERROR_NO_LOCATION);
		}
		return new AMapLocation(newest);
	}

	/** Stops locating: an answer still on its way is not handed to the listener. */
	public void stopLocation() {
		handler.removeCallbacksAndMessages(null);
	}

	/** Releases the client: it answers no more. */
	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
