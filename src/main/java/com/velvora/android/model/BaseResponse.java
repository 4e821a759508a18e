package com.velvora.android.model;

/**
 * 中间件返回数据对象模型
 * 所有中间件返回到客户的端对象必须继承该对象，也是一种约束
 */
public class BaseResponse {
	/**
	 * 返回码
	 */
	private String returnCode;
	/**
	 * 返回的业务数据
	 */
	private Object businessResponseObject;
	/**
	 * 获取返回码
	 * @return 返回码
	 */
	public String getReturnCode() {
		return returnCode;
	}
	/**
	 * 设置返回码
	 * @param returnCode 返回码
	 */
	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}
	/**
	 * 获取返回的业务数据
	 * @return 业务数据
	 */
	public Object getBusinessResponseObject() {
		// The type depends on the convertor. PushService casts it to JSONArray when the code is
		// SUCCESS, so any other type fails there.
		return businessResponseObject;
	}
	/**
	 * 设置返回的业务数据
	 * @param businessResponseObject 业务数据
	 */
	public void setBusinessResponseObject(Object businessResponseObject) {
		this.businessResponseObject = businessResponseObject;
	}
	
	
	
}
