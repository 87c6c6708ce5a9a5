/*
 * Single-operation contract implemented by VersionServiceImpl.
 */
package com.talberel.device.service;

public interface VersionService {

    /**
     * 最新的应用版本载入redis的 sims:app_version
     */
    void loadLatestAppVersionInfo();
}
