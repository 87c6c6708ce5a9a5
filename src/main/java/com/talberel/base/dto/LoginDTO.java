/*
 * Carries the login input from the client; after decryption the same type holds the plain password
 * and the ciphertext digest.
 */
package com.talberel.base.dto;

import javax.validation.constraints.NotBlank;

/**
 * 登录参数，password为公钥加密后的密文
 */
public class LoginDTO {

    @NotBlank
    private String username;

    @NotBlank
    private String password;

    /**
     * Names the key pair the client encrypted with, and the matching private key is looked up by
     * this value.
     */
    @NotBlank
    private String publicKey;

    /**
     * Set by LoginRecordServiceImpl.decrypt to the SHA-256 hex of the submitted ciphertext.
     */
    private String passwordDigest;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPasswordDigest() {
        return passwordDigest;
    }

    public void setPasswordDigest(String passwordDigest) {
        this.passwordDigest = passwordDigest;
    }
}
