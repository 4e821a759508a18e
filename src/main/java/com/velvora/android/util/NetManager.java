/*
 * Measures the bytes this app's uid sends and receives during one remote call, either a SOAP
 * web-service call or an HTTP POST, and adds them to a per-day row in a local SQLite table.
 * initNetStateDB stores the database name on the application, creates the netstate table and
 * prunes old days. runRemoteWithLog logs and stores counts only when that name is set and the
 * current network type appears in the application's countNetTypes.
 */
package com.velvora.android.util;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.util.Log;

import com.velvora.android.AmarApplication;
import com.velvora.android.imp.AndroidHttpTransportSE;
import com.velvora.android.ui.MessageHelp;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.ksoap2.SoapEnvelope;

public class NetManager {

	public static String DIRECT_RECEIVE ="receiver";//接收
	public static String DIRECTE_SEND ="send";//发送
	

	/**
	 * Mobile is checked first, so a device with both mobile and Wi-Fi up reports "3G". A lookup
	 * that throws, including on a null NetworkInfo, leaves that state null.
	 */
	private static  String getNetType(Application app){
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
	    NetworkInfo.State mobile = null;
		//网络连接情况
	    try{
	    	 mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
	 	    
	    }catch (Exception e) {
	    	
	    }
	    NetworkInfo.State wifi=null;
	    try{
		    wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
	    }catch (Exception e) {
		    	
		}
		    if (  mobile == NetworkInfo.State.CONNECTED || mobile  == NetworkInfo.State.CONNECTING ) {
		    	return "3G";
		    }
		    //wifi状态	       
		    else if ( wifi  ==NetworkInfo.State.CONNECTED || wifi  ==NetworkInfo.State.CONNECTING ) {
		    	return "WIFI";
		    }else{
		    	return "UnKown";
		    }
	}
	
	/**
	 * 初始化网络流量保存表
	 * @param dbName
	 * @param timeoutDays 保留天数
	 * @param context
	 */
	private static synchronized void initNetStateDB(String dbName,int timeoutDays,Context context,AmarApplication app){
		app.localDBName = dbName;
		DatabaseHelper dh = null;
		try{
			dh = new DatabaseHelper(app, dbName);
		    dh.open();
		    //创建表
		    dh.getDatabase().execSQL("CREATE TABLE if not exists netstate (ocurdate TEXT, receivecount interger , sendcount integer);");
		    
		    //清空日志中N天前数据
		    Date date = new Date();
		    // The 24L makes the product long: 30 days is 2,592,000,000 ms, which is beyond the int
		    // range.
		    date.setTime(date.getTime() - timeoutDays*24L*3600*1000);
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
			String sDate  = df.format(date);	
			
			// Zero-padded yyyy/MM/dd text sorts in the same order as the dates, so <= removes
			// every stored day up to and including the cutoff.
			String sql = "delete from netstate where ocurdate <='"+sDate+"'";	
			dh.getDatabase().execSQL(sql);
		}catch(Exception e){
			e.printStackTrace();
			MessageHelp.error("本地数据库操作失败", context.getClass().getName(), e, context, false);
		}finally {
			if(dh!=null){
				dh.close();
			}
		}	
	}
	private static boolean isCount(AmarApplication app,String netType){
		if(app.countNetTypes==null || app.countNetTypes.length()==0) return false;
		// countNetTypes is a comma list compared without case, so "wifi,3g" counts both labels
		// from getNetType; "UnKown" is counted only if it is listed.
		String[] arr = app.countNetTypes.split("\\,");
		for(int i=0;i<arr.length;i++){
			if(netType.equalsIgnoreCase(arr[i])){
				return true;
			}
		}
		return false;
	}
	/**
	 * 远程调用并记录流量日志，type为http时返回HttpResponse,webservice时返回null
	 * @param params
	 * @param type
	 * @param app
	 * @return
	 * @throws Exception
	 */
	private static Object runRemoteWithLog(
			Object[] params,
			String type,
			AmarApplication app) throws Exception{
		// Byte counters are read before and after the call, so the difference covers all traffic
		// of this uid in that span, not only this call. If the call throws, nothing is logged or
		// stored.
		long orc = TrafficStats.getUidRxBytes(app.getApplicationInfo().uid);
		long osc = TrafficStats.getUidTxBytes(app.getApplicationInfo().uid);
		Object result=null;
		String sNetType = getNetType(app);
		//调用webservice接口
		if(type.equalsIgnoreCase("webservice")){
			// Web-service params are the URL, an Integer passed to AndroidHttpTransportSE, the
			// SOAP action and the envelope, and result stays null. HTTP params are an HttpClient
			// and an HttpPost, and the HttpResponse is returned.
			AndroidHttpTransportSE hts = new AndroidHttpTransportSE((String)params[0],(Integer)params[1]);
			//进行远程调用
			hts.call((String)params[2], (SoapEnvelope)params[3]);
		}else if(type.equals("http")){
			//进行远程调用
			 result = ((HttpClient)params[0]).execute((HttpPost)params[1]);
		}
		long nrc = TrafficStats.getUidRxBytes(app.getApplicationInfo().uid);
		long nsc = TrafficStats.getUidTxBytes(app.getApplicationInfo().uid);
		//"WIFI" 或者  "3G"
		if(isCount(app,sNetType)){
			Log.d("send and receive:", "send:"+(nsc-osc)+",receive"+(nrc-orc));
		}
		//流量日志记录
		if(app.localDBName!=null && (app.localDBName.length()>0) && isCount(app,sNetType)){
			DatabaseHelper dh = null;
			try{
				Date date = new Date();
				SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
				String sDate = df.format(date);			
				
				dh = new DatabaseHelper(app, app.localDBName);
				dh.open();
				String sql = "";
				//判断当天数据是否存在
				Cursor cursor = dh.getDatabase().query("netstate", new String[]{"ocurdate"}, "ocurdate ='"+sDate+"'", null, null, null, null);
				// There is one row per day: an existing row has both deltas added, otherwise a new
				// row is inserted.
				if(cursor.getCount()>0){
					sql = "update netstate set receivecount=receivecount+"+(nrc-orc)+",sendcount=sendcount+"+(nsc-osc)+" where ocurdate ='"+sDate+"'";
				}else{
					sql = "insert into netstate(ocurdate,sendcount,receivecount)values('"+sDate+"','"+(nsc-osc)+"','"+(nrc-orc)+"')";	
				}
				cursor.close();
				dh.getDatabase().execSQL(sql);
			}catch (Exception e) {
				// Storage errors are only printed, so the remote result is still returned.
				e.printStackTrace();
			}finally {
				if(dh!=null){ dh.close();}
			}	
		}
		return result;
	}
}
