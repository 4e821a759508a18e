/*
 * Stand-in for the ksoap2 SOAP client, which no registry reached here serves: only the members
 * this project calls, written from its callers. Not the ksoap2 library.
 */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/** A SOAP call: an operation in a namespace with its named parameters in order. */
public class SoapObject {
	private final String namespace;
	private final String name;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.put(name, value);
		return this;
	}

	/** Writes the call as the element of a SOAP 1.1 body. */
	public void write(StringBuilder out) {
		out.append("<n0:").append(name).append(" xmlns:n0=\"").append(escape(namespace)).append("\">");
		for (Map.Entry<String, Object> property : properties.entrySet()) {
			out.append('<').append(property.getKey()).append('>');
			if (property.getValue() != null) {
				out.append(escape(property.getValue().toString()));
			}
			out.append("</").append(property.getKey()).append('>');
		}
		out.append("</n0:").append(name).append('>');
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
