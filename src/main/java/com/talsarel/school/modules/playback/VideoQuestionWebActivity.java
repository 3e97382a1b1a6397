/*
 * Shows a student's question record in a WebView. The URL is ApiConfig.stuQuestionDetailUrl with
 * the current user id, machineType=phone and the questionRecordId extra, loaded with no cache. On
 * baseWebView, JavaScript alerts become native dialogs that cannot be cancelled, and followed
 * links load in that same view and set navigated. Once navigated is set, the title bar's cancel
 * button appears and the back key closes the screen with RESULT_OK; before that, the back key does
 * nothing.
 */
package com.talsarel.school.modules.playback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talsarel.school.R;
import com.talsarel.school.net.ApiConfig;
import com.talsarel.school.modules.base.BaseWebViewActivity;
import com.talsarel.school.modules.base.view.TitleNavBarView;

public class VideoQuestionWebActivity extends BaseWebViewActivity {
	private WebView webView; 
	private TitleNavBarView titleBar;
	private String questionRecordId;
	private boolean navigated = false;//是否进入了下一个页面，进入后点击返回关闭页面，未进入时返回键无效
	
	private void initTitleBar(){
		titleBar = (TitleNavBarView)findViewById(R.id.titleNavBarView);
		titleBar.setMessage("提问");
		// The cancel button returns RESULT_OK with an empty intent; it starts INVISIBLE, which
		// keeps its space in the bar, until a link is followed.
		titleBar.setCancelButton("", -1, new View.OnClickListener(){
			@Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
			}
		});
		titleBar.setCancelButtonVisibility(View.INVISIBLE);
		titleBar.setOkButtonVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pj_mine);
		
		questionRecordId = getIntent().getStringExtra("questionRecordId");
		
		webView = (WebView)findViewById(R.id.webView);
		// LOAD_NO_CACHE makes every load fetch the record again instead of reusing a cached copy.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		initTitleBar();
		
		initWebView(webView);
		
		//id=学生ID&machineType=phone&questionRecordId=提问记录ID
		String webUrl = ApiConfig.stuQuestionDetailUrl+"?id="+userSession.getCurrentUserId()+"&machineType=phone&questionRecordId="+questionRecordId;
		
		// A missing questionRecordId extra is null, and string concatenation writes it into the
		// URL as "null".
		webView.loadUrl(webUrl);
		
		baseWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VideoQuestionWebActivity.this);
				builder.setTitle(VideoQuestionWebActivity.this
						.getResString(R.string.often_tips));
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int which) {
								result.confirm();
							}
						});
				// Without a cancel path the dialog closes only through OK, which confirms the
				// JsResult, so the page's alert call can return.
				builder.setCancelable(false);
				builder.create().show();
				// Returning true tells the WebView the app shows the alert itself.
				return true;
			}
		});
		
		baseWebView.setWebViewClient(new WebViewClient(){
			@Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		        // After each page finishes, passes the innerHTML of the page's first title element
		        // to window.local_obj.showSource; this needs the page to expose local_obj and to
		        // have a title element.
		        view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('title')[0].innerHTML);");
		    }
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//在当前WebView中加载进入的页面
				baseWebView.loadUrl(url);
				
				//记录已经进入了其它页面
				navigated = true;
				titleBar.setCancelButtonVisibility(View.VISIBLE);
				// True means the WebView does not load the URL itself; the loadUrl call above
				// already did.
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(navigated){
				setResult(RESULT_OK, new Intent());
				finish();
			}
            // The back key is always consumed, so it never reaches the superclass, whether or not
            // the page is closed.
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

	
	
}
