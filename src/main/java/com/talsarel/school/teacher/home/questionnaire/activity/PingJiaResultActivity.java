/*
 * Shows a web evaluation page for one detail id and reports back to the caller how it was left.
 * onCreate reads the "message" mode, the detail id and the status time from the intent, configures
 * the WebView, then picks a page variant by mode and status. When the page raises a JavaScript
 * alert, the OK button on the native dialog confirms it and calls getStatus, which asks the page's
 * checkIsPing function for a status and stores it in pingStatus. The back key and the title bar's
 * cancel button share one exit rule that reads mode and pingStatus to choose the result code and
 * extra.
 */
package com.talsarel.school.teacher.home.questionnaire.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

public class PingJiaResultActivity extends BaseWebViewActivity {
	/**
	 * Assigned in onCreate; getStatus runs script on it, so it must be set before any alert can
	 * fire.
	 */
	private WebView webView;
	private SchoolApplication application;
	/**
	 * Read from the "message" extra; onCreate, the back key and the cancel button all call equals
	 * on it, so the caller must supply it.
	 */
	private String mode;
	private String detailId;
	private String statusTime;
	/**
	 * Starts as "1", so leaving before any alert has been confirmed takes the plain RESULT_OK
	 * path; getStatus overwrites it with the page's answer.
	 */
	private String pingStatus = "1";

	/**
	 * Called from onCreate before any page is loaded, so both clients are in place for the first
	 * request.
	 */
	protected void initWebView(WebView webView) {
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigated URL loads in this same WebView, and returning true keeps any
				// other app from handling the link.
				view.loadUrl(url);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PingJiaResultActivity.this);
				builder.setTitle("温馨提示");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
						// The status is re-read only after an alert is dismissed, so pingStatus
						// reflects whatever the page had set before that alert.
						getStatus();
					}
				});
				builder.setCancelable(false);
				builder.create().show();
				return true;
			}
		});
	}

	private void initTitleBar() {
		TitleNavBarView navBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		navBarView.setMessage("评价");
		navBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In "评价" mode a status of "0" returns RESULT_OK with message "详情", and any other
				// status returns a bare RESULT_OK.
				if (mode.equals("评价")) {
					if (pingStatus.equals("0")) {
						Intent intent = new Intent();
						intent.putExtra("message", "详情");
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						PingJiaResultActivity.this.setResult(Activity.RESULT_OK);
						finish();
					}
				} else if (mode.equals("详情")) {
					// RESULT_FIRST_USER tells the caller the detail view was closed.
					PingJiaResultActivity.this.setResult(Activity.RESULT_FIRST_USER);
					finish();
				}
			}
		});
		navBarView.setOkButtonVisibility(View.GONE);
	}

	/**
	 * 从页面读取评价状态
	 */
	@TargetApi(19)
	public void getStatus() {
		// Runs asynchronously, so pingStatus changes later in the callback, not when this method
		// returns.
		webView.evaluateJavascript("javascript:checkIsPing()",
				new ValueCallback<String>() {

					@Override
					public void onReceiveValue(String value) {
						// A JavaScript string comes back JSON-quoted, so a returned "0" arrives as
						// \"0\" and stripping the quotes leaves 0 for the exit checks.
						String replace = value.replace("\"", "");
						pingStatus = replace;
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_template);
		application = (SchoolApplication) getApplicationContext();
		mode = getIntent().getStringExtra("message");
		detailId = getIntent().getStringExtra("eDetailId");
		statusTime = getIntent().getStringExtra("status_time");
		webView = (WebView) findViewById(R.id.webView);
		initWebView(webView);
		// Set after initWebView so that every page load skips the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		initTitleBar();
		// "评价" opens lookType=ping; in "详情" mode status_time "2" opens lookType=edit and "3" opens
		// lookType=look, and any other value loads no page.
		if (mode.equals("评价")) {
			webView.loadUrl(SchoolApplication.VE_URL + "back/evaluating.shtml?method=evalStudent&lookType=ping&detail_id=" + detailId);
		} else if (mode.equals("详情")) {
			if (statusTime.equals("2")) {
				webView.loadUrl(SchoolApplication.VE_URL + "back/evaluating.shtml?method=evalStudent&lookType=edit&detail_id=" + detailId);
			} else if (statusTime.equals("3")) {
				webView.loadUrl(SchoolApplication.VE_URL + "back/evaluating.shtml?method=evalStudent&lookType=look&detail_id=" + detailId);
			}
		}
		webView.loadUrl("JavaScript:function()");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (mode.equals("评价")) {
				if (pingStatus.equals("0")) {
					Intent intent = new Intent();
					intent.putExtra("message", "详情");
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					PingJiaResultActivity.this.setResult(Activity.RESULT_OK);
					finish();
				}
			} else if (mode.equals("详情")) {
				PingJiaResultActivity.this.setResult(Activity.RESULT_FIRST_USER);
				finish();
			}

			// Back is consumed even when mode matches neither value, in which case the activity
			// stays open.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
