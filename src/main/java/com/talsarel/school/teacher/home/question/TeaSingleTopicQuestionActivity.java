/*
 * Shows one question's answer results in a WebView, loading a server page for the current user and
 * the QuestionRecordId extra, with caching turned off.
 */
package com.talsarel.school.teacher.home.question;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talsarel.school.R;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

/*
desc : 教师端→单选题结果页面
*/
public class TeaSingleTopicQuestionActivity extends BaseWebViewActivity {

    /**
     * Taken from the "QuestionRecordId" extra in onCreate and used only to build the page URL.
     */
    private String questionRecordId;

    private void initTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("答题情况");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            public void onClick(View v) {
                TeaSingleTopicQuestionActivity.this.finish();
            }
        });
        // The right-hand button is hidden, so the only title-bar action is going back.
        titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_question_details);
        questionRecordId = getIntent().getStringExtra("QuestionRecordId");
        // webView is a field of BaseWebViewActivity; it must be assigned before initWebView and
        // loadUrl use it.
        webView = (WebView) findViewById(R.id.webView);
        initWebView(webView);
        initTitleBar();
        // LOAD_NO_CACHE makes each visit fetch fresh results rather than a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The query carries the user id from sUser, the record id and machineType=phone.
        webView.loadUrl(ApiConfig.questionResultDetailPageUrl + "?id=" + schoolApplication.sUser.getId() + "&questionRecordId=" + questionRecordId + "&machineType=phone");
    }
}
