package com.talberel.base.service;

/**
 * 数据库维护
 */
public interface DbOperate {

    /**
     * 用 mariadb-dump 把数据库导出到备份目录
     */
    void dbBackUp(String databaseName) throws Exception;
}
