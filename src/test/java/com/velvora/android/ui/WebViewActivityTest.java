/*
 * Drives WebViewActivity the way its page would. The page's URL comes in the starting intent, and
 * a service is called through the JavaScript interface that the activity registers as AMNative.
 * The answer is expected back as a javascript: URL, loaded into the same WebView, that calls
 * AMMobile.runSuccess or AMMobile.runError.
 */
package com.velvora.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.velvora.android.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebViewActivityTest extends ServerTestBase {
	private static final String SAVE = "{\"deviceType\":\"android\",\"RequestParams\":{\"manager\":\"Order\",\"object\":{\"no\":\"7\"}}}";

	private String callFromPage(String method, String request) throws Exception {
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("file:///android_asset/orders.html"))).setup().get();
		ShadowWebView page = shadowOf(activity.webview);
		assertEquals("file:///android_asset/orders.html", page.getLastLoadedUrl());

		((WebViewActivity) page.getJavascriptInterface("AMNative")).runService(method, request);
		// The call finishes off the main thread, so this polls for about ten seconds, idling the
		// looper, until a javascript: URL replaces the page URL.
		for (int i = 0; i < 200 && !page.getLastLoadedUrl().startsWith("javascript:"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return page.getLastLoadedUrl();
	}

	@Test
	public void thePageGetsTheServersAnswer() throws Exception {
		// The double quotes inside the answer are left as they are, because the JSON text is
		// wrapped in single quotes.
		assertEquals("javascript:AMMobile.runSuccess('save','{\"rc\":\"SUCCESS\",\"p\":{\"objects\":[{\"no\":\"7\"}]}}')",
				callFromPage("save", SAVE));
	}

	@Test
	public void thePageIsToldOfAFailure() throws Exception {
		// Port 1 refuses connections, so the page is given runError with the refusal text.
		app.WEBSERVICE_URL = "http://127.0.0.1:1/service";
		String js = callFromPage("save", SAVE);
		assertTrue(js, js.startsWith("javascript:AMMobile.runError('save','") && js.contains("refused"));
	}

	@Test
	public void valuesAreEscapedForSingleQuotes() {
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		// Single quote, backslash and newline are each escaped so that the value can sit inside a
		// single-quoted JavaScript string.
		assertEquals("it\\'s a \\\\ on\\ntwo lines", activity.getJSValue("it's a \\ on\ntwo lines"));
	}
}
