/*
 * Hosts a WebView in a base activity. It sets up window insets, logs lifecycle traces through
 * LaunchManager, configures the view and sends the back key into the page history. A subclass
 * hands its WebView to initWebView, initContainer or setupWebView. That call stores the view in
 * all three fields, and goBackOrFinish and onKeyDown depend on it having happened. clearWebCache
 * removes WebView databases and cache folders, using deleteFile to delete them recursively.
 */
package com.talsarel.school.modules.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.efs.sdk.launch.LaunchManager;
import com.talsarel.school.util.NavigationBarUtil;

import java.io.File;

public class BaseWebViewActivity extends BaseActivity {
	protected WebView webView;
	/** 子类里webView的其它叫法 */
	protected WebView currentWebView, baseWebView;
	/**
	 * Appended to the absolute path of getFilesDir() in clearWebCache to find the folder to
	 * delete.
	 */
	private static final String WEB_CACHE_PATH = "/webcache";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate so the activity window already exists when system-window
		// fitting and the translucent status bar are applied.
		NavigationBarUtil.setRootViewFitsSystemWindows(this, true);
		NavigationBarUtil.setTranslucentStatus(this);
		LaunchManager.onTracePage(this, "page_onCreate", true);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		LaunchManager.onTracePage(this, "page_onReStart", true);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LaunchManager.onTracePage(this, "page_onStop", true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LaunchManager.onTracePage(this, "page_onStart", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LaunchManager.onTracePage(this, "page_onResume", true);
	}

	protected void initWebView(WebView wv) {
		setupWebView(wv);
	}

	protected void initContainer(WebView wv) {
		setupWebView(wv);
	}

	protected void setupWebView(WebView wv) {
		this.webView = wv;
		// The chained assignment keeps currentWebView, baseWebView and webView on one instance, so
		// a subclass may use any of the names.
		currentWebView = baseWebView = wv;
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		// Clearing the cache (disk files too) and the history makes each setup start with no
		// stored pages and nothing for goBack to return to.
		webView.clearCache(true);
		webView.clearHistory();

		// 设置js交互
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置是否支持缩放
		webView.getSettings().setSupportZoom(false);
		// 设置是否显示缩放控件
		webView.getSettings().setBuiltInZoomControls(false);
		
		// Together with setLoadWithOverviewMode below, this scales wide pages to fit the screen
		// width.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setLoadWithOverviewMode(true);
		
		// 不缓存密码
		webView.getSettings().setSavePassword(false);
		// 关闭应用缓存
		webView.getSettings().setAppCacheEnabled(false);
		 
		// Every link is reloaded inside this same WebView. Returning true tells the WebView the
		// host has handled the URL, so it is not passed to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 view.loadUrl(url);
				
				return true;

			}
		});

	}

   protected void clearWebCache() {

        // WebView 缓存文件
        try {
			// A failure to delete either database is only printed, so the folder cleanup below
			// still runs.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + WEB_CACHE_PATH );
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");

        if (webviewCacheDir.exists()) {
        	deleteFile(webviewCacheDir);
        }
        if (appCacheDir.exists()) {
        	deleteFile(appCacheDir);
        }
    }
	
	/**
	 * Deletes depth first, emptying each directory before removing it, because File.delete does
	 * not remove a non-empty directory.
	 */
	public void deleteFile(File file) {
        if (file.exists()) {
             if (file.isFile()) {
                 file.delete();
             } else if (file.isDirectory()) {
                 File files[] = file.listFiles();
                 for (int i = 0; i < files.length; i++) {
                	 deleteFile(files[i]);
                 }
             }
             file.delete();
         }
    }

	protected void goBackOrFinish() {
		// Needs setupWebView to have run first. If the page has history, one step back is taken;
		// if not, the activity closes.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackOrFinish();
			// Returning true consumes the back key, so the default finish runs only through
			// goBackOrFinish.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
