/*
 * Base for symmetric ciphers that share one key field for both directions.
 */
package com.velvora.android.security.imp;

import com.velvora.android.security.EncryptAction;

/**
 * 对称加密
 */
public abstract class SymmetricAction implements EncryptAction {
    protected byte[] key;
    protected String iv;

    public void setIV(String iv) {
        this.iv = iv;
    }

    public void setEncryptKey(byte[] key) {
        this.key = key;
    }

    /**
     * Writes the same field as setEncryptKey, so whichever of the two is called last sets the key.
     */
    public void setDecryptKey(byte[] key) {
        setEncryptKey(key);
    }

}
