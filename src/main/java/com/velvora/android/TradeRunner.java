package com.velvora.android;

import com.velvora.android.model.BaseRequest;
import com.velvora.android.model.BaseResponse;

/**
 * 交易执行器,负责连接服务端,执行交易指令 
 */
public interface TradeRunner {
	
	/**
	 * 设置数据转换器，负责将请求业务对象转换为字符串，并将返回字符串转换为返回业务对象
	 * @param dataConvertor 数据转化器
	 */
	public void setDataConvertor(DataConvertor dataConvertor);
	


	/**
	 * 获取交易返回结果
	 * @return 返回结果对象
	 */
	public BaseResponse getResponseObject();
	
	/**
	 * 执行交易
	 * @param businessMethod 交易名称
	 * @param requestFormat 请求格式
	 * @param businessRequest 请求数据
	 * @throws Exception 交易请求错误时,异常信息
	 */
	public void run(String businessMethod,String requestFormat,BaseRequest businessRequest) throws Exception;
}
