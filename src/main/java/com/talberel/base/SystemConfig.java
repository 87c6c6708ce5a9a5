/*
 * Reads two token timing values, in minutes, from the token.expire.time and token.refresh.time
 * properties and exposes them through getters to other beans.
 */
package com.talberel.base;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 系统配置
 */
@Component
public class SystemConfig {

    /** 令牌有效期(分钟) */
    @Value("${token.expire.time}")
    private Integer tokenExpireTime;

    /** 令牌刷新时间(分钟) */
    @Value("${token.refresh.time}")
    private Integer tokenRefreshTime;

    public Integer getTokenExpireTime() {
        return tokenExpireTime;
    }

    public Integer getTokenRefreshTime() {
        return tokenRefreshTime;
    }
}
