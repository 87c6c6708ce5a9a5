package com.talberel.play.service;

/**
 * 节目播放任务
 */
public interface PlayProgramService {

    /**
     * 下发即时任务与排期任务
     */
    void dispatchPlayDownSend();

    /**
     * 处理过期的即时任务
     */
    void handlerPlayProgramExpire();
}
