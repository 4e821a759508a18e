package com.velvora.android;

import com.velvora.android.imp.AndroidHttpTransportSE;
import com.velvora.android.imp.DefaultJSONDataConvertor;
import com.velvora.android.imp.HtmlDataConvertor;
import com.velvora.android.model.BaseResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务连接器，方便用户直接和服务器交互 
 */
public class ServiceConnector {
	
	private static final String MANAGER_KEY = "manager"; 
	private static final String OBJECT_KEY = "object";
	private static final String OBJECTS_KEY = "objects";
	private static final String UIMETAS_KEY = "uimetas";
	
	/**
	 * 获取当个业务结果
	 * <ul>
	 * <li>仅限数据查询情况下使用，需要返回多个查询结果，禁止使用本方法，如：查询列表、树形目录等</li>
	 * </ul>
	 * @param response BaseResponse业务服务请求结果
	 * @return 数据查询结构，若无结果，返回0个记录的Map
	 * @throws Exception 当业务返回数据错误时，出现异常
	 */
	public static Hashtable getSingleResult(BaseResponse response) throws Exception{
		
		Hashtable result = null;
		// The business object must be a JSONObject or the cast throws. Unlike getResultList, a
		// missing or non-array "objects" key is not caught here, so the exception reaches the
		// caller.
		JSONObject jsondata = (JSONObject)response.getBusinessResponseObject();
		
		JSONArray objects = jsondata.getJSONArray(OBJECTS_KEY);
		
		if(objects == null || objects.length() == 0){
			return new Hashtable();
		}
		
		//获取第一条数据
		JSONObject object = objects.getJSONObject(0);
		
		result= new Hashtable();
		
		// JSON nulls arrive as JSONObject.NULL rather than Java null, so Hashtable.put accepts
		// every value copied here.
		Iterator it = object.keys();
		while (it.hasNext()) {
			String sKey = it.next().toString();	
			Object obj = object.get(sKey);
			result.put(sKey, obj);
		}
		return result;

	}
	/**
	 * 获取结果列表
	 * <ul>
	 * <li>本方法一般处理数据超过一条情况，如：查询结果列表、树形目录等</li>
	 * </ul>
	 * @param response BaseResponse业务服务请求返回
	 * @return 返回多个结果集合
	 * @throws Exception 当返回数据错误时，出现异常
	 */
	public static List getResultList(BaseResponse response) throws Exception{ 
		
		return getResultList(response, OBJECTS_KEY);
	}
	
	/**
	 * A missing or non-array key yields an empty list instead of an exception. A non-JSONObject
	 * business object or array element still throws.
	 */
	private static List getResultList(BaseResponse response,String key) throws Exception{
		JSONObject jsondata = (JSONObject)response.getBusinessResponseObject();
		
		JSONArray objects = null;
		try{
			objects = jsondata.getJSONArray(key);	
		}catch(Exception ex){
			return new ArrayList();
		}
		
		
		if(objects == null || objects.length() == 0){
			return new ArrayList();
		}
		
		List list = new ArrayList();
		// Every element must be a JSONObject. A single other element aborts the whole call with an
		// exception rather than being skipped.
		for(int i = 0;i < objects.length(); ++i){
			
			JSONObject object = objects.getJSONObject(i);
			
			Hashtable map = new Hashtable();
			
			Iterator it = object.keys();
			while (it.hasNext()) {
				String sKey = it.next().toString();	
				Object obj = object.get(sKey);
				map.put(sKey, obj);
			}
			list.add(map);
		}
		
		return list;
	}

	/**
	 * 获取结果UI定义列表。
	 * 
	 * <ul>
	 * <li>需要服务侧显示的添加UIMetas元数据，才可以操作本方法。</li>
	 * <li>如果服务侧没有设置对应UI定义，本方法会抛出异常</li>
	 * </ul>
	 * 
	 * @param response BaseResponse 服务业务请求返回结果
	 * @return 指定格式的UI列表
	 * @throws Exception 当返回数据错误时，出现异常
	 */
	public static JSONObject getUIMetas(BaseResponse response) throws Exception {
		JSONObject jsondata = 
			(JSONObject) response.getBusinessResponseObject();
		
		// getJSONObject throws when "uimetas" is absent or not an object, which is the exception
		// the method documentation describes.
		return jsondata.getJSONObject(UIMETAS_KEY);
	}
	/**
	 * 发送指定请求到服务侧
	 * @param method 服务名称
	 * @param jbomanager 业务处理类
	 * @param data 参数数据
	 * @param app AmarApplication对象
	 * @return 服务器返回结果
	 * @throws Exception 请求发生错误时，出现异常
	 */
	public static BaseResponse send(String method,String jbomanager,Hashtable data,AmarApplication app) throws Exception{
		return send(method,jbomanager,data,false,app);
	}
	
	/**
	 * 发送指定请求到服务侧
	 * @param method 服务名称
	 * @param jbomanager 业务处理类
	 * @param data 请求参数
	 * @param returnHtml true 返回结果是html格式，false，返回结果非html
	 * @param app
	 * @return 服务器返回结果
	 * @throws Exception 请求发生错误时，出现异常
	 */
	public static BaseResponse send(String method,String jbomanager,Object data,boolean returnHtml,AmarApplication app) throws Exception{
		// Uses the shared TradeManager.getTradeManager() instance, so its data convertor, if set,
		// overrides the returnHtml choice.
		return send(method,jbomanager,data,returnHtml,app,TradeManager.getTradeManager());
	}
	
