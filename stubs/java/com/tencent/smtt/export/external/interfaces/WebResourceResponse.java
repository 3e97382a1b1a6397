package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

/**
 * Stand-in for the Tencent X5 (TBS) SDK's WebResourceResponse: com.tencent.smtt.sdk.WebView turns
 * it into an android.webkit.WebResourceResponse.
 */
public class WebResourceResponse {
	private final String mimeType;
	private final String encoding;
	private final InputStream data;

	public WebResourceResponse(String mimeType, String encoding, InputStream data) {
		this.mimeType = mimeType;
		this.encoding = encoding;
		this.data = data;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getEncoding() {
		return encoding;
	}

	public InputStream getData() {
		return data;
	}
}
