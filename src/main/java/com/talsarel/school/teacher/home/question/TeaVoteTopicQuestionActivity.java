/*
 * Shows a vote question's results in a WebView, loading a server page for the current user and the
 * QuestionRecordId extra. Unlike the single-choice screen, it keeps the default cache mode and
 * sends no machineType parameter.
 */
package com.talsarel.school.teacher.home.question;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

/*
desc : 教师端→投题页面
*/
public class TeaVoteTopicQuestionActivity extends BaseWebViewActivity {
    /**
     * Application object cast to SchoolApplication in onCreate, used only for the current user id.
     */
    private SchoolApplication app;
    private String questionRecordId;

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("答题情况");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            public void onClick(View v) {
                TeaVoteTopicQuestionActivity.this.finish();
            }
        });
        titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_question_details);
        // The cast holds only if the app's Application class is SchoolApplication; otherwise it
        // throws ClassCastException.
        app = (SchoolApplication) getApplicationContext();
        questionRecordId = getIntent().getStringExtra("QuestionRecordId");
        // webView is inherited from BaseWebViewActivity and must be assigned before initWebView
        // uses it.
        webView = (WebView) findViewById(R.id.webView);
        initWebView(webView);
        initTitleBar();
        // LOAD_DEFAULT lets the WebView serve cached content under normal HTTP cache rules, so
        // results may not be fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The URL takes the user id and questionRecordId as query parameters.
        webView.loadUrl(ApiConfig.voteQuestionResultPageUrl + "?id=" + app.getCurrentUserId() + "&questionRecordId=" + questionRecordId);
    }
}
