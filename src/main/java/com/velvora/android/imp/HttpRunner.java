/*
 * Sends a trade request to the web service as an HTTP form POST in place of the SOAP call
 * inherited from WebServiceRunner. The inherited run still builds, signs, encrypts and decodes the
 * message, so only the transport differs here. The four form fields use the same names as the SOAP
 * parameters. One HttpClient is shared by all instances and is created lazily under the class
 * lock.
 */
package com.velvora.android.imp;

import android.util.Log;

import com.velvora.android.AmarApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/*
 * 以HTTP协议向Webservice发送请求的交易执行器
 * 
 */

public class HttpRunner extends WebServiceRunner{
	/**
	 * Shared by every HttpRunner; getHttpClient builds it once and never replaces it.
	 */
	private static HttpClient httpclient = null;
	
	/**
	 * Synchronized so that two threads cannot both see null and build two clients. The timeout, in
	 * milliseconds for both connecting and socket reads, is applied only when the client is first
	 * built; later calls with another value get the existing client unchanged.
	 */
	protected synchronized static HttpClient getHttpClient(int requestTimeout) {
        if (HttpRunner.httpclient == null) {
            final BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, requestTimeout);
            HttpConnectionParams.setSoTimeout(httpParameters, requestTimeout);
            HttpRunner.httpclient = new DefaultHttpClient(httpParameters);
        }
        return HttpRunner.httpclient;
    }
 
    public HttpRunner(AmarApplication app, int requestTimeout){
    	super(app, requestTimeout);
    }
    
	@Override
	protected String sendRequest(String businessMethod,String requestFormat,String requestString,String signCode) throws Exception{
		HttpClient httpclient = HttpRunner.getHttpClient(this.requestTimeout);
		HttpPost httppost = new HttpPost(app.WEBSERVICE_URL);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("method", businessMethod));
		nameValuePairs.add(new BasicNameValuePair("requestFormat", requestFormat));
		nameValuePairs.add(new BasicNameValuePair("requestStr", requestString));
		nameValuePairs.add(new BasicNameValuePair("signKey", signCode));

		// Fields are URL-encoded as UTF-8, so Base64 ciphertext or JSON in requestStr keeps its
		// characters.
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		Log.i("connect to url", app.WEBSERVICE_URL);
		
		HttpResponse response = httpclient.execute(httppost);
		// The whole body is returned as text whatever the HTTP status is, and run interprets it.
		return EntityUtils.toString(response.getEntity());
	}
}
