package com.tencent.wework.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

/**
 * Stand-in for WeCom (WeChat Work, lib_wwapi) WWAPIFactory. WeCom cannot be reached here (as if it
 * were not installed): requests are logged, and a sign-in request is answered as failed, so no one
 * is ever signed in.
 */
public class WWAPIFactory {
	private static final String TAG = "WWAPI";

	public static IWWAPI createWWAPI(Context context) {
		return new IWWAPI() {
			@Override
			public boolean registerApp(String schema) {
				Log.i(TAG, "registerApp " + schema + ": WeCom cannot be reached");
				return false;
			}

			@Override
			public boolean sendMessage(BaseMessage message, final IWWAPIEventHandler handler) {
				Log.i(TAG, "not sent, WeCom is not installed: " + message);
				if (message instanceof WWAuthMessage.Req && handler != null) {
					final WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
					resp.errCode = 1;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							handler.handleResp(resp);
						}
					});
				}
				return false;
			}
		};
	}
}
