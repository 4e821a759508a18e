/*
 * Checks both directions of each convertor without a server. It covers JSON and HTML answers
 * turned into BaseResponse, and the short and push request strings. It also covers the XML request
 * shape and answer parsing, using a minimal DefaultXMLDataConvertor subclass.
 */
package com.velvora.android.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvora.android.model.BaseRequest;
import com.velvora.android.model.BaseResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

@RunWith(RobolectricTestRunner.class)
public class DataConvertorTest {

	/**
	 * Builds a request with the given device type and session key and the business object {"a":1}.
	 */
	private static BaseRequest request(String deviceType, String sessionKey) throws Exception {
		BaseRequest request = new BaseRequest();
		request.setDeviceType(deviceType);
		request.setSessionKey(sessionKey);
		request.setBusinessRequestObject(new JSONObject().put("a", 1));
		return request;
	}

	@Test
	public void jsonPrefersTheShortKeysAndFailsWithNull() {
		DefaultJSONDataConvertor convertor = new DefaultJSONDataConvertor();
		// When both spellings are present the short keys win: rc A over returnCode B, and p 1 over
		// ResponseParams 2. When only the long keys are present, those are used.
		BaseResponse both = convertor.convertResultToResponse("{\"rc\":\"A\",\"returnCode\":\"B\",\"p\":1,\"ResponseParams\":2}");
		assertEquals("A", both.getReturnCode());
		assertEquals(1, both.getBusinessResponseObject());
		BaseResponse longKeys = convertor.convertResultToResponse("{\"returnCode\":\"B\",\"ResponseParams\":2}");
		assertEquals("B", longKeys.getReturnCode());
		assertEquals(2, longKeys.getBusinessResponseObject());
		// An absent p gives a null business object. Text that is not JSON gives no response at
		// all, without an exception.
		assertNull(convertor.convertResultToResponse("{\"rc\":\"A\"}").getBusinessResponseObject());
		assertNull(convertor.convertResultToResponse("not json"));
	}

	@Test
	public void htmlNeedsItsPrefix() {
		HtmlDataConvertor convertor = new HtmlDataConvertor();
		// Text starting with {html: is taken as HTML with return code SUCCESS, and the body is
		// whatever lies between that prefix and the closing brace.
		BaseResponse html = convertor.convertResultToResponse("{html:<p>x</p>}");
		assertEquals("SUCCESS", html.getReturnCode());
		assertEquals("<p>x</p>", html.getBusinessResponseObject());
		// Without the prefix the answer is read as JSON, so its rc still comes through.
		assertEquals("E", convertor.convertResultToResponse("{\"rc\":\"E\"}").getReturnCode());
	}

	@Test
	public void shortRequestsCarryTheDeviceLetterAndP() throws Exception {
		// The device type shrinks to one letter in d: androidhd gives h and android gives a. The
		// business object goes under p.
		JSONObject shortJson = new JSONObject(new ShortJSONDataConvertor().convertToRequestString(request("androidhd", "k")));
		assertEquals("h", shortJson.getString("d"));
		assertEquals("k", shortJson.getString("sessionKey"));
		assertEquals(1, shortJson.getJSONObject("p").getInt("a"));
		JSONObject shortHtml = new JSONObject(new ShortHtmlDataConvertor().convertToRequestString(request("android", "")));
		assertEquals("a", shortHtml.getString("d"));
		// An empty session key is left out of the short HTML request, and the push convertor
		// leaves out even a key that is set.
		assertFalse(shortHtml.has("sessionKey"));
		JSONObject push = new JSONObject(new PushJSONDataConvertor().convertToRequestString(request("android", "k")));
		assertFalse(push.has("sessionKey"));
		assertEquals(1, push.getJSONObject("p").getInt("a"));
	}

	@Test
	public void xmlRequestShapeAndReturnCode() throws Exception {
		DefaultXMLDataConvertor convertor = new DefaultXMLDataConvertor() {
			@Override
			protected void initNodeFromBusinessRequest(Object request, XmlSerializer serializer) throws Exception {
				serializer.startTag(null, "a").text(((JSONObject) request).getString("a")).endTag(null, "a");
			}

			@Override
			protected Object createResponseBusinessModel(Node node) {
				return getChildText(node, "b");
			}
		};
		String xml = convertor.convertToRequestString(request("android", "k"));
		// deviceType and sessionKey become attributes of Service, and the business nodes sit
		// inside RequestParams.
		assertTrue(xml, xml.contains("<Service deviceType=\"android\" sessionKey=\"k\"><RequestParams><a>1</a></RequestParams></Service>"));

		BaseResponse response = convertor.convertResultToResponse("<Service returnCode=\"X\"><ResponseParams><b>2</b></ResponseParams></Service>");
		assertEquals("X", response.getReturnCode());
		assertEquals("2", response.getBusinessResponseObject());
		// With no ResponseParams the business object is null, while an empty b element gives an
		// empty string from getChildText.
		assertNull(convertor.convertResultToResponse("<Service returnCode=\"X\"/>").getBusinessResponseObject());
		assertEquals("", convertor.convertResultToResponse("<Service returnCode=\"X\"><ResponseParams><b/></ResponseParams></Service>").getBusinessResponseObject());
	}
}
