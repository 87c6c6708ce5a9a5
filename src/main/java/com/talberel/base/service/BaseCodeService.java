package com.talberel.base.service;

public interface BaseCodeService {

    /**
     * 基础编码表按类型载入redis：sims:base_code:{codeType} 为 编码 -> 名称 的hash
     */
    void loadBaseCode();
}
