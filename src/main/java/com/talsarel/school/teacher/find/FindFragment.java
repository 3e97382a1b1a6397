/*
 * Shows the teacher discovery page in a WebView and bridges that page to native screens.
 * onCreateView wires up the title bar, the error panel and the WebView, loads the index URL, and
 * registers JsInterface under the name findjsi so that page script can open native activities. The
 * WebViewClient keeps navigation to the app's own hosts inside the WebView and hands any other
 * link to the system. The WebChromeClient drives a loading dialog and, below API 23, swaps to the
 * error panel when the page title looks like an error. showingError carries that decision from
 * onReceivedTitle to onPageFinished.
 */
package com.talsarel.school.teacher.find;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.modules.find.GoodCourseActivity;
import com.talsarel.school.modules.find.LiveActivity;
import com.talsarel.school.modules.find.NetCourseActivity;
import com.talsarel.school.modules.find.TeacherActivity;
import com.talsarel.school.modules.find.TeacherClassActivity;
import com.talsarel.school.modules.find.TeacherVideoActivity;
import com.talsarel.school.modules.notice.NoticeActivity;
import com.talsarel.school.modules.publicaccount.PublicAccountActivity;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.teacher.MainTeacherActivity;
import com.talsarel.school.teacher.home.evaluation.TeaEvaluationOfTeachingActivity;
import com.talsarel.school.teacher.home.questionnaire.TeaQuestionnaireActivity;
import com.talsarel.school.teacher.operations.OperationsActivity;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FindFragment extends Fragment {

    protected SchoolApplication app;
    private android.content.Context context;
    public WebView webView; // 发现页面
    private TitleNavBarView titleBar;
    private LinearLayout errorLayout;
    private Button refreshButton;
    private WaitDialog loadingDialog;
    /**
     * onReceivedTitle sets this when it detects an error title; onPageFinished then leaves the
     * error panel showing and clears the flag.
     */
    private boolean showingError = false;

    // 初始化视图
    private void setupWebView(WebView jswView) {
        jswView.getSettings().setJavaScriptEnabled(true);// 支持js
        jswView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        jswView.getSettings().setSupportZoom(false);// 不支持缩放
        jswView.getSettings().setBuiltInZoomControls(false);// 移除缩放按钮

        jswView.getSettings().setUseWideViewPort(true);// 使用宽视口
        jswView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置默认为utf-8
        jswView.getSettings().setLoadWithOverviewMode(true); // 设置页面自适应屏幕大小
        // 设置网页不要缓存
        jswView.getSettings().setCacheMode(2);
        jswView.getSettings().setSavePassword(false); // 设置WebView不保存密码
        jswView.getSettings().setAppCacheEnabled(false); // 设置WebView不使用缓存
        jswView.getSettings().setDomStorageEnabled(true);
        jswView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This is skipped for a page whose title flagged an error, so the error panel set
                // in onReceivedTitle stays visible.
                if (!showingError) {
                    //如果不是错误页面显示webview
                    jswView.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);
                    if (url.contains("app/find/curseindex_teacher")) {
                        //发现页隐藏返回键
                        titleBar.setCancelButtonVisibility(View.INVISIBLE);
                    } else {
                        //其他页面显示返回键
                        titleBar.setCancelButtonVisibility(View.VISIBLE);
                    }
                }
                // Cleared after every load, so one error page does not hide the next successful
                // load.
                showingError = false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView jswView, String url) {
                if (url.contains(SchoolApplication.VE_URL.replace(":88/ve/", ""))) {
                    return super.shouldInterceptRequest(jswView, url);
                } else {
                    return super.shouldInterceptRequest(jswView, ApiConfig.curseIndexTeacherUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null or empty URL is left to the WebView's own handling.
                if (url == null || url.length() == 0) {
                    return false;
                }
                // A Wi-Fi portal redirect is unwrapped first, so the host check below sees the
                // real destination.
                String target = extractRedirectUrl(url);
                if (isAppUrl(target)) {
                    view.loadUrl(target);
                } else {
                    // 非本应用页面交由系统浏览器打开
                    try {
                        // A link outside the app goes to whatever app handles ACTION_VIEW; if none
                        // is installed, the link is dropped silently.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                    } catch (ActivityNotFoundException e) {
                    }
                }
                // Returning true means the WebView never loads the original URL by itself, even
                // when extractRedirectUrl has rewritten the target.
                return true;
            }
        });

        jswView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The dialog is created once and reused; it is shown on every progress update
                // below 100 and dismissed at 100.
                if (progress == 100) {
                    // 移除加载进度
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } else {
                    if (loadingDialog == null) {
                        loadingDialog = new WaitDialog(context,
                                R.style.CustomDialog);
                    }
                    loadingDialog.setMessage("正在加载");
                    loadingDialog.show();
                }
            }
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Title-based error detection runs only below API 23 and matches titles containing
                // 404, 500 or Error, such as '404 Not Found'.
                if (Build.VERSION.SDK_INT < 23 && title != null
                        && (title.contains("404") || title.contains("500") || title.contains("Error"))) {
                    showingError = true;
                    jswView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * 判断URL是否属于本应用服务器
     */
    private boolean isAppUrl(String url) {
        // Hosts are compared case-insensitively against VE_URL and the index URL. A URL with no
        // host, such as a mailto: link, counts as external and goes to the system.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(SchoolApplication.VE_URL).getHost())
                || host.equalsIgnoreCase(Uri.parse(ApiConfig.curseIndexTeacherUrl).getHost());
    }

    /**
     * 从wifi劫持返回的字符串中提取URL重定向连接
     */
    private String extractRedirectUrl(String url) {
        // Only a URL containing both 'wifi' and 'url=' is rewritten; any other URL is returned
        // unchanged.
        if (url.contains("wifi") && url.contains("url=")) {
            int starPos = url.indexOf("url=");
            int countLen = 4;
            // Keeps the text after the first 'url=' and up to the first '&', then URL-decodes it;
            // a tail of url=x%2Fy&t=1 yields x/y.
            url = url.substring(starPos + countLen);
            int totalLen = url.length();
            int endPos = url.contains("&") ? url.indexOf("&") : totalLen;
            url = url.substring(0, endPos);
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return url;
    }

    private void initTitleBar(View view) {
        titleBar = (TitleNavBarView) view.findViewById(R.id.titleNavBarView);
        titleBar.setMessage("发现");

        // Steps back through the WebView history when it can; on the first page a tap does
        // nothing.
        titleBar.setCancelButton("", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回退
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        titleBar.setCancelButtonVisibility(View.INVISIBLE);
        titleBar.setTouping_ImageVisibility(View.INVISIBLE);
        // context is cast to MainTeacherActivity here and in JsInterface, so the fragment must be
        // hosted by that activity.
        titleBar.setOkButton("", R.drawable.btn_more_xml, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainTeacherActivity) context).showPopupWindow(v);
            }
        });
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onCreateView, the WebView callbacks and JsInterface all use this host Activity.
		this.context = activity;
	}
	
	@Override
	public void onDestroy() {
		// The dialog is dismissed and the WebView destroyed before the fragment's own teardown in
		// super.onDestroy.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.fragment_find,null);
		webView = (WebView) rootView.findViewById(R.id.find_web);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.ll_error);
        refreshButton = (Button) rootView.findViewById(R.id.b_refresh);
        // JsInterface needs app for its PreventRepeatedClick guard.
        app = (SchoolApplication) context.getApplicationContext();
                
        initTitleBar(rootView);
        // This runs after titleBar and errorLayout are assigned, because the WebView callbacks use
        // both.
        setupWebView(webView);
        webView.loadUrl(ApiConfig.curseIndexTeacherUrl);
        // 发现js对象映射
        webView.addJavascriptInterface(new JsInterface(), "findjsi");
        // The error panel and the refresh button both reload the current page and hide the panel.
        // onPageFinished shows the WebView again unless another error title arrives.
        errorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.reload();
                errorLayout.setVisibility(View.GONE);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.reload();
                errorLayout.setVisibility(View.GONE);
            }
        });
        return rootView;
	}

    /**
     * Page script calls these methods through findjsi, and each one opens its screen only when
     * app.PreventRepeatedClick() returns true.
     */
    class JsInterface {// 教师use

        /**
         * 消息页 公告
         */
        @JavascriptInterface
        public void noticeOnClick() {
            if (app.PreventRepeatedClick()) {
                // Started through the host activity with request code 1, so the result goes to
                // MainTeacherActivity and not to this fragment.
                Intent intent = new Intent(context, NoticeActivity.class);
                ((MainTeacherActivity) context).startActivityForResult(intent, 1);

            }
        }

        /**
         * 公众号
         */
        @JavascriptInterface
        public void publicAccountOnClick() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context, PublicAccountActivity.class);
                ((MainTeacherActivity) context).startActivityForResult(intent, 1);
            }
        }

        /**
         * 教学评价
         */
        @JavascriptInterface
        public void evaluationTeaOnClick() {
            // Uses the host activity's startActivity, while the famous-teacher methods below use
            // the fragment's own startActivity.
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context, TeaEvaluationOfTeachingActivity.class);
                ((MainTeacherActivity) context).startActivity(intent);
            }
        }

        /**
         * 问卷调查
         */
        @JavascriptInterface
        public void questionnaireOnClick() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context, TeaQuestionnaireActivity.class);
                ((MainTeacherActivity) context).startActivity(intent);
            }
        }

        /**
         * 直播课
         */
        @JavascriptInterface
        public void liveOnClick() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context, LiveActivity.class);
                ((MainTeacherActivity) context).startActivity(intent);
            }
        }

        /**
         * 网络课程
         */
        @JavascriptInterface
        public void netCourseOnClicked() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context, NetCourseActivity.class);
                intent.putExtra("type", "teacher");
                ((MainTeacherActivity) context).startActivity(intent);
            }
        }

        /**
         * 名师讲座
         */
        @JavascriptInterface
        public void famousTeacherClass() {
            if (app.PreventRepeatedClick()) {
                // The four famous-teacher entries pass type codes 1 to 4, and TeacherVideoActivity
                // also receives a display name and category 0.
                Intent intent = new Intent(context, TeacherVideoActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("name", "名师讲座");
                intent.putExtra("category", "0");
                startActivity(intent);
            }
        }

        /**
         * 名师课堂
         */
        @JavascriptInterface
        public void famousTeacherCourse() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context, TeacherClassActivity.class);
                intent.putExtra("str", "名师课堂");
                intent.putExtra("type","2");
                startActivity(intent);
            }
        }

        /**
         * 名师对决
         */
        @JavascriptInterface
        public void famousTeacherGame() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context, TeacherActivity.class);
                intent.putExtra("str", "老师讲课比赛");
                intent.putExtra("type","3");
                startActivity(intent);
            }
        }

        /**
         * 名师示范课
         */
        @JavascriptInterface
        public void famousTeacherGoodCourse() {
            // Unlike its three siblings, this passes only the type extra, with no display string.
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context, GoodCourseActivity.class);
                intent.putExtra("type","4");
                startActivity(intent);
            }
        }

        /**
         * 智能化工作平台
         */
        @JavascriptInterface
        public void smartSafeguardOnClicked() {
            if (app.PreventRepeatedClick()) {
                Intent intent = new Intent(context, OperationsActivity.class);
                ((MainTeacherActivity) context).startActivity(intent);
            }
        }
    }

}
