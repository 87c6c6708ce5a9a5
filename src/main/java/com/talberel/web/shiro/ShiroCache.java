/*
 * Backs Shiro's Cache interface with Redis through JedisUtils, turning each cache key into a Redis
 * key built from the account claim of the JWT string that the key holds. get reads only after an
 * existence check. put stores the value with an expiry derived from the configured token lifetime,
 * and remove deletes the entry if it is present. All three resolve keys through getKey, so every
 * JWT for the same account maps to one Redis entry.
 */
package com.talberel.web.shiro;

import com.talberel.base.SystemConfig;
import com.talberel.base.util.JedisUtils;
import com.talberel.wbs.jwt.JwtUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.CacheException;

public class ShiroCache<K,V> implements Cache<K,V> {

    private JedisUtils jedisUtils;
    private SystemConfig systemConfig;

    public ShiroCache(JedisUtils jedisUtils, SystemConfig systemConfig) {
        this.jedisUtils = jedisUtils;
        this.systemConfig = systemConfig;
    }
    /**
     * 获得缓存
     * @param key
     * @return
     * @throws CacheException
     */
    @Override
    public Object get(Object key) throws CacheException {
        String tempKey = getKey(key);
        Object result = null;
        if (jedisUtils.exists(tempKey)) {
            result = jedisUtils.getObject(tempKey);
        }
        return result;
    }

    /**
     * 保存缓存
     * @param key
     * @param value
     * @return
     * @throws CacheException
     */
    @Override
    public Object put(Object key, Object value) throws CacheException {
        String tempKey = getKey(key);
        // Expiry is tokenExpireTime times 60, so a configured value of 30 passes 1800.
        jedisUtils.saveObject(tempKey, value, systemConfig.getTokenExpireTime()*60);
        return value;
    }

    /**
     * 移除缓存
     * @param key
     * @return
     * @throws CacheException
     */
    @Override
    public Object remove(Object key) throws CacheException {
        String tempKey = getKey(key);
        if (jedisUtils.exists(tempKey)) {
            jedisUtils.delKey(tempKey);
        }
        return null;
    }

    @Override
    public void clear() throws CacheException {

    }

    @Override
    public int size() {
        return 20;
    }

    @Override
    public Set<K> keys() {
        return null;
    }

    @Override
    public Collection<V> values() {
        Set<K> keys = keys();
        List<V> values = new ArrayList<>();
        if (keys != null) {
            for (K key : keys) {
                values.add((V) jedisUtils.get(getKey(key)));
            }
            return values;
        } else {
            return values;
        }

    }
    private String getKey(Object key) {
        // key.toString() must be a JWT string for the account claim to be read; a null key throws
        // NullPointerException here.
        return "sims:cache:"+JwtUtil.getClaim(key.toString(), "account");
    }
}
