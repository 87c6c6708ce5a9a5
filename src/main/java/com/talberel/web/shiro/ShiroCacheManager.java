/*
 * Spring service that hands Shiro a new ShiroCache for every getCache call, wiring in the shared
 * JedisUtils and SystemConfig; the cache name is ignored, so all named caches resolve to the same
 * Redis keys.
 */
package com.talberel.web.shiro;

import com.talberel.base.SystemConfig;
import com.talberel.base.util.JedisUtils;

import org.apache.shiro.cache.Cache;
import org.apache.shiro.cache.CacheException;
import org.apache.shiro.cache.CacheManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShiroCacheManager implements CacheManager {

    @Autowired
    JedisUtils jedisUtils;
    @Autowired
    SystemConfig systemConfig;

    @Override
    public <K, V> Cache<K, V> getCache(String s) throws CacheException {
        return new ShiroCache<K,V>(jedisUtils, systemConfig);
    }
}
