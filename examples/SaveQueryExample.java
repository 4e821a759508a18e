/*
 * Runs one save-then-query round trip against a local middleware server under Robolectric. It
 * points the application's WEBSERVICE_URL at the server and saves an Ann/Oslo customer. It then
 * queries by city and prints the rows that getResultList pulls out of the answer.
 */
import com.velvora.android.AmarApplication;
import com.velvora.android.ServiceConnector;

import java.util.Hashtable;

import middleware.MiddlewareServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saves a customer and queries it back through the middleware stand-in, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class SaveQueryExample {

	@Test
	public void run() throws Exception {
		MiddlewareServer server = new MiddlewareServer(0);
		AmarApplication app = (AmarApplication) RuntimeEnvironment.getApplication();
		// Set before the first send so every request in this run goes to this server.
		app.WEBSERVICE_URL = server.getRoot() + "/service";

		Hashtable<String, Object> customer = new Hashtable<String, Object>();
		customer.put("name", "Ann");
		customer.put("city", "Oslo");
		ServiceConnector.send("save", "Customer", customer, app);

		Hashtable<String, Object> filter = new Hashtable<String, Object>();
		filter.put("city", "Oslo");
		System.out.println(ServiceConnector.getResultList(ServiceConnector.send("query", "Customer", filter, app)));
		server.stop();
	}
}
