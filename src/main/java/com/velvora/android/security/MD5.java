/*
 * Hashes a string's UTF-8 bytes with MD5 and returns them as 32 lowercase hex digits.
 */
package com.velvora.android.security;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {

	/**
	 * 获取字符串UTF-8字节的MD5摘要
	 * @param str 字符串
	 * @return 32位小写十六进制摘要
	 */
	public static String getMD5String(String str) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// OR-ing with 0x100 forces three hex digits and substring(1) drops the leading 1,
			// which keeps the zero pad: byte 0x0a gives 0x10a, then "10a", then "0a".
			result.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
		}
		return result.toString();
	}
}
