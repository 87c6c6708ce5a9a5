/*
 * Two shared loggers looked up by name, so the logging configuration decides where stacktraceLog
 * and detailLog write.
 */
package com.talberel.wbs.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 公共日志
 */
public final class Log {

    public static final Logger stacktraceLog = LoggerFactory.getLogger("stacktraceLog");

    public static final Logger detailLog = LoggerFactory.getLogger("detailLog");

    private Log() {
    }
}
