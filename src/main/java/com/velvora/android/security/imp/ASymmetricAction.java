/*
 * Base for asymmetric ciphers, holding separate encryption and decryption keys plus an IV for
 * subclasses to use in encrypt and decrypt.
 */
package com.velvora.android.security.imp;

import com.velvora.android.security.EncryptAction;

/**
 * 非对称加密
 */
public abstract class ASymmetricAction implements EncryptAction {
    protected byte[] encryptKey;
    protected byte[] decryptKey;
    protected String iv;

    public void setEncryptKey(byte[] key) {
        this.encryptKey = key;
    }

    public void setDecryptKey(byte[] key) {
        this.decryptKey = key;
    }

    public void setIV(String iv) {
        this.iv = iv;
    }

    /**
     * Returns a new RsaEncryption instance on each call.
     */
    public static ASymmetricAction getASymmetricAction() {
        return new RsaEncryption();
    }
}
