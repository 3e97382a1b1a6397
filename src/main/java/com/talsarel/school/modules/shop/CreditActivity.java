/*
 * Shows a credit mall web page in a WebView. The intent supplies the page URL and the title bar
 * colors. Every followed link loads in the same view, so the page history grows. The bar shows
 * each page's title, and the back key walks back through the history before it closes the screen.
 */
package com.talsarel.school.modules.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

/**
 * 积分商城 / 积分领奖页面: 打开服务器给的 url(extra "url"),
 * 标题栏用 extra "navColor" 作底色、"titleColor" 作标题颜色, 标题取网页标题。
 */
public class CreditActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit);
		final TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		// Both color extras must be present and in a form Color.parseColor accepts, such as
		// "#3F51B5". Otherwise it throws and onCreate fails.
		titleNavBarView.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("navColor")));
		titleNavBarView.getMessageTextView().setTextColor(Color.parseColor(getIntent().getStringExtra("titleColor")));
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this view,
				// which gives onKeyDown a history to go back through.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleNavBarView.setMessage(title);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在商城页面里后退, 退到头再关闭
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
