/*
 * Codes of scheduled jobs; each constant carries the string returned by getCode, here
 * "MATERIAL_DELETE".
 */
package com.talberel.wbs.enumConstant;

/**
 * 定时任务编码
 */
public enum EnumScheduleCode {

    MATERIAL_DELETE_SCHEDULE("MATERIAL_DELETE");

    private final String code;

    EnumScheduleCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
