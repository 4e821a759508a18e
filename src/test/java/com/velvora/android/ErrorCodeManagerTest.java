/*
 * Checks that a manager registered with setManager is the one getManager returns. It also checks
 * title lookup: an added code gets its title, a code already loaded by super.loadData keeps its
 * first title, and an unknown code comes back as itself.
 */
package com.velvora.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.velvora.android.imp.DefaultErrorCodeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeManagerTest {

	@Test
	public void theRegisteredManagerGivesTitles() {
		AmarApplication app = (AmarApplication) RuntimeEnvironment.getApplication();
		DefaultErrorCodeManager manager = new DefaultErrorCodeManager() {
			@Override
			protected void loadData() {
				// Registers the built-in codes first, so the url.error added next meets an
				// existing entry and the test expects the first title to stay.
				super.loadData();
				addMessage("url.error", "later title", "");
				addMessage("stock.empty", "缺货", "");
			}
		};
		ErrorCodeManager.setManager(manager, app);

		assertSame(manager, ErrorCodeManager.getManager(app));
		assertEquals("缺货", manager.getErrorTitle("stock.empty"));
		assertEquals("无法连接到服务器", manager.getErrorTitle("url.error"));
		assertEquals("no.such.code", manager.getErrorTitle("no.such.code"));
	}
}
