/*
 * Loads each link a page follows in the same platform WebView, returning true so the navigation
 * counts as handled.
 */
package com.talsarel.school.modules.find;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class FindWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        view.loadUrl(url);
        return true;
    }
}
