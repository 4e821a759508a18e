/*
 * Base for server calls: onPreExecute gets a HandlerRequestModel from the subclass, doInBackground
 * sends it through ServiceConnector with the TradeManager and timeout, and onPostExecute routes
 * the BaseResponse to doSuccess or doError. Send failures never escape the background step; they
 * come back as a response with code "@ERROR" and a message.
 */
package com.velvora.android.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.velvora.android.AmarApplication;
import com.velvora.android.ErrorCodeManager;
import com.velvora.android.ServiceConnector;
import com.velvora.android.TradeManager;
import com.velvora.android.imp.AndroidHttpTransportSE;
import com.velvora.android.model.BaseResponse;

import org.json.JSONException;

/**
 * 能够远程服务器处理的ASHandler的基类
 * 提供了封装的doBackground，onPostExecute方法
 *
 */
public abstract class RemoteHandler extends ASHandler {
	/**
	 * Set in onPreExecute and read in doInBackground, so the request is built before the
	 * background work starts.
	 */
	private HandlerRequestModel model;
	private TradeManager tradeManager;
	public RemoteHandler(Context context) {
		super(context);
		tradeManager = TradeManager.getTradeManager();
	}

	public RemoteHandler(Context context,TradeManager tradeManager) {
		super(context);
		this.tradeManager=tradeManager;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Log.d(this.getClass().getName(), "doInBackground()");
		BaseResponse response = null;
		try{
		response = ServiceConnector.send(
				model.getMethod(),model.getJboClass(),
				model.getRequestdata(),model.isReturnHtml(),(AmarApplication) context.getApplicationContext(),tradeManager,getRequestTimeout());
		}catch(JSONException ex){
			// A parse failure gets a fixed message instead of the exception text.
			response=new BaseResponse();
			response.setReturnCode("@ERROR");
			response.setBusinessResponseObject("发送或返回数据解析出现错误，请检查服务是否可用");
		}catch(Exception ex){
			response=new BaseResponse();
			response.setReturnCode("@ERROR");
			if(ex.getMessage()!=null){
				response.setBusinessResponseObject(ex.getMessage());
			}else{
				response.setBusinessResponseObject("未知的错误,请重试");
			}
		}
		
		return response;
	}
	@Override
	protected void onPostExecute(Object result) {
		Log.d(this.getClass().getName(), "onPostExecute()");
		super.onPostExecute(result);
		BaseResponse response = (BaseResponse) result;
		// Only the exact code "SUCCESS" counts; "@ERROR" and all server codes go to doError.
		if (response.getReturnCode().equals("SUCCESS")) {
			try {
				doSuccess(response);
			} catch (Exception e) {
				e.printStackTrace();
				// Keeps frame 0 plus every frame whose class name contains this class's name,
				// which also matches inner classes such as Name$1; a failing JSON read inside
				// doSuccess thus reports the throwing library frame and the subclass frames.
				StackTraceElement[] stacks = e.getStackTrace();
				StringBuffer errorInfos = new StringBuffer();
				for (int i = 0; i < stacks.length; i++) {
					if (i == 0 || stacks[i].getClassName().contains(this.getClass().getName())) {
							errorInfos.append("class: " + stacks[i].getClassName() + ",");
							errorInfos.append("method: " + stacks[i].getMethodName() + ",");
							errorInfos.append("line: " + stacks[i].getLineNumber() + ",");
					}

				}
				MessageHelp.error("执行错误：" + e.toString() + "[" + errorInfos.toString() + "]", this.getClass().getName(), e, context);
			}
		} else {
			doError(response);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The model is built when execution starts, not in the constructor, so subclass fields set
		// after construction are seen.
		model=createRequest();
	}
	/**
	 *	返回设置的超时时间，默认为AndroidHttpTransportSE.DEFAULT_TIMEOUT
	 * @return
	 */
	@Override
	protected int getRequestTimeout(){
		return AndroidHttpTransportSE.DEFAULT_TIMEOUT;
	}
	/**
	 * 用来创建自定义的HandlerRequestModel
	 * @return
	 */
	public abstract HandlerRequestModel createRequest();
	/**
	 * 当doInBackground返回结果为SUCCESS的时候调用
	 * @param response
	 * @throws Exception
	 */
	protected abstract void doSuccess(BaseResponse response) throws Exception;
	/**
	 * 当doInBackground返回结果不为SUCCESS的时候调用，默认实现了在Dialog中弹出错误
	 * 子类可以覆盖此方法设置自定义的错误处理。
	 * 同时此方法默认处理了session超时，和url错误两种情况。
	 * @param response
	 */
	protected void doError(BaseResponse response) {
		if (context.getApplicationContext() instanceof AmarApplication) {

			final AmarApplication amapp = (AmarApplication) context.getApplicationContext();
			// Either session code shows a re-login dialog and returns, skipping the generic alert
			// below.
			if ("account.session.timeout".equals(response.getReturnCode()) || "account.session.invalid".equals(response.getReturnCode())) {
				new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle("提示").setMessage("服务访问超时，请重新登录").setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// When a logon activity class is set, AlarmManager schedules it at the
						// current time and the app exits, so it comes back at logon; otherwise
						// confirming only closes the dialog.
						if (amapp.logonActivity != null) {
							Intent intent = new Intent(context, amapp.logonActivity);
							PendingIntent restartIntent = PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
							AlarmManager mgr = (AlarmManager) amapp.getSystemService(Context.ALARM_SERVICE);
							mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent);
							amapp.appExit();
						}
					}
				}).create().show();
				return;
			}

			String sTitle = "";
			// For "@ERROR" the title is the message set in doInBackground, with a "Protocol not
			// found" prefix swapped for the "url.error" title; other codes are looked up in
			// ErrorCodeManager.
			if (response.getReturnCode().equals("@ERROR")) {
				if (response.getBusinessResponseObject() != null) {
					sTitle = response.getBusinessResponseObject().toString();
				}
				if (sTitle.startsWith("Protocol not found")) {
					sTitle = ErrorCodeManager.getManager(amapp).getErrorTitle("url.error");
				}

			} else {
				sTitle = ErrorCodeManager.getManager(amapp).getErrorTitle(response.getReturnCode());
			}
			MessageHelp.alert(sTitle, context);

		} else {// context不是AmarApplication
			// Error titles need the AmarApplication instance, so another application class only
			// gets an alert naming it.
			MessageHelp.alert("客户端设置错误：" + context.getApplicationContext() + "类不符合要求", context);
		}
	}
}
