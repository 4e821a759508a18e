/*
 * On the boot broadcast, starts a new counting interval: count gets no source network and the
 * network that is up now.
 */
package com.velvora.android.trafficcount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机启动广播接收器
 */
public class BootedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		CountHelp.count(null,CountHelp.getNetType(context), context);
		System.out.println("BootedReceiver");
	}

	
	
}
