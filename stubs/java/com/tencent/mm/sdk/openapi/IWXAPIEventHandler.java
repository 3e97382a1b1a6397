package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's old SDK (libammsdk) IWXAPIEventHandler: requests and answers from WeChat.
 * WeChat is never reached here, so it is never called.
 */
public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
