/*
 * Stand-in for the play module, which dispatches instant and scheduled play tasks to devices and expires
 * instant tasks. That module and its devices are not part of this program, so this stand-in only logs each run.
 */
package com.talberel.play.service.impl;

import com.talberel.play.service.PlayProgramService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PlayProgramServiceImpl implements PlayProgramService {

    private static final Logger logger = LoggerFactory.getLogger(PlayProgramServiceImpl.class);

    @Override
    public void dispatchPlayDownSend() {
        logger.info("play module stand-in: dispatchPlayDownSend, no play task to send");
    }

    @Override
    public void handlerPlayProgramExpire() {
        logger.info("play module stand-in: handlerPlayProgramExpire, no instant task to expire");
    }
}
