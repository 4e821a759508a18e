/*
 * Stand-in for kobjects' Base64, which no registry reached here serves: only the member this
 * project calls, handing on to java.util.Base64.
 */
package org.kobjects.base64;

public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
