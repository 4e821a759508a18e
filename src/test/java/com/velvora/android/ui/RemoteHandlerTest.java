/*
 * Runs RemoteHandler subclasses against the server named by app.WEBSERVICE_URL and checks what the
 * user sees: a progress dialog while the call runs, doSuccess on success, and an alert whose text
 * depends on the kind of failure. An expired session must lead to a scheduled alarm and a killed
 * process.
 */
package com.velvora.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.velvora.android.ErrorCodeManager;
import com.velvora.android.ServerTestBase;
import com.velvora.android.model.BaseResponse;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

public class RemoteHandlerTest extends ServerTestBase {
	private Activity activity;
	/**
	 * Set only by SaveHandler.doSuccess; JUnit builds a new test instance per test, so this starts
	 * null in each test.
	 */
	private BaseResponse succeeded;

	/** The caller's handler: saves a customer through the given method. */
	class SaveHandler extends RemoteHandler {
		private final String method;

		SaveHandler(String method) {
			super(activity);
			this.method = method;
		}

		@Override
		public HandlerRequestModel createRequest() {
			HandlerRequestModel model = new HandlerRequestModel();
			model.setMethod(method);
			model.setJboClass("Customer");
			model.setRequestdata(fields("name", "Ann"));
			return model;
		}

		@Override
		protected void doSuccess(BaseResponse response) {
			succeeded = response;
		}
	}

	@Before
	public void createActivity() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void run(RemoteHandler handler) throws Exception {
		handler.execute();
		// get blocks for up to ten seconds for the background work; idling the main looper
		// afterwards runs the main-thread step that closes the progress dialog and either calls
		// doSuccess or shows the error.
		handler.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void showsProgressThenHandsOnTheAnswer() throws Exception {
		SaveHandler handler = new SaveHandler("save");
		handler.execute();
		// Read straight after execute and before waiting, so the dialog is expected to be up while
		// the call is still running.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		handler.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(progress.isShowing());
		assertEquals("SUCCESS", succeeded.getReturnCode());
	}

	@Test
	public void anErrorCodeShowsItsTitle() throws Exception {
		run(new SaveHandler("no.such.method"));
		assertNull(succeeded);
		// The unknown method name yields an error code, and the alert shows that code's title
		// instead of the code itself.
		assertEquals("非法的请求方法名", alertMessage());
	}

	@Test
	public void aRefusedConnectionShowsItsMessage() throws Exception {
		// Nothing listens on port 1, so the connection is refused and the exception text reaches
		// the alert.
		app.WEBSERVICE_URL = "http://127.0.0.1:1/service";
		run(new SaveHandler("save"));
		assertTrue(alertMessage(), alertMessage().contains("refused"));
	}

	@Test
	public void anInvalidSessionLogsOnAgainAndExits() throws Exception {
		// A session key the server never issued makes it answer that the session is invalid.
		app.sessionKey = "forged";
		app.logonActivity = Activity.class;
		run(new SaveHandler("save"));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("服务访问超时，请重新登录", shadowOf(dialog).getMessage());
		// Confirming this dialog is expected to schedule an alarm and kill the process;
		// ShadowProcess records the kill instead of ending the JVM.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void errorsAreTitledByTheirKind() {
		SaveHandler handler = new SaveHandler("save");
		BaseResponse response = new BaseResponse();
		response.setReturnCode("@ERROR");
		// An "@ERROR" code carries the exception text as the business object; text that starts
		// with "Protocol not found" gets the cannot-connect title, and any other text is shown as
		// it is.
		response.setBusinessResponseObject("Protocol not found: foo");
		handler.doError(response);
		assertEquals("无法连接到服务器", alertMessage());

		response.setBusinessResponseObject("disk full");
		handler.doError(response);
		assertEquals("disk full", alertMessage());

		// Any other return code takes its title from the ErrorCodeManager installed for the app.
		ErrorCodeManager.setManager(new ErrorCodeManager() {
			@Override
			public String getErrorTitle(String errorCode) {
				return "title of " + errorCode;
			}
		}, app);
		response.setReturnCode("stock.empty");
		handler.doError(response);
		assertEquals("title of stock.empty", alertMessage());
	}
}
