/*
 * Extends the JSON convertor to accept a response wrapped as {html:...}. The inner text becomes
 * the business object with return code SUCCESS. Any other response goes through the JSON parsing.
 */
package com.velvora.android.imp;

import android.util.Log;

import com.velvora.android.model.BaseResponse;

/**
 * HTML格式的数据转换器，当服务端返回格式为{html:}时，将内容作为HTML内容处理
 */
public class HtmlDataConvertor extends DefaultJSONDataConvertor{
	
	
	@Override
	public BaseResponse convertResultToResponse(String  responseString) {
		try{
			BaseResponse response = new BaseResponse();
			if(responseString.startsWith("{html:")){
				// Removes the six-character prefix and the final character, so {html:<b>ok</b>}
				// yields <b>ok</b>.
				String sHtml = responseString.substring(6,responseString.length() - 1);
				response.setReturnCode("SUCCESS");
				response.setBusinessResponseObject(sHtml);
				
				return response;
			}else{
				return super.convertResultToResponse(responseString);
			}
		}catch(Exception ex){
			Log.e("", ex.toString());
			return null;
		}

	}
}
