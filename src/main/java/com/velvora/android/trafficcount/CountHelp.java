/*
 * Keeps this app's own traffic per day in a local table, split into 3g and wifi columns, using the
 * per-uid byte counters that restart at boot. The receivers call count at boot, at shutdown and on
 * wifi changes. Each call first creates the table and purges old days. It then charges the bytes
 * since the last stored snapshot (total_receive, total_send) to a network type and writes the new
 * snapshot. CUR_COUNT_TYPE remembers the type picked by the last boot or switch, for the '@' case,
 * and view reads one day back.
 */
package com.velvora.android.trafficcount;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import com.velvora.android.ui.MessageHelp;
import com.velvora.android.util.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The synchronized static methods all lock on this class, so count, view and createCountDataBase
 * never overlap within the process; getNetType takes no lock.
 */
public class CountHelp {
	
	/**
	 * 数据库名称
	 */
	protected static final String DB_NAME="AME_COUNT_DB";
	/**
	 * 表名
	 */
	protected static final String TABLE_NAME="netstate";
	
	/**
	 * 数据保留天数，超过此天数的记录会被删除
	 */
	protected static int TIMEOUT_DAYS =366;
	/**
	 * 3g网络类型
	 */
	protected static final String TYPE_3G="3g";
	/**
	 * wifi网络类型
	 */
	protected static final String TYPE_WIFI="wifi";
	
	/**
	 * 当前类型
	 */
	private static String CUR_COUNT_TYPE="";
	
	
	
	
	
	/**
	 * 创建数据库
	 * @param context
	 */
	protected synchronized static void createCountDataBase(Context context){
		// Runs at the start of every count, so the table exists before it is queried and old days
		// are gone before history is read.
		DatabaseHelper dh=null;
		try{
			dh=new DatabaseHelper(context, DB_NAME);
			dh.open();
			 
			//执行创建数据库表操作
			  String sql="CREATE TABLE if not exists "+TABLE_NAME+" (ocurdate TEXT, receive_3g interger default 0, send_3g integer default 0, receive_wifi interger  default 0, send_wifi integer default 0,total_send integer default 0,total_receive integer default 0);";
			  System.out.println(sql);
              dh.getDatabase().execSQL(sql);
              
              //默认清空
              Date d=new Date();
        	  // 24L makes the product a long: 366 days are 31,622,400,000 ms, beyond the int
        	  // range.
        	  d.setTime(d.getTime()-TIMEOUT_DAYS*24L*3600*1000);
        	  // Zero-padded yyyy/MM/dd text sorts in date order, which lets the <= comparisons
        	  // here and in count work on plain strings.
        	  SimpleDateFormat df=new SimpleDateFormat("yyyy/MM/dd");
        	  String sDate=df.format(d);
        	  sql="delete from "+TABLE_NAME+" where ocurdate <='"+sDate+"'";
        	  System.out.println(sql);
        	  dh.getDatabase().execSQL(sql);
              
			}
			catch(Exception e){
				e.printStackTrace();
				 
				// With showdialogs false the error only goes to the log file, with no dialog.
				MessageHelp.error("本地数据库操作失败", context.getClass().getName(), e, context,false);
			}
			finally{
				// Closed in finally, so the helper is released even when a statement fails.
				if(dh!=null)dh.close();
			}
		}
	
	/**
	 * 按天查询流量信息，返回一个一维数组，依次为：
	 * 
	 * 3G接收（字节）、3G发送（字节）、WIFI接收（字节）、WIFI发送（字节）、总接收（字节）、总发送（字节）
	 * @param date
	 * @param context
	 * @return
	 */
	public synchronized static long[] view(String date,Context context){
		DatabaseHelper dh=null;
		try{
			dh=new DatabaseHelper(context, DB_NAME);
			dh.open();
			
			// The date must be in the yyyy/MM/dd form that count writes, or no row matches.
			Cursor cursor=dh.getDatabase().query(TABLE_NAME, new String[]{"receive_3g","send_3g","receive_wifi","send_wifi","total_receive","total_send"},"ocurdate =?",new String[]{String.valueOf(date)}, null, null, null);
			  long[] result=new long[6];
			  // With no row for the date the array stays all zero; null comes back only when an
			  // exception is thrown.
			  if(cursor.moveToNext()){
				  result[0]=cursor.getLong(0);
				  result[1]=cursor.getLong(1);
				  result[2]=cursor.getLong(2);
				  result[3]=cursor.getLong(3);
				  // The last two values are the counter snapshot that count last wrote, not that
				  // day's own bytes.
				  result[4]=cursor.getLong(4);
				  result[5]=cursor.getLong(5);
				  
			  }
			  cursor.close();
			  return result;

			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
				if(dh!=null)dh.close();
			}
		return null;
	}
	
