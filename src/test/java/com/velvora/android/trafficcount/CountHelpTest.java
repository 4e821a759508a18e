/*
 * Checks how CountHelp splits this app's byte counters into mobile and wifi totals for the day.
 * The Traffic shadow fakes the counters and the ConnectivityManager shadow fakes the connection
 * state; each step then fires the broadcast or call that makes the app count. Each assertion reads
 * today's row through CountHelp.view as six numbers: mobile received and sent, wifi received and
 * sent, then the received and sent counters last seen. The Traffic fields are static, so each step
 * sets them through network before it counts.
 */
package com.velvora.android.trafficcount;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.velvora.android.util.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CountHelpTest.Traffic.class)
public class CountHelpTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Uses the same format as the dates the rows are stored under, so view reads the row for the
	 * current local day.
	 */
	private final String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

	/** This app's byte counters since boot. */
	@Implements(TrafficStats.class)
	public static class Traffic {
		/**
		 * Static because the shadowed methods are static; the values carry over from one test to
		 * the next, which is why every test sets them through network before counting.
		 */
		static long received;
		static long sent;

		/**
		 * The uid is ignored, so the app's own uid reads whatever network last set.
		 */
		@Implementation
		protected static long getUidRxBytes(int uid) {
			return received;
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return sent;
		}
	}

	/** Wifi or mobile is up, or neither when wifi is null. */
	private void network(Boolean wifi, long received, long sent) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Boolean.FALSE.equals and Boolean.TRUE.equals treat null as neither value, so null leaves
		// both types disconnected without unboxing a null.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_MOBILE, 0, true, Boolean.FALSE.equals(wifi) ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, Boolean.TRUE.equals(wifi) ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		Traffic.received = received;
		Traffic.sent = sent;
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Sending only queues the broadcast; idling the main looper delivers it to the receivers
		// before the next assertion reads the row.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theReceiversChargeTrafficToTheirNetwork() {
		network(false, 1000, 400);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// At the first boot nothing has been counted yet, so all of 1000/400 goes to the mobile
		// columns.
		assertArrayEquals(new long[] {1000, 400, 0, 0, 1000, 400}, CountHelp.view(today, app));

		network(true, 2500, 700);
		broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		// The 1500/300 between 1000/400 and 2500/700 is charged to mobile, making 2500/700 there,
		// even though wifi is already up when the broadcast arrives.
		assertArrayEquals(new long[] {2500, 700, 0, 0, 2500, 700}, CountHelp.view(today, app));

		network(false, 6000, 1500);
		broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		// The next 3500/800 (6000 − 2500, 1500 − 700) lands in the wifi columns.
		assertArrayEquals(new long[] {2500, 700, 3500, 800, 6000, 1500}, CountHelp.view(today, app));

		network(false, 7000, 1800);
		broadcast(new Intent(Intent.ACTION_SHUTDOWN));
		// Shutdown charges the last 1000/300 to mobile: 2500 + 1000 and 700 + 300.
		assertArrayEquals(new long[] {3500, 1000, 3500, 800, 7000, 1800}, CountHelp.view(today, app));

		network(false, 300, 100);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// After a boot the counters restart from zero, so the whole 300/100 is added to mobile
		// rather than being subtracted from 7000/1800.
		assertArrayEquals(new long[] {3800, 1100, 3500, 800, 300, 100}, CountHelp.view(today, app));

		network(null, 200, 50);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With neither network up nothing is charged; only the last-seen counters move to 200/50.
		assertArrayEquals(new long[] {3800, 1100, 3500, 800, 200, 50}, CountHelp.view(today, app));
		network(null, 260, 70);
		// "@" for both arguments with no network up likewise records only 260/70.
		CountHelp.count("@", "@", app);
		assertArrayEquals(new long[] {3800, 1100, 3500, 800, 260, 70}, CountHelp.view(today, app));
	}

	/** A row for yesterday that holds only yesterday's last counters. */
	private void yesterday(long received, long sent) throws Exception {
		DatabaseHelper db = new DatabaseHelper(app, CountHelp.DB_NAME);
		db.open();
		// Creates the table by hand so that yesterday's row exists before CountHelp first opens
		// the database; only the date and the two totals are set.
		db.executeUpdate("CREATE TABLE netstate (ocurdate TEXT, receive_3g interger default 0, send_3g integer default 0, receive_wifi interger default 0, send_wifi integer default 0,total_send integer default 0,total_receive integer default 0)", new Object[0]);
		db.executeUpdate("insert into netstate (ocurdate, total_receive, total_send) values (?, ?, ?)",
				new Object[] {new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - 86400000L)), received, sent});
		db.close();
	}

	@Test
	public void aBootOnANewDayChargesTheCountersSinceBoot() throws Exception {
		yesterday(5000, 500);
		network(true, 1000, 100);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Yesterday ended at 5000/500, but the boot shows that the counters restarted, so the
		// 1000/100 since boot goes whole to wifi instead of becoming 1000 − 5000.
		assertArrayEquals(new long[] {0, 0, 1000, 100, 1000, 100}, CountHelp.view(today, app));
	}

	@Test
	public void aNewDayCountsFromThePreviousDaysCountersAndAChangeChargesTheCurrentNetwork() throws Exception {
		yesterday(400, 40);
		network(true, 1000, 100);
		CountHelp.count(CountHelp.TYPE_3G, CountHelp.TYPE_WIFI, app);
		// Without a boot, the first count of the day subtracts yesterday's last counters: 1000 −
		// 400 = 600 and 100 − 40 = 60, both charged to wifi.
		assertArrayEquals(new long[] {0, 0, 600, 60, 1000, 100}, CountHelp.view(today, app));
		network(true, 1200, 150);
		CountHelp.count("@", "@", app);
		// The later "@" call charges another 200/50 to wifi, giving 800/110.
		assertArrayEquals(new long[] {0, 0, 800, 110, 1200, 150}, CountHelp.view(today, app));
	}
}
