/*
 * Shows the user's sport statistics as a web page in a WebView, or a no-network notice when there
 * is no connection. The title bar's cancel button closes the screen.
 */
package com.talsarel.school.modules.find;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talsarel.school.R;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.util.ToastUtils;

public class SportsHistoryActivity extends BaseActivity {

	public static final String TAG = SportsHistoryActivity.class.getSimpleName();

	WebView historyWebView = null;

	private void initWebView() {
		historyWebView = (WebView) findViewById(R.id.sprots_history_webview);
		// When ToastUtils.netWorkStatus returns -1, no page is loaded and the notice text replaces
		// the web view.
		if (ToastUtils.netWorkStatus(this) == -1) {
			historyWebView.setVisibility(View.GONE);
			findViewById(R.id.network_unavailable_textview).setVisibility(View.VISIBLE);
		} else {
			historyWebView.setWebViewClient(new FindWebViewClient());
			historyWebView.setSaveEnabled(false);
			WebSettings webSettings = historyWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// The page address is ApiConfig.sportAnalyseInfoUrl with the current user's id added
			// as the id query parameter.
			historyWebView.loadUrl(ApiConfig.sportAnalyseInfoUrl + "?id=" + schoolApplication.getCurrentUserId());
		}
	}

	/**
	 * 初始化状态栏
	 */
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("运动统计");
		titleNavBarView.setCancelButtonVisibility(View.VISIBLE);
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the init methods, because both look up their views with
		// findViewById.
		setContentView(R.layout.activity_sports_history);
		initTitleBar();
		initWebView();
	}

}
