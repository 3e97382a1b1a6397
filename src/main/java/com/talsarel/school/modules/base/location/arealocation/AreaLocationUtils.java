/*
 * Finds an approximate device location from two network lookups, cell tower first and then Wi-Fi,
 * each sent through HttpAddressTask on an AsyncTask, and hands the better result to one listener.
 * do_Network stores the caller's context and listener in the singleton and starts the cell lookup.
 * When that result arrives it posts message 0, and the handler starts the Wi-Fi lookup. That
 * result posts message 1, and the handler picks a result and delivers it. Results, listener and
 * context live in shared fields, so a second do_Network before the first finishes clears both
 * results and replaces the listener.
 */
package com.talsarel.school.modules.base.location.arealocation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public class AreaLocationUtils {

	private IAddressTask.MLocation apnLocation = null;
	private IAddressTask.MLocation wifiLocation = null;
	private Context context = null;
	private LocationResultListener listener = null;
	/**
	 * Built when the class loads, and the handler field below is built with it on that thread's
	 * Looper, so this class must first be used from a thread that has a Looper, such as the main
	 * thread.
	 */
	private static AreaLocationUtils instance = new AreaLocationUtils();

	private AreaLocationUtils() {

	}

	public static AreaLocationUtils getLocationUtils() {
		return instance;
	}

	/**
	 * Runs the second half of do_Network: message 0 means the cell result is stored and the Wi-Fi
	 * lookup should start, and message 1 means both results are stored.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				do_Network_Wifi(context, new LocationResultListener() {

					@Override
					public void onLocationResultListener(IAddressTask.MLocation location, String errString) {
						wifiLocation = location;
						handler.sendEmptyMessage(1);
					}
				});
			}
			break;
			case 1: {
				IAddressTask.MLocation location = pickBestLocation();
				// The listener is read and the fields are cleared before the callback runs, so a
				// do_Network started inside the callback keeps its own listener and context.
				LocationResultListener resultListener = listener;
				listener = null;
				context = null;
				if (resultListener != null) {
					// The second argument is the chosen result's text form, or null when both
					// lookups gave nothing.
					resultListener.onLocationResultListener(location, location == null ? null : location.toString());
				}
			}
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Both results present: the smaller Accuracy wins and a tie picks the cell result. Example:
	 * cell "1200" and Wi-Fi "80" gives Wi-Fi. A result without an Accuracy loses to one with it, and
	 * a non-numeric Accuracy throws.
	 */
	private IAddressTask.MLocation pickBestLocation() {
		if (apnLocation != null && wifiLocation != null && apnLocation.Accuracy != null && wifiLocation.Accuracy != null) {
			if (Double.parseDouble(apnLocation.Accuracy) > Double.parseDouble(wifiLocation.Accuracy)) {
				return wifiLocation;
			} else {
				return apnLocation;
			}
		}
		if (apnLocation != null || wifiLocation != null) {
			// Also reached when one or both lack Accuracy: the cell result wins unless it is
			// missing or only the Wi-Fi result has an Accuracy.
			if (apnLocation == null || (wifiLocation != null && apnLocation.Accuracy == null && wifiLocation.Accuracy != null)) {
				return wifiLocation;
			} else {
				return apnLocation;
			}
		} else {
			return null;
		}
	}

	public void do_Network(final Context context, final LocationResultListener listener) {
		// Results from an earlier run are cleared so that pickBestLocation compares only this
		// run's answers.
		apnLocation = null;
		wifiLocation = null;
		this.listener = listener;
		this.context = context;
		do_Network_Apn(context, new LocationResultListener() {
			@Override
			public void onLocationResultListener(IAddressTask.MLocation location, String errString) {
				apnLocation = location;
				handler.sendEmptyMessage(0);
			}
		});
	}

	public void do_Network_Apn(final Context context, final LocationResultListener listener) {
		this.context = context;

		new AsyncTask<Void, Void, IAddressTask.MLocation>() {
			@Override
			protected IAddressTask.MLocation doInBackground(Void... params) {

				IAddressTask.MLocation minfo = null;
				// An exception from building or posting the request, or a reply that fails to
				// parse, reaches the listener as a null location.
				try {
					minfo = new HttpAddressTask(context).doApnPost();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (minfo == null) {
					return null;
				}
				return minfo;
			}

			@Override
			protected void onPostExecute(IAddressTask.MLocation minfo) {
				// onPostExecute runs on the main thread, so the listener is called there.
				if (listener != null) {
					listener.onLocationResultListener(minfo, minfo == null ? null : minfo.toString());
				}
				super.onPostExecute(minfo);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}

		}.execute();
	}

	/**
	 * Same flow as do_Network_Apn, but it sends the Wi-Fi request instead of the cell request.
	 */
	public void do_Network_Wifi(final Context context, final LocationResultListener locationListener) {
		this.context = context;
		new AsyncTask<Void, Void, IAddressTask.MLocation>() {
			@Override
			protected IAddressTask.MLocation doInBackground(Void... params) {

				IAddressTask.MLocation minfo = null;
				try {
					minfo = new HttpAddressTask(context).doWifiPost();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (minfo == null) {
					return null;
				}
				return minfo;
			}

			@Override
			protected void onPostExecute(IAddressTask.MLocation minfo) {
				if (locationListener != null) {
					locationListener.onLocationResultListener(minfo, minfo == null ? null : minfo.toString());
				}
				super.onPostExecute(minfo);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

		}.execute();
	}

	public interface LocationResultListener {
		public void onLocationResultListener(IAddressTask.MLocation location, String errString);
	}

}
