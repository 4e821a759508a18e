/*
 * A ksoap2 HTTP transport whose constructor passes a timeout in milliseconds through to
 * HttpTransportSE.
 */
package com.velvora.android.imp;

import org.ksoap2.transport.HttpTransportSE;

/**
 * 带超时设置的ksoap2传输
 */
public class AndroidHttpTransportSE extends HttpTransportSE {
	/**
	 * 默认超时时间（毫秒）
	 */
	public static final int DEFAULT_TIMEOUT = 30000;

	public AndroidHttpTransportSE(String url, int timeout) {
		super(url, timeout);
	}
}
