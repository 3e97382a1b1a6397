/*
 * Web page screen. onCreate sets the layout, passes its WebView to BaseWebViewActivity through
 * initWebView, sets up the title bar, and then loads SchoolApplication.VE_URL into the inherited
 * webView field.
 */
package com.talsarel.school.teacher.home.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

// 平台界面: 教师首页的平台条目，打开登录地址(VE_URL)上的平台网页
public class QxktActivity extends BaseWebViewActivity {

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("平台");
		// The cancel button gets empty text and icon -1; tapping it calls goBackOrFinish from the
		// base class.
		titleNavBarView.setCancelButton("", -1, new OnClickListener() {

			@Override
			public void onClick(View v) {
				goBackOrFinish();
			}
		});
		titleNavBarView.setOkButtonVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pj_mine);
		initWebView((WebView) findViewById(R.id.webView));
		initTitleBar();
		webView.loadUrl(SchoolApplication.VE_URL);
	}
}
