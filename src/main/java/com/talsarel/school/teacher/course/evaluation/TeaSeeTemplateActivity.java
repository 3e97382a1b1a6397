/*
 * Shows a read-only preview of an evaluation template in a WebView. onCreate reads the template,
 * course, class and year extras, configures the WebView, turns off its cache and loads a page
 * built from those extras and the signed-in user's UUID. Links stay inside the same WebView,
 * JavaScript alerts become native dialogs, and the back key closes the activity.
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

/**
 * 教师查看评教模板
 */
public class TeaSeeTemplateActivity extends BaseWebViewActivity
{

	private WebView							webView;
	private SchoolApplication app;

	/**
	 * Filled from intent extras in onCreate and used only to build the preview URL.
	 */
	private String							templetId, courseNum, fzId, yearBeginDate;

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView webView)
	{
		// JavaScript is on for the page, and local file access is off.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(false);
		// A wide viewport with overview mode lays the page out at its own width and zooms out to
		// fit the screen. Zoom is supported, but the built-in zoom controls are off.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Every navigation loads into this same WebView, and returning true keeps the URL
				// from being handed to another app.
				view.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient()
		{
			// Returning true marks the alert as handled here. The page's script waits until
			// result.confirm() runs from the OK button, and setCancelable(false) leaves OK as the
			// only way to close the dialog.
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				AlertDialog.Builder b = new AlertDialog.Builder(TeaSeeTemplateActivity.this);
				b.setTitle("温馨提示");
				b.setMessage(message);
				b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						result.confirm();
					}
				});
				b.setCancelable(false);
				b.create().show();
				return true;
			}
		});
	}

	/**
	 * 设置标题
	 */
	private void initTitleBar()
	{
		TitleNavBarView view = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		view.setMessage("评价模板");
		view.setCancelButton("", -1, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TeaSeeTemplateActivity.this.finish();
			}
		});
		view.setOkButtonVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_template);

		app= (SchoolApplication) getApplicationContext();
		courseNum = getIntent().getStringExtra("course_num");
		fzId = getIntent().getStringExtra("fz_id");
		yearBeginDate = getIntent().getStringExtra("year_begin_date");
		templetId = getIntent().getStringExtra("templet_id");

		webView = (WebView) findViewById(R.id.webView);

		configureWebView(webView);
		// Set after configureWebView, so each open fetches the page from the network rather than
		// the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		initTitleBar();
		// 加载页面
		String url = SchoolApplication.VE_URL + "back/evaluating.shtml?method=templetPreviewTeacher&lookType=preview&templet_id=" + templetId + "&course_id=" + courseNum + "&class_id=" + fzId + "&teacher_id=" + schoolApp.sUser.getUserUUID() + "&user_id=" + schoolApp.sUser.getUserUUID() + "&year_begin_date=" + yearBeginDate;
		// The URL carries the template id, course number, class id and year from the extras, and
		// the user's UUID as both teacher_id and user_id.
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// Back finishes the activity directly instead of stepping back through WebView history;
		// other keys get the default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
