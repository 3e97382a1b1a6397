package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's old SDK (libammsdk) SendAuth: only its answer type, which the app casts to.
 * WeChat is never reached here, so no one is signed in.
 */
public class SendAuth {

	public static class Resp extends BaseResp {
	}
}
