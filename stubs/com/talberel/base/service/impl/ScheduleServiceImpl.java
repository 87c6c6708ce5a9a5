/*
 * Stand-in for the schedule runner of the material module: the real one runs the material delete task
 * against the material store, which is not part of this program. This stand-in only logs the task it runs.
 */
package com.talberel.base.service.impl;

import com.talberel.base.service.ScheduleService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ScheduleServiceImpl implements ScheduleService {

    private static final Logger logger = LoggerFactory.getLogger(ScheduleServiceImpl.class);

    @Override
    public void executeSchedule(String scheduleCode) {
        logger.info("schedule stand-in: executed schedule [{}], no material store to clean", scheduleCode);
    }
}
