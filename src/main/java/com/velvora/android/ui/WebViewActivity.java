/*
 * Hosts a web page that can run server trades. onCreate loads the page named by the intent's data
 * and exposes this activity to script. runService runs each trade on a new thread through a
 * WVRunner built per call and posts the outcome to the handler. The handler then answers the page.
 */
package com.velvora.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velvora.android.AmarApplication;
import com.velvora.android.TradeManager;
import com.velvora.android.ui.webviewaction.WVHttpPost;
import com.velvora.android.ui.webviewaction.WVRunner;

/**
 * 混合页面Activity：加载启动Intent的data所指页面，并向页面提供名为AMNative的本地调用接口，
 * 结果通过AMMobile.runSuccess/runError回调页面
 */
public class WebViewActivity extends Activity {

	WebView webview;

	private JsCallbackHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any page loads, so it exists before the first runService call can arrive.
		handler = new JsCallbackHandler(this);
		webview = new WebView(this);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new UrlOverrideWebViewClient());
		// On API 17 and later only methods marked @JavascriptInterface are callable from script,
		// so runService is reachable from the page and getJSValue is not.
		webview.addJavascriptInterface(this, "AMNative");
		setContentView(webview);
		// Without intent data nothing is loaded.
		if (getIntent().getDataString() != null) {
			webview.loadUrl(getIntent().getDataString());
		}
	}

	/**
	 * 页面调用的交易执行器，默认以WVHttpPost提交到应用的WEBSERVICE_URL
	 */
	protected WVRunner getWVRunner() {
		AmarApplication app = (AmarApplication) getApplication();
		// Built on every call, so changes to the application's URL or sign key apply to the next
		// page request.
		return new WVHttpPost(app.WEBSERVICE_URL, TradeManager.getSignKey(app));
	}

	/**
	 * 页面调用：在后台线程执行交易，成功时what为1，失败时what为0并带出错信息
	 */
	@JavascriptInterface
	public void runService(final String method, final String requestString) {
		// Runs off the script bridge thread so that a slow trade does not block it; the result
		// goes back through the handler.
		new Thread(new Runnable() {
			public void run() {
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("method", method);
				try {
					data.putString("result", getWVRunner().runService(method, requestString));
					msg.what = 1;
				} catch (Exception e) {
					// On failure the result is the exception's toString, which includes its class
					// name.
					data.putString("result", e.toString());
					msg.what = 0;
				}
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 转义为单引号JavaScript字符串中的内容
	 */
	public String getJSValue(String value) {
		// Backslashes are escaped first, because escaping them after the quote step would double
		// the backslash that step adds. For example, a'b becomes a\'b. A null value throws
		// NullPointerException.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}
}
