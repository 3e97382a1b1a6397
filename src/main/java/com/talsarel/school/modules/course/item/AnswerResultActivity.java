/*
 * Shows a question's result page in a WebView. The URL is built from ApiConfig.kgtResultUrl by
 * appending the current user id, the questionId and the questionRecordId from the intent as query
 * parameters. The title bar has only a back button, which closes the activity.
 */
package com.talsarel.school.modules.course.item;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

public class AnswerResultActivity extends BaseActivity {
    private WebView webView;
    private String questionRecordId;
    private String questionId;
    private SchoolApplication app;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answerrequest);

        app = (SchoolApplication) getApplicationContext();

        // Both ids are appended verbatim to the URL; a missing extra becomes the text "null" in
        // the query string.
        questionRecordId = this.getIntent().getStringExtra("questionRecordId");
        questionId = this.getIntent().getStringExtra("questionId");
        webView = (WebView) findViewById(R.id.webview);

        // The settings are applied before loadUrl so that the first load already uses them.
        // LOAD_NO_CACHE makes every load go to the network instead of a cached copy.
        configureWebView(webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        initTitleBar();

        // 加载网页
        webView.loadUrl(ApiConfig.kgtResultUrl + "&id=" + schoolApplication.getCurrentUserId() + "&questionId=" + questionId
                + "&questionRecordId=" + questionRecordId);

    }

    private void configureWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true); // 开启javascript支持
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // Together with setLoadWithOverviewMode, this lays the page out at its own viewport width
        // and then zooms out so it fits the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSavePassword(false);
        // Application cache is off, and password saving is disabled above, so no form or cache
        // data is kept by this WebView.
        webView.getSettings().setAppCacheEnabled(false);
    }

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage(getResString(R.string.MyWrongProblem));

        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleNavBarView.setOkButtonVisibility(View.GONE);
    }
}
