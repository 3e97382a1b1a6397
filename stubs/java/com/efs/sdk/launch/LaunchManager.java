package com.efs.sdk.launch;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng APM's LaunchManager (launch tracing). Analytics are not sent anywhere here:
 * each traced page step is logged.
 */
public class LaunchManager {

	public static void onTracePage(Context context, String step, boolean isStart) {
		Log.d("LaunchManager", context.getClass().getSimpleName() + " " + step + (isStart ? " start" : " end"));
	}
}
