/*
 * Turns a message's "method" and "result" bundle strings into a JavaScript call in the activity's
 * WebView: what 1 runs AMMobile.runSuccess, what 0 runs AMMobile.runError, and any other code does
 * nothing.
 */
package com.velvora.android.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

//用于处理javascript回调的handler
class JsCallbackHandler extends Handler{
	final WebViewActivity activity;
	JsCallbackHandler(WebViewActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) { 
			
		String method = msg.getData().get("method").toString();
		String result =msg.getData().get("result").toString();
		if(msg.what==1){
			
			// Both values pass through the activity's getJSValue before being placed inside single
			// quotes.
			String js="javascript:AMMobile.runSuccess('"+activity.getJSValue(method)+"','"+activity.getJSValue(result)+"')";
			Log.d("run js", js);
			activity.webview.loadUrl(js);
			
		}else if(msg.what==0){
			String js="javascript:AMMobile.runError('"+activity.getJSValue(method)+"','"+activity.getJSValue(result)+"')";
			Log.d("run js", js);
			activity.webview.loadUrl(js);
		}
    }
}
