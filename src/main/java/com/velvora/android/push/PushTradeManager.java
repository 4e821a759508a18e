/*
 * Trade manager that sends requests through a PushRunner, with either the default or a given
 * timeout.
 */
package com.velvora.android.push;

import com.velvora.android.AmarApplication;
import com.velvora.android.TradeRunner;
import com.velvora.android.imp.DefaultTradeManager;

public class PushTradeManager extends DefaultTradeManager {

	protected TradeRunner getTradeRunner(AmarApplication amapp){
		return new PushRunner(amapp);
	}

	@Override
	protected TradeRunner getTradeRunner(AmarApplication amapp,int timeout) {
		return new PushRunner(amapp,timeout);
	}
}
