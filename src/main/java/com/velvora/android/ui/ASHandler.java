/*
 * Base AsyncTask for remote calls. onPreExecute shows a progress overlay, subclasses do the work
 * in doInBackground, and onPostExecute closes the overlay and then calls updateUI. Cancelling the
 * overlay cancels the task, and closeDialog can also show an error message as a toast.
 */
package com.velvora.android.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.velvora.android.imp.AndroidHttpTransportSE;

public class ASHandler extends AsyncTask {
	/**
	 * 服务器返回成功
	 */
	public final String SUCCESS = "SUCCESS";

	/**
	 * 加载对盖层标题
	 */
	public static String LOADING_TITLE = "提示";

	/**
	 * 加载对盖层描述
	 */
	public static  String LOADING_DESC = "正在加载中...";

	/**
	 * 加载对盖层进度条
	 */
	protected ProgressDialog dialog;

	/**
	 * 处理器应用上下文
	 */
	 protected Context context;

	/**
	 * 传入处理器应用上下文
	 * 
	 * @param context
	 */
	public ASHandler(Context context) {
		this.context = context;
	}

	/**
	 * 远程处理器初始化
	 */
	protected void onPreExecute() {
		Log.d(getClass().getName(), "onPreExecute()");
		
		// A subclass that returns false here gets no dialog, so dialog stays null and closeDialog
		// skips it.
		if(useOverLayout()){
			dialog = new ProgressDialog(context);
			dialog.setMessage(LOADING_DESC);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
				@Override
				public void onCancel(DialogInterface dialog) {
					// Any cancel of the dialog routes here and stops the task.
					onCancelDilalog(dialog);				
				}
			});
			dialog.show();		
		}
	}

	/**
	 * 获取timeout时间
	 * 
	 * @return
	 */
	protected int getRequestTimeout() {
		return AndroidHttpTransportSE.DEFAULT_TIMEOUT;
	}
	
	/**
	 * 设置是否是对盖层，false不是，true是。子类可覆盖。
	 * @return
	 */
	protected boolean useOverLayout(){
		return true;
	}
	
	/**
	 * 对话框被取消时事件处理
	 * @param dialog
	 */
	protected void onCancelDilalog(DialogInterface dialog){
		if(!this.isCancelled()){
			// cancel(true) may interrupt the background thread; AsyncTask then calls onCancelled
			// instead of onPostExecute.
			this.cancel(true);
		}
	}

	/**
	 * 请求后台
	 */
	protected Object doInBackground(Object... params) {
		return null;
	}

	/**
	 * 结束对盖层,并显示错误消息
	 */
	protected synchronized void closeDialog(String errorMessage) {
		if (dialog != null) {
			dialog.cancel();
			// Clearing the field makes a second call leave the dialog alone.
			dialog = null;
		}
		if(errorMessage!=null){
			Toast.makeText(context, errorMessage,Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 关闭对话框后，可刷新数据等操作
	 */
	protected void updateUI(){
		
	}

	protected void onPostExecute(Object result) {
		Log.d(getClass().getName(), "onPostExecute()");
		closeDialog(null);
		// Runs after the overlay is gone, so subclasses refresh the screen without the dialog in
		// the way.
		updateUI();
	}

}
