/*
 * Shows the course evaluation web page for one class period in a WebView. onCreate reads the
 * "dorm_id" and "timeTable_Id" extras, sets up the title bar and WebView, and loads one URL
 * carrying those ids and the current user's id. Back navigation first steps through the page
 * history and closes the screen only when none is left.
 */
package com.talsarel.school.modules.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

public class CoursePingJiaActivity extends BaseWebViewActivity {

    private WebView webView;
    private String dormId;
    private String timeTableId;

    private void initTitleBar() {
        TitleNavBarView tv = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        tv.setMessage(getResString(R.string.Evaluation));
        tv.setCancelButton("", -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentWebView.canGoBack()) {
                    currentWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        tv.setOkButtonVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pj_mine);
        dormId = getIntent().getStringExtra("dorm_id");
        timeTableId = getIntent().getStringExtra("timeTable_Id");

        webView = (WebView) findViewById(R.id.webView);
        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        initTitleBar();
        initWebView(webView);

        // The ids are concatenated into the query string as given, so a missing extra appears
        // there as the text "null".
        webView.loadUrl(SchoolApplication.VE_URL + "back/tqa/project/eval.shtml?method=enterTpkEval&dorm_id=" + dormId + "&timeTable_Id=" + timeTableId + "&user_id=" + AppContext.sUser.getUserUUID() + "&eval_type=2&playEval=1&evalLessonOrClass=1");

        // Page alert() calls become a native dialog that back or an outside touch cannot dismiss.
        // Pressing OK calls result.confirm() so the page script continues, and returning true
        // tells the WebView the alert was handled.
        currentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(CoursePingJiaActivity.this);
                b.setTitle(getResString(R.string.often_tips));
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false);
                b.create().show();
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the title bar's cancel button and is always consumed, whether it
        // steps back a page or finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentWebView.canGoBack()) {
                currentWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
