package com.umeng.socialize;

import android.util.Log;

/**
 * Stand-in for Umeng share's PlatformConfig: the platform keys are only logged, as sharing is only
 * shown (see ShareAction).
 */
public class PlatformConfig {
	private static final String TAG = "PlatformConfig";

	public static void setWeixin(String appId, String appSecret) {
		Log.i(TAG, "WeChat app " + appId);
	}

	public static void setQQZone(String appId, String appKey) {
		Log.i(TAG, "QQ app " + appId);
	}

	public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
		Log.i(TAG, "Weibo app " + appKey + ", redirect " + redirectUrl);
	}
}
