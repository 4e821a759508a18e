/*
 * Runs a PushService subclass against the local server. With a whole-day window it polls and posts
 * a notification for the saved orders. With the 23:59 to 00:00 window it sends nothing, and its
 * worker thread ends once the service is destroyed. The subclass reports back through static
 * fields because Robolectric creates the service instance.
 */
package com.velvora.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.velvora.android.ServerTestBase;
import com.velvora.android.ServiceConnector;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class PushServiceTest extends ServerTestBase {

	/** The caller's push service: polls for its user in the given window, once an hour. */
	public static class OrderPushService extends PushService {
		/**
		 * Static because buildService creates the instance; startPolling sets it before the
		 * service starts.
		 */
		static String[] window;
		/**
		 * volatile because the worker thread writes these fields and the test thread reads them.
		 */
		static volatile int requests;
		static volatile Thread worker;

		@Override
		public JSONObject getRequestData() throws Exception {
			requests++;
			return new JSONObject().put("userid", "ann");
		}

		@Override
		public int getPushIcon() {
			return android.R.drawable.ic_dialog_info;
		}

		@Override
		public int getPushTimeInterval() {
			// An hour between polls, as the class comment says, which is far longer than either
			// test waits.
			return 3600;
		}

		@Override
		public String[] getEnabledTimes() {
			// Records the polling thread so the test can join it after destroy.
			worker = Thread.currentThread();
			return window;
		}
	}

	private ServiceController<OrderPushService> startPolling(String from, String to) throws Exception {
		OrderPushService.window = new String[] {from, to};
		// Reset on each start because static fields outlive each test.
		OrderPushService.requests = 0;
		OrderPushService.worker = null;
		return Robolectric.buildService(OrderPushService.class).create();
	}

	@Test
	public void postsTheServersMessages() throws Exception {
		ServiceConnector.send("save", "Order", fields("no", "1"), app);
		ServiceConnector.send("save", "Order", fields("no", "2"), app);
		startPolling("00:00", "23:59");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits up to 200 × 50 ms, ten seconds in all, for the worker to post.
		for (int i = 0; i < 200 && shadowOf(notifications).size() == 0; i++) {
			Thread.sleep(50);
		}

		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		// Two orders were saved before polling started, so the notification counts 2.
		assertEquals(2, notification.number);
		assertEquals("Order", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("2 new", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void nothingIsRequestedOutsideTheWindowAndPollingEndsWithTheService() throws Exception {
		// A window from 23:59 to 00:00, in which the test expects no request.
		ServiceController<OrderPushService> service = startPolling("23:59", "00:00");
		Thread.sleep(300);
		assertEquals(0, OrderPushService.requests);

		service.destroy();
		// join returns when the worker ends or after two seconds, and the assertion then checks
		// which of the two happened.
		OrderPushService.worker.join(2000);
		assertFalse(OrderPushService.worker.isAlive());
	}
}
