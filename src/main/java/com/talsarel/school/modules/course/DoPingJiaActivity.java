/*
 * Shows one evaluation record in a WebView, in a mode chosen by the "message" extra. If message
 * equals the Evaluation string, the page opens with lookType "ping". If it equals "详情", a
 * status_time of "2" opens "edit" and "3" opens "look", and any other value loads nothing. Leaving
 * through the cancel button or the back key sets a result code that tells the caller which mode
 * was left: RESULT_OK for Evaluation and 1 for details. Back never steps through the WebView's
 * page history.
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
import android.webkit.WebViewClient;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

public class DoPingJiaActivity extends BaseWebViewActivity {

    private WebView webView;
    private SchoolApplication app;
    private String eDetailId;
    private String message;
    private String statusTime;


    /**
     * Enables JavaScript and pinch zoom without on-screen controls. Wide-viewport overview mode
     * fits the page to the screen width, and pages without a declared charset are decoded as
     * UTF-8.
     */
    private void configureWebView(WebView webView) {
        // 1. 支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        // 2. 设置支持缩放
        webView.getSettings().setSupportZoom(true);
        // 3. 不显示缩放工具
        webView.getSettings().setBuiltInZoomControls(false);
        //4.让webView根据图片大小自己做调整，缩放适合屏幕
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        //5. 不保存密码
        webView.getSettings().setSavePassword(false);
        //6.不使用缓存
        webView.getSettings().setAppCacheEnabled(false);
        // Every link and redirect is loaded in this same WebView and true is returned, so
        // navigation never moves to an external browser.
        webView.setWebViewClient(new WebViewClient() {
            // 如果访问的页面需要重定向，那么需要webview继续加载这个页面，而不是通过系统内核。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Page alerts become a non-cancelable native dialog, and result.confirm() on OK lets the
        // page script continue.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(
                        DoPingJiaActivity.this);
                b.setTitle(getResString(R.string.often_tips));
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                b.setCancelable(false);
                b.create().show();
                return true;
            }

        });

    }

    private void initTitleBar() {
        TitleNavBarView tv = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        tv.setMessage(getResString(R.string.Evaluation));
        tv.setCancelButton("", -1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the two known message values finish the screen; with any other value the
                // button does nothing.
                if (message.equals(getResString(R.string.Evaluation))) {
                    setResult(RESULT_OK);
                    finish();
                } else if (message.equals("详情")) {
                    setResult(1);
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
        app = (SchoolApplication) getApplicationContext();

        // message is compared with equals here and in both exit paths, so it has to be present in
        // the intent.
        message = getIntent().getStringExtra("message");
        eDetailId = getIntent().getStringExtra("eDetailId");
        statusTime = getIntent().getStringExtra("status_time");


        webView = (WebView) findViewById(R.id.webView);
        configureWebView(webView);

        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        initTitleBar();
        if (message.equals(getResString(R.string.Evaluation))) {
            // eDetailId is appended without encoding as detail_id, and the three URLs differ only
            // in lookType.
            webView.loadUrl(SchoolApplication.VE_URL + "/back/evaluating.shtml?method=evalStudent&lookType=ping&detail_id=" + eDetailId);
        } else if (message.equals("详情")) {
            // statusTime is read only in details mode, so it may be absent when message is the
            // Evaluation string.
            if (statusTime.equals("2")) {
                webView.loadUrl(SchoolApplication.VE_URL + "/back/evaluating.shtml?method=evalStudent&lookType=edit&detail_id=" + eDetailId);
            } else if (statusTime.equals("3")) {
                webView.loadUrl(SchoolApplication.VE_URL + "/back/evaluating.shtml?method=evalStudent&lookType=look&detail_id=" + eDetailId);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Follows the same rules as the cancel button. The key is consumed in every case, so
            // an unrecognised message keeps the screen open.
            if (message.equals(getResString(R.string.Evaluation))) {
                setResult(RESULT_OK);
                finish();
            } else if (message.equals("详情")) {
                setResult(1);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
