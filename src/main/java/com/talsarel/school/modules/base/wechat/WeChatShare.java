/*
 * Sends text to a WeChat chat through the Tencent SDK. The constructor creates and registers the
 * API client and passes the host Activity's intent to it, so the context must be an Activity.
 * sendMessage first checks that WeChat is installed and supports the API, and shows a toast and
 * stops if not. It then sends the text as a chat message and shows a toast when sendReq returns
 * false.
 */
package com.talsarel.school.modules.base.wechat;

import android.app.Activity;
import android.content.Context;

import com.talsarel.school.modules.base.toast.ToastHelper;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public class WeChatShare {

	private Context context;

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public IWXAPI api;

	public WeChatShare(Context context) {
		this.context = context;
		api = WXAPIFactory.createWXAPI(this.context, APP_ID, false);
		api.registerApp(APP_ID);
		api.handleIntent(((Activity) this.context).getIntent(), new IWXAPIEventHandler() {

			@Override
			public void onReq(BaseReq arg0) {

			}

			@Override
			public void onResp(BaseResp resp) {
				SendAuth.Resp oauth_resp = (SendAuth.Resp) resp;
			}
		});
	}

	private String generateTransaction(String type) {
		// The type is followed by the current time in milliseconds, for example "text" and then
		// the millis; a null type gives the millis alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private boolean isWeChatReady() {
		// The installation is checked first, so an absent app shows only the first toast.
		if (!api.isWXAppInstalled()) {
			ToastHelper.getHandlerToastUI(context, "你还没有安装微信");
			return false;
		}

		if (!api.isWXAppSupportAPI()) {
			ToastHelper.getHandlerToastUI(context, "你安装的微信版本不支持当前API");
			return false;
		}
		return true;
	}

	private boolean sendTextMessage(IWXAPI api, String text, boolean isTimelineCb) {
		WXTextObject textObj = new WXTextObject();
		WXMediaMessage msg = new WXMediaMessage();
		// A null text sends a message with no media object and no description.
		if (text != null) {
			textObj.text = text;
			msg.mediaObject = textObj;
			msg.description = text;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = generateTransaction("text");
		req.message = msg;
		// 1: timeline, 0: session
		req.scene = isTimelineCb ? 1 : 0;
		return api.sendReq(req);
	}

	public void sendMessage(String content) {
		if (!isWeChatReady()) {
			return;
		}
		// Passing false always selects scene 0, never the timeline.
		if (!sendTextMessage(api, content, false)) {
			ToastHelper.getHandlerToastUI(context, "很抱歉，不能发送微信");
		}
	}

}
