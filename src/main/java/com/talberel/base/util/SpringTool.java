/*
 * Keeps the Spring context in a static field once the container calls setApplicationContext, so
 * static code can look up beans by type.
 */
package com.talberel.base.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 非Spring管理的类获取bean
 */
@Component
public class SpringTool implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringTool.applicationContext = context;
    }

    public static Object getBean(Class<?> clazz) {
        // Before the context has been set, this returns null instead of throwing.
        return applicationContext == null ? null : applicationContext.getBean(clazz);
    }
}
