/*
 * Backs up one database by running mariadb-dump against the host and port parsed from the
 * configured JDBC URL. The dump output goes to a timestamped .sql file in the backup directory,
 * and the method throws if the directory can't be created or the tool exits non-zero.
 */
package com.talberel.base.service.impl;

import cn.hutool.core.date.DateUtil;

import com.talberel.base.service.DbOperate;

import java.io.File;
import java.net.URI;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DbOperateImpl implements DbOperate {

    private static final Logger logger = LoggerFactory.getLogger(DbOperateImpl.class);

    @Value("${jdbc.wbsdb.url}")
    private String dbUrl;

    @Value("${jdbc.wbsdb.username}")
    private String dbUsername;

    @Value("${jdbc.wbsdb.password}")
    private String dbPassword;

    @Value("${db.backup.path}")
    private String backupPath;

    @Override
    public void dbBackUp(String databaseName) throws Exception {
        URI uri = URI.create(dbUrl.substring("jdbc:".length()));
        File dir = new File(backupPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("can not create backup path " + dir.getAbsolutePath());
        }
        File file = new File(dir, databaseName + "_" + DateUtil.format(new Date(), "yyyyMMddHHmmss") + ".sql");
        // A URL without a port makes getPort() return -1, and 3306 is used in that case.
        ProcessBuilder builder = new ProcessBuilder("mariadb-dump", "-h", uri.getHost(),
                "-P", String.valueOf(uri.getPort() < 0 ? 3306 : uri.getPort()), "-u", dbUsername, databaseName);
        // mariadb-dump reads the password from MYSQL_PWD, so no password flag appears in the
        // arguments.
        builder.environment().put("MYSQL_PWD", dbPassword);
        builder.redirectOutput(file).redirectError(ProcessBuilder.Redirect.INHERIT);
        int exitCode = builder.start().waitFor();
        if (exitCode != 0) {
            throw new IllegalStateException("mariadb-dump exit code " + exitCode);
        }
        logger.info("database {} backed up to {}", databaseName, file.getAbsolutePath());
    }
}
