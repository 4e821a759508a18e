/*
 * Serializes a request into short JSON: "d" is "h" for an androidhd device in any case and "a"
 * otherwise, "sessionKey" is added only when it is non-empty, and "p" only when a payload exists.
 */
package com.velvora.android.imp;

import android.util.Log;

import com.velvora.android.model.BaseRequest;

import org.json.JSONObject;

public class ShortHtmlDataConvertor extends HtmlDataConvertor {

	@Override
	public String convertToRequestString(BaseRequest requestObject) {
		try {
			JSONObject jo =  new JSONObject();

			if(requestObject.getDeviceType().equalsIgnoreCase("androidhd")){
				jo.put("d", "h");
			}else{
				jo.put("d", "a");
			}
			
			// An empty session key is left out, so the server sees the same request as with no
			// key.
			if(requestObject.getSessionKey() != null && requestObject.getSessionKey().length() > 0){
				jo.put("sessionKey", requestObject.getSessionKey());
			}
			
			if(requestObject.getBusinessRequestObject()!=null){
				jo.put("p", requestObject.getBusinessRequestObject());
			}
			return jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", e.toString());
		}
		// Reached only when building the JSON threw, for example on a null device type.
		return null;
	}

}
