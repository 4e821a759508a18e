/*
 * Stand-in for the business middleware, which can't be had here: a small working server on
 * 127.0.0.1 that does the server's half of WebServiceRunner (decoding, sign check, encoding) and
 * runs a few methods on objects it keeps in memory. Not the real middleware.
 */
package middleware;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Addresses: WEBSERVICE_URL http://127.0.0.1:PORT/service (SOAP or form POST), WebRootPath
 * http://127.0.0.1:PORT (json.jsp), PUSH_URL http://127.0.0.1:PORT/push.
 */
public class MiddlewareServer {
	private static final String XML_DECLARATION = "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>";

	/** The app's sign key: NO, a plain key, or RSA: and any text (the server signs with its own pair). */
	public volatile String signKey = "NO";
	public volatile String transportKey = "";
	public volatile String transportKeyIv = "";

	private final HttpServer server;
	private final KeyPair keyPair;
	private final Set<String> sessionKeys = new HashSet<String>();
	private final Map<String, List<JSONObject>> store = new LinkedHashMap<String, List<JSONObject>>();
	private final Map<String, Integer> unpushed = new LinkedHashMap<String, Integer>();
	private final List<JSONObject> errorReports = new ArrayList<JSONObject>();

	public MiddlewareServer(int port) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keyPair = generator.generateKeyPair();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::exchange);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getRoot() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The public key, Base64, for the app's sign key "RSA:" + this. */
	public String getPublicKey() {
		return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
	}

	public void stop() {
		server.stop(0);
	}

	private void exchange(HttpExchange exchange) throws java.io.IOException {
		String answer;
		boolean soap = false;
		try {
			String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("/json.jsp")) {
				String method = URLDecoder.decode(exchange.getRequestURI().getQuery().substring("method=".length()), "UTF-8");
				answer = handle(method, "json", body, null);
			} else if (path.endsWith("/push")) {
				answer = handle("push", "json", form(body).get("v"), null);
			} else {
				soap = exchange.getRequestHeaders().containsKey("SOAPAction");
				Map<String, String> fields = soap ? soapFields(body) : form(body);
				answer = handle(fields.get("method"), fields.get("requestFormat"), fields.get("requestStr"), fields.get("signKey"));
			}
		} catch (Exception e) {
			answer = "request.invalid";
		}
		if (soap) {
			answer = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
					+ "<ns2:runServiceResponse xmlns:ns2=\"http://ws.service.velvora.com/\"><return>" + escape(answer)
					+ "</return></ns2:runServiceResponse></S:Body></S:Envelope>";
		}
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", (soap ? "text/xml" : "text/plain") + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The server's half of WebServiceRunner.run; a null sign is not checked (json.jsp and push send none). */
	synchronized String handle(String method, String format, String request, String sign) throws Exception {
		boolean encoded = !request.startsWith("{") && !request.startsWith("<");
		if (encoded) {
			try {
				request = new String(readAll(new InflaterInputStream(new ByteArrayInputStream(
						cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(request))))), "UTF-8");
			} catch (Exception e) {
				return "request.decode.error";
			}
		}
		boolean xml = "xml".equals(format);
		JSONObject data;
		String session;
		if (xml) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(request.getBytes("UTF-8"))).getDocumentElement();
			session = root.getAttribute("sessionKey");
			Element params = (Element) root.getElementsByTagName("RequestParams").item(0);
			data = params == null ? new JSONObject() : toJson(params);
			request = XML_DECLARATION + request.substring(request.indexOf("<Service"));
		} else {
			JSONObject json = new JSONObject(request);
			session = json.optString("sessionKey");
			data = json.has("RequestParams") ? json.optJSONObject("RequestParams") : json.optJSONObject("p");
			if (data == null) {
				data = new JSONObject();
			}
		}
		String code = "SUCCESS";
		Object result = null;
		if (sign != null && !signAccepted(sign, method + format + request)) {
			code = "system.auth.invalid";
		} else if (session.length() > 0 && !sessionKeys.contains(session)) {
			code = "account.session.invalid";
		} else {
			result = run(method, data);
			if (result instanceof String && ((String) result).startsWith("request.")) {
				return (String) result;
			}
		}
		String answer = result instanceof String ? (String) result
				: xml ? xmlAnswer(code, (JSONObject) result) : new JSONObject().put("rc", code).putOpt("p", result).toString();
		if (encoded) {
			ByteArrayOutputStream compressed = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(compressed);
			deflater.write(answer.getBytes("UTF-8"));
			deflater.close();
			answer = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(compressed.toByteArray()));
		}
		return answer;
	}

	private boolean signAccepted(String sign, String signed) throws Exception {
		if (signKey.equals("NO")) {
			return true;
		}
		if (signKey.startsWith("RSA:")) {
			try {
				Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
				return md5(signed).equals(new String(rsa.doFinal(Base64.getMimeDecoder().decode(sign)), "UTF-8"));
			} catch (Exception e) {
				return false;
			}
		}
		return md5(signKey + signed).equals(sign);
	}

	/** Runs a method: a JSONObject or JSONArray is the business object, a String the whole answer. */
	private Object run(String method, JSONObject data) throws Exception {
		String manager = data.optString("manager");
		JSONObject object = data.optJSONObject("object");
		if ("logon".equals(method)) {
			String key = UUID.randomUUID().toString();
			sessionKeys.add(key);
			return new JSONObject().put("sessionKey", key);
		} else if ("save".equals(method)) {
			objects(manager).add(object);
			unpushed.put(manager, unpushed.containsKey(manager) ? unpushed.get(manager) + 1 : 1);
			return new JSONObject().put("objects", new JSONArray(objects(manager)));
		} else if ("query".equals(method) || "page".equals(method)) {
			JSONArray found = new JSONArray();
			for (JSONObject stored : objects(manager)) {
				boolean equal = true;
				for (Iterator<String> keys = object.keys(); keys.hasNext();) {
					String key = keys.next();
					equal &= object.get(key).toString().equals(String.valueOf(stored.opt(key)));
				}
				if (equal) {
					found.put(stored);
				}
			}
			return "page".equals(method) ? "{html:" + table(found) + "}" : new JSONObject().put("objects", found).put("uimetas", uiMetas(found));
		} else if ("velvora.mobile.webservice.errorReport".equals(method)) {
			errorReports.add(data);
			return new JSONObject().put("serialno", errorReports.size());
		} else if ("push".equals(method)) {
			JSONArray messages = new JSONArray();
			for (Map.Entry<String, Integer> entry : unpushed.entrySet()) {
				messages.put(new JSONObject().put("title", entry.getKey())
						.put("message", entry.getValue() + " new").put("count", entry.getValue()));
			}
			unpushed.clear();
			return messages;
		}
		return "request.method.error";
	}

	private List<JSONObject> objects(String manager) {
		if (!store.containsKey(manager)) {
			store.put(manager, new ArrayList<JSONObject>());
		}
		return store.get(manager);
	}

	/** One DataWindowUICreator field spec per field of the first object. */
	private static JSONObject uiMetas(JSONArray found) throws Exception {
		JSONArray fields = new JSONArray();
		JSONObject first = found.optJSONObject(0);
		for (Iterator<String> keys = first == null ? new ArrayList<String>().iterator() : first.keys(); keys.hasNext();) {
			String key = keys.next();
			fields.put(new JSONObject().put("colHeader", key).put("colName", key).put("value", first.get(key).toString())
					.put("colVisable", "1").put("colEditStyle", "1").put("colRequired", "0").put("colReadOnly", "0")
					.put("colEditSource", ""));
		}
		return new JSONObject().put("fields", fields);
	}

	private static String table(JSONArray found) throws Exception {
		StringBuilder html = new StringBuilder("<table>");
		for (int i = 0; i < found.length(); i++) {
			html.append("<tr>");
			for (Iterator<String> keys = found.getJSONObject(i).keys(); keys.hasNext();) {
				html.append("<td>").append(escape(found.getJSONObject(i).get(keys.next()).toString())).append("</td>");
			}
			html.append("</tr>");
		}
		return html.append("</table>").toString();
	}

	private static String xmlAnswer(String code, JSONObject result) throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Service returnCode=\"" + code + "\">");
		if (result != null) {
			xml.append("<ResponseParams>");
			for (Iterator<String> keys = result.keys(); keys.hasNext();) {
				String key = keys.next();
				xml.append('<').append(key).append('>').append(escape(result.get(key).toString())).append("</").append(key).append('>');
			}
			xml.append("</ResponseParams>");
		}
		return xml.append("</Service>").toString();
	}

	/** Child elements become fields; an element with child elements becomes a nested object. */
	private static JSONObject toJson(Element element) throws Exception {
		JSONObject json = new JSONObject();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				boolean nested = ((Element) child).getElementsByTagName("*").getLength() > 0;
				json.put(child.getNodeName(), nested ? toJson((Element) child) : child.getTextContent());
			}
		}
		return json;
	}

	private static Map<String, String> soapFields(String envelope) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(envelope.getBytes("UTF-8")))
				.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
		Map<String, String> fields = new HashMap<String, String>();
		Node call = body.getElementsByTagNameNS("*", "*").item(0);
		for (Node child = call.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				fields.put(child.getLocalName(), child.getTextContent());
			}
		}
		return fields;
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(transportKey.getBytes("UTF-8"))),
				new IvParameterSpec(transportKeyIv.getBytes("UTF-8")));
		return cipher;
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > -1;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Starts the stand-in alone: PORT [SIGN_KEY [TRANSPORT_KEY TRANSPORT_KEY_IV]]. */
	public static void main(String[] args) throws Exception {
		MiddlewareServer server = new MiddlewareServer(Integer.parseInt(args[0]));
		if (args.length > 1) {
			server.signKey = args[1];
		}
		if (args.length > 3) {
			server.transportKey = args[2];
			server.transportKeyIv = args[3];
		}
		System.out.println("WEBSERVICE_URL " + server.getRoot() + "/service");
		System.out.println("WebRootPath    " + server.getRoot());
		System.out.println("PUSH_URL       " + server.getRoot() + "/push");
		System.out.println("RSA public key " + server.getPublicKey());
	}
}
