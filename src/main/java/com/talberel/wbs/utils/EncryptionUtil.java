/*
 * Decrypts Base64 configuration values with AES, using the hex-decoded KEY_HEX bytes as the key,
 * and returns the plaintext as UTF-8.
 */
package com.talberel.wbs.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * 配置项加解密(AES/ECB/PKCS5Padding，密文为Base64)
 */
public final class EncryptionUtil {

    private static final String KEY_HEX = "6d70732d636f6e6669672d6b65792d31";

    private EncryptionUtil() {
    }

    public static String decrypt(String encryptValue) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Hex.decodeHex(KEY_HEX), "AES"));
        // Surrounding whitespace is trimmed before Base64 decoding. A wrong key or corrupt input
        // makes doFinal throw, and that exception reaches the caller.
        return new String(cipher.doFinal(Base64.getDecoder().decode(encryptValue.trim())), StandardCharsets.UTF_8);
    }
}
