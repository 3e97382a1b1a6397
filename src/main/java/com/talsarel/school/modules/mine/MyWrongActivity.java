/*
 * Shows a wrong-answer analysis page in a WebView. onCreate reads the "url" and "title" extras
 * from the launching intent, loads the URL and keeps any link that is followed inside the same
 * WebView. It then passes the view to the base class's setupWebView and builds the title bar.
 */
package com.talsarel.school.modules.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

/**
 * 错题解析
 */
public class MyWrongActivity extends BaseWebViewActivity{
	private String pageTitle;
	private void initTitleBar(){
		final TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage( "错题解析");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        Intent intent = getIntent();
		String url =  intent.getStringExtra("url");
		
        pageTitle = intent.getStringExtra("title");

        // Assigns the webView field inherited from BaseWebViewActivity, which setupWebView
        // receives below.
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // LOAD_DEFAULT lets the WebView use its cache according to the HTTP cache headers.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.loadUrl(url);
		// Returning true after loading the link here keeps navigation inside this WebView instead
		// of handing it to another browser.
		webView.setWebViewClient(new WebViewClient() {
			//重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//如果不需要其他对点击链接事件的处理返回true，否则返回false
				webView.loadUrl(url);
				return true;
			}
		});
		setupWebView(webView);
        
        initTitleBar();	
	}
}
