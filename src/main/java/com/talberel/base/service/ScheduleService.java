/*
 * Single entry point that takes a job code string and carries out the matching task.
 */
package com.talberel.base.service;

/**
 * 按编码执行定时任务
 */
public interface ScheduleService {

    void executeSchedule(String scheduleCode);
}
