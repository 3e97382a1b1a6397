/*
 * Shows one web page whose URL comes from the launching intent's "result" extra, inside the
 * webView inherited from BaseWebViewActivity. The title bar's cancel button closes the screen, and
 * its OK button is hidden.
 */
package com.talsarel.school.teacher.operations;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

public class DeviceInfoWebActivity extends BaseWebViewActivity {

	private SchoolApplication application;

	private String resultUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_details);
		application = (SchoolApplication) this.getApplicationContext();
		resultUrl = getIntent().getStringExtra("result");
		webView = (WebView) findViewById(R.id.webView);
		initWebView(webView);
		initTitleBar();
		// Loaded last, so whatever initWebView configures is already in place for the first
		// request.
		webView.loadUrl(resultUrl);
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage("设备信息");
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE rather than GONE keeps the button's space, so the title bar's layout does not
		// shift.
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

}
