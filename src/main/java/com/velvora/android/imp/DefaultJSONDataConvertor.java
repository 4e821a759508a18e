/*
 * Converts between request and response models and JSON text. A response must be an object
 * carrying rc (or returnCode) and, optionally, p (or ResponseParams) as the business payload. A
 * request becomes an object with deviceType, an optional sessionKey and an optional RequestParams.
 * Failures are logged and yield null.
 */
package com.velvora.android.imp;

import android.util.Log;

import com.velvora.android.DataConvertor;
import com.velvora.android.model.BaseRequest;
import com.velvora.android.model.BaseResponse;

import org.json.JSONObject;

/**
 * 将返回的Json结果转化为{xxx:ResponseParams}结构
 */
public class DefaultJSONDataConvertor implements DataConvertor{

	/**
	 * 将返回字符串解析成rc+p的模型
	 */
	@Override
	public BaseResponse convertResultToResponse(String  responseString) {
		BaseResponse response = null;
		try{
			response = new BaseResponse();
			JSONObject jo = new JSONObject(responseString);
			// isNull is true both for a missing key and for a JSON null. If rc and returnCode are
			// both absent, getString throws and the outer catch returns null.
			if(jo.isNull("rc")){
				response.setReturnCode(jo.getString("returnCode"));
			}else{
				response.setReturnCode(jo.getString("rc"));
			}
			Object topBusinessNode = null;
			
			try{
				// p takes priority over ResponseParams. If neither key exists, get throws and the
				// response is returned holding only its return code.
				if(!jo.isNull("p")){
					topBusinessNode = jo.get("p");
				}else{
					topBusinessNode = jo.get("ResponseParams");
				}
			}catch(Exception ex){
				return response;
			}
	
			if(topBusinessNode != null){
				response.setBusinessResponseObject(topBusinessNode);
			}
			return response;
		}catch(Exception ex){
			Log.e("", ex.toString());
			return null;
		}
	}

	/**
	 * 转化为{deviceType, sessionKey, RequestParams}的结构
	 */
	@Override
	public String convertToRequestString(BaseRequest requestObject) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("deviceType", requestObject.getDeviceType());
			// The sessionKey is left out when it is null or empty.
			if(requestObject.getSessionKey() != null && requestObject.getSessionKey().length() > 0){
				jo.put("sessionKey", requestObject.getSessionKey());
			}
			if(requestObject.getBusinessRequestObject() != null){
				jo.put("RequestParams", requestObject.getBusinessRequestObject());
			}
			return jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", e.toString());
			return null;
		}
	}
	
}
