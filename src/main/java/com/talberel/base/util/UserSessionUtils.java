/*
 * Keeps per-login state in Redis, keyed by account and IP: a session hash, a refresh-token string
 * and a repeat-login key. createUserSession writes the hash and then sets its TTL from the token
 * lifetime. Operate-time writes and judgeOperateTimeOut track inactivity inside that hash. The
 * refresh methods push expiries forward, and clearUserSession removes all three keys together.
 * getUserSessionCount counts one account's sessions across IPs by key pattern.
 */
package com.talberel.base.util;

import com.talberel.base.SystemConfig;
import com.talberel.base.entity.User;
import com.talberel.base.mapper.UserMapper;
import com.talberel.wbs.constant.Constants;
import com.talberel.web.shiro.UserContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 用户会话：sims:user_session:{account}:{ip} 为hash，含 userName、userId、operateTime
 */
@Component
public class UserSessionUtils {

    private static final String USER_SESSION = "sims:user_session:";

    private static final String REFRESH_TOKEN = "sims:refresh_token:";

    private static final String OPERATE_TIME = "operateTime";

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private SystemConfig systemConfig;

    /** 用户无操作超时(分钟) */
    @Value("${user.operate.timeout}")
    private Integer operateTimeout;

    /**
     * 当前请求的用户
     */
    public User getCurrUser() {
        return userMapper.selectByUserName(UserContext.getCurrentUser());
    }

    public void createUserSession(User user, String ip) {
        Map<String, String> session = new HashMap<>();
        session.put("userName", user.getUserName());
        session.put("userId", String.valueOf(user.getUserId()));
        session.put(OPERATE_TIME, String.valueOf(System.currentTimeMillis()));
        stringRedisTemplate.opsForHash().putAll(sessionKey(user.getUserName(), ip), session);
        // putAll leaves the hash without a TTL; the expire call that follows is what bounds its
        // life.
        refreshUserSession(user.getUserName(), ip);
    }

    public void clearUserSession(String account, String ip) {
        // A single delete removes all three keys, and Redis ignores any that are already gone.
        stringRedisTemplate.delete(Arrays.asList(sessionKey(account, ip), refreshTokenKey(account, ip),
                repeatLoginKey(account, ip)));
    }

    /**
     * @return 距上次操作是否已超过无操作超时时间
     */
    public boolean judgeOperateTimeOut(String account, String ip) {
        Object operateTime = stringRedisTemplate.opsForHash().get(sessionKey(account, ip), OPERATE_TIME);
        // A missing hash or field counts as not timed out. For example, a timeout of 30 gives
        // 1,800,000 ms, so a last operation 1,800,001 ms ago has timed out and one exactly
        // 1,800,000 ms ago has not. The trailing 1000L makes the last multiplication long.
        return operateTime != null
                && System.currentTimeMillis() - Long.parseLong(operateTime.toString()) > operateTimeout * 60 * 1000L;
    }

    public void setUserSessionOperateTime(String account, String ip) {
        stringRedisTemplate.opsForHash().put(sessionKey(account, ip), OPERATE_TIME, String.valueOf(System.currentTimeMillis()));
    }

    public void refreshUserSession(String account, String ip) {
        // The token lifetime is taken as minutes; 60L makes the seconds value long.
        stringRedisTemplate.expire(sessionKey(account, ip), systemConfig.getTokenExpireTime() * 60L, TimeUnit.SECONDS);
    }

    public void reRepeatUserSession(String account, String ip) {
        // This only resets the expiry of an existing key, since Redis EXPIRE does nothing when the
        // key is absent.
        stringRedisTemplate.expire(repeatLoginKey(account, ip), Constants.REPEAT_LOGIN_LOCK_DURATION, TimeUnit.SECONDS);
    }

    public int getUserSessionCount(String userName) {
        // The pattern matches one key per IP holding a session; a null reply counts as zero.
        Set<String> keys = stringRedisTemplate.keys(sessionKey(userName, "*"));
        return keys == null ? 0 : keys.size();
    }

    public String refreshTokenKey(String account, String ip) {
        return REFRESH_TOKEN + account + ":" + ip;
    }

    public String repeatLoginKey(String account, String ip) {
        return String.join(":", Constants.USER_REPEAT_LOGIN, account, ip);
    }

    private String sessionKey(String account, String ip) {
        return USER_SESSION + account + ":" + ip;
    }
}
