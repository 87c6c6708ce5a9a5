/*
 * Issues and checks HMAC256-signed JWTs whose claims are the account, the login time and the
 * server IP. The secret sits in a static field that Spring fills through the setter, so the static
 * methods only work after this bean has been created. sign derives the expiry from the login time
 * and verify checks it; getClaim reads a claim without checking the signature.
 */
package com.talberel.wbs.jwt;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTDecodeException;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * JWT签发与校验，声明 account、currentTimeMillis、serverIP
 */
@Component
public class JwtUtil {

    private static final Logger logger = LoggerFactory.getLogger(JwtUtil.class);

    private static String secret;

    @Value("${token.secret}")
    public void setSecret(String tokenSecret) {
        JwtUtil.secret = tokenSecret;
    }

    /**
     * 校验签名与有效期
     */
    public static boolean verify(String token) {
        try {
            // Any runtime failure, such as a bad signature, an expired token or a null secret, is
            // logged and reported as false rather than thrown.
            JWT.require(Algorithm.HMAC256(secret)).build().verify(token);
            return true;
        } catch (RuntimeException e) {
            logger.info("token verify failed: {}", e.getMessage());
            return false;
        }
    }

    /**
     * 读取声明，令牌无法解析时返回null
     */
    public static String getClaim(String token, String claim) {
        try {
            return JWT.decode(token).getClaim(claim).asString();
        } catch (JWTDecodeException | NullPointerException e) {
            return null;
        }
    }

    /**
     * @param expireTime 有效期(分钟)
     */
    public static String sign(String account, String currentTimeMillis, Integer expireTime, String serverIP) {
        // Expiry is the login time plus the minutes in milliseconds: an expireTime of 30 gives 30
        // * 60 * 1000 = 1,800,000 ms after currentTimeMillis.
        Date expiresAt = new Date(Long.parseLong(currentTimeMillis) + expireTime * 60 * 1000L);
        return JWT.create()
                .withClaim("account", account)
                .withClaim("currentTimeMillis", currentTimeMillis)
                .withClaim("serverIP", serverIP)
                .withExpiresAt(expiresAt)
                .sign(Algorithm.HMAC256(secret));
    }
}
