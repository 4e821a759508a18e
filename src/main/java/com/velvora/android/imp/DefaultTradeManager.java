/*
 * Supplies the shared trade manager's runner: each trade gets a fresh WebServiceRunner built from
 * the application and the timeout.
 */
package com.velvora.android.imp;

import com.velvora.android.AmarApplication;
import com.velvora.android.TradeManager;
import com.velvora.android.TradeRunner;

/**
 * 默认交易管理器，以webservice方式执行交易
 */
public class DefaultTradeManager extends TradeManager {

	@Override
	protected TradeRunner getTradeRunner(AmarApplication app, int requestTimeout) {
		return new WebServiceRunner(app, requestTimeout);
	}
}
