/*
 * Wires Shiro for token authentication. The security manager uses the application's realm and
 * cache manager but keeps no subject state in sessions, so every protected request must carry its
 * own token. The filter factory registers a jwt filter and a logout filter, then maps URL patterns
 * to them in order. Login, key, API-doc, websocket and old-device weather paths are open, logout
 * runs jwt and then logout, and every other path needs jwt.
 */
package com.talberel.web.conf;

import com.talberel.base.SystemConfig;
import com.talberel.base.mapper.SysLogMapper;
import com.talberel.base.mapper.UserMapper;
import com.talberel.base.service.I18NService;
import com.talberel.base.service.ISyncCacheService;
import com.talberel.base.service.UserService;
import com.talberel.base.util.JedisUtils;
import com.talberel.base.util.UserSessionUtils;
import com.talberel.web.aop.filter.JwtFilter;
import com.talberel.web.aop.filter.LogoutSystemFilter;
import com.talberel.web.shiro.ShiroCacheManager;
import com.talberel.web.shiro.ShiroRealm;
import com.talberel.web.utils.UserLogRecodeUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.Filter;

import org.apache.shiro.mgt.DefaultSessionStorageEvaluator;
import org.apache.shiro.mgt.DefaultSubjectDAO;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Shiro配置：JWT无状态认证，不使用Shiro会话
 */
@Configuration
public class ShiroConfig {

    /**
     * Declared static so Spring can create this post-processor before the configuration class
     * itself; it then manages the lifecycle of Shiro beans.
     */
    @Bean
    public static LifecycleBeanPostProcessor lifecycleBeanPostProcessor() {
        return new LifecycleBeanPostProcessor();
    }

    @Bean
    public DefaultWebSecurityManager securityManager(ShiroRealm shiroRealm, ShiroCacheManager shiroCacheManager) {
        DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();
        securityManager.setCacheManager(shiroCacheManager);
        securityManager.setRealm(shiroRealm);
        DefaultSubjectDAO subjectDAO = new DefaultSubjectDAO();
        DefaultSessionStorageEvaluator evaluator = new DefaultSessionStorageEvaluator();
        // With session storage off, an authenticated subject is not remembered between requests.
        evaluator.setSessionStorageEnabled(false);
        subjectDAO.setSessionStorageEvaluator(evaluator);
        securityManager.setSubjectDAO(subjectDAO);
        return securityManager;
    }

    @Bean("shiroFilter")
    public ShiroFilterFactoryBean shiroFilter(SecurityManager securityManager, ISyncCacheService syncCacheService,
            JedisUtils jedisUtils, I18NService i18NService, SystemConfig systemConfig,
            UserSessionUtils userSessionUtils, UserLogRecodeUtil userLogRecodeUtil,
            UserService userService, UserMapper userMapper, SysLogMapper sysLogMapper) {
        ShiroFilterFactoryBean factoryBean = new ShiroFilterFactoryBean();
        factoryBean.setSecurityManager(securityManager);
        Map<String, Filter> filters = new HashMap<>();
        // Both filters are built with new and given their dependencies here, so they act only
        // where the chain below names them.
        filters.put("jwt", new JwtFilter(syncCacheService, jedisUtils, i18NService, systemConfig, userSessionUtils,
                userLogRecodeUtil, userService));
        filters.put("logout", new LogoutSystemFilter(jedisUtils, userMapper, sysLogMapper, i18NService, userSessionUtils));
        factoryBean.setFilters(filters);

        Map<String, String> chain = new LinkedHashMap<>();
        chain.put("/base/user/login", "anon");
        chain.put("/base/user/tryLogin", "anon");
        chain.put("/base/user/notRole", "anon");
        chain.put("/keyPair/**", "anon");
        chain.put("/swagger-ui.html", "anon");
        chain.put("/swagger-resources/**", "anon");
        chain.put("/v2/api-docs", "anon");
        chain.put("/webjars/**", "anon");
        chain.put("/wbsWebSocket", "anon");
        chain.put("/webSocketJS/**", "anon");
        // This path is open at the Shiro level; WebAppConfig registers AuthenticationFilter on the
        // same path instead.
        chain.put("/weather/queryWeatherOldInfo", "anon");
        // Logout first passes the jwt filter, and the logout filter runs after it.
        chain.put("/base/user/logout", "jwt,logout");
        chain.put("/**", "jwt");
        factoryBean.setFilterChainDefinitionMap(chain);
        return factoryBean;
    }

    @Bean
    public AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor(SecurityManager securityManager) {
        // Enables Shiro's role and permission annotations on Spring beans, checked against this
        // security manager.
        AuthorizationAttributeSourceAdvisor advisor = new AuthorizationAttributeSourceAdvisor();
        advisor.setSecurityManager(securityManager);
        return advisor;
    }
}