	/**
	 * 发送指定请求到服务侧
	 * @param method 服务名称
	 * @param jbomanager 业务处理类
	 * @param data 请求参数
	 * @param convertor 请求结果转换器
	 * @param app
	 * @return 服务器返回结果
	 * @throws Exception 请求发生错误时，出现异常
	 */
	public static BaseResponse send(String method,String jbomanager,Object data,DataConvertor convertor, AmarApplication app, int requestTimeout) throws Exception{
		return send(method,jbomanager,data,convertor,app,TradeManager.getTradeManager(), requestTimeout);
	}
	/**
	 * 发送指定请求到服务侧
	 * @param method 服务名称
	 * @param jbomanager 业务处理类
	 * @param data 参数数据
	 * @param convertor 请求结果转换器
	 * @param app AmarApplication对象
	 * @return 服务器返回结果
	 * @throws Exception 请求发生错误时，出现异常
	 */
	public static BaseResponse send(String method,String jbomanager,Object data,DataConvertor convertor, AmarApplication app) throws Exception{
		// The request timeout falls back to AndroidHttpTransportSE.DEFAULT_TIMEOUT.
		return send(method,jbomanager,data,convertor,app, TradeManager.getTradeManager(), AndroidHttpTransportSE.DEFAULT_TIMEOUT);
	}
	/**
	 * 发送指定请求到服务侧
	 * @param method 服务名称
	 * @param jbomanager 业务处理类
	 * @param data 请求参数
	 * @param convertor 请求结果转换器
	 * @param app
	 * @param tradeManager 交易执行器来源
	 * @return 服务器返回结果
	 * @throws Exception 请求发生错误时，出现异常
	 */
	public static BaseResponse send(String method,String jbomanager,Object data,DataConvertor convertor, AmarApplication app, TradeManager tradeManager, int requestTimeout) throws Exception{
		BaseResponse baseResponse = null;
		
		JSONObject json = null;
		
		// A non-blank jbomanager requires data to be a Hashtable, which is wrapped as {manager,
		// object}. Otherwise data is sent as is: a Hashtable is converted to a JSONObject, and
		// anything else must already be a JSONObject or the cast throws.
		if(jbomanager != null && jbomanager.trim().length() > 0){
			json = createJsonBusinessRequest(jbomanager, (Hashtable) data);
		}else{
			if(data instanceof Hashtable){
				json = new JSONObject((Hashtable)data);
			}else{
				json = (JSONObject) data;
			}
		}
		// The session key is read from the application at send time, not cached by this class.
		baseResponse = tradeManager.executeRemoteService(method, json , convertor, TradeManager.getSessionKey(app), app, requestTimeout);
		return baseResponse;
	}
	
	/**
	 * 发送指定请求到服务侧
	 * @param method 服务名称
	 * @param jbomanager 业务处理类
	 * @param data 参数数据
	 * @param returnHtml 结果页面是否按html处理
	 * @param app 应用实例对象
	 * @param tradeManager 交易执行器来源
	 * @return 服务器返回结果
	 * @throws Exception 请求发生错误时，出现异常
	 */
	public static BaseResponse send(String method,String jbomanager,Object data,boolean returnHtml,AmarApplication app, TradeManager tradeManager) throws Exception{
		return send(method,jbomanager,data,returnHtml,app,tradeManager, AndroidHttpTransportSE.DEFAULT_TIMEOUT);
	}
	
	/**
	 * 发送指定请求到服务侧
	 * @param method 服务名称
	 * @param jbomanager 业务处理类
	 * @param data 参数数据
	 * @param returnHtml 结果页面是否按html处理
	 * @param app 应用实例对象
	 * @param tradeManager 交易执行器来源
	 * @return 服务器返回结果
	 * @throws Exception 请求发生错误时，出现异常
	 */
	public static BaseResponse send(String method,String jbomanager,Object data,boolean returnHtml,AmarApplication app, TradeManager tradeManager, int requestTimeout) throws Exception{
		BaseResponse baseResponse;
		DataConvertor convertor = null;
		// returnHtml only selects the default convertor. A convertor already set on the trade
		// manager is used in both branches.
		if(returnHtml){
			if(tradeManager.getDataConvertor() == null){
				convertor = new HtmlDataConvertor();
			}else{
				convertor = tradeManager.getDataConvertor();
			}
		}else{
			if(tradeManager.getDataConvertor() == null){
				convertor = new DefaultJSONDataConvertor(); 
			}else{
				convertor = tradeManager.getDataConvertor();
			}
		}
		JSONObject json = null;
		
		if(jbomanager != null && jbomanager.trim().length() > 0){
			json = createJsonBusinessRequest(jbomanager, (Hashtable) data);
		}else{
			if(data instanceof Hashtable){
				json = new JSONObject((Hashtable)data);
			}else{
				json = (JSONObject) data;
			}
		}
		baseResponse = tradeManager.executeRemoteService(method, json , convertor, TradeManager.getSessionKey(app), app, requestTimeout);
		return baseResponse;
	}


	/**
	 * Example: jbomanager "X" with data {a=1} produces {"manager":"X","object":{"a":1}}.
	 */
	private static JSONObject createJsonBusinessRequest(String jbomanager,Hashtable jbodata) throws Exception{
		JSONObject jo = new JSONObject();
		jo.put(MANAGER_KEY, jbomanager);
		JSONObject jbo = new JSONObject(jbodata);
		jo.put(OBJECT_KEY, jbo);
		return jo;
		
	}
}
