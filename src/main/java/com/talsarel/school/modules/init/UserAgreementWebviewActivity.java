/*
 * Shows the user agreement or the privacy policy in a WebView, chosen by the title passed under
 * the "str" extra, which also becomes the title bar text. onCreate configures the view, sets up
 * the title bar, then loads the URL matching that title; any other title leaves the page empty.
 * Links open inside the same view, and the cancel button steps back through its history before
 * closing.
 */
package com.talsarel.school.modules.init;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsarel.school.R;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

/**
 * 本类描述:用户协议
 */
public class UserAgreementWebviewActivity extends BaseWebViewActivity {
    private WebView webView;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pj_mine);

        title = getIntent().getStringExtra("str");

        webView = (WebView) findViewById(R.id.webView);
        configureWebView(webView);
        // Applied after configureWebView, so the page is loaded from the network and not from
        // cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        setupTitleBar();
        // Titles are compared exactly, so the title passed in must match one of these two strings
        // to load a page.
        if (title.equals("用户协议")) {
            webView.loadUrl(ApiConfig.registrationProtocolUrl);
        } else if (title.equals("隐私政策")) {
            webView.loadUrl(ApiConfig.privacyPolicyUrl);
        }
    }

    private void configureWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(false);

        webView.getSettings().setAppCacheEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every followed link inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

        });

    }

    private void setupTitleBar() {
        TitleNavBarView top = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        top.setMessage(title);
        top.setCancelButton("", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the back key: go back one page while history exists, otherwise
                // close the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        top.setOkButtonVisibility(View.GONE);
    }

    /**
     * Only the back key is consumed. Each press steps back through the page history, then
     * closes the screen.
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
