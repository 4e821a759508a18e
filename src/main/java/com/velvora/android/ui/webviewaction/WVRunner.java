/*
 * Runs a named service method on a request string and returns the reply.
 */
package com.velvora.android.ui.webviewaction;

public interface WVRunner {
	String runService(String method,String requestString) throws Exception;
}
