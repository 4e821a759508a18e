/*
 * Posts the request string to webserviceUrl as a UTF-8 JSON body, passing the business method as
 * the method query parameter. The response body is returned decoded as UTF-8. The HTTP client
 * comes from getHttpClient, built with this runner's request timeout.
 */
package com.velvora.android.imp;

import android.util.Log;

import com.velvora.android.AmarApplication;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Http{A:B}+Json格式交易执行人 
 */
public class HttpJsonRunner extends HttpRunner {

	public HttpJsonRunner(AmarApplication app, int requestTimeout) {
		super(app, requestTimeout);
	}

	
	@Override
	protected String sendRequest(String businessMethod,String requestFormat,String requestString,String signCode) throws Exception {
		String result = null;
		//1、初始化
		HttpClient httpclient = getHttpClient(this.requestTimeout);
		
		//1、设置请求消息对象
		String sServiceUrl = webserviceUrl + "?method=" + businessMethod;
		HttpPost httppost = new HttpPost(sServiceUrl);
		httppost.setHeader("Content-Type", "application/json; encoding=utf-8");
		httppost.setHeader("Accept", "application/json");
		httppost.setEntity(new StringEntity(requestString,"UTF-8"));
		//2、行将远程调用
		Log.i("connect to url", sServiceUrl);
		// Nothing here catches connection or protocol errors from execute; they propagate out of
		// sendRequest.
		HttpResponse response = httpclient.execute(httppost);
		//3、分析返回结果
		result = EntityUtils.toString(response.getEntity(),"UTF-8");
		return result;
	}

}
