/*
 * Wraps a system android.webkit.WebView that fills this frame and hands loading, history, destroy
 * and JavaScript-bridge calls straight to it. The X5 clients set on it are wrapped in system
 * clients that pass this frame, not the inner view, as the view argument. The first WebView built
 * also fills in QbSdk's application context if none is set yet.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Stand-in for the Tencent X5 (TBS) SDK's WebView: a frame holding an Android system WebView
 * (android.webkit), which does the work. The X5 WebViewClient and WebChromeClient the app sets are
 * called from the system WebView's callbacks with this view.
 */
public class WebView extends FrameLayout {
	private final android.webkit.WebView webView;
	private final WebSettings settings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (QbSdk.appContext == null) {
			QbSdk.appContext = context.getApplicationContext();
		}
		webView = new android.webkit.WebView(context);
		addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		settings = new WebSettings(webView.getSettings());
	}

	public WebSettings getSettings() {
		return settings;
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void reload() {
		webView.reload();
	}

	public boolean canGoBack() {
		return webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}

	public void destroy() {
		webView.destroy();
	}

	public void addJavascriptInterface(Object object, String name) {
		webView.addJavascriptInterface(object, name);
	}

	/** Only an X5 core has the extension; the system WebView has none. */
	public IX5WebViewExtension getX5WebViewExtension() {
		return null;
	}

	@Override
	public void setScrollBarStyle(int style) {
		super.setScrollBarStyle(style);
		if (webView != null) {
			webView.setScrollBarStyle(style);
		}
	}

	public void setWebViewClient(final WebViewClient client) {
		webView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
				WebResourceResponse response = client.shouldInterceptRequest(WebView.this, url);
				return response == null ? null
						: new android.webkit.WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		webView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public void onReceivedTitle(android.webkit.WebView view, String title) {
				client.onReceivedTitle(WebView.this, title);
			}

			@Override
			public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				return client.onCreateWindow(WebView.this, isDialog, isUserGesture, resultMsg);
			}

			@Override
			public void onCloseWindow(android.webkit.WebView window) {
				client.onCloseWindow(WebView.this);
			}

			@Override
			public void onShowCustomView(View view, final CustomViewCallback callback) {
				client.onShowCustomView(view, callback::onCustomViewHidden);
			}

			@Override
			public void onHideCustomView() {
				client.onHideCustomView();
			}
		});
	}
}
