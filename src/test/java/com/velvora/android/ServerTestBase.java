/*
 * Base for the server tests. Before each test it starts a MiddlewareServer and points the
 * application's service, root and push addresses at it. After each test it stops the server.
 * fields builds request tables from key/value pairs.
 */
package com.velvora.android;

import java.util.Hashtable;

import middleware.MiddlewareServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the middleware stand-in on a free port and points the manifest's application at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected MiddlewareServer server;
	protected AmarApplication app;

	@Before
	public void startServer() throws Exception {
		// Port 0 asks for a free port, so the real address is known only through getRoot.
		server = new MiddlewareServer(0);
		app = (AmarApplication) RuntimeEnvironment.getApplication();
		app.WEBSERVICE_URL = server.getRoot() + "/service";
		app.WebRootPath = server.getRoot();
		app.PUSH_URL = server.getRoot() + "/push";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Takes alternating keys and values: fields("name","Ann","city","Oslo") gives {name=Ann,
	 * city=Oslo}. An odd count throws ArrayIndexOutOfBoundsException, a null value throws
	 * NullPointerException, and a repeated key keeps its last value.
	 */
	protected static Hashtable<String, Object> fields(Object... keysAndValues) {
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			table.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return table;
	}
}
