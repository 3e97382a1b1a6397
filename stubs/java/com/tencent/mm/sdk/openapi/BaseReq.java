package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's old SDK (libammsdk) BaseReq: a request to WeChat.
 */
public abstract class BaseReq {
	public String transaction;
}
