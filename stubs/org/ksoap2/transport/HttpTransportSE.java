/*
 * Stand-in for the ksoap2 SOAP client, which no registry reached here serves: only the members
 * this project calls, written from its callers. Not the ksoap2 library.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Posts a SOAP 1.1 envelope over HTTP and reads the return value out of the answer. */
public class HttpTransportSE {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	protected final String url;
	protected final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		StringBuilder request = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		request.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		((SoapObject) envelope.bodyOut).write(request);
		request.append("</v:Body></v:Envelope>");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = connection.getOutputStream();
		out.write(request.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) > -1;) {
			answer.write(buffer, 0, n);
		}
		connection.disconnect();
		// Stores the return value as a plain String taken from only the first child of the answer
		// element, where ksoap2 gives a SoapPrimitive or SoapObject.
		envelope.bodyIn = readReturn(answer.toByteArray());
	}

	/** The text of the first child of the body's answer element; a SOAP fault is thrown. */
	private static String readReturn(byte[] answer) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(answer))
					.getDocumentElement().getElementsByTagNameNS(ENV, "Body").item(0);
			Element result = firstElement(body);
			if ("Fault".equals(result.getLocalName())) {
				// Throws a SOAP fault from call as an IOException holding only its faultstring,
				// whereas ksoap2 keeps a SoapFault that getResponse throws.
				throw new IOException(result.getElementsByTagName("faultstring").item(0).getTextContent());
			}
			Element value = firstElement(result);
			return value == null ? null : value.getTextContent();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("not a SOAP answer: " + new String(answer, "UTF-8"), e);
		}
	}

	private static Element firstElement(Node node) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) child;
			}
		}
		return null;
	}
}
