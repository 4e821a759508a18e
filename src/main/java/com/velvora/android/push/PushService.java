/*
 * A background service polls a push endpoint on a worker thread started in onCreate and stopped in
 * onDestroy. On each pass, if the local time falls inside the enabled window, it asks
 * getRequestData for a JSON body, sends it through ServiceConnector with a PushTradeManager, and
 * posts one system notification per valid returned item, then sleeps for getPushTimeInterval
 * seconds. Subclasses supply the request, icon, tap target, interval, window and a notification
 * hook; with the defaults shown, getRequestData returns null, so nothing is sent.
 */
package com.velvora.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.velvora.android.AmarApplication;
import com.velvora.android.ServiceConnector;
import com.velvora.android.imp.AndroidHttpTransportSE;
import com.velvora.android.imp.PushJSONDataConvertor;
import com.velvora.android.model.BaseResponse;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushService extends Service {

	private NotificationManager notificationMgr;// 系统消息管理器

	/**
	 * Notification id counter; it is pre-incremented, so ids start at 1 and each notification gets
	 * a new id instead of replacing the last one.
	 */
	private int index = 0;

	private Thread worker;// 轮询线程

	/**
	 * volatile so the worker thread sees the false written by onDestroy on the main thread.
	 */
	private volatile boolean running = true;

	public PushService() {

	}

	@Override
	public void onCreate() {
		super.onCreate();

		notificationMgr = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Polling runs on its own thread, so network calls never block the service's main thread.
		// onDestroy ends it.
		worker = new Thread(null, new ServiceWorker(), "PushService");
		worker.start();
	}

	@Override
	public void onDestroy() {
		// Clearing the flag ends the loop after the current pass; the interrupt wakes the worker
		// from Thread.sleep so it need not wait out the interval.
		running = false;
		worker.interrupt();
		super.onDestroy();
	}

	/**
	 * Body sent on each poll; returning null skips the send for that pass.
	 */
	public JSONObject getRequestData() throws Exception {
		return null;
	}

	/**
	 * Icon resource id used for every notification.
	 */
	public int getPushIcon() {
		return 0;
	}

	/**
	 * Activity class opened when a notification is tapped; null leaves the notification without a
	 * content intent.
	 */
	public Class getCallbackIntent() {
		return null;
	}
	
	/**
	 * Seconds between passes, turned into milliseconds for Thread.sleep.
	 */
	public int getPushTimeInterval() {
		return 60;
	}

	/**
	 * Inclusive start and end as "HH:mm"; they are compared as strings, so they must be
	 * zero-padded 24-hour times.
	 */
	public String[] getEnabledTimes() {
		return new String[]{"07:00","22:59"};
	}
	
	/**
	 * Builds a zero-padded "HH:mm" from local time, e.g. 7:05 becomes "07:05", so string order
	 * matches time order; with the defaults, 22:59 passes and 23:00 fails.
	 */
	private boolean canRun() {
		Date date = new Date();
		String sHours = "";
		int iHours = date.getHours();
		if (iHours < 10) {
			sHours = "0" + iHours;
		} else {
			sHours = iHours+"";
		}
		
		String sMinutes = "";
		int iMinutes = date.getMinutes();
		if (iMinutes < 10) {
			sMinutes = "0" + iMinutes;
		} else {
			sMinutes = iMinutes+"";
		}
 
		String[] sEnabledTimes = getEnabledTimes();
		String sTime = sHours + ":" + sMinutes;
		
		Log.d("push", "now:"+sTime);
		
		// A window whose start is later than its end can never match, since no time is both at or
		// after the start and at or before the end.
		return sTime.compareTo(sEnabledTimes[0]) >= 0
				&& sTime.compareTo(sEnabledTimes[1]) <= 0;
	}
	
	class ServiceWorker implements Runnable {

		public void run() {
			while (running) {
				try {
					// 仅在允许的时间段内请求推送
					if (canRun()) {
						JSONObject jobRequest = getRequestData();
						if (jobRequest != null) {
							BaseResponse response = ServiceConnector.send("", null, jobRequest, new PushJSONDataConvertor(), (AmarApplication) getApplication(),
									new PushTradeManager(),AndroidHttpTransportSE.DEFAULT_TIMEOUT);
							// Each item needs title and message, or it is skipped. A missing
							// "count" shows no number.
							if (response.getReturnCode().equals("SUCCESS")) {
								// The business object is cast to JSONArray; any other type throws
								// and is caught below.
								JSONArray result = (JSONArray) response.getBusinessResponseObject();
								JSONObject obj;
								for (int i = 0; i < result.length(); i++) {
									obj = result.getJSONObject(i);
									if(obj.isNull("title") || obj.isNull("message")) continue;
									displayNotificationMessage(obj.get("title").toString(),obj.get("message").toString(),obj.optInt("count"));
								}
							}
						}
					}
				} catch (Exception e) {
					// Network errors, a failed cast or a null return code are logged here, and the
					// loop goes on to sleep and retry.
					e.printStackTrace();
				} finally {
					try {
						// In finally, so the pause follows failures and skipped passes as well;
						// the default 60 gives 60000 ms.
						Thread.sleep(getPushTimeInterval() * 1000L);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * count is 0 when the item has no "count", which shows no number.
	 */
	private void displayNotificationMessage(String title, String message,int count) {
		// 创建新的通知
		
		Notification notification = new Notification(this.getPushIcon(),
				message, System.currentTimeMillis());

		// 设置显示提示
		notification.number = count;

		// 设置默认声音
		notification.defaults = Notification.DEFAULT_SOUND;

		// Runs before the content info is set and the notification is posted, so a subclass can
		// still change it.
		updateNotification(notification);

		PendingIntent contentIntent = null;

		Class cls = this.getCallbackIntent();
		if (cls != null) {
			Intent intent = new Intent(this, cls);
			contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		}

		notification.setLatestEventInfo(this, title, message, contentIntent);
		// 发出通知
 		notificationMgr.notify(++index, notification);
	}
	
	/**
	 * Empty by default; override to adjust each notification before it is shown.
	 */
	public void updateNotification(Notification notification){
		
	}
	
	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

}
