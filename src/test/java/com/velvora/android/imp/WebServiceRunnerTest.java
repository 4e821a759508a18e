/*
 * Checks how WebServiceRunner reads raw server answers without a server. sendRequest is overridden
 * to return a fixed string, encoded with the application's 3DES key and IV when encode is on.
 */
package com.velvora.android.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velvora.android.AmarApplication;
import com.velvora.android.model.BaseRequest;
import com.velvora.android.model.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebServiceRunnerTest {

	/**
	 * Kept in a field so a test can check the run status after answer returns.
	 */
	private WebServiceRunner runner;

	/** The runner's answer when the server answers serverAnswer, encoded when encode is on. */
	private BaseResponse answer(final String serverAnswer, boolean encode) throws Exception {
		AmarApplication app = (AmarApplication) RuntimeEnvironment.getApplication();
		app.encode = encode;
		app.transportKey = "0123456789abcdefghijklmn";
		app.transportKeyIv = "12345678";
		runner = new WebServiceRunner(app, 1000) {
			@Override
			protected String sendRequest(String method, String format, String request, String sign) {
				// encodeData is the runner's own transport encoding, so with encode on the runner
				// has to decode the answer first.
				return encodeData(serverAnswer);
			}
		};
		runner.setDataConvertor(new DefaultJSONDataConvertor());
		BaseRequest request = new BaseRequest();
		request.setDeviceType("android");
		runner.run("query", "json", request);
		return runner.getResponseObject();
	}

	@Test
	public void bareAnswersBecomeCodes() throws Exception {
		// A bare error code becomes the return code and marks the run as failed.
		assertEquals("request.method.error", answer("request.method.error", false).getReturnCode());
		assertFalse(runner.getRunStatus());
		String unknown = answer("N", false).getReturnCode();
		// An unrecognised answer such as N maps to a code whose title is the unknown-error
		// message.
		assertEquals("未知的返回错误", new DefaultErrorCodeManager().getErrorTitle(unknown));
	}

	@Test
	public void customAndUnreadableAnswersBecomeErrors() throws Exception {
		// Unencoded, a request.custom answer passes through whole as the code. Encoded, it becomes
		// @ERROR, with the text after the colon as the business object.
		assertEquals("request.custom:out of stock", answer("request.custom:out of stock", false).getReturnCode());
		BaseResponse custom = answer("request.custom:out of stock", true);
		assertEquals("@ERROR", custom.getReturnCode());
		assertEquals("out of stock", custom.getBusinessResponseObject());

		// Text that is not a valid answer becomes @ERROR, with a message asking to check the
		// service.
		BaseResponse unreadable = answer("<html>busy</html>", false);
		assertEquals("@ERROR", unreadable.getReturnCode());
		assertEquals("服务返回了错误的数据，请检查服务状态是否正常", unreadable.getBusinessResponseObject());
	}
}
