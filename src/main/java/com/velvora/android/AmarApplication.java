/*
 * Holds, as public mutable fields, the settings that TradeManager's static getters read on each
 * call: addresses, signing and transport-encryption keys, the session key and the error code
 * manager. A change to a field therefore applies from the next trade on. appExit closes the error
 * log stream and then ends the process.
 */
package com.velvora.android;

import android.app.Application;
import android.os.Process;

import com.velvora.android.imp.DefaultErrorCodeManager;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 应用基类，保存与中间件交互所需的设置，应用可继承本类或直接设置各字段
 */
public class AmarApplication extends Application {
	/**
	 * 错误编码管理器
	 */
	public ErrorCodeManager ERROR_CODE_MANAGER = new DefaultErrorCodeManager();
	/**
	 * webservice地址
	 */
	public String WEBSERVICE_URL;
	/**
	 * 服务根地址
	 */
	public String WebRootPath;
	/**
	 * 推送地址
	 */
	public String PUSH_URL;
	/**
	 * 不加密的交易代码
	 */
	public ArrayList<String> unsafeMethods;
	/**
	 * 错误日志输出流
	 */
	public FileOutputStream LOG_FOS;
	/**
	 * 会话超时后重新登录的Activity
	 */
	public Class logonActivity;
	/**
	 * 本地数据库名称
	 */
	public String localDBName;
	/**
	 * 需统计流量的网络类型，以,分隔
	 */
	public String countNetTypes;
	/**
	 * 会话校验码
	 */
	public String sessionKey;
	/**
	 * 签名密钥：NO不签名，RSA:开头为Base64公钥，其他为MD5签名密钥
	 */
	public String signKey = "NO";
	/**
	 * 传输字节流是否加密
	 */
	public boolean encode;
	/**
	 * 数据传输密钥
	 */
	public String transportKey;
	/**
	 * 传输字节流加解密所用IV
	 */
	public String transportKeyIv;
	/**
	 * 传输加密类名，为空时使用Des3Encryption
	 */
	public String transportEncryption;

	/**
	 * 退出应用：关闭日志流并结束进程
	 */
	public void appExit() {
		// A failing close is only printed, so the process is killed whatever happens to the log
		// stream.
		try {
			if (LOG_FOS != null) {
				LOG_FOS.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Ends the current process and nothing after this call runs, so the log has to be closed
		// first.
		Process.killProcess(Process.myPid());
	}
}
