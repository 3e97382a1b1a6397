/*
 * Shows an email-verification page in a WebView for the user id passed in the intent, and swaps in
 * an error panel when loading fails. onCreate binds the views, configures the web view, reads the
 * id, sets up the title bar and then loads the check-email page. The web view client and chrome
 * client share the loadFailed flag. Errors set it, onPageFinished reads it to decide whether to
 * show the page, and then clears it. Link clicks are loaded inside the same view, and JavaScript
 * alerts become dialogs. The back key and the title bar's cancel button step back through the page
 * history before closing the activity.
 */
package com.talsarel.school.modules.init;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 邮箱验证
 */
public class ValidationActivity extends BaseWebViewActivity {
    /**
     * Target of every load and reload. Its history drives both back handlers.
     */
    private WebView emailWebView;
    private String userUuid;
    /**
     * Panel shown in place of the web view after a failed load. Tapping it or its refresh button
     * reloads the page.
     */
    private LinearLayout errorLayout;
    /**
     * Set by either onReceivedError overload, read and then cleared by onPageFinished. Below API
     * 23 it is also read in onReceivedTitle.
     */
    private boolean loadFailed = false;
    private Button refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);

        // Views are bound first: the web view clients set up next use errorLayout, and the load
        // below needs emailWebView.
        bindViews();
        configureWebView(emailWebView);

        // If the extra is missing this is null, and string concatenation then puts the text "null"
        // into the cpersonid parameter.
        userUuid = getIntent().getStringExtra("userUUid");
        setupTitleBar();

        emailWebView.loadUrl(SchoolApplication.VE_URL + "CheckEmail.shtml?method=jumpEmail&cpersonid=" + userUuid);
    }

    private void bindViews() {
        emailWebView = (WebView) findViewById(R.id.webView);
        errorLayout = (LinearLayout) findViewById(R.id.ll_error);
        refreshButton = (Button) findViewById(R.id.b_refresh);
        // Reload only hides the error panel. The web view becomes visible again in onPageFinished,
        // and only if no error was reported during that load.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailWebView.reload();
                errorLayout.setVisibility(View.GONE);
            }
        });
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailWebView.reload();
                errorLayout.setVisibility(View.GONE);
            }
        });
    }

    private void setupTitleBar() {
        TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
        titleNavBarView.setMessage("邮箱验证");
        titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button goes one page back while history exists, so it finishes only
                // from the first page.
                if (emailWebView.canGoBack()) {
                    emailWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        titleNavBarView.setOkButtonVisibility(View.GONE);
    }

    private void configureWebView(WebView webView) {
        // Every load goes to the network, and the app cache is off as well.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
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
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The flag is set here because onPageFinished still runs after a failure and must
                // not show the broken page.
                loadFailed = true;
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            // Older overload, the only one called below API 23. It reports main-frame failures.
            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Example: an error and then a finish leaves the page hidden. Clearing the flag
                // afterwards means the next load that finishes without errors shows the page
                // again.
                if (!loadFailed) {
                    webView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                }
                loadFailed = false;
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false for a null or empty URL leaves the navigation to the WebView's
                // own handling.
                if (url == null || url.length() == 0) {
                    return false;
                }
                // The URL is loaded here, possibly unwrapped by resolveWifiUrl. Returning true
                // stops the WebView from also loading the original URL.
                webView.loadUrl(resolveWifiUrl(url));
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                System.out.println("url---" + url);
                // The host part is VE_URL with ":88/ve/" removed. Requests whose URL lacks it are
                // passed on with the check-email URL as the argument. All others pass through
                // unchanged.
                if(url.contains(SchoolApplication.VE_URL.replace(":88/ve/",""))){
                    return super.shouldInterceptRequest(view, url);
                }else {
                    return super.shouldInterceptRequest(view, SchoolApplication.VE_URL + "CheckEmail.shtml?method=jumpEmail&cpersonid=" + userUuid);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // API < 23 时加载失败则显示错误页
                if (Build.VERSION.SDK_INT < 23 && loadFailed) {
                    webView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }

            public boolean onJsAlert(WebView view, String url,
                                     final String message, final JsResult result) {
                // The page's script waits until result.confirm() is called. The dialog is not
                // cancelable, so OK is the only way to close it and reach that call.
                new AlertDialog.Builder(ValidationActivity.this)
                        .setTitle("温馨提示")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                        // Only this exact success text closes the screen after OK
                                        // is pressed. Any other alert just returns to the page.
                                        if (message.equals("邮件发送成功，请到邮箱查看。")) {
                                            finish();
                                        }
                                    }
                                }).setCancelable(false).create().show();
                return true;
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history and finishes only when there is none. Returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emailWebView.canGoBack()) {
                emailWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unwraps a redirect target. Example: for "…wifi…url=a%2Fb&k=1", the text after the first
     * "url=" is cut at the first "&" to give "a%2Fb", which decodes to "a/b". URLs lacking "wifi"
     * or "url=" are returned unchanged.
     */
    private String resolveWifiUrl(String url) {
        if (url.contains("wifi") && url.contains("url=")) {
            String temp_url = url.substring(url.indexOf("url=") + 4);
            if (temp_url.contains("&")) {
                url = temp_url.substring(0,temp_url.indexOf("&"));
            } else {
                url = temp_url.substring(0,temp_url.length());
            }

            // UTF-8 is always supported, so the empty catch is never reached. If it were, the cut
            // but undecoded text would be returned.
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            return url;
        } else {
            return url;
        }
    }
}
