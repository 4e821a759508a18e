/*
 * Runs the client's send paths against the local middleware server. It covers the SOAP, form-post
 * and JSON-post transports, MD5 and RSA signing, and 3DES transport encryption with per-method
 * exemptions. It also covers HTML and short convertors, a custom XML convertor, session keys and
 * how absent results are read. Most tests save two customers and check, through nameOfRome, that a
 * query for Rome finds only the second.
 */
package com.velvora.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvora.android.imp.DefaultTradeManager;
import com.velvora.android.imp.DefaultXMLDataConvertor;
import com.velvora.android.imp.HttpJsonTradeManager;
import com.velvora.android.imp.HttpRunner;
import com.velvora.android.imp.ShortHtmlDataConvertor;
import com.velvora.android.imp.ShortJSONDataConvertor;
import com.velvora.android.model.BaseResponse;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

public class ServiceConnectorTest extends ServerTestBase {

	/**
	 * Fails unless the answer is SUCCESS with exactly one row, then returns that row's name; rows
	 * come back as Hashtables.
	 */
	private String nameOfRome(BaseResponse response) throws Exception {
		assertEquals("SUCCESS", response.getReturnCode());
		List list = ServiceConnector.getResultList(response);
		assertEquals(1, list.size());
		return (String) ((Hashtable) list.get(0)).get("name");
	}

	/**
	 * Saves Ann in Oslo and 鲍勃 in Rome through the given manager, then queries city Rome, so a
	 * correct answer holds only 鲍勃. The non-ASCII name makes the round trip cover multi-byte text
	 * as well.
	 */
	private BaseResponse saveTwoAndQueryRome(TradeManager tradeManager) throws Exception {
		ServiceConnector.send("save", "Customer", fields("name", "Ann", "city", "Oslo"), false, app, tradeManager);
		ServiceConnector.send("save", "Customer", fields("name", "鲍勃", "city", "Rome"), false, app, tradeManager);
		return ServiceConnector.send("query", "Customer", fields("city", "Rome"), false, app, tradeManager);
	}

	@Test
	public void soapCallReturnsTheServersAnswer() throws Exception {
		BaseResponse response = saveTwoAndQueryRome(TradeManager.getTradeManager());

		assertEquals("鲍勃", nameOfRome(response));
		assertEquals("鲍勃", ServiceConnector.getSingleResult(response).get("name"));
		// The server's UI metadata for this answer lists two fields.
		assertEquals(2, ServiceConnector.getUIMetas(response).getJSONArray("fields").length());
	}

	@Test
	public void signedRequestsAreAcceptedOnlyWithTheRightSign() throws Exception {
		// A plain key means MD5 signing, and server and client must share that key. A different
		// client key is rejected as system.auth.invalid.
		server.signKey = app.signKey = "s3cret";
		assertEquals("SUCCESS", ServiceConnector.send("save", "Customer", fields("name", "Ann"), app).getReturnCode());
		app.signKey = "guess";
		assertEquals("system.auth.invalid", ServiceConnector.send("save", "Customer", fields("name", "Ann"), app).getReturnCode());

		// For RSA the client holds "RSA:" plus the server's Base64 public key. Switching the
		// client to NO sends the request unsigned, and the server, still expecting a sign, rejects
		// it.
		server.signKey = "RSA:";
		app.signKey = "RSA:" + server.getPublicKey();
		assertEquals("SUCCESS", ServiceConnector.send("save", "Customer", fields("name", "Ann"), app).getReturnCode());
		app.signKey = "NO";
		assertEquals("system.auth.invalid", ServiceConnector.send("save", "Customer", fields("name", "Ann"), app).getReturnCode());
	}

	@Test
	public void encryptedTransportGivesThePlainAnswer() throws Exception {
		// Both sides share a 24-byte key and an 8-byte IV, the sizes Des3Encryption needs, and the
		// client names the encryption class explicitly.
		app.encode = true;
		server.transportKey = app.transportKey = "0123456789abcdefghijklmn";
		server.transportKeyIv = app.transportKeyIv = "12345678";
		app.transportEncryption = "com.velvora.android.security.imp.Des3Encryption";

		assertEquals("鲍勃", nameOfRome(saveTwoAndQueryRome(TradeManager.getTradeManager())));
	}

	@Test
	public void unsafeMethodsGoPlainWhileEncodeIsOn() throws Exception {
		app.encode = true;
		app.transportKey = "0123456789abcdefghijklmn";
		app.transportKeyIv = "12345678";
		// The server's keys differ from the client's, so any encrypted request fails to decode on
		// the server. Only logon, which is listed in unsafeMethods, goes plain and succeeds.
		server.transportKey = "another key of 24 bytes!";
		server.transportKeyIv = "87654321";
		app.unsafeMethods = new java.util.ArrayList<String>();
		app.unsafeMethods.add("logon");

		assertEquals("request.decode.error", ServiceConnector.send("save", "Customer", fields("name", "Ann"), app).getReturnCode());
		assertEquals("SUCCESS", ServiceConnector.send("logon", null, fields("userid", "ann"), app).getReturnCode());
	}

