package com.tencent.smtt.sdk;

import android.os.Message;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

/**
 * Stand-in for the Tencent X5 (TBS) SDK's WebChromeClient. com.tencent.smtt.sdk.WebView calls it
 * from the system WebView's chrome client.
 */
public class WebChromeClient {

	public void onProgressChanged(WebView view, int newProgress) {
	}

	public void onReceivedTitle(WebView view, String title) {
	}

	/** false: no new window is opened. */
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return false;
	}

	public void onCloseWindow(WebView window) {
	}

	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
	}

	public void onHideCustomView() {
	}
}
