package com.velvora.android.push;

import com.velvora.android.AmarApplication;
import com.velvora.android.imp.AndroidHttpTransportSE;
import com.velvora.android.imp.HttpRunner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Trade runner that posts to the application's PUSH_URL, used by PushTradeManager.
 */
public class PushRunner extends HttpRunner {
 
	public PushRunner(AmarApplication amapp) {
		super(amapp, AndroidHttpTransportSE.DEFAULT_TIMEOUT);
	}
	
	public PushRunner(AmarApplication amapp, int timeout) {
		super(amapp, timeout);
	}

	@Override
	protected String getSignKey(String businessMethod, String requestFormat, String requestString) throws Exception {
		// Push requests are not signed.
		return "";
	}

	/**
	 * Only requestString is sent, as the form field "v"; businessMethod, requestFormat and signCode
	 * are not used. A new client is built per call and shut down after it, and the body is returned
	 * whatever the HTTP status.
	 */
	@Override
	protected String sendRequest(String businessMethod, String requestFormat, String requestString, String signCode) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(app.PUSH_URL);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("v", requestString));
        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

        try {
        	HttpResponse response = httpclient.execute(httppost);
        	return EntityUtils.toString(response.getEntity());
        } finally {
        	httpclient.getConnectionManager().shutdown();
        }
	}

}
