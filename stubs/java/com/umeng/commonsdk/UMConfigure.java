package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's UMConfigure (analytics set-up). Nothing is sent anywhere: the set-up is logged.
 */
public class UMConfigure {

	public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
		Log.i("UMConfigure", "init: appKey " + appKey + ", channel " + channel + ", device type " + deviceType);
	}
}
