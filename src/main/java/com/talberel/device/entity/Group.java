/*
 * Group row from t_group. id is filled with the generated key after insert, and createTime comes
 * from the database's NOW() at insert time.
 */
package com.talberel.device.entity;

import java.util.Date;

/**
 * 分组
 */
public class Group {

    private Long id;

    private String groupName;

    /**
     * The same integer type that GroupDTO and GroupQueryDTO validate; the mapper filters lists by
     * it.
     */
    private Integer type;

    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
