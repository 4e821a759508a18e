/*
 * Encrypts and decrypts with DESede in CBC mode with PKCS5 padding. Each call builds a fresh
 * Cipher from the inherited key bytes and IV string.
 */
package com.velvora.android.security.imp;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加密（DESede/CBC），密钥至少24字节，IV为8字节
 */
public class Des3Encryption extends SymmetricAction {

	public byte[] encrypt(byte[] value) throws Exception {
		return createCipher(Cipher.ENCRYPT_MODE).doFinal(value);
	}

	public byte[] decrypt(byte[] value) throws Exception {
		return createCipher(Cipher.DECRYPT_MODE).doFinal(value);
	}

	private Cipher createCipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		// DESedeKeySpec needs at least 24 key bytes and throws InvalidKeyException with fewer. The
		// IV string's UTF-8 bytes must be exactly 8 long, as "12345678" is.
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)),
				new IvParameterSpec(iv.getBytes("UTF-8")));
		return cipher;
	}
}
