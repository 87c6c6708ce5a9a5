/*
 * Contract for cleanup work that implementations run when the system shuts down.
 */
package com.talberel.wbs.utils;

/**
 * 系统关闭时的清理
 */
public interface ShutDownService {

    void preDestroy();
}
