/*
 * Implements WVRunner by returning null for every method and request.
 */
package com.velvora.android.ui.webviewaction;

public class SessionKeyRunner implements WVRunner {

	@Override
	public String runService(String method, String requestString)
			throws Exception {
		return null;
	}
}
