package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

/**
 * Stand-in for the Tencent X5 (TBS) SDK's IX5WebViewExtension. Only an X5 core has one, so the
 * stand-in com.tencent.smtt.sdk.WebView (system WebView) answers null for it.
 */
public interface IX5WebViewExtension {
	Object invokeMiscMethod(String method, Bundle data);
}
