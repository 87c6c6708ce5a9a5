/*
 * One operation log entry records the module, the event, free-text content, the acting user, the
 * IP and the time. SysLogMapper inserts it and fills id from the generated key, then reads it back
 * for paging and CSV export.
 */
package com.talberel.base.entity;

import java.util.Date;

/**
 * 操作日志
 */
public class SysLog {

    /**
     * Null before saving, then set from the database-generated key once SysLogMapper.saveLog runs.
     */
    private Long id;

    private String model;

    private String event;

    private String content;

    private Long userId;

    /**
     * Filtered by substring in log queries, and written to the CSV export together with model,
     * event, content, loginIp and createDate.
     */
    private String userName;

    private String departmentCode;

    private String loginIp;

    /**
     * Drives newest-first ordering, the time-range filter, deletion by retention age and
     * oldest-first trimming.
     */
    private Date createDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
