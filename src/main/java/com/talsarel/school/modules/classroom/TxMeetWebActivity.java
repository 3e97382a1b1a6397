/*
 * Shows the page named by the "url" extra in a Tencent X5 WebView that fills a container in the
 * layout. onCreate sets up the title bar, builds and configures the WebView, and then loads the
 * page. http, https and ftp links open inside the view. Links starting with "wemeet" go to the
 * system as an ACTION_VIEW intent. Any other link is left to the WebView.
 */
package com.talsarel.school.modules.classroom;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class TxMeetWebActivity extends BaseActivity {

    private LinearLayout webContainer;

    private WebView webView;

    private String pageUrl;

    private TitleNavBarView titleBar;

    /**
     * Must run after webContainer is found, because the view is added to it here.
     */
    private void initWebView(){
        if (webView==null){
            webView = new WebView(this);
        }
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        webContainer.addView(webView);

        // No file access and no zoom. A wide viewport with overview mode fits the page to the
        // screen width. No cache, so each load is fetched fresh. JavaScript is on.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAppCacheEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "ftp" has no colon, so any URL beginning with those three letters loads in the
                // view.
                if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("ftp")) {
                    view.loadUrl(url);
                    return true;
                } else if (url.startsWith("wemeet")) {
                    // Handed to whichever installed app handles that link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        // No installed app handles this link; stay on the page.
                    }
                    return true;
                } else {
                    // false lets the WebView deal with any other scheme itself.
                    return false;
                }
            }
        });
    }

    private void initTitleBarView(){
        titleBar.setMessage("腾讯会议");
        titleBar.setCancelButtonVisibility(View.VISIBLE);
        titleBar.setCancelButton("",R.drawable.btn_title_cancel_xml,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOkButtonVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_meet_web);

        pageUrl = getIntent().getStringExtra("url");

        titleBar = (TitleNavBarView)findViewById(R.id.titleNavBarView);
        webContainer = (LinearLayout)findViewById(R.id.ll_webview);

        initTitleBarView();
        initWebView();

        // Loaded last, since the WebView only exists after initWebView.
        webView.loadUrl(pageUrl);

    }
}
