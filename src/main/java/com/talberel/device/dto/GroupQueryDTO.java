/*
 * Filter for group lists. Type is required and limited to 1 to 5, while groupName is optional and
 * is applied by the mapper only when it is neither null nor empty.
 */
package com.talberel.device.dto;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

/**
 * 分组查询条件，groupName按包含匹配
 */
public class GroupQueryDTO {

    @NotNull
    @Min(1)
    @Max(5)
    private Integer type;

    private String groupName;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
