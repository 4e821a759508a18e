package com.velvora.android;

import com.velvora.android.model.BaseRequest;
import com.velvora.android.model.BaseResponse;

/**
 * 数据转换器，用户将Model数据转换为请求字符串，或将返回的字符串转化为Model对象
 */
public interface DataConvertor {
	
	/**
	 * 将业务请求对象转换为请求数据字符串
	 * @param requestObject 业务请求对象
	 * @return 对应的请求字符串
	 */
	public String convertToRequestString(BaseRequest requestObject);
	
	/**
	 * 将请求结果字符串转化为BaseResponse，并读取相关业务返回数据
	 * @param responseString 返回的请求结果字符串
	 * @return 对应的BaseResponse对象，如果失败则返回null
	 */
	public BaseResponse convertResultToResponse(String responseString);

}
