/*
 * Starts the Spring Boot application and enables scheduled tasks. It scans all of com.talberel, so
 * beans in the wbs, play and base packages are loaded.
 */
package com.talberel.web;

import java.util.Locale;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 启动类
 */
@SpringBootApplication(scanBasePackages = "com.talberel")
@EnableScheduling
public class MpsApplication {

    static {
        // 未指定语言的请求使用中文
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
    }

    public static void main(String[] args) {
        SpringApplication.run(MpsApplication.class, args);
    }
}
