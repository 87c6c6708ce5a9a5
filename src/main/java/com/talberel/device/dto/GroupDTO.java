/*
 * Carries group create and update input with Bean Validation groups. The Default group checks name
 * and type, and GroupUpdate additionally requires id. Type must lie between 1 and 5 inclusive
 * under both groups. A null type passes Min and Max but is caught by NotNull.
 */
package com.talberel.device.dto;

import com.talberel.group.GroupUpdate;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;

/**
 * 分组新增与修改参数
 */
public class GroupDTO {

    @NotNull(groups = GroupUpdate.class)
    private Long id;

    @NotBlank(groups = {Default.class, GroupUpdate.class})
    private String groupName;

    @NotNull(groups = {Default.class, GroupUpdate.class})
    @Min(value = 1, groups = {Default.class, GroupUpdate.class})
    @Max(value = 5, groups = {Default.class, GroupUpdate.class})
    private Integer type;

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
}
