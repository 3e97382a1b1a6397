/*
 * Shows a web page inside the app under the Answer Results title, loading the URL passed in the
 * starting intent's "url" extra. Links followed on the page open in the same WebView instead of
 * leaving the app. The back key is not passed on to the base class.
 */
package com.talsarel.school.modules.questiontest;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseWebViewActivity;

/**
 * 提问结果查看
 */
public class AskQuestionsResultActivity extends BaseWebViewActivity {

    private TextView    titleView;
    private WebView     webView;
    private boolean     flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question_result);
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(getResString(R.string.AnswerResults));
        String url = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.webView);
        setupWebView(webView);
        webView.loadUrl(url);
        // Returning true after loading the URL here keeps every later navigation inside this
        // WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the base class's own back-key handling for
        // this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 手机返回键
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
