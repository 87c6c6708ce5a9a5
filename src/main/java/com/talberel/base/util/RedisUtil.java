/*
 * String-only Redis helper over StringRedisTemplate. Each boolean result is compared with
 * Boolean.TRUE, so a null reply counts as false. Both setIfAbsent and lock write only when the key
 * is absent, but lock sets no expiry, so the key stays until it is deleted or given a TTL through
 * expire.
 */
package com.talberel.base.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * redis字符串操作
 */
@Component
public class RedisUtil {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    public boolean hasKey(String key) {
        return Boolean.TRUE.equals(stringRedisTemplate.hasKey(key));
    }

    /**
     * 键不存在时写入并设置过期时间，返回是否写入
     */
    public boolean setIfAbsent(String key, String value, Long seconds) {
        return Boolean.TRUE.equals(stringRedisTemplate.opsForValue().setIfAbsent(key, value, seconds, TimeUnit.SECONDS));
    }

    public void set(String key, String value) {
        stringRedisTemplate.opsForValue().set(key, value);
    }

    /**
     * 键不存在时加锁(不设过期时间)，返回是否加锁成功
     */
    public boolean lock(String key) {
        // The stored value is the lock time in epoch milliseconds.
        return Boolean.TRUE.equals(stringRedisTemplate.opsForValue().setIfAbsent(key, String.valueOf(System.currentTimeMillis())));
    }

    public void expire(String key, long seconds) {
        stringRedisTemplate.expire(key, seconds, TimeUnit.SECONDS);
    }

    /**
     * 读取匹配 keyPattern 的每个hash中 hashField 的值
     */
    public List<String> multiGetKeys(String hashField, String keyPattern) {
        List<String> values = new ArrayList<>();
        // The pattern is matched against the whole keyspace. A null set or no matches yields an
        // empty list, and hashes lacking the field are skipped, so the result can be shorter than
        // the key count.
        Set<String> keys = stringRedisTemplate.keys(keyPattern);
        if (keys != null) {
            for (String key : keys) {
                Object value = stringRedisTemplate.opsForHash().get(key, hashField);
                if (value != null) {
                    values.add(value.toString());
                }
            }
        }
        return values;
    }
}
