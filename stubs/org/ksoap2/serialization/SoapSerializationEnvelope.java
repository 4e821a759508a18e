/*
 * Stand-in for the ksoap2 SOAP client, which no registry reached here serves: only the members
 * this project calls, written from its callers. Not the ksoap2 library.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The return value of the call, once HttpTransportSE.call has read the answer. */
	public Object getResponse() {
		return bodyIn;
	}
}
