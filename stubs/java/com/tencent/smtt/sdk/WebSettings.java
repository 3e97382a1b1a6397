package com.tencent.smtt.sdk;

import android.util.Log;

/**
 * Stand-in for the Tencent X5 (TBS) SDK's WebSettings: hands each setting on to the system
 * WebView's android.webkit.WebSettings. The app cache and plug-ins no longer exist in the system
 * WebView, so those two settings are only logged.
 */
public class WebSettings {
	public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

	/**
	 * Unlike X5, which also has NORMAL and SINGLE_COLUMN, only NARROW_COLUMNS exists in this stub.
	 */
	public enum LayoutAlgorithm {
		NARROW_COLUMNS
	}

	private final android.webkit.WebSettings settings;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	public void setJavaScriptEnabled(boolean enabled) {
		settings.setJavaScriptEnabled(enabled);
	}

	public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
		settings.setJavaScriptCanOpenWindowsAutomatically(enabled);
	}

	public void setAllowFileAccess(boolean allow) {
		settings.setAllowFileAccess(allow);
	}

	public void setSupportZoom(boolean support) {
		settings.setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		settings.setBuiltInZoomControls(enabled);
	}

	public void setUseWideViewPort(boolean use) {
		settings.setUseWideViewPort(use);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		settings.setLoadWithOverviewMode(overview);
	}

	public void setDefaultTextEncodingName(String encoding) {
		settings.setDefaultTextEncodingName(encoding);
	}

	public void setCacheMode(int mode) {
		settings.setCacheMode(mode);
	}

	public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
		settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
	}

	public void setSavePassword(boolean save) {
		settings.setSavePassword(save);
	}

	public void setDomStorageEnabled(boolean enabled) {
		settings.setDomStorageEnabled(enabled);
	}

	public void setGeolocationEnabled(boolean enabled) {
		settings.setGeolocationEnabled(enabled);
	}

	public void setAppCacheEnabled(boolean enabled) {
		Log.i("WebSettings", "setAppCacheEnabled(" + enabled + "): the system WebView has no app cache");
	}

	public void setPluginsEnabled(boolean enabled) {
		Log.i("WebSettings", "setPluginsEnabled(" + enabled + "): the system WebView has no plug-ins");
	}
}
