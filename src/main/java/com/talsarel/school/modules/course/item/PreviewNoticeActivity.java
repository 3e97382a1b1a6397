/*
 * Shows one course notice as a web page. onCreate reads the notice id and title from the intent,
 * configures the WebView, and loads ApiConfig's notice URL with the current user id and notice id
 * added as query parameters. The title-bar back button and the Back key both step back through the
 * WebView history before they close the activity.
 */
package com.talsarel.school.modules.course.item;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsarel.school.R;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

public class PreviewNoticeActivity extends BaseWebViewActivity {
	private WebView webView;

	private String noticeId;

	private String pageTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pj_mine);
		noticeId = getIntent().getStringExtra("noticeId");
		pageTitle = getIntent().getStringExtra("name");
		webView = (WebView) findViewById(R.id.webView);

		configWebView(webView);

		// LOAD_NO_CACHE makes the page load from the network and ignore cached copies.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		initTitleBar();
		
		// The values are joined into the URL without encoding. A missing noticeId is appended as
		// the text "null".
		webView.loadUrl(ApiConfig.lookCourseNoticeWebUrl + "?userId=" + schoolApplication.getCurrentUserId() + "&noticeId=" + noticeId);
	}

	private void configWebView(WebView webview) {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setSavePassword(false);
		webview.getSettings().setAppCacheEnabled(false);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void initTitleBar() {
		TitleNavBarView view = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		view.setMessage(pageTitle);
		view.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same back behaviour as the Back key in onKeyDown.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					PreviewNoticeActivity.this.finish();
				}
			}
		});
 
		view.setOkButtonVisibility(View.GONE);
	}

	/**
	 * Only Back is consumed here. It steps back in the WebView history when it can,
	 * otherwise it closes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
		return true;
	}
}
