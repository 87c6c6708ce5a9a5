/*
 * Carries only a Base64 RSA public key, with no private part.
 */
package com.talberel.base.dto;

/**
 * RSA公钥(Base64)
 */
public class KeyPairDTO {

    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
