/*
 * Shows a web page whose address and title arrive as "url" and "title" intent extras, under a
 * title bar and a numeric loading bar. onCreate removes spaces from the address, loads it with
 * caching off, and keeps every followed link inside the same WebView; the title bar's cancel
 * button closes the screen.
 */
package com.talsarel.school.modules.questiontest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.HorizontalProgressBarWithNumber;
import com.talsarel.school.modules.base.view.TitleNavBarView;

public class TestParsingActivity extends BaseWebViewActivity {
	/**
	 * Shown with the current percentage while a page loads and hidden once loading reaches 100.
	 */
	private HorizontalProgressBarWithNumber progressBar;
	private String                          title;
	
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		// Shows the title read in onCreate, so this method must run after that field is set.
		titleNavBarView.setMessage(title);
		
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Hidden, so cancel is the only title bar action.
		titleNavBarView.setOkButtonVisibility(TitleNavBarView.INVISIBLE);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_parsing);
		
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// Kept in a field because initTitleBar, called at the end of onCreate, reads it.
		title = intent.getStringExtra("title");
		
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		progressBar = (HorizontalProgressBarWithNumber) findViewById(R.id.horizontalProgressBar);
		// Removes every space, not just leading and trailing ones, so "a b.html" becomes
		// "ab.html".
		url = url.replace(" ", "");
		webView.loadUrl(url);
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Any value below 100 shows the bar again, so each new navigation brings it back
				// until that page finishes.
				if (newProgress == 100) {
					// webview加载完成
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String pUrl) {
				// Loading the clicked link in this same view and returning true keeps navigation
				// inside this screen instead of handing it to another app.
				webView.loadUrl(pUrl);
				// 如果不需要其他对点击链接事件的处理返回true，否则返回false
				return true;
			}
		});
		initWebView(webView);
		initTitleBar();
		
	}
	
}
