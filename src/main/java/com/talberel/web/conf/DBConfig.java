/*
 * Builds the application's single HikariCP DataSource for a MariaDB server from three injected
 * jdbc.wbsdb properties. Before the pool is built, autoCreateDB connects to the server without a
 * database name and creates the named database if it is missing. Mapper interfaces in PACKAGE are
 * bound through MyBatis.
 */
package com.talberel.web.conf;

import com.talberel.wbs.utils.Log;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.sql.DataSource;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * @description: DBConfig
 *
 * **/

@Configuration
@MapperScan(basePackages = DBConfig.PACKAGE, processPropertyPlaceHolders = false)
public class DBConfig {

    public static final String PACKAGE = "com.talberel.web.mapper";

    private static final String accessDBDriver = "org.mariadb.jdbc.Driver";

    @Value("${jdbc.wbsdb.url}")
    private String accessDBUrl;

    @Value("${jdbc.wbsdb.username}")
    private String accessDBUsername;

    @Value("${jdbc.wbsdb.password}")
    private String accessDBPassword;


    /**
     * 配置数据源
     */
    @Bean
    public DataSource dataSource() {
        Log.stacktraceLog.info("开始初始化接入集群数据库连接池");
        // Only a fixed mask is logged, never the configured password.
        Log.detailLog.debug("driver:[{}],url:[{}],username:[{}],password:[{}]", accessDBDriver, accessDBUrl, accessDBUsername, "******");

        //自动创建数据库
        autoCreateDB();

        // The database is created before this point, because constructing HikariDataSource from a
        // config starts the pool and opens connections to the target database.
        HikariConfig hikariConfig = new HikariConfig();
        hikariConfig.setDriverClassName(accessDBDriver);
        hikariConfig.setJdbcUrl(accessDBUrl);
        hikariConfig.setUsername(accessDBUsername);
        hikariConfig.setPassword(accessDBPassword);

        hikariConfig.setMaximumPoolSize(10);
        // 28740 * 1000L gives 28,740,000 ms, so each connection is retired after at most 7 h 59
        // min.
        hikariConfig.setMaxLifetime(28740 * 1000L);
        hikariConfig.setPoolName("springHikariCP-accessDB");

        // These four entries are passed through to the JDBC driver as data source properties, not
        // interpreted by Hikari itself.
        hikariConfig.addDataSourceProperty("cachePrepStmts", "true");
        hikariConfig.addDataSourceProperty("prepStmtCacheSize", "250");
        hikariConfig.addDataSourceProperty("prepStmtCacheSqlLimit", "2048");
        hikariConfig.addDataSourceProperty("useServerPrepStmts", "true");

        HikariDataSource dataSource = new HikariDataSource(hikariConfig);
        Log.stacktraceLog.info("接入集群数据库连接池初始化成功");
        return dataSource;
    }

    /**
     * @Description 自动创建缺省数据库，如果已经存在则忽略
     **/

    private void autoCreateDB() {
        Connection connection = null;
        Statement statement = null;
        try {
            //加载驱动类
            Class.forName(accessDBDriver);
            //取出主机部分的url,避免 url携带参数，会造成错误
            int paramIndex = accessDBUrl.indexOf("?");
            String dbUrl = paramIndex < 0 ? accessDBUrl : accessDBUrl.substring(0, paramIndex);
            String serverUrl = dbUrl.substring(0, dbUrl.lastIndexOf("/"));
            //取出数据库名称
            String datasourceName = dbUrl.substring(dbUrl.lastIndexOf("/") + 1);
            connection = DriverManager.getConnection(serverUrl, accessDBUsername, accessDBPassword);
            statement = connection.createStatement();
            // The name is wrapped in backticks so it is taken as an identifier.
            statement.executeUpdate("create database if not exists `" + datasourceName + "` default character set utf8 COLLATE utf8_general_ci");
        } catch (Exception e) {
            // Any failure is logged without the exception, and dataSource still goes on to build
            // the pool.
            Log.stacktraceLog.error("create db failed");
        } finally {
            // Each close has its own try, so a failed statement close still lets the connection
            // close.
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception e) {
                Log.stacktraceLog.error("close statement failed");
            }

            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
                Log.stacktraceLog.error("close connection failed");
            }
        }
    }


}
