/*
 * Maps error codes to short readable titles using an in-memory list. Each entry is a Hashtable
 * with code, describe and solution keys, appended by addMessage. The constructor creates the list
 * and then calls loadData to fill in the defaults, so a subclass can override loadData to supply
 * other entries. getErrorTitle scans the list in insertion order and returns the describe text of
 * the first matching code. When no code matches, the code itself is returned. The solution text is
 * stored but nothing here reads it.
 */
package com.velvora.android.imp;

import com.velvora.android.ErrorCodeManager;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 默认的错误编码管理器
 */
public class DefaultErrorCodeManager extends ErrorCodeManager {


	/**
	 * Holds Hashtable entries in insertion order. Order matters because getErrorTitle stops at the
	 * first entry whose code matches.
	 */
	private ArrayList dataSourceList;
	
	/**
	 * 初始化默认时错误编码管理器：并装载默认的错误信息
	 */
	public DefaultErrorCodeManager(){
		// The list must exist before loadData runs, because every addMessage call appends to it.
		this.dataSourceList = new ArrayList();
		loadData();
	}

	/**
	 * 添加错误信息
	 * @param errorCode 错误编码
	 * @param messageTitle 错误关键描述
	 * @param message 错误详细描述
	 */
	protected void addMessage(String errorCode,String messageTitle,String message){
		// getErrorTitle looks up the code key and returns the describe key, so these key names
		// must stay in step with it.
		Hashtable<String,String> result = new Hashtable<String,String>();
		result.put("code", errorCode);
		result.put("describe", messageTitle);
		result.put("solution", message);
		dataSourceList.add(result);
	}
	
	/**
	 * 默认的错误编码信息描述装载方法
	 */
	protected void loadData(){
		this.addMessage("request.invalid", "非法请求" , "请检查执行方法，请求格式，请求数据是否正确");
		this.addMessage("request.method.error", "非法的请求方法名" , "请检查执行方法，请求格式，请求数据是否正确");
		this.addMessage("request.format.error", "非法的请求数据格式" , "请检查执行方法，请求格式，请求数据是否正确");
		this.addMessage("request.invalid", "非法请求" , "请检查执行方法，请求格式，请求数据是否正确");
		this.addMessage("response.unknown", "未知的返回错误" , "请联系服务商");
		
		this.addMessage("logon.query.fail", "登录查询失败" , "请联系服务商");
		this.addMessage("logon.user.invalid", "登录校验失败" , "请确认账号和密码正确");
		this.addMessage("logon.createKey.fail", "创建用户标志错误" , "请联系服务商");
		this.addMessage("account.session.timeout", "服务访问超时,请重新登录" , "请重新登录");
		this.addMessage("account.session.invalid", "服务访问超时,请重新登录" , "请重新登录");
		
		
		this.addMessage("system.auth.fail", "系统签名失败" , "请联系服务商");
		this.addMessage("system.auth.invalid", "无效的签名参数" , "请检查请求数据是否合法");

		this.addMessage("request.decode.error", "接收数据解码错误","请联系服务商");
		this.addMessage("response.encode.error", "返回数据编码错误","请联系服务商");
		
		this.addMessage("upload.file.invalid", "上传文件参数错误","请检查上传大小，格式");
		this.addMessage("upload.file.missing", "无上传文件","请选择上传文件");
		this.addMessage("upload.transport.invalid", "文件传输错误","请重新上传，如还不能成功请联系服务商");
		this.addMessage("upload.save.error", "文件保存错误","请联系服务商");
		this.addMessage("upload.common.error", "文件上传出现错误","请联系服务商");
		
		this.addMessage("default.query.error", "查询出错","请联系服务商");
		this.addMessage("default.database.error", "数据库操作出错","请联系服务商");
		this.addMessage("business.deal.error", "服务器业务处理出错","请联系服务商");
		
		this.addMessage("url.error", "无法连接到服务器","无法连接到服务器");
		
	}
	
	/**
	 * 获取错误编码对应的描述
	 * @param errorCode 错误编码
	 * @return 所对应的描述
	 */
	@Override
	public String getErrorTitle(String errorCode){
		
		// Any exception falls back to returning the input. For example, a null errorCode throws at
		// equals and null comes back. A lookup of url.error returns its title, while an unknown
		// x.y returns x.y unchanged.
		try{
			for(int i=0;i<dataSourceList.size();i++){
				Hashtable map = (Hashtable)dataSourceList.get(i);
				if(map != null){
					if(errorCode.equals(map.get("code").toString())){
						return map.get("describe").toString();
					}
				}
	    	}
			
			return errorCode;
		}catch(Exception ex){
			return errorCode;
		}
		
	}
}
