/*
 * Implements the lock as a Redis key that is set only when absent, together with an expiry.
 */
package com.talberel.base.service.impl;

import com.talberel.base.service.ISyncCacheService;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class SyncCacheServiceImpl implements ISyncCacheService {

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Override
    public boolean getLock(String lockName, int seconds) {
        // SET NX with a timeout runs as one atomic command, and a null reply counts as not
        // acquired.
        return Boolean.TRUE.equals(stringRedisTemplate.opsForValue().setIfAbsent(lockName, "1", seconds, TimeUnit.SECONDS));
    }
}
