/*
 * Checked exception for an expired service session, with a fixed re-login message.
 */
package com.velvora.android;

/**
 * 服务会话超时异常
 */
public class SessionTimeoutException extends Exception{
	public SessionTimeoutException(){
		super("服务访问超时,请重新登录");
	}
}
