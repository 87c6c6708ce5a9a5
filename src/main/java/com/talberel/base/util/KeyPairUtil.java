/*
 * Generates a fresh 2048-bit RSA pair on each call and returns only the Base64 public key. The
 * Base64 private key goes to Redis for a configured number of seconds. The Redis key is the
 * SHA-256 hex of the trimmed public key, so getPrivateKey finds it only when given the same public
 * key text, apart from leading or trailing whitespace.
 */
package com.talberel.base.util;

import com.talberel.base.dto.KeyPairDTO;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 生成登录用的RSA密钥对，私钥按公钥存入redis
 */
@Component
public class KeyPairUtil {

    private static final String KEY_PAIR = "sims:key_pair:";

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Value("${keypair.expire.seconds}")
    private Long keyPairExpireSeconds;

    public KeyPairDTO generateKeyPair() {
        KeyPair keyPair;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keyPair = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            // RSA is an algorithm every Java platform must provide. The checked exception is
            // rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
        KeyPairDTO keyPairDTO = new KeyPairDTO();
        keyPairDTO.setPublicKey(Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
        stringRedisTemplate.opsForValue().set(privateKeyName(keyPairDTO.getPublicKey()),
                Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded()), keyPairExpireSeconds, TimeUnit.SECONDS);
        return keyPairDTO;
    }

    /**
     * @return 公钥对应的私钥(Base64 PKCS#8)，已过期时为null
     */
    public String getPrivateKey(String publicKey) {
        return stringRedisTemplate.opsForValue().get(privateKeyName(publicKey));
    }

    private String privateKeyName(String publicKey) {
        // The hash keeps the key at a fixed 64 hex characters whatever the public key's length.
        // Trimming lets a key with stray leading or trailing whitespace still match.
        return KEY_PAIR + DigestUtils.sha256Hex(publicKey.trim());
    }
}
