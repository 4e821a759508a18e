package com.velvora.android.model;

/**
 * 请求模型，接收客户端到中间件的请求
 * 所有请求到中间件的对象，必须继承该类
 */
public class BaseRequest {
	/**
	 * 设备类型
	 */
	private String deviceType;
	/**
	 * 通信校验
	 */
	private String sessionKey;
	/**
	 * 业务请求数据
	 */
	private Object businessRequestObject;
	/**
	 * 获取设备类型
	 * @return 设备类型
	 */
	public String getDeviceType() {
		// Nothing here checks the value; callers set it before the request is sent.
		return deviceType;
	}
	/**
	 * 设置设备类型
	 * @param deviceType 设备类型
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	/**
	 * 获取通信校验
	 * @return 通信相应的校验码
	 */
	public String getSessionKey() {
		return sessionKey;
	}
	/**
	 * 设置通信校验
	 * @param sessionKey 通信校验 
	 */
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	/**
	 * 获取业务数据
	 * @return 业务数据
	 */
	public Object getBusinessRequestObject() {
		// Object-typed: the caller and the data convertor must agree on the concrete payload type,
		// as no check is done here.
		return businessRequestObject;
	}
	/**
	 * 设置业务数据
	 * @param businessRequestObject 业务数据
	 */
	public void setBusinessRequestObject(Object businessRequestObject) {
		this.businessRequestObject = businessRequestObject;
	}
	
}
