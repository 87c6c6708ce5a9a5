/*
 * Shiro token whose principal and credentials are both the raw JWT string, so whichever realm
 * receives it has to decode and verify the token itself.
 */
package com.talberel.wbs.jwt;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * 以JWT字符串作为身份与凭证的Shiro令牌
 */
public class JwtToken implements AuthenticationToken {

    private static final long serialVersionUID = 1L;

    private final String token;

    public JwtToken(String token) {
        this.token = token;
    }

    @Override
    public Object getPrincipal() {
        return token;
    }

    @Override
    public Object getCredentials() {
        return token;
    }
}
