/*
 * Records operation log entries, serves filtered pages and CSV exports of them, and enforces two
 * separate cleanup limits, one by age and one by row count, each callable on its own.
 */
package com.talberel.base.service;

import com.talberel.base.dto.LogListDTO;
import com.talberel.base.entity.SysLog;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.ResponseEntity;

public interface SysLogService {

    void saveLog(SysLog sysLog);

    /**
     * @return total 与 list(当前页，按时间倒序)
     */
    Map<String, Object> queryLogByPage(LogListDTO logListDTO);

    /**
     * @return CSV附件，没有匹配的日志时为null
     */
    ResponseEntity<byte[]> exportLog(LogListDTO logListDTO, HttpServletRequest request, HttpServletResponse response);

    /**
     * 删除超过保留天数的日志
     */
    void deleteSyslog();

    /**
     * 日志超过最大条数时删除最早的
     */
    void checkSysLogMax();
}
