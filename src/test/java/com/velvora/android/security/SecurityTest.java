/*
 * Round-trips text through Des3Encryption and through an RSA key pair, and checks Base64 and MD5
 * against fixed answers.
 */
package com.velvora.android.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velvora.android.security.imp.ASymmetricAction;
import com.velvora.android.security.imp.Des3Encryption;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	/**
	 * Non-ASCII UTF-8 bytes, so the round trips cover multi-byte characters.
	 */
	private static final byte[] PLAIN = "订单 42".getBytes(java.nio.charset.StandardCharsets.UTF_8);

	@Test
	public void des3RoundTrip() throws Exception {
		EncryptAction des3 = new Des3Encryption();
		// 24 key bytes and an 8-character IV, the sizes that DESede in CBC mode needs.
		des3.setEncryptKey("0123456789abcdefghijklmn".getBytes("UTF-8"));
		des3.setIV("12345678");
		byte[] secret = des3.encrypt(PLAIN);
		// The ciphertext must differ from the input before it is decrypted back.
		assertFalse(Arrays.equals(PLAIN, secret));
		assertArrayEquals(PLAIN, des3.decrypt(secret));
	}

	@Test
	public void rsaRoundTrip() throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// The factory's action gets both halves of a fresh pair: the public key to encrypt and the
		// private key to decrypt.
		ASymmetricAction rsa = ASymmetricAction.getASymmetricAction();
		rsa.setEncryptKey(pair.getPublic().getEncoded());
		rsa.setDecryptKey(pair.getPrivate().getEncoded());
		assertArrayEquals(PLAIN, rsa.decrypt(rsa.encrypt(PLAIN)));
	}

	@Test
	public void base64AndMd5() throws Exception {
		assertEquals("6K6i5Y2VIDQy", Base64.encode("订单 42".getBytes("UTF-8")));
		assertArrayEquals(PLAIN, Base64.decode(Base64.encode(PLAIN)));
		// The well-known MD5 digest of abc, in lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.getMD5String("abc"));
	}
}
