/*
 * Executes one trade against the web service. run converts the request with the injected
 * DataConvertor, signs it, and may compress, encrypt and Base64-encode it. It then sends the
 * result through sendRequest, decodes and converts the reply, and keeps the resulting BaseResponse
 * for getResponseObject. setDataConvertor must be called before run. The sign key, transport key,
 * IV and cipher class are read from the application once, in the constructor. Replies that begin
 * with request. or response. are treated as error codes rather than payloads, and sendRequest
 * makes a SOAP 1.1 call that subclasses may replace.
 */
package com.velvora.android.imp;

import android.util.Log;

import com.velvora.android.AmarApplication;
import com.velvora.android.DataConvertor;
import com.velvora.android.TradeManager;
import com.velvora.android.TradeRunner;
import com.velvora.android.model.BaseRequest;
import com.velvora.android.model.BaseResponse;
import com.velvora.android.security.Base64;
import com.velvora.android.security.EncryptAction;
import com.velvora.android.security.MD5;
import com.velvora.android.security.imp.ASymmetricAction;
import com.velvora.android.security.imp.Des3Encryption;
import com.velvora.android.util.CompressHelp;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * 使用ksoap2-android调用webservice<br>
 * 约定<br>
 * 	1.webservice的方法只有一个，通过参数来区分具体要调用的交易代码<br>
 * 	2.适用的HttpTransportSE为：AndroidHttpTransportSE
 *  3.webservice的方法只能有四个参数<br>
 *  	<li>method，交易代码，String类型
 *  	<li>requestFormat，请求格式，String类型。支持xml,json,dataset三种类型
 *  	<li>requestStr，请求报文，String类型
 *  	<li>signKey，签名，String类型
 *  4.webservice方法的返回值为String类型，也可支持json，dataset等格式
 *  
 */
public class WebServiceRunner implements TradeRunner {
	/**
	 * 当前webservice接口地址
	 */
	protected String webserviceUrl = "";
	/**
	 * Http的超时设置
	 */
	protected int requestTimeout = AndroidHttpTransportSE.DEFAULT_TIMEOUT;
	/**
	 * 消息验证Key
	 */
	protected String signKey = "";
	/**
	 * 传输字节流是否加密
	 */
	protected boolean encode ;
	/**
	 * 数据传输密钥
	 */
	protected String transportKey;
	/**
	 * 传输字节流加解密所用IV
	 */
	protected String transportKeyIV;
	/**
	 * 传输字节流加密方式
	 */
	protected String transportEncryption;
	
	/**
	 * Trades listed here are sent and received without transport encryption; run replaces null
	 * with an empty list.
	 */
	protected ArrayList<String> unsafeMethods;
	
	/**
	 * 标识运行前处理是否有异常，也即本次交易是否需要发送
	 */
	private boolean runStatus = false;
	
	protected AmarApplication app;
	
	/**
	 * The caller's requestTimeout overrides the field's default value.
	 */
	public WebServiceRunner(AmarApplication app, int requestTimeout){
		this.app = app;
		this.webserviceUrl = app.WEBSERVICE_URL;
		this.signKey = TradeManager.getSignKey(app);
		this.encode = TradeManager.isEncode(app);
		this.transportKey = TradeManager.getTransportKey(app);
		this.transportKeyIV = TradeManager.getTransportKeyIv(app);
		this.transportEncryption = TradeManager.getTransportEncryption(app);
		this.unsafeMethods = app.unsafeMethods;
		this.requestTimeout = requestTimeout;
	}
	
	/**
	 * True only after a run whose return code is exactly SUCCESS; false before any run.
	 */
	public boolean getRunStatus(){
		return this.runStatus;
	}
	
	@Override
	public BaseResponse getResponseObject(){
		return response;
	}
	
