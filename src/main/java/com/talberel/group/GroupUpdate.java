package com.talberel.group;

/**
 * 修改分组的校验组
 */
public interface GroupUpdate {
}
