/*
 * Shows alert, info and confirm dialogs, and handles errors. error appends the message and stack
 * frames to a log file kept open in the AmarApplication instance, then may show a dialog whose
 * button sends an error report. ErrorReportHandler builds that report as a JSON request. When the
 * reply's code is SUCCESS, it shows the serial number returned. Logging needs init to have found
 * the application, since logFile writes to its stream.
 */
package com.velvora.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.velvora.android.AmarApplication;
import com.velvora.android.model.BaseResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

public class MessageHelp {

	/**
	 * Set by init and kept for the process; it stays null if the application class is not
	 * AmarApplication, and then nothing is logged.
	 */
	private static AmarApplication app;	
	
	private synchronized static void init(Context context){
		if(context.getApplicationContext() instanceof AmarApplication){
			app=(AmarApplication)context.getApplicationContext();
			// The stream is opened once, and every later error reuses it.
			if(app.LOG_FOS==null){
				try {
					
					Date date=new Date();
					// getYear counts from 1900 and getMonth from 0. The folder is fixed when the
					// stream first opens.
					File saveDir = new File(
							Environment.getExternalStorageDirectory()
									.getPath()
									+ "/AmERP/"+(date.getYear()+1900)+"/"+(date.getMonth()+1));
					// Creates the year and month folders on first use.
					if (!saveDir.exists()) {
						saveDir.mkdirs();
					}
					
					File saveFile = new File(saveDir.getPath()
							+ "/AmERP.log");
					
					// Opened for appending, so the month's earlier entries stay.
					app.LOG_FOS =new FileOutputStream(saveFile, true) ;
					
					
				} catch (Exception e) {			
					e.printStackTrace();
				}
			}			
		}else{
			// With the wrong application class there is only a toast, and error goes on without
			// logging.
			Toast.makeText(context, "客户端设置错误："+context.getApplicationContext()+"类不是AmarApplication子类",Toast.LENGTH_SHORT).show();
		}			
	}

	public static void alert(String title,String message, Context context) {
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle(title)
				.setMessage(message).setPositiveButton("确认", null).create()
				.show();
	}
	
	public static void info(String title, String message, Context context) {
		new AlertDialog.Builder(context)
		        .setIcon(android.R.drawable.ic_dialog_info) 
				.setTitle(title)
				.setMessage(message).setPositiveButton("确认", null).create()
				.show();
	}

