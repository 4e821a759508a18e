/*
 * Byte-array cipher contract: keys and IV are set before encrypt or decrypt is called.
 */
package com.velvora.android.security;

public interface EncryptAction {
	public void setEncryptKey(byte[] key);
	
	public void setDecryptKey(byte[] key);

	public void setIV(String iv);
	
	public byte[] encrypt(byte[] value) throws Exception;
	
	public byte[] decrypt(byte[] value) throws Exception;

}
