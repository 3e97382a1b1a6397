package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for WeChat's old SDK (libammsdk) WXAPIFactory. WeChat cannot be reached here: the API
 * reports WeChat as not installed, sends nothing (logging what it was given) and signs no one in.
 */
public class WXAPIFactory {
	private static final String TAG = "WXAPI";

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.i(TAG, "registerApp " + id + ": WeChat cannot be reached");
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Log.d(TAG, "handleIntent " + intent + ": not from WeChat");
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.i(TAG, "not sent to WeChat: " + req);
				return false;
			}
		};
	}
}
