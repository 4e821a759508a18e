/*
 * Sends a WVRunner call as a UTF-8 form POST to one fixed URL and returns the response body as
 * text. Each post carries the method, a fixed json format, the request and a signature that
 * getSignKey derives according to the signKey mode. Every instance shares one lazily created HTTP
 * client.
 */
package com.velvora.android.ui.webviewaction;

import com.velvora.android.security.Base64;
import com.velvora.android.security.MD5;
import com.velvora.android.security.imp.ASymmetricAction;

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

public class WVHttpPost implements WVRunner {
	/**
	 * The field is static, so all instances and URLs reuse the same client created by
	 * getHttpClient.
	 */
	private static HttpClient httpClient;
	private String url = "";
	
	private String signKey = "";
	public WVHttpPost(String url,String signKey){
		this.url = url;
		this.signKey = signKey;
	}
	public String runService(String method, String requestString)
			throws Exception {
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("method",method));
		nameValuePairs.add(new BasicNameValuePair("requestFormat","json"));
		nameValuePairs.add(new BasicNameValuePair("requestStr",requestString));
		nameValuePairs.add(new BasicNameValuePair("signKey",
				getSignKey(method, "json", requestString)));
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		HttpResponse response = getHttpClient().execute(httppost);
		// The whole response entity is read as a string, whatever the HTTP status.
		return EntityUtils.toString(response.getEntity());
	}
	/**
	 * 获取校验串,当签名密码为RSA:开头则为公钥加密,NO则为空,其他则为MD5校验
	 * @param businessMethod　业务方法
	 * @param requestFormat　输入参数格式[json/xml]
	 * @param requestString　输入参数
	 * @return　校验字符串
	 * @throws Exception
	 */
	protected String getSignKey(String businessMethod,String requestFormat,String requestString) throws Exception{
		// If the request contains "<Service", the text to sign drops everything before it and gets
		// an XML declaration prepended. Only this local copy changes, so the posted requestStr
		// stays as given.
		int iDot1 	= requestString.indexOf("<Service");
		if(iDot1>-1){
			requestString = requestString.substring(iDot1);
			requestString = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"+requestString;
		}
		
		String sToSignString = "";
		if(signKey.equals("NO")){
			return "";
		}else{
			// After the "RSA:" prefix the key is Base64 public-key bytes; the MD5 of
			// method+format+request is encrypted with that key and Base64-encoded. Any other value
			// except "NO" is used as a shared secret prepended before hashing.
			if(signKey.startsWith("RSA:")){
				sToSignString = MD5.getMD5String(businessMethod+requestFormat+requestString);
				byte[] publickey = Base64.decode(signKey.substring(4));
				ASymmetricAction aa = ASymmetricAction.getASymmetricAction();
				aa.setEncryptKey(publickey);
				byte[] bytes = aa.encrypt(sToSignString.getBytes("UTF-8"));
				return Base64.encode(bytes);
			}else{
				sToSignString = signKey+businessMethod+requestFormat+requestString;
				return MD5.getMD5String(sToSignString);
			}
		}
	}
	/**
	 * The method is synchronized so that concurrent first calls create only one client.
	 */
	public static synchronized HttpClient getHttpClient() {	
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();			
		}
		return httpClient;
	}
}
