/*
 * Loads a server page of evaluation statistics into a WebView, with the activity id from the
 * launching intent in its query. JavaScript runs, but file access, saved passwords, the app cache
 * and the HTTP cache are turned off. Every link opens inside the same WebView, and JavaScript
 * alerts become native dialogs that cannot be cancelled. Both the title bar's cancel button and
 * the Back key step back through the page history before closing the screen.
 */
package com.talsarel.school.teacher.course.evaluation;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

public class TeaCePingRecordActivity extends BaseWebViewActivity {
    private WebView webView;
    private String activityId;
    private SchoolApplication app;
    /**
     * Set to 1 each time the page raises a JavaScript alert.
     */
    private int alertShown;

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView webViews) {
        // JavaScript must be on for the page's alerts to reach onJsAlert below.
        webViews.getSettings().setJavaScriptEnabled(true);
        // 禁用本地文件访问权限
        webViews.getSettings().setAllowFileAccess(false);
        // 启用web浏览器的缩放控制器
        webViews.getSettings().setSupportZoom(true);
        // 不启用web浏览器内建的缩放模式
        webViews.getSettings().setBuiltInZoomControls(false);
        // 允许加载网页的比例大小
        webViews.getSettings().setUseWideViewPort(true);
        // 设置字符编码集
        webViews.getSettings().setDefaultTextEncodingName("UTF-8");
        // 以概览模式加载页面
        webViews.getSettings().setLoadWithOverviewMode(true);
        // 不保存密码
        webViews.getSettings().setSavePassword(false);
        // 禁用应用缓存
        webViews.getSettings().setAppCacheEnabled(false);

        // 为WEBVIEW添加WEBviewclient
        webViews.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Loading the URL in this view and returning true keeps every link inside the WebView
            // and adds it to the history that goBack walks.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // 为WEBVIEW添加WEBchromeclient
        webViews.setWebChromeClient(new WebChromeClient() {
            // Returning true marks the alert as handled. The page script waits until
            // result.confirm() runs from the OK button, and since the dialog cannot be cancelled,
            // that button is the only way to close it.
            public boolean onJsAlert(final WebView view, String url, String message, final JsResult result) {
                alertShown = 1;
                AlertDialog.Builder builder = new AlertDialog.Builder(TeaCePingRecordActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }
        });
    }

    private void initTitleBar() {
        // 标题栏
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("评价模板");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as the Back key handling in onKeyDown.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        titleNavBarView.setOkButtonVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_see_template);
        app = (SchoolApplication) this.getApplicationContext();
        activityId = getIntent().getStringExtra("activity_id");
        webView = (WebView) findViewById(R.id.webView);
        configureWebView(webView);
        // 不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        initTitleBar();
        // The activity id is appended as the query value exactly as received, so a missing extra
        // puts the text "null" in the query.
        String url = SchoolApplication.VE_URL + "ui/evaluating/jsp/evalStatTargetForApp.jsp?activity_id=" + activityId;
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed here; it either steps back in history or finishes.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Keys other than Back get the default handling.
            return super.onKeyDown(keyCode, event);
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
        // Returning true consumes Back so the default handler does not finish the screen as well.
        return true;
    }
}
