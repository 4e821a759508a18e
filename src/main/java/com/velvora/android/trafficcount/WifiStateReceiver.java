/*
 * Handles wifi state broadcasts. When wifi turns off, the interval so far is charged to wifi and
 * counting moves to 3g. When wifi turns on, the bytes go to 3g and counting moves to wifi. The
 * states in between are ignored.
 */
package com.velvora.android.trafficcount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * WIFI状态广播接收器
 */
public class WifiStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		System.out.println("WifiStateReceiver");
		
    	if(intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
    		// A missing extra reads as disabled.
    		int wifistate= intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
    		System.out.println("wifistate="+wifistate);
    		
			if(wifistate==WifiManager.WIFI_STATE_DISABLED){
				CountHelp.count(CountHelp.TYPE_WIFI,CountHelp.TYPE_3G, context);
			}
			else if(wifistate==WifiManager.WIFI_STATE_ENABLED){
				CountHelp.count(CountHelp.TYPE_3G,CountHelp.TYPE_WIFI, context);
			}
    	}
		
	}

}
