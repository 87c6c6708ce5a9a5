/*
 * Saves log entries and returns one filtered page with its total. It builds a CSV export of every
 * match and trims rows by age and by count, using the syslog.retention.days and syslog.max.count
 * settings.
 */
package com.talberel.base.service.impl;

import cn.hutool.core.date.DateUtil;

import com.talberel.base.dto.LogListDTO;
import com.talberel.base.entity.SysLog;
import com.talberel.base.mapper.SysLogMapper;
import com.talberel.base.service.SysLogService;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class SysLogServiceImpl implements SysLogService {

    private static final Logger logger = LoggerFactory.getLogger(SysLogServiceImpl.class);

    @Autowired
    private SysLogMapper sysLogMapper;

    @Value("${syslog.retention.days}")
    private Integer retentionDays;

    @Value("${syslog.max.count}")
    private Long maxCount;

    @Override
    public void saveLog(SysLog sysLog) {
        sysLogMapper.saveLog(sysLog);
    }

    @Override
    public Map<String, Object> queryLogByPage(LogListDTO logListDTO) {
        Map<String, Object> page = new LinkedHashMap<>();
        // The total ignores paging so a client can work out the page count, and LinkedHashMap
        // keeps total ahead of list.
        page.put("total", sysLogMapper.countLog(logListDTO));
        // For pageNum 3 and pageSize 20 the offset is 40, which returns rows 41 to 60 in
        // newest-first order.
        page.put("list", sysLogMapper.queryLog(logListDTO, (logListDTO.getPageNum() - 1) * logListDTO.getPageSize(),
                logListDTO.getPageSize()));
        return page;
    }

    @Override
    public ResponseEntity<byte[]> exportLog(LogListDTO logListDTO, HttpServletRequest request, HttpServletResponse response) {
        // A null offset and limit drop LIMIT, so every matching row is loaded into memory at once.
        List<SysLog> logs = sysLogMapper.queryLog(logListDTO, null, null);
        if (logs.isEmpty()) {
            return null;
        }
        // The leading U+FEFF byte order mark lets spreadsheet programs detect UTF-8.
        StringBuilder csv = new StringBuilder("\uFEFFuserName,model,event,content,loginIp,createDate\n");
        for (SysLog log : logs) {
            csv.append(String.join(",", csvField(log.getUserName()), csvField(log.getModel()), csvField(log.getEvent()),
                    csvField(log.getContent()), csvField(log.getLoginIp()),
                    DateUtil.formatDateTime(log.getCreateDate()))).append('\n');
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(new MediaType("text", "csv", StandardCharsets.UTF_8));
        headers.setContentDisposition(ContentDisposition.attachment()
                .filename("syslog_" + DateUtil.format(new Date(), "yyyyMMddHHmmss") + ".csv").build());
        return new ResponseEntity<>(csv.toString().getBytes(StandardCharsets.UTF_8), headers, HttpStatus.OK);
    }

    private String csvField(String value) {
        // Null becomes an empty field; other values are quoted with inner quotes doubled, so say
        // "hi" becomes "say ""hi""" and commas stay inside one field.
        return value == null ? "" : "\"" + value.replace("\"", "\"\"") + "\"";
    }

    @Override
    public void deleteSyslog() {
        // Removes rows created before now minus retentionDays; with 30 days, a run at noon deletes
        // entries older than noon 30 days earlier.
        int count = sysLogMapper.deleteBefore(DateUtil.offsetDay(new Date(), -retentionDays));
        logger.info("deleted {} syslog older than {} days", count, retentionDays);
    }

    @Override
    public void checkSysLogMax() {
        // An empty LogListDTO has no filters, so this counts every row; with 10500 rows and a
        // maxCount of 10000, exceed is 500 and the 500 oldest rows are deleted.
        long exceed = sysLogMapper.countLog(new LogListDTO()) - maxCount;
        if (exceed > 0) {
            sysLogMapper.deleteOldest(exceed);
            logger.info("deleted {} oldest syslog over the maximum {}", exceed, maxCount);
        }
    }
}
