/*
 * Routes reads and writes by kind. get and saveString use the string template, getObject and
 * saveObject use the object template, and exists and delKey act through the string template. Every
 * save sets a TTL in seconds.
 */
package com.talberel.base.util;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * redis字符串与对象(JDK序列化)的存取
 */
@Component
public class JedisUtils {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    public boolean exists(String key) {
        // hasKey returns a Boolean that may be null, so comparing to Boolean.TRUE turns null into
        // false instead of an unboxing error.
        return Boolean.TRUE.equals(stringRedisTemplate.hasKey(key));
    }

    public String get(String key) {
        return stringRedisTemplate.opsForValue().get(key);
    }

    public Object getObject(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    public void saveObject(String key, Object value, int seconds) {
        redisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
    }

    public void saveString(String key, String value, int seconds) {
        stringRedisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
    }

    public void delKey(String key) {
        stringRedisTemplate.delete(key);
    }
}
