/*
 * Hosts a WebView page (initially ApiConfig.curseIndexStudentUrl) inside the Find tab, with a
 * title bar, a loading dialog and an error screen with a retry button. onCreateView finds the
 * views, sets up the title bar, configures the WebView's settings and two clients, loads the page
 * and registers FindJsInterface. The WebChromeClient and WebViewClient share the titleReceived
 * flag and the view fields. The chrome client raises an error on older platforms, and
 * onPageFinished decides which screen to show. Page JavaScript calls back into FindJsInterface,
 * and each of its methods opens a native activity.
 */
package com.talsarel.school.modules.find;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.MainActivity;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.notice.NoticeActivity;
import com.talsarel.school.modules.publicaccount.PublicAccountActivity;
import com.talsarel.school.net.ApiConfig;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FindFragment extends Fragment {

    private Context context;
    private SchoolApplication app;
    public WebView webView;
    private LinearLayout errorLayout;
    private Button refreshButton;
    /**
     * Set by onReceivedTitle when an error-looking title arrives below API 23. onPageFinished
     * reads it to keep the error screen and then clears it.
     */
    private boolean titleReceived = false;

    // 视频全屏播放
    private FrameLayout fullScreenContainer;
    /**
     * Non-null only while a fullscreen video view is attached to fullScreenContainer, so both
     * custom-view callbacks use it as the "in fullscreen" flag.
     */
    private View customView;
    /**
     * Kept from onShowCustomView so that onHideCustomView can tell the player that the fullscreen
     * view was removed.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;

    private TitleNavBarView titleNavBar;


    // 基本的WebChromeClient
    private WebChromeClient chromeClient = new WebChromeClient() {

        // Rotates to landscape and hides the page before the check below. If a custom view is
        // already showing, the new one is refused by reporting it hidden straight away. Otherwise
        // it is attached to fullScreenContainer and remembered together with its callback.
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.setVisibility(View.INVISIBLE);
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            view.setVisibility(ViewGroup.VISIBLE);
            fullScreenContainer.addView(view);
            customView = view;
            customView.setVisibility(View.VISIBLE);
            customViewCallback = callback;
            fullScreenContainer.setVisibility(ViewGroup.VISIBLE);
        }

        @Override
        public void onHideCustomView() {

            super.onHideCustomView();
            Log.e("my", "onHideCustomView----xCustomView:" + customView);
            // Restores portrait, detaches the stored view and clears customView so that a later
            // show is accepted. Only then does it notify the callback and reveal the page again.
            if (customView == null) {// 不是全屏播放状态
                return;
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customView.setVisibility(View.GONE);
            fullScreenContainer.removeView(customView);
            customView = null;
            fullScreenContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);

        }

        // The dialog is created lazily once and reused. It is re-shown on every progress update
        // below 100 and dismissed at 100.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } else {

                if (loadingDialog == null) {
                    loadingDialog = new WaitDialog(context, R.style.CustomDialog);
                }
                loadingDialog
                        .setMessage(getResources().getString(R.string.BeingLoaded));
                loadingDialog.show();
            }
        }

        // Below API 23 an error is recognised by the page title containing 404, 500 or Error. On
        // those platforms the error layout is shown at once and titleReceived is set.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 6.0以下根据标题判断出错时先显示错误提示界面，在onPageFinished中根据标志判断显示哪个界面
            if (Build.VERSION.SDK_INT < 23 && title != null
                    && (title.contains("404") || title.contains("500") || title.contains("Error"))) {
                titleReceived = true;
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Created on the first progress update below 100 and dismissed in onDestroy.
     */
    private WaitDialog loadingDialog;

    /**
     * Applies settings to the parameter, but the X5 extension setup and the chrome client use the
     * webView field. onCreateView therefore assigns the field first and passes the same view.
     */
    @SuppressLint("WrongConstant")
    private void configureWebView(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setGeolocationEnabled(true);//允许地理定位
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // 视频全屏播放
        if (this.webView.getX5WebViewExtension() != null) {
            // Only when the X5 extension is present does this Bundle go to its setVideoParams
            // call, turning on standard fullscreen video and turning off the lite window.
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", true);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 1);

            this.webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

        this.webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new WebViewClient() {
            // When no error title was flagged, this shows the page and hides the error layout. The
            // back button is hidden only while the URL is the course index that onCreateView loads
            // first. The flag is cleared afterwards either way, so each load starts unflagged.
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                if (!titleReceived) {
                    webView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);

                    // 根据加载的url设置导航栏类型
                    if (url.contains("app/find/curseindex_student")) {
                        titleNavBar.setCancelButtonVisibility(View.INVISIBLE);
                    } else {
                        titleNavBar.setCancelButtonVisibility(View.VISIBLE);
                    }
                }
                titleReceived = false;
            }

            // A request whose URL contains VE_URL with ":88/ve/" removed goes through with its own
            // URL. Every other request is passed to the superclass with curseIndexStudentUrl in
            // place of its URL.
            @Override

            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                System.out.println("url---" + url);
                if (url.contains(SchoolApplication.VE_URL.replace(":88/ve/", ""))) {
                    return super.shouldInterceptRequest(view, url);
                }
                return super.shouldInterceptRequest(view,
                        ApiConfig.curseIndexStudentUrl);

            }

            // A non-empty URL is loaded in this same view after resolveUrl, and true marks the
            // navigation as handled. A null or empty URL returns false and is left to the default
            // handling.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.length() != 0) {
                    view.loadUrl(resolveUrl(url));
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 解析获取wifi验证界面中的实际的url
     */
    private String resolveUrl(String strUrl) {
        String dstUrl = strUrl;

        // 从wifi验证界面的地址中获取真正的点击地址
        if (strUrl.contains("wifi") && strUrl.contains("url=")) {
            // The 4 skips past "url=" itself, and the search uses only the first occurrence.
            int idx = strUrl.indexOf("url=") + 4;
            String sub = strUrl.substring(idx);
            // The cut defaults to the rest of the string and shrinks to the first "&" when one
            // follows.
            int start = sub.length();
            if (sub.contains("&")) {
                int end = sub.indexOf("&");// 位置值
                start = (start < end ? start : end);
            }

            // 获取真正的点击地址
            String realUrlStr = sub.substring(0, start);
            // 有编码味道的url
            String urlValue = realUrlStr;

            // 将编码的url转换为真实的url
            try {
                // If decoding throws, urlValue keeps the raw, still-encoded substring.
                urlValue = URLDecoder.decode(realUrlStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // 解码失败时使用未解码的地址
            }

            dstUrl = urlValue;
        }

        return dstUrl;
    }

    /**
     * Stores the host activity as context and casts the application context, so the app must be a
     * SchoolApplication.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        app = (SchoolApplication) activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The title bar is set up before the WebView is configured and loaded, because onPageFinished
     * uses titleNavBar. JavaScript reaches FindJsInterface under the name "findjsi".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, null);
        webView = (WebView) view.findViewById(R.id.find_web);
        errorLayout = (LinearLayout) view.findViewById(R.id.ll_error);
        refreshButton = (Button) view.findViewById(R.id.b_refresh);
        fullScreenContainer = (FrameLayout) view.findViewById(R.id.video_fullView);

        initTitleBar(view);

        configureWebView(webView);

        webView.loadUrl(ApiConfig.curseIndexStudentUrl);

        webView.addJavascriptInterface(new FindJsInterface(), "findjsi");

        // 添加点击事件
        refreshButton.setOnClickListener(new View.OnClickListener() {

            // The retry button and a tap on the error layout both reload the page and hide the
            // error layout.
            @Override
            public void onClick(View v) {
                webView.reload();
                errorLayout.setVisibility(View.GONE);
            }
        });

        errorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                webView.reload();
                errorLayout.setVisibility(View.GONE);
            }
        });

        return view;
    }

    // 初始化标题栏
    private void initTitleBar(View view) {
        // The back (cancel) button starts hidden, and onPageFinished shows or hides it depending
        // on the URL loaded.
        titleNavBar = (TitleNavBarView) view.findViewById(R.id.titleNavBarView);
        titleNavBar.setMessage(getResources().getString(R.string.TABFind));
        titleNavBar.setTouping_ImageVisibility(View.INVISIBLE);

        // Steps back in the WebView history only when there is history, so a tap does nothing
        // otherwise.
        titleNavBar.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        titleNavBar.setCancelButtonVisibility(View.INVISIBLE);

        // The more button casts context to MainActivity, so the fragment must be hosted there for
        // this tap to work.
        titleNavBar.setOkButton("", R.drawable.btn_more_xml, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).showPopupWindow(view);
            }
        });
    }

    /**
     * Dismisses the loading dialog before destroying the WebView, so no dialog is left attached to
     * a dying window.
     */
    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Methods called from page JavaScript. Each one opens its activity only when
     * app.PreventRepeatedClick() returns true. Notice and public-account screens are started
     * through MainActivity with request code 1, so their results go to the activity. The others
     * start from the fragment, with extras such as type and a title string.
     */
    class FindJsInterface {
        @JavascriptInterface
        public void netCourseOnClicked() {
            if (app.PreventRepeatedClick()) {

                Intent intent = new Intent(context,
                        NetCourseActivity.class);
                intent.putExtra("type", "student");
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void noticeOnClick() {
            // Uses startActivityForResult on MainActivity, so onActivityResult with request code 1
            // arrives at MainActivity and not at this fragment.
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context,
                        NoticeActivity.class);
                ((MainActivity) context).startActivityForResult(intent, 1);
            }
        }

        @JavascriptInterface
        public void liveOnClick() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context,
                        LiveActivity.class);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void publicAccountOnClick() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context,
                        PublicAccountActivity.class);
                ((MainActivity) context).startActivityForResult(intent, 1);
            }

        }

        @JavascriptInterface
        public void questionnaireOnClick() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context,
                        QuestionNaireActivity.class);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void healthyOnClick() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context,
                        SportActivity.class);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void famousTeacherGame() {
            // Passes the display title under "str" and type "3". famousTeacherClass uses "1",
            // famousTeacherCourse "2" and famousTeacherGoodCourse "4".
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context,
                        TeacherActivity.class);
                intent.putExtra("str", "老师讲课比赛");
                intent.putExtra("type", "3");
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void famousTeacherClass() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context,
                        TeacherVideoActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("name", "名师讲座");
                intent.putExtra("category", "");
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void famousTeacherCourse() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context,
                        TeacherClassActivity.class);
                intent.putExtra("str", "名师课堂");
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void famousTeacherGoodCourse() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context,
                        GoodCourseActivity.class);
                intent.putExtra("type", "4");
                startActivity(intent);
            }

        }

        @JavascriptInterface
        public void selectCurseOnClick() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context,
                        SelectCourseActivity.class);
                startActivity(intent);
            }
        }
    }
}
