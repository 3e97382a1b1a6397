/*
 * Opens a course page in a WebView with a signed query string. onCreate reads courseId and
 * courseType from the intent, sets up the WebView through the base class and sets the title by
 * course type. It then takes one timestamp, builds an MD5 of the secret key, timestamp, course id
 * and current user id, and loads the share-course URL when courseType is "1", otherwise the
 * video-course URL.
 */
package com.talsarel.school.modules.course.item;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.util.Md5Util;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

import java.util.Date;

/**
 * 爱生选课二级页面--webview
 *
 */
public class LoveCourseWebViewActivity extends BaseWebViewActivity{

	private SchoolApplication schoolApp;
	private String courseId;// 课程id
	private String courseType;// 课程类型 
	private String companyCode = "YOUR_COMPANY_CODE";
	private String secretKey = "YOUR_SECRET_KEY";

	/**
	 * Milliseconds since the epoch, appended to both the signature input and the URL as decimal
	 * digits.
	 */
	private Long currentTimestamp() {
		return new Date().getTime();
	}

	private String createMd5(Long timestamp) {
		Md5Util md5Util = new Md5Util();
		// The order of the parts is secretKey, timestamp, courseId, user id, with no separators.
		// For example, timestamp 1000 and courseId "c7" give secretKey + "1000c7" + the user id. A
		// null courseId is appended as "null".
		String key = secretKey + timestamp + courseId + application.getCurrentUserId();
		return md5Util.MD5Encode(key);
	}
	
	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) findViewById(R.id.titleNavBarView);
		// Only the exact string "1" selects the share-course title; any other value shows the
		// video-course title. The URL choice below uses the same test.
		if (courseType.equals("1")) {
			titleNavBarView.setMessage("资源共享课");
		} else {
			titleNavBarView.setMessage("视频公开课");
		}
		titleNavBarView.setCancelButton("", -1,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		titleNavBarView.setOkButtonVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pj_mine);
		
		schoolApp=(SchoolApplication) this.getApplicationContext();
		// courseId and courseType must be read before initTitleBar and createMd5, which both use
		// them.
		courseId = getIntent().getStringExtra("courseId");
		courseType = getIntent().getStringExtra("courseType");
		webView = (WebView) findViewById(R.id.webView);
		initWebView(webView);
		initTitleBar();// 初始化TitleBar
		
		webView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );
		// Taken once, so the timestamp parameter in the URL equals the one hashed into md5.
		Long timestamp = currentTimestamp();
		// 签名与链接使用同一时间戳
		String md5 = createMd5(timestamp);
		if (courseType.equals("1")) {
			webView.loadUrl(ApiConfig.icoursesShareCourseUrl + "?userId=" + schoolApp.getCurrentUserId()+"&companyCode="+companyCode+"&timestamp="+timestamp+"&md5="+md5 + "&courseId=" + courseId+"&equipType=phone");
		    
		} else {
			webView.loadUrl(ApiConfig.icoursesVideoCourseUrl + "?userId=" + schoolApp.getCurrentUserId() + "&companyCode="+companyCode+"&timestamp="+timestamp+"&md5="+md5 + "&courseId=" + courseId+"&equipType=phone");
		}
		
	}

	
}
