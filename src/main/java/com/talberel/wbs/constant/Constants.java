/*
 * Shared constants for login handling: the key prefix and lock length for repeated sign-ins, the
 * value stored for a used digest, and the online status code.
 */
package com.talberel.wbs.constant;

/**
 * 公共常量
 */
public final class Constants {

    /** 重复登录锁，键为 USER_REPEAT_LOGIN:{account}:{ip} */
    public static final String USER_REPEAT_LOGIN = "sims:repeat_login";

    /** 重复登录锁的时长(秒) */
    public static final long REPEAT_LOGIN_LOCK_DURATION = 30 * 60L;

    /** 已使用的登录密文摘要的值 */
    public static final String USER_DIGEST_LOCK = "1";

    /** 用户在线 */
    public static final Integer USER_ONLINE = 1;

    private Constants() {
    }
}
