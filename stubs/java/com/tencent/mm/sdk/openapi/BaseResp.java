package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's old SDK (libammsdk) BaseResp: an answer from WeChat. WeChat is never
 * reached here, so none is made.
 */
public abstract class BaseResp {
	public int errCode;
}
