/*
 * Stand-in for the terminal module's command channel: the real implementation sends each command to the
 * device through its access server (DAS). Devices and access servers are not part of this program, so this
 * stand-in only logs the command with its parameters and code.
 */
package com.talberel.terminal.api.impl;

import com.talberel.terminal.api.TerminalOperateCMD;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class TerminalOperateCMDImpl implements TerminalOperateCMD {

    private static final Logger logger = LoggerFactory.getLogger(TerminalOperateCMDImpl.class);

    @Override
    public void operateDevice(Map<String, Object> params, String operator, String code) {
        logger.info("operateDevice code:[{}] device:[{}] das:[{}:{}] operator:[{}] params:{}", code,
                params.get("deviceId"), params.get("dasIP"), params.get("dasPort"), operator, params);
    }
}
