/*
 * Checks terminal requests by comparing the Authorization header exactly with a key that Spring
 * injects into a static field.
 */
package com.talberel.wbs.utils;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 终端鉴权：Authorization头须等于配置的终端密钥
 */
@Component
public class AuthorizationUtil {

    private static String terminalKey;

    @Value("${terminal.auth.key}")
    public void setTerminalKey(String key) {
        AuthorizationUtil.terminalKey = key;
    }

    public static boolean authSuccess(HttpServletRequest request) {
        String authorization = request.getHeader("Authorization");
        // An unset or empty key rejects every request, and a missing header never matches.
        return terminalKey != null && !terminalKey.isEmpty() && terminalKey.equals(authorization);
    }
}
