/*
 * Shows the live broadcast web page in an X5 WebView and lets the user share the page being
 * viewed. onCreate sets up the title bar, configures the view, then loads the start page built
 * from SchoolApplication.VE_URL and ApiConfig.liveJspPath. The WebViewClient records each link the
 * page navigates to. The WebChromeClient records page titles and drives a loading dialog, and
 * showShareDialog reads that url and title. Back, from either the bar button or the key, steps
 * through web history before leaving the screen.
 */
package com.talsarel.school.modules.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.talsarel.school.R;
import com.talsarel.school.SchoolApplication;
import com.talsarel.school.modules.base.BaseActivity;
import com.talsarel.school.modules.base.dialog.WaitDialog;
import com.talsarel.school.modules.base.url.share.ShareDialog;
import com.talsarel.school.modules.base.view.TitleNavBarView;
import com.talsarel.school.net.ApiConfig;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMShareAPI;

/**
 * @Scene 直播
 * @Title: : LiveActivity.java
 * @Package : com.talsarel.school.modules.find
 */
public class LiveActivity extends BaseActivity {
	private SchoolApplication app;	

	private WebView webView;

	private WaitDialog progressDialog;
	private ShareDialog shareDialog;//分享
	/**
	 * Stays null until the first link navigation is caught in shouldOverrideUrlLoading, because
	 * the initial loadUrl does not set it. While it is null, showShareDialog falls back to the
	 * start page.
	 */
	private String url=null;
	private String title;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_live);
		app=(SchoolApplication)context.getApplicationContext();
		webView = (WebView) findViewById(R.id.live_web);

		initTitleBar();
		// Configured before loadUrl so the settings and both clients apply to the first page.
		configWebView(webView);


		webView.loadUrl(SchoolApplication.VE_URL+ ApiConfig.liveJspPath);
	}

	private void configWebView(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(true);
		//设置是否使用宽画面支持
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		webView.getSettings().setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE, together with the disabled app cache, makes each load come from the
		// network instead of stored copies.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //不加载缓存内容
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setAppCacheEnabled(false);
		
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		// X5 视频播放参数
		if(webView.getX5WebViewExtension() != null) {
	        // This block runs only when getX5WebViewExtension returns non-null. The video options
	        // are handed to the extension through invokeMiscMethod under the name
	        // "setVideoParams".
	        Bundle data = new Bundle();
	         
	        data.putBoolean("standardFullScreen", true);
	 
	        data.putBoolean("supportLiteWnd", true);
	 
	        data.putInt("DefaultVideoScreen", 2);
	        webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
	    }
		
		webView.setWebChromeClient(new WebChromeClient() {
            public void onCloseWindow(WebView window) {
                Log.d("log", "关闭");
            };
            
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				Log.d("log", "打开");
				return isUserGesture;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The dialog is created on first use and then reused. Every progress value below
				// 100 shows it again with the loading text, and reaching 100 dismisses it.
				if (newProgress == 100) {
					if (progressDialog != null)
						progressDialog.dismiss();
				} else {
					if (progressDialog == null)
						progressDialog = new WaitDialog(context, R.style.CustomDialog);
					progressDialog.setMessage(getResString(R.string.BeingLoaded));
					progressDialog.show();
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Kept for the share dialog, which pairs it with url.
				LiveActivity.this.title=title;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this view. The
				// link is then stored as the share target.
				view.loadUrl(url);
				LiveActivity.this.url=url;
				return true;
			}
		});
	}

	private void initTitleBar() {
		TitleNavBarView titleNavBarView = (TitleNavBarView) this.findViewById(R.id.titleNavBarView);
		titleNavBarView.setMessage(getResString(R.string.LiveWebcast));
		titleNavBarView.setCancelButton("", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back goes through web history first and closes the screen only when there is
				// nothing left to go back to. onKeyDown does the same for the hardware back key.
				if (webView.canGoBack())
					webView.goBack();
				else
					finish();
			}
		});
		titleNavBarView.setOkButton(getResString(R.string.Share), -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
	}
	
	private void showShareDialog() {
		if (shareDialog == null)
			shareDialog = new ShareDialog(this, R.style.umeng_socialize_popup_dialog);
		// The dialog is built once and reused, and a tap while it is already showing does nothing.
		if(shareDialog.isShowing())
			return;
		if(null!=url)
		{
			shareDialog.setMessage(url);
			shareDialog.setTitle(title);
			shareDialog.setBitmap(null);
		}else
		{
			shareDialog.setMessage(SchoolApplication.VE_URL+ApiConfig.liveJspPath);
			shareDialog.setTitle("网络直播");
			shareDialog.setBitmap(null);
		}
		shareDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to UMShareAPI after the base class has handled it.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		   if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
		        webView.goBack();
		        return true;
		    }
		    return super.onKeyDown(keyCode, event);
		}
}
