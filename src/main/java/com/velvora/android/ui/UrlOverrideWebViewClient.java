/*
 * Keeps every link navigation inside the same WebView by loading the URL there and reporting it
 * handled.
 */
package com.velvora.android.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 定义重载Active打开链接的WebViewClient
 *
 */
final class UrlOverrideWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