	/**
	 * 获取用户验证签名
	 * @param businessMethod
	 * @param requestFormat
	 * @param requestString
	 * @return
	 */
	protected String getSignKey(String businessMethod,String requestFormat,String requestString)throws Exception{
		//截取<Service之后的内容，并统一加上xml声明后再签名
		int iDot1 = requestString.indexOf("<Service");
		// Anything before <Service, such as an existing declaration, is dropped; JSON requests
		// without that tag pass through unchanged.
		if(iDot1>-1){
			requestString=requestString.substring(iDot1);
			requestString ="<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"+requestString;
		}
		
		String sToSignString = "";
		// NO disables signing, and an empty signature is sent.
		if (signKey.equals("NO")) {
			return "";// 不验证
		}
		// After "RSA:" comes a Base64 public key, which encrypts the MD5 of method+format+request.
		// Otherwise the key is prepended: key K, method M, format json and body B give the MD5 of
		// "KMjsonB".
		if(signKey.startsWith("RSA:")){
			sToSignString = MD5.getMD5String(businessMethod + requestFormat	+ requestString);
			byte[] publickey = Base64.decode(signKey.substring(4));
			ASymmetricAction aa = ASymmetricAction.getASymmetricAction();
			aa.setEncryptKey(publickey);
			byte[] bytes = aa.encrypt(sToSignString.getBytes("UTF-8"));
			return Base64.encode(bytes);
		}else {
			sToSignString = signKey + businessMethod + requestFormat + requestString;
		}
		return MD5.getMD5String(sToSignString);
	}
	/**
	 * @param businessMethod
	 * @param requestFormat
	 * @param requestObject
	 */
	@Override
	public void run(String businessMethod, String requestFormat, BaseRequest requestObject)throws Exception {
		//1.将请求对象转换成请求报文字符串
		String sRequestXml = dataConvertor.convertToRequestString(requestObject);
		Log.d("", "待发送数据:"+sRequestXml);
		
		//2.获取签名字符串
		String sSignCode = getSignKey(businessMethod,requestFormat,sRequestXml);
		Log.d("", "签名结果:"+sSignCode);
		
		//3.若不执行加密操作 或 交易代码不在加密交易集中，则不加密；否则加密
		if(unsafeMethods == null){
			unsafeMethods = new ArrayList<String>();
		}
		// The signature was computed before this step, so it covers the plaintext rather than the
		// ciphertext that is sent.
		if(!unsafeMethods.contains(businessMethod) && encode){
			sRequestXml = encodeData(sRequestXml);
		}
		
		//4.发送请求报文
		// A failed encoding gives response.unknown, which is taken as the answer and not sent.
		String sResult = "response.unknown".equals(sRequestXml) ? sRequestXml : sendRequest(businessMethod,requestFormat,sRequestXml,sSignCode);

		// A bare N reply is mapped to the same code as an unknown response.
		if(sResult.equals("N")){
			sResult = "response.unknown";
		}
		//5.先做一次阻断性判断，若为阻断性错误，则不执行解密
		if(sResult.startsWith("request.")|| sResult.startsWith("response.")){
			Log.d("", "返回字符串:"+sResult);
			response = new BaseResponse();
			response.setReturnCode(sResult);
		}else{
			//6.若交易代码不在加密交易集中，则解密
			if(!unsafeMethods.contains(businessMethod) && !"response.unknown".equals(sResult)){
				sResult = decodeData(sResult);
			}
			Log.d("", "返回字符串:"+sResult);
			//解密后，继续做阻断性判断
			if(sResult.startsWith("request.custom:")){
				response = new BaseResponse();
				response.setReturnCode("@ERROR");
				response.setBusinessResponseObject(sResult.substring("request.custom:".length()));
			}else if(sResult.startsWith("request.")){
				// 7.未经格式转换的出错信息，此处不进行格式转换，直接将异常信息作为返回码封装成BaseResponse
				response = createResponseFromString(sResult);	
			}else{
				//8.将请求结果转换成相应返回对象
				response = dataConvertor.convertResultToResponse(sResult);
				// A null from the convertor is replaced by @ERROR with a fixed message, so
				// response is never null below.
				if(response==null){//转换失败时，返回错误信息
					response = new BaseResponse();
					response.setReturnCode("@ERROR");
					response.setBusinessResponseObject("服务返回了错误的数据，请检查服务状态是否正常");
				}
			}
		}
		//9.获取执行状态
		runStatus = "SUCCESS".equals(response.getReturnCode());
	}

