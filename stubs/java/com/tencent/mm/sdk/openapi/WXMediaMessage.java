package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for WeChat's old SDK (libammsdk) WXMediaMessage: what a message carries.
 */
public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String description;

	public interface IMediaObject {
	}

	@Override
	public String toString() {
		return "WXMediaMessage{description=" + description + ", mediaObject=" + mediaObject + "}";
	}
}