	/**
	 * Unlike the titled alert, this one uses the info icon and a fixed title.
	 */
	public static void alert(String message, Context context) {
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info).setTitle("提示")
				.setMessage(message).setPositiveButton("确认", null).create()
				.show();
	}

	public static void error(String message, String mainClass, Exception e,
			Context context) {
		// The short form always shows the dialog.
		error(message,mainClass,e,context,true);	
	}
	
	/**
	 * 
	 * @param message 错误消息
	 * @param mainClass 类路径
	 * @param e 错误对象
	 * @param context 上下文
	 * @param showdialogs 是否显示错误对话框，true 是，false否
	 */
	public static void error(String message, String mainClass, Exception e,
			Context context,boolean showdialogs){	
		init(context);
		try {
			if (app != null) {				
				logFile(app.LOG_FOS, message, e);
			}
		} catch (IOException ex) {
			// A write failure is reported as a toast; the dialog below still shows.
			Toast.makeText(context, "客户端日志记录失败", Toast.LENGTH_SHORT).show();
		}
		if(showdialogs){
			DialogInterface.OnClickListener errorReportListener=null;
			// With no exception the report button gets no listener, so pressing it just closes the
			// dialog.
			if(e!=null){
				errorReportListener=new ErrorReportListener(message,mainClass,e,context);
			}
			
			new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)	
					.setTitle("出错了").setMessage(message)
					.setPositiveButton("发送错误报告", errorReportListener)
					.setNegativeButton("关闭", null).create().show();
			
		}
		
	}

	// 此处没有关闭流操作
	private synchronized static void logFile(FileOutputStream fos, String message,
			Exception e) throws IOException {
		// With no stream, because opening failed or init never ran, nothing is written.
		if(fos==null)return;
		fos.write((message + "\n").getBytes("utf-8"));
		fos.flush();
		if(e==null)return;

		StackTraceElement[] stacks = e.getStackTrace();

		StringBuffer errorInfos = new StringBuffer();

		// One line per frame, such as class: a.B,method: run,line: 42, each ending in CRLF, while
		// the message line ends in a bare LF.
		for (int i = 0; i < stacks.length; i++) {
			errorInfos.append("class: " + stacks[i].getClassName() + ",");
			errorInfos.append("method: " + stacks[i].getMethodName() + ",");
			errorInfos.append("line: " + stacks[i].getLineNumber() + "\r\n");
		}

		fos.write(errorInfos.toString().getBytes("utf-8"));
		fos.flush();
	}
	
	
	/**
	 * Carries the error to the dialog button; message is stored, but only mainClass, the exception
	 * and the context reach the report.
	 */
	private static class ErrorReportListener implements DialogInterface.OnClickListener{
		private String message;
		private String mainClass;
		private Exception e;
		private Context context;
		
		public  ErrorReportListener(String message, String mainClass, Exception e,
				Context context){
			this.message=message;
			this.mainClass=mainClass;
			this.e=e;
			this.context=context;
			
		}
		
		/**
		 * Each press starts a new handler, since an AsyncTask instance runs only once.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// 发送错误报告
			new ErrorReportHandler(mainClass,e,context).execute((Object[]) null);
		}
		
	}
	
	
	/**
	 * 错误报告提交
	 *
	 */
	private static class ErrorReportHandler extends RemoteHandler{
		/**
		 * 错误对象
		 */
		private Exception e;
		
		/**
		 * 类路径
		 */
		private String mainClass;
						
		public ErrorReportHandler(String mainClass,Exception e,Context context){
			super(context);
			this.e=e;
			this.mainClass=mainClass;
			
		}
		@Override
		public HandlerRequestModel createRequest() {
			// The payload keys are mainClass, detail (stack frames in the log file's format) and
			// message (the exception's toString). A failing put is swallowed, which leaves a
			// partial object.
			HandlerRequestModel model = new HandlerRequestModel();
			model.setJboClass("");	
			model.setMethod("velvora.mobile.webservice.errorReport");
			JSONObject obj = new JSONObject();
			try {
				//类路径
				obj.put("mainClass",mainClass);
				//堆栈详情
				obj.put("detail", createMessage());
				obj.put("message", e.toString());
				
			}catch(Exception e){
			}
			model.setRequestdata(obj);
			return model;
		}
		
		private Object createMessage() {		
			StackTraceElement[] stacks = e.getStackTrace();
			StringBuffer errorInfos = new StringBuffer();
			for (int i = 0; i < stacks.length; i++) {
				errorInfos.append("class: " + stacks[i].getClassName() + ",");
				errorInfos.append("method: " + stacks[i].getMethodName() + ",");
				errorInfos.append("line: " + stacks[i].getLineNumber() + "\r\n");
			}
			return errorInfos.toString();
		}

		@Override
		protected void doSuccess(BaseResponse response) throws Exception {
			
		}
		
		@Override
		protected void onPostExecute(Object result) {
			Log.d(getClass().getName(), "onPostExecute()");
			closeDialog(null);
			// The result is taken to be a BaseResponse, and its return code is compared with
			// SUCCESS.
			BaseResponse response=(BaseResponse)result;
			if(response.getReturnCode().equals(SUCCESS)){
				try{
					doSuccess(response);
					// If the reply has no serialno, the alert shows an empty number.
					String sSerialno="";
					try{
						JSONObject jbo=(JSONObject)response.getBusinessResponseObject();
						sSerialno=jbo.getString("serialno");
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
					MessageHelp.alert("错误报告发送成功,错误编号为"+sSerialno,context);
				}
				catch(Exception ex){
					ex.printStackTrace();
					// Reached only if doSuccess or the alert throws; the serial number lookup has
					// its own catch.
					MessageHelp.alert("错误报告发送失败:" + ex.toString(),context);
				}
				
			}else{
				// Other return codes go to doError, which comes from the superclass.
				doError(response);
			}
			
		}
			
		
	}
	
	
	

	/**
	 * 确定，取消对话框
	 * 
	 * @param title
	 * @param message
	 * @param okListener
	 * @param cancelListener
	 * @param context
	 */
	public static void okcancel(String title, String message,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener, Context context) {
		// A listener may be null; a button with no listener just closes the dialog.
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(title).setMessage(message)
				.setPositiveButton("确认", okListener)
				.setNegativeButton("取消", cancelListener).create().show();

	}

	/**
	 * 确定对话框
	 * 
	 * @param title
	 * @param message
	 * @param okListener
	 * @param context
	 */
	public static void ok(String title, String message,
			DialogInterface.OnClickListener okListener, Context context) {
		// Single-button form of okcancel, with the same null-listener behaviour.
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title).setMessage(message)
				.setPositiveButton("确认", okListener).create().show();

	}
}
