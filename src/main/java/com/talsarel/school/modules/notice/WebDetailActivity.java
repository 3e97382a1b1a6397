/*
 * Shows one web page in a WebView under a title bar; the URL and title come from intent extras,
 * and the screen reports back the list position it was opened for. Links clicked inside stay in
 * this WebView, downloads go to another app through ACTION_VIEW, and a wait overlay shows until
 * loading reaches 100 percent. Back walks the WebView history first and closes the screen through
 * finishWithResult only when there is no history left.
 */
package com.talsarel.school.modules.notice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

public class WebDetailActivity extends BaseActivity {
	private WebView webView;
	private String url;
	private String title;
	private ViewGroup waitLayout;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		url = (String) this.getDataFromIntent("URL");
		title = (String) this.getDataFromIntent("title");
		// -1 means no position was passed, and finishWithResult then sets no result.
		position = getIntent().getIntExtra("position", -1);

		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.inboxTitleNavBarView);
		titleNavBarView.setMessage(title);
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
		waitLayout = (ViewGroup) findViewById(R.id.waitLayout);
		webView = (WebView) findViewById(R.id.message_detail);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Progress runs from 0 to 100. The overlay hides only at 100, so each new page
				// load shows it again.
				if (progress == 100) {
					waitLayout.setVisibility(View.INVISIBLE);
				} else {
					waitLayout.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, progress);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tmp:// links are swallowed
				if (!url.startsWith("tmp://")) {
					webView.loadUrl(url);
				}
				// Returning true stops the WebView from loading the link by itself; every other
				// URL is loaded here explicitly instead.
				return true;
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// The download URL goes as a view intent to whichever app handles it, and this
				// screen stays open.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}

		});
	}

	/**
	 * finishWithResult sends this code along with the position; it starts as RESULT_OK.
	 */
	private int resultCode = RESULT_OK;

	@Override
	public void onResume() {
		super.onResume();
		// The original URL is loaded only the first time the screen comes to the foreground; later
		// returns keep the current page.
		if (webView.getUrl() == null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finishWithResult();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishWithResult() {
		// Without a position no result is set. The caller then gets the Activity default,
		// RESULT_CANCELED, and NoticeActivity's result handler, which needs RESULT_OK, does
		// nothing.
		if (-1 != position) {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(resultCode, intent);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK) {
					this.resultCode = RESULT_OK;

				}
				break;
		}
	}
}
