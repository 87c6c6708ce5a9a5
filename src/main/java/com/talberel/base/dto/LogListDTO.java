/*
 * Carries the paging and filter fields for log queries and exports; SysLogMapper turns each
 * non-empty filter into one WHERE condition.
 */
package com.talberel.base.dto;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

/**
 * 日志查询条件，时间格式 yyyy-MM-dd HH:mm:ss
 */
public class LogListDTO {

    /**
     * Page numbers start at 1 because SysLogServiceImpl computes the offset as (pageNum - 1) *
     * pageSize, so page 3 of size 20 skips 40 rows.
     */
    @NotNull
    @Min(1)
    private Integer pageNum;

    @NotNull
    @Min(1)
    private Integer pageSize;

    /**
     * Matched as a substring of the stored user name, while model and event must match exactly.
     */
    private String userName;

    private String model;

    private String event;

    /**
     * Compared as text against create_date, inclusive at both ends.
     */
    private String startTime;

    private String endTime;

    public Integer getPageNum() {
        return pageNum;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
