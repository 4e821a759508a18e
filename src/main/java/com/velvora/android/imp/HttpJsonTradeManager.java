/*
 * Supplies DefaultTradeManager with HttpJsonRunner instances aimed at json.jsp under the
 * application's WebRootPath.
 */
package com.velvora.android.imp;

import com.velvora.android.AmarApplication;
import com.velvora.android.TradeRunner;

/**
 * HTTP格式交易执行器 
 */
public class HttpJsonTradeManager extends DefaultTradeManager {
	
	@Override
	protected TradeRunner getTradeRunner(AmarApplication app,int requestTimeout) {

		HttpJsonRunner runner = new HttpJsonRunner(app,requestTimeout);
		runner.webserviceUrl = app.WebRootPath + "/json.jsp";
		return runner;
	}
}
