/*
 * Builds a map from each operation key used in logs to its message from I18NService. Entries
 * follow the order of OPERATE_KEYS, because a LinkedHashMap keeps insertion order.
 */
package com.talberel.web.constants;

import com.talberel.base.service.I18NService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 日志中的操作事件
 */
@Component
public class initOperate {

    private static final String[] OPERATE_KEYS = {"operate.add", "operate.delete", "operate.edit", "operate.export",
            "user.login", "user.logout", "user.auto.logout"};

    @Autowired
    private I18NService i18NService;

    /**
     * Messages are fetched again on every call; nothing is cached.
     */
    public Map<String, String> init() {
        Map<String, String> operates = new LinkedHashMap<>();
        for (String key : OPERATE_KEYS) {
            operates.put(key, i18NService.getMessage(key));
        }
        return operates;
    }
}
