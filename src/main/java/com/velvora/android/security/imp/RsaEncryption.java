/*
 * RSA with PKCS#1 v1.5 padding. encrypt parses the inherited encryptKey as an X.509 public key and
 * decrypt parses decryptKey as a PKCS#8 private key. Each call builds its key and Cipher anew.
 */
package com.velvora.android.security.imp;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密：公钥（X.509）加密，私钥（PKCS#8）解密
 */
public class RsaEncryption extends ASymmetricAction {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	public byte[] encrypt(byte[] value) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encryptKey)));
		// PKCS#1 padding limits the input to the modulus size less 11 bytes, which is 245 bytes
		// for a 2048-bit key; longer input throws.
		return cipher.doFinal(value);
	}

	public byte[] decrypt(byte[] value) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(decryptKey)));
		return cipher.doFinal(value);
	}
}