	/**
	 * 发送请求报文
	 * @param businessMethod	交易代码
	 * @param requestFormat		请求报文格式,支持xml,json,dataset
	 * @param requestString		请求字符串
	 * @param signCode			签名
	 * @return
	 * @throws Exception 		1.报文编码异常，2.服务端接口调用异常，3.返回结果编码异常
	 */
	protected String sendRequest(String businessMethod,String requestFormat,String requestString,String signCode) throws Exception{
		//2.1.使用kSoap2发送请求报文参数
		String sUrl = app.WEBSERVICE_URL;
		// The SOAPAction header is this namespace followed by the action name.
		String sNameSpace = "http://ws.service.velvora.com/";
		String sAction = "runService";// 必须和wsdl服务所提供的方法名称一致
		String sSoapAction = sNameSpace+sAction;

		Log.d("", "businessMethod:"+businessMethod+",requestFormat:"+requestFormat);
		Log.d("", "请求报文:"+requestString);

		SoapObject so = new SoapObject(sNameSpace, sAction);
		so.addProperty("method", businessMethod);
		//2.2.定义请求报文格式，xml/dataset/json
		so.addProperty("requestFormat", requestFormat);
		//2.3.设置请求报文
		so.addProperty("requestStr",requestString);
		//2.4.设置秘钥
		so.addProperty("signKey", signCode);

		// 声明WebService封装协议
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// Only this SOAP body is sent; the reply's single return value is read back as a raw
		// string for run.
		envelope.bodyOut  =  so;// 设置请求
		// 1.定义请求传输协议
		AndroidHttpTransportSE hts = new AndroidHttpTransportSE(sUrl,requestTimeout);
		// 2.请求
		hts.call(sSoapAction, envelope);
		// 3.等待返回
		return envelope.getResponse().toString();
	}
	
	/**
	 * Wraps an unconverted error string as the return code, with no business object.
	 */
	protected BaseResponse createResponseFromString(String sResult){
		BaseResponse r = new BaseResponse();
		r.setReturnCode(sResult);
		return r;
	}
	
	/**
	 * run dereferences this first, so it must be set through setDataConvertor beforehand.
	 */
	private DataConvertor dataConvertor;
	
	/**
	 * Replaced on every run and null until the first run finishes, which is what getResponseObject
	 * returns.
	 */
	private BaseResponse response;
	
	@Override
	public void setDataConvertor(DataConvertor dataConvertor) {
		this.dataConvertor = dataConvertor;
	}
	
	/**
	 * A null or blank name selects Des3Encryption. Otherwise the named class is loaded
	 * reflectively; it must have an accessible no-argument constructor and implement
	 * EncryptAction, or an exception propagates.
	 */
	private EncryptAction createEncryptAction(String clazz) throws Exception{
		if(clazz == null || clazz.trim().length() == 0){
			return new Des3Encryption();
		}else{
			return (EncryptAction) Class.forName(clazz).newInstance();
		}
	}
	/**
	 * 先做base64解码，再做对应加密算法的解密，完毕后进行解压，返回字符串明文
	 * @param str
	 * @return
	 */
	protected String decodeData(String str) throws Exception{
		// Reverses encodeData. It drops everything up to the first comma (with no comma, indexOf
		// gives -1 and the whole string is kept), decodes Base64, decrypts with the UTF-8 key
		// bytes and the IV, then decompresses and reads UTF-8. Any failure is thrown to run's
		// caller.
		if(this.encode){
			int iDot = str.indexOf(",");
			str = str.substring(iDot+1);
			String sKey = this.transportKey;
			String sIV = this.transportKeyIV;
			
			EncryptAction ea = createEncryptAction(this.transportEncryption);
			
			ea.setEncryptKey(sKey.getBytes("UTF-8"));
			ea.setIV(sIV);
			byte[] bytes = Base64.decode(str);
			byte[] dedata = ea.decrypt(bytes);
			byte[] uncompressedbytes = CompressHelp.uncompressData(dedata);
			str = new String(uncompressedbytes,"UTF-8");
		}
		return str;
	}
	/**
	 * 先做压缩，再做对应加密算法的加密，完毕后进行base64编码，返回字符串密文
	 * @param str
	 * @return
	 */
	protected String encodeData(String str){
		// Compression comes before encryption, and decodeData undoes the steps in reverse order.
		// Any exception returns response.unknown, which run takes as the reply without sending
		// anything.
		if(this.encode){
			try{
				byte bytes[] = str.getBytes("UTF-8");
				byte[] compressedbytes = CompressHelp.compressData(bytes);
				String sKey = this.transportKey;
				String sIV = this.transportKeyIV;
				EncryptAction ea = createEncryptAction(this.transportEncryption);
				ea.setEncryptKey(sKey.getBytes("UTF-8"));
				ea.setIV(sIV);
				return Base64.encode(ea.encrypt(compressedbytes));
			}catch(Exception e){
				return "response.unknown";
			}
		}
		return str;
	}
}
