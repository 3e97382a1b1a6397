package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 (TBS) SDK's IX5WebChromeClient: only its CustomViewCallback, which
 * com.tencent.smtt.sdk.WebView hands on to the system WebView's callback.
 */
public interface IX5WebChromeClient {

	interface CustomViewCallback {
		void onCustomViewHidden();
	}
}
