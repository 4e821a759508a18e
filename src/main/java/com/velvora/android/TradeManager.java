/*
 * Defines how a remote trade is run. getTradeManager lazily creates one shared
 * DefaultTradeManager. executeRemoteService wraps the business JSON in a BaseRequest and passes it
 * to a runner made by the subclass's getTradeRunner. The static getters read signing, session and
 * transport settings straight from the AmarApplication passed in, so they see field changes at
 * once.
 */
package com.velvora.android;

import com.velvora.android.imp.DefaultTradeManager;
import com.velvora.android.imp.DefaultXMLDataConvertor;
import com.velvora.android.model.BaseRequest;
import com.velvora.android.model.BaseResponse;

import org.json.JSONObject;

/**
 * 交易管理器，负责创建交易执行器并执行交易，应用设置从AmarApplication读取
 */
public abstract class TradeManager {

	/**
	 * Lazily created shared instance, guarded by the class lock in getTradeManager.
	 */
	private static TradeManager tradeManager;

	/**
	 * Convertor held for callers; executeRemoteService does not read it and uses the convertor
	 * passed to it instead.
	 */
	private DataConvertor dataConvertor;

	/**
	 * 获取共享的交易管理器实例
	 * @return 默认为DefaultTradeManager
	 */
	public static synchronized TradeManager getTradeManager() {
		// The first caller creates the instance, and synchronized keeps two threads from each
		// creating one.
		if (tradeManager == null) {
			tradeManager = new DefaultTradeManager();
		}
		return tradeManager;
	}

	public DataConvertor getDataConvertor() {
		return dataConvertor;
	}

	public void setDataConvertor(DataConvertor dataConvertor) {
		this.dataConvertor = dataConvertor;
	}

	/**
	 * 创建交易执行器
	 * @param app 应用实例
	 * @param requestTimeout 超时时间（毫秒）
	 * @return 交易执行器
	 */
	protected abstract TradeRunner getTradeRunner(AmarApplication app, int requestTimeout);

	/**
	 * 执行远程交易
	 * @param method 交易代码
	 * @param json 业务数据
	 * @param convertor 数据转换器
	 * @param sessionKey 会话校验码
	 * @param app 应用实例
	 * @param requestTimeout 超时时间（毫秒）
	 * @return 交易返回结果
	 * @throws Exception 交易出错时
	 */
	public BaseResponse executeRemoteService(String method, JSONObject json, DataConvertor convertor,
			String sessionKey, AmarApplication app, int requestTimeout) throws Exception {
		BaseRequest request = new BaseRequest();
		request.setDeviceType("android");
		request.setSessionKey(sessionKey);
		request.setBusinessRequestObject(json);
		// Each call gets a new runner, so the response read at the end belongs to this trade only.
		TradeRunner runner = getTradeRunner(app, requestTimeout);
		runner.setDataConvertor(convertor);
		// The format is "xml" only for DefaultXMLDataConvertor and its subclasses, such as the
		// tests' CustomerXmlConvertor. Any other convertor, null included, gives "json".
		runner.run(method, convertor instanceof DefaultXMLDataConvertor ? "xml" : "json", request);
		return runner.getResponseObject();
	}

	public static String getSessionKey(AmarApplication app) {
		return app.sessionKey;
	}

	public static String getSignKey(AmarApplication app) {
		return app.signKey;
	}

	public static boolean isEncode(AmarApplication app) {
		return app.encode;
	}

	public static String getTransportKey(AmarApplication app) {
		return app.transportKey;
	}

	public static String getTransportKeyIv(AmarApplication app) {
		return app.transportKeyIv;
	}

	public static String getTransportEncryption(AmarApplication app) {
		return app.transportEncryption;
	}
}
