/*
 * Declares a MapperScannerConfigurer that finds MyBatis mapper interfaces under com.talberel. It
 * binds them to the bean named sqlSessionFactory.
 */
package com.talberel.web.conf;

import com.talberel.wbs.utils.Log;

import org.mybatis.spring.mapper.MapperScannerConfigurer;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@AutoConfigureAfter(MyBatisConfig.class)
public class MyBatisMapperScannerConfig {

    @Bean
    public MapperScannerConfigurer mapperScannerConfigurer() {
        MapperScannerConfigurer mapperScannerConfigurer = new MapperScannerConfigurer();
        // The ** wildcard matches any depth, so com.talberel.web.mapper and
        // com.talberel.base.mapper both qualify.
        String DAO_PKG = "com.talberel.**.mapper";
        Log.stacktraceLog.info("初始化mapperScannerConfigurer,设置DAO包路径:[{}]", DAO_PKG);
        mapperScannerConfigurer.setBasePackage(DAO_PKG);
        // The factory is given by bean name, so it is looked up later rather than injected here.
        mapperScannerConfigurer.setSqlSessionFactoryBeanName("sqlSessionFactory");
        return mapperScannerConfigurer;
    }

}