    /**
     * 流量统计
     * @param sourceType
     * @param targetType
     * @param context
     */
	public synchronized static void  count(String sourceType,String targetType,Context context){
		createCountDataBase(context);
		
		// TrafficStats gives bytes since boot for this app's uid only.
		long receive = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid); // 从开机到目前的接收流量
	    long send = TrafficStats.getUidTxBytes(context.getApplicationInfo().uid); // 从开机到目前的发送流量
	    
	    long historyReceive =0;//历史接收
	    long historySend =0;//历史发送
		
		boolean newInToday=true;
		Date date=new Date();
		SimpleDateFormat df=new SimpleDateFormat("yyyy/MM/dd");
        String sToday=df.format(date);
        
        DatabaseHelper dh=null;
		try{
			dh=new DatabaseHelper(context, DB_NAME);
			dh.open();
			 
			  String sql="";
			  String sql1="";
			  // Newest first, up to today. If the first row is today, the row after it is the last
			  // earlier day; if not, the first row already is. That day's snapshot becomes
			  // history.
			  Cursor cursor=dh.getDatabase().query(TABLE_NAME, new String[]{"ocurdate","total_receive","total_send"},"ocurdate <='"+sToday+"'",null, null, null," ocurdate desc");
			  if(cursor.moveToNext()){
				  if(sToday.equals(cursor.getString(0))){
					  newInToday=false;
					  if(cursor.moveToNext()){
						  historyReceive=cursor.getLong(1);
						  historySend=cursor.getLong(2);
						  
					  }
				  }
				  else{
					  historyReceive=cursor.getLong(1);
					  historySend=cursor.getLong(2);
					  
				  }
				  
			  }
			  cursor.close();
			  
			  // With no network up, nothing is charged: only the counters are stored.
			  String countersOnlySql=newInToday?"insert into "+TABLE_NAME+"(ocurdate,total_receive,total_send)values('"+sToday+"',"+receive+","+send+")":"update "+TABLE_NAME+" set total_receive="+receive+",total_send="+send+" where ocurdate ='"+sToday+"'";
			  
			  // A null source is the boot call from BootedReceiver.
			  if(sourceType==null){
				  //定位到目标网络
				  CUR_COUNT_TYPE=targetType;
				  // With no network up at boot, CUR_COUNT_TYPE becomes null here.
				  if(targetType==null){
					  sql=countersOnlySql;
				  }
				 //今天已有数据则累加,否则新建一天流量信息
				  else if(newInToday==false){
					  // The counters restart at boot, so the stored snapshot is from before the
					  // reboot: all of the counters are added to the type's columns.
					  sql="update "+TABLE_NAME+" set receive_"+targetType+"=receive_"+targetType+"+"+receive+",send_"+targetType+"=send_"+targetType+"+"+send+" where ocurdate ='"+sToday+"'";
					  // sql1 then stores the fresh counters as today's snapshot.
					  sql1="update "+TABLE_NAME+" set total_receive="+receive+",total_send="+send+" where ocurdate ='"+sToday+"'";
				  }
				  else{
					  // New day: the traffic since boot is today's, whatever the last day's
					  // snapshot from before the reboot says.
					  sql="insert into "+TABLE_NAME+"(ocurdate,receive_"+targetType+",send_"+targetType+",total_receive,total_send)values('"+sToday+"',"+receive+","+send+","+receive+","+send+")";
				  }
				  
			  }
			  else{
				  
				  // Null target (shutdown): one update adds to the source columns and writes
				  // the new snapshot. It only touches an existing row for today.
				  if(targetType==null){
					  //由目标网络断开
					  sql="update "+TABLE_NAME+" set receive_"+sourceType+"=receive_"+sourceType+"+"+receive+"-total_receive,send_"+sourceType+"=send_"+sourceType+"+"+send+"-total_send,total_receive="+receive+",total_send="+send+" where ocurdate ='"+sToday+"'";
				  
				  }
				  else if(sourceType.equals("@")&&targetType.equals("@")){
					//网络改变
					  if(CUR_COUNT_TYPE==null){
						  // When both types are '@', the bytes are charged to the remembered
						  // CUR_COUNT_TYPE, which stays as it is. With none remembered, only the
						  // snapshot is stored.
						  sql=countersOnlySql;
					  }
					  else if(newInToday==false){
						  // Charges the bytes since the snapshot: with total_receive 1000 stored
						  // and the counter at 1500, the current type gets 500 more. The delta
						  // reads the old snapshot, so this must run before sql1 overwrites it.
						  sql="update "+TABLE_NAME+" set receive_"+CUR_COUNT_TYPE+"=receive_"+CUR_COUNT_TYPE+"+"+receive+"-total_receive,send_"+CUR_COUNT_TYPE+"=send_"+CUR_COUNT_TYPE+"+"+send+"-total_send where ocurdate ='"+sToday+"'";
						  sql1="update "+TABLE_NAME+" set total_receive="+receive+",total_send="+send+" where ocurdate ='"+sToday+"'";
					  }
					  else{
						  // On a new day, history is the last earlier day's snapshot: a counter of
						  // 9000 over a history of 8000 charges 1000 to today.
						  sql="insert into "+TABLE_NAME+"(ocurdate,receive_"+CUR_COUNT_TYPE+",send_"+CUR_COUNT_TYPE+",total_receive,total_send)values('"+sToday+"',"+(receive-historyReceive)+","+(send-historySend)+","+receive+","+send+")";
					  }
					  
				  }
				  else{
					//定位新网络，网络改变                   
					CUR_COUNT_TYPE=targetType;
					//今天已有数据则累加,否则新建一天流量信息
					if(newInToday==false){
						  // Today exists, so the bytes since the snapshot go to the network being
						  // left; CUR_COUNT_TYPE already names the new one.
						  sql="update "+TABLE_NAME+" set receive_"+sourceType+"=receive_"+sourceType+"+"+receive+"-total_receive,send_"+sourceType+"=send_"+sourceType+"+"+send+"-total_send where ocurdate ='"+sToday+"'";
						  sql1="update "+TABLE_NAME+" set total_receive="+receive+",total_send="+send+" where ocurdate ='"+sToday+"'";
					}
					else{
						// On a new day the bytes since the last earlier snapshot go to the target
						// type, the network being joined.
						sql="insert into "+TABLE_NAME+"(ocurdate,receive_"+targetType+",send_"+targetType+",total_receive,total_send)values('"+sToday+"',"+(receive-historyReceive)+","+(send-historySend)+","+receive+","+send+")";
					}
					  
				  }
				  
			  }
			  
			  // Every branch sets sql, so one statement always runs. sql1 is set only by the
			  // today-exists updates outside shutdown.
			  System.out.println(sql);
              dh.getDatabase().execSQL(sql);
              
              if(sql1.length()>0){
            	  System.out.println(sql1);
            	  dh.getDatabase().execSQL(sql1);
            	  
              }
			  
			}
			catch(Exception e){
				// If sql fails, sql1 is skipped as well.
				e.printStackTrace();
			}
			finally{
				if(dh!=null)dh.close();
			}
		}
	
	/**
	 * 获取当前网络类型
	 * @param context
	 * @return
	 */
	public static String getNetType(Context context){
		// Mobile is checked first, so with both networks up the result is 3g; a connecting state
		// counts as up.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State mobile=null;
        try{
        	// If getNetworkInfo gives null for a network the device lacks, the exception is
        	// swallowed and the state stays null.
        	mobile=manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        catch(Exception e){
        	
        }
        NetworkInfo.State wifi=null;
        try{
        	wifi=manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        }
        catch(Exception e){
        	
        }
        
          if(mobile==NetworkInfo.State.CONNECTED||mobile==NetworkInfo.State.CONNECTING){
        	  return TYPE_3G;
          }
          else if(wifi==NetworkInfo.State.CONNECTED||wifi==NetworkInfo.State.CONNECTING){
        	  // Returns the literal WIFI, not TYPE_WIFI, so the columns count builds from it read
        	  // receive_WIFI and send_WIFI.
        	  return "WIFI";
          }
          else{
        	  
        	  // null means neither network is up; count then has no type to charge.
        	  return null;
          }
	}
	
	/**
	 * Returns the type set by the last boot or switch; it is empty until count first sets it.
	 */
	public static String getCUR_COUNT_TYPE() {
		return CUR_COUNT_TYPE;
	}

}
