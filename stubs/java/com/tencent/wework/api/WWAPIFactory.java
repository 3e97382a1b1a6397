package com.tencent.wework.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

/**
 * Stand-in for WeCom (WeChat Work, lib_wwapi) WWAPIFactory. WeCom itself is not here: requests are
 * logged, and a sign-in request is consented to as by a member signed in to WeCom: the answer
 * (errCode 0) carries the code CODE, which the school platform exchanges for the member's UserId.
 */
public class WWAPIFactory {
	private static final String TAG = "WWAPI";
	/** The sign-in code WeCom hands the app. */
	public static final String CODE = "wwcode1";

	public static IWWAPI createWWAPI(Context context) {
		return new IWWAPI() {
			@Override
			public boolean registerApp(String schema) {
				Log.i(TAG, "registerApp " + schema);
				return true;
			}

			@Override
			public boolean sendMessage(BaseMessage message, final IWWAPIEventHandler handler) {
				Log.i(TAG, "sent: " + message);
				if (message instanceof WWAuthMessage.Req && handler != null) {
					final WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
					resp.errCode = 0;
					resp.code = CODE;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							handler.handleResp(resp);
						}
					});
				}
				return true;
			}
		};
	}
}
