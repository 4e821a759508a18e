/*
 * On the shutdown broadcast, closes the running interval by charging the bytes since the stored
 * snapshot to the network up now.
 */
package com.velvora.android.trafficcount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 关机广播接收器
 */
public class ShutDownReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("ShutDownReceiver");
		CountHelp.count(CountHelp.getNetType(context),null, context);
	}

}
