/*
 * Runs the login checks. It RSA-decrypts the password with the private key matched to the client's
 * public key and rejects a ciphertext whose digest is already in Redis. It then compares the
 * SHA-256 of the plain password with the stored value and refuses the same account from the same
 * IP twice. checkLoginPassword needs the plain password, so decrypt must run first.
 */
package com.talberel.base.service.impl;

import com.talberel.base.dto.LoginDTO;
import com.talberel.base.entity.User;
import com.talberel.base.mapper.UserMapper;
import com.talberel.base.service.I18NService;
import com.talberel.base.service.LoginRecordService;
import com.talberel.base.util.KeyPairUtil;
import com.talberel.base.util.RedisUtil;
import com.talberel.base.util.UserSessionUtils;
import com.talberel.wbs.exception.ValidatorException;
import com.talberel.wbs.utils.IPUtils;
import com.talberel.web.constants.SysContext;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LoginRecordServiceImpl implements LoginRecordService {

    private static final Logger logger = LoggerFactory.getLogger(LoginRecordServiceImpl.class);

    @Autowired
    private KeyPairUtil keyPairUtil;

    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private UserSessionUtils userSessionUtils;

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private I18NService i18NService;

    @Override
    public LoginDTO decrypt(LoginDTO loginDTO) {
        // The lookup key is the public key the client sent; a null result ends the login with the
        // key-expired message.
        String privateKey = keyPairUtil.getPrivateKey(loginDTO.getPublicKey());
        if (privateKey == null) {
            throw new ValidatorException(10002, i18NService.getMessage("user.key.expired"));
        }
        // The digest covers the Base64 ciphertext rather than the plain password, so resending the
        // identical encrypted value is caught; this method only checks for sims:cache:<digest> and
        // never writes it.
        String passwordDigest = DigestUtils.sha256Hex(loginDTO.getPassword());
        if (redisUtil.hasKey("sims:cache:" + passwordDigest)) {
            throw new ValidatorException(10009, i18NService.getMessage("user.digest.used"));
        }
        String password;
        try {
            // The stored private key is Base64 PKCS#8 and decryption uses RSA with PKCS#1 v1.5
            // padding. Any failure, such as bad Base64, the wrong key or a damaged ciphertext, is
            // reported as a password error.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            password = new String(cipher.doFinal(Base64.getDecoder().decode(loginDTO.getPassword())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            logger.error("decrypt password failed", e);
            throw new ValidatorException(10001, i18NService.getMessage("user.password.error"));
        }
        // Returns a new DTO and leaves the input unchanged, so callers must use the returned
        // object.
        LoginDTO decrypt = new LoginDTO();
        decrypt.setUsername(loginDTO.getUsername());
        decrypt.setPublicKey(loginDTO.getPublicKey());
        decrypt.setPassword(password);
        decrypt.setPasswordDigest(passwordDigest);
        return decrypt;
    }

    @Override
    public void checkLoginPassword(LoginDTO loginDTO) {
        User user = userMapper.selectByUserName(loginDTO.getUsername());
        // An unknown user and a wrong password raise the same exception and message.
        if (user == null || !DigestUtils.sha256Hex(loginDTO.getPassword()).equals(user.getPassword())) {
            throw new ValidatorException(10001, i18NService.getMessage("user.password.error"));
        }
    }

    @Override
    public void isRepeatLogin(LoginDTO loginDTO) {
        // The client IP comes from the current request held by SysContext, and the key combines
        // account and IP, so the same account from a different IP passes.
        String ip = IPUtils.getRemoteIpAddr(SysContext.getRequest());
        if (redisUtil.hasKey(userSessionUtils.repeatLoginKey(loginDTO.getUsername(), ip))) {
            throw new ValidatorException(10008, i18NService.getMessage("user.repeatedly.login"));
        }
    }

    @Override
    public Integer isFirstLogin(LoginDTO loginDTO) {
        return userMapper.selectByUserName(loginDTO.getUsername()).getIsFirstLogin();
    }
}
