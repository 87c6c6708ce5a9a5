/*
 * Device types, each mapped to the string id returned by getId, here "2" and "3".
 */
package com.talberel.wbs.constant;

/**
 * 设备类型
 */
public enum DeviceTypeEnum {

    AdverNewDevice("2"),

    AdverNewPlayBox("3");

    private final String id;

    DeviceTypeEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
