/*
 * Plain holder for a remote request: the method name, a payload of any type, a flag for an HTML
 * reply and a class name.
 */
package com.velvora.android.ui;

/**
 * 
 * 处理请求对象
 * 
 */
public class HandlerRequestModel {
	private String method;

	public void setRequestdata(Object requestdata) {
		this.requestdata = requestdata;
	}
	private Object requestdata;
	private boolean returnHtml=false;
	
	public boolean isReturnHtml() {
		return returnHtml;
	}

	public void setReturnHtml(boolean returnHtml) {
		this.returnHtml = returnHtml;
	}
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public Object getRequestdata() {
		return requestdata;
	}

	/**
	 * Starts empty, and returnHtml starts false, until a caller sets them.
	 */
	private String jboClass="";  
	
	public String getJboClass() {
		return jboClass;
	}

	public void setJboClass(String jboClass) {
		this.jboClass = jboClass;
	}


}
