/*
 * Maps DEVICE_GROUP to the integer type 1.
 */
package com.talberel.device.constant;

/**
 * 分组类型
 */
public enum GroupType {

    DEVICE_GROUP(1);

    private final Integer type;

    GroupType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
