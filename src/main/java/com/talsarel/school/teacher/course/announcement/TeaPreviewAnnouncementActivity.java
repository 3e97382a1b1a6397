/*
 * Hosts a web page that previews, adds or edits a course notice; the "type" extra picks the mode.
 * onCreate reads the extras, configures the WebView, sets the title, then loads one of two base
 * URLs with query parameters appended. The page closes this screen by raising a JavaScript alert
 * whose text exactly matches one of two strings; any other alert is only acknowledged. The
 * title-bar back button and the device back key both step back through the web history before
 * finishing.
 */
package com.talsarel.school.teacher.course.announcement;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.net.ApiConfig;

public class TeaPreviewAnnouncementActivity extends BaseWebViewActivity{

	private WebView webView;
	/**
	 * type must not be null, because initTitleBar and onCreate call equals on it. An unrecognised
	 * value leaves the title unset and loads no page.
	 */
	private String type; // preview, add, edit
	private String courseId, noticeId, userId;

	private void configWebView(WebView webView) {
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// 自适应屏幕
		webView.getSettings().setLoadWithOverviewMode(true);

		// 不保存密码
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads inside this same WebView. This builds the history that the back
				// handling walks through.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Matching is on the exact alert text. Either match settles the alert and then
				// finishes the activity. Returning true in every case stops WebView from showing
				// its own alert dialog.
				if (message.equals("保存成功")) {
					result.confirm();
					finish();
				} else if (message.equals("取消")) {
					result.cancel();
					finish();
				} else {
					result.confirm();
				}
				return true;
			}
		});

	}

	private void initTitleBar() {
		TitleNavBarView mTitleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		if (type.equals("preview")) {
			mTitleNavBarView.setMessage("公告");
		}else if (type.equals("edit")) {
			mTitleNavBarView.setMessage("编辑公告");
		}else if (type.equals("add")) {
			mTitleNavBarView.setMessage("发布公告");
		}
		
		mTitleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}else {
					finish();
				}
			}
		});
		mTitleNavBarView.setOkButtonVisibility(View.GONE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_template);

		type = getIntent().getStringExtra("type");
		courseId = getIntent().getStringExtra("courseId");
		noticeId = getIntent().getStringExtra("noticeId");
		userId = getIntent().getStringExtra("userId");
		
		webView = (WebView) findViewById(R.id.webView);
		configWebView(webView);
		initTitleBar();
		if (type.equals("preview")) {
			// For example, userId "7" and noticeId "42" give the preview base URL followed by
			// "?userId=7&noticeId=42".
			webView.loadUrl(ApiConfig.lookCourseNoticeWebUrl+"?userId="+userId+"&noticeId="+noticeId);
		}else if (type.equals("edit")) {
			// Edit and add share one base URL; the page tells them apart only by whether noticeId
			// is present.
			webView.loadUrl(ApiConfig.addCourseNoticeWebUrl+"?userId="+userId+"&noticeId="+noticeId+"&courseId="+courseId);
		}else if (type.equals("add")) {
			webView.loadUrl(ApiConfig.addCourseNoticeWebUrl+"?userId="+userId+"&courseId="+courseId);
		}
	}
	

	// 覆盖默认的后退键功能
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted; every other key gets the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
		return true;
	}

}
