/*
 * Shows the page at the address given by the "url" intent extra in a WebView, under a title bar.
 * The title bar's back button finishes the screen and its OK button is hidden. The webView field
 * comes from BaseWebViewActivity and is handed to its setupWebView once loading has started.
 */
package com.talsarel.school.teacher.home.test.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

/**
 * TeaPreviewTestActivity:试卷预览界面
 * <p/>
 * WebView:查看试卷界面
 */
public class TeaPreviewTestActivity extends BaseWebViewActivity {
    private String url;

    /**标题*/
    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("预览试题");
        titleNavBarView.setCancelButton("", -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE hides the button but keeps its space in the layout.
        titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_question_details);// 内容 -- 结构
        initTitleBar();// 标题
        url = getIntent().getStringExtra("url");// 接受：Url
        webView = (WebView) findViewById(R.id.webView);
        // LOAD_DEFAULT uses cached content while it is valid and otherwise loads from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.loadUrl(url);// 加载Url
        setupWebView(webView);// WebView加载
    }
}
