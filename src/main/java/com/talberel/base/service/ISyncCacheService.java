package com.talberel.base.service;

/**
 * 基于redis的分布式锁
 */
public interface ISyncCacheService {

    /**
     * @return 是否取得锁，锁在 seconds 秒后自动释放
     */
    boolean getLock(String lockName, int seconds);
}