	@Test
	public void formPostTransport() throws Exception {
		// The same manager, except that each trade goes through HttpRunner as a form post.
		TradeManager formPost = new DefaultTradeManager() {
			@Override
			protected TradeRunner getTradeRunner(AmarApplication app, int requestTimeout) {
				return new HttpRunner(app, requestTimeout);
			}
		};
		assertEquals("鲍勃", nameOfRome(saveTwoAndQueryRome(formPost)));
	}

	@Test
	public void jsonPostTransport() throws Exception {
		// An unreachable address on port 1 proves that this manager does not post to
		// WEBSERVICE_URL. It reaches the server through another of the addresses ServerTestBase
		// set.
		app.WEBSERVICE_URL = "http://127.0.0.1:1/unused";
		assertEquals("鲍勃", nameOfRome(saveTwoAndQueryRome(new HttpJsonTradeManager())));
	}

	@Test
	public void htmlAnswers() throws Exception {
		ServiceConnector.send("save", "Customer", fields("name", "Bob"), app);

		// Passing true asks for an HTML answer, and the business object is then the HTML text
		// itself.
		BaseResponse html = ServiceConnector.send("page", "Customer", fields("name", "Bob"), true, app);
		assertEquals("SUCCESS", html.getReturnCode());
		assertEquals("<table><tr><td>Bob</td></tr></table>", html.getBusinessResponseObject());
		// The short convertors reach the same page and query in their compact formats.
		BaseResponse shortHtml = ServiceConnector.send("page", "Customer", fields("name", "Bob"), new ShortHtmlDataConvertor(), app);
		assertEquals("<table><tr><td>Bob</td></tr></table>", shortHtml.getBusinessResponseObject());
		BaseResponse shortJson = ServiceConnector.send("query", "Customer", fields("name", "Bob"), new ShortJSONDataConvertor(), app);
		assertEquals(1, ServiceConnector.getResultList(shortJson).size());
	}

	/** The caller's part of an XML exchange: how its objects become nodes and back. */
	static class CustomerXmlConvertor extends DefaultXMLDataConvertor {
		/**
		 * Writes the request JSON's manager text, then each key of its object as a child element.
		 * Values are read with getString, so they go out as text.
		 */
		@Override
		protected void initNodeFromBusinessRequest(Object request, XmlSerializer serializer) throws Exception {
			JSONObject json = (JSONObject) request;
			serializer.startTag(null, "manager").text(json.getString("manager")).endTag(null, "manager");
			serializer.startTag(null, "object");
			JSONObject object = json.getJSONObject("object");
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				serializer.startTag(null, key).text(object.getString(key)).endTag(null, key);
			}
			serializer.endTag(null, "object");
		}

		@Override
		protected Object createResponseBusinessModel(Node node) throws Exception {
			// Parses the text of the objects child as a JSON array and wraps it under "objects",
			// where getResultList in nameOfRome finds the rows.
			return new JSONObject().put("objects", new JSONArray(getChildText(node, "objects")));
		}
	}

	@Test
	public void xmlExchange() throws Exception {
		// The XML trades here are also signed, so signing is checked with the xml format that
		// TradeManager picks for this convertor.
		server.signKey = app.signKey = "s3cret";
		ServiceConnector.send("save", "Customer", fields("name", "Bob", "city", "Rome"), new CustomerXmlConvertor(), app);
		BaseResponse response = ServiceConnector.send("query", "Customer", fields("city", "Rome"), new CustomerXmlConvertor(), app);

		assertEquals("Bob", nameOfRome(response));
	}

	@Test
	public void theSessionKeyIsReadFromTheApplicationAtSendTime() throws Exception {
		// logon needs no session key and returns a fresh one in its business object.
		BaseResponse logon = ServiceConnector.send("logon", null, fields("userid", "ann"), app);
		app.sessionKey = ((JSONObject) logon.getBusinessResponseObject()).getString("sessionKey");
		assertEquals("SUCCESS", ServiceConnector.send("save", "Customer", fields("name", "Ann"), app).getReturnCode());
		// The key is read from the application on each send, so changing this field alone changes
		// what the server receives.
		app.sessionKey = "forged";
		assertEquals("account.session.invalid", ServiceConnector.send("save", "Customer", fields("name", "Ann"), app).getReturnCode());
	}

	@Test
	public void aMissingListIsEmptyButAMissingSingleResultThrows() throws Exception {
		// An answer whose business object holds no result keys.
		BaseResponse response = new BaseResponse();
		response.setBusinessResponseObject(new JSONObject());

		// An absent list reads as empty, but an absent single result throws JSONException.
		assertTrue(ServiceConnector.getResultList(response).isEmpty());
		try {
			ServiceConnector.getSingleResult(response);
			fail();
		} catch (org.json.JSONException expected) {
		}
	}
}
