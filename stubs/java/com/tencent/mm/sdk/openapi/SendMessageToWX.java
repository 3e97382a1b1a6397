package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's old SDK (libammsdk) SendMessageToWX: a message to send to a chat (scene 0)
 * or the timeline (scene 1).
 */
public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;

		@Override
		public String toString() {
			return "SendMessageToWX.Req{transaction=" + transaction + ", scene=" + scene + ", message=" + message + "}";
		}
	}
}
