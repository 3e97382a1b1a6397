package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Stand-in for the Tencent X5 (TBS) SDK's WebViewClient. com.tencent.smtt.sdk.WebView calls it from
 * the system WebView's client; by default the WebView loads every URL itself.
 */
public class WebViewClient {

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageFinished(WebView view, String url) {
	}

	/** null lets the WebView load the URL itself. */
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return null;
	}
}
