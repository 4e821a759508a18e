/*
 * Stand-in for the ksoap2 SOAP client, which no registry reached here serves: only the members
 * this project calls, written from its callers. Not the ksoap2 library.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public final int version;
	/** The request body, a SoapObject. */
	public Object bodyOut;
	/** The return value read from the answer. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
