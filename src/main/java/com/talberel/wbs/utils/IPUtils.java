/*
 * Finds the client IP by trying X-Forwarded-For, then X-Real-IP, then the socket address, and
 * skips any blank or "unknown" value along the way.
 */
package com.talberel.wbs.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取客户端IP
 */
public final class IPUtils {

    private static final String LOCAL_IPV6 = "0:0:0:0:0:0:0:1";

    private IPUtils() {
    }

    public static String getRemoteIpAddr(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("X-Real-IP");
        }
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr();
        }
        // 多级代理时取第一个
        ip = ip.split(",")[0].trim();
        return LOCAL_IPV6.equals(ip) || "::1".equals(ip) ? "127.0.0.1" : ip;
    }
}
