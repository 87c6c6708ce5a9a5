/*
 * Registers web-level infrastructure: a placeholder processor for application.properties, a
 * trimming filter on all paths and an authentication filter on the old-device weather path. It
 * also provides the locale resolver, a Redis template with string keys, and a Redis listener that
 * hands messages on the logout channel to RedisReceiver.
 */
package com.talberel.web.conf;

import com.talberel.web.aop.filter.AuthenticationFilter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.listener.adapter.MessageListenerAdapter;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.web.servlet.LocaleResolver;

/**
 * 过滤器、国际化、配置解密与redis的注册
 */
@Configuration
public class WebAppConfig {

    /**
     * Static so Spring can create this factory post-processor before it instantiates this
     * configuration class and the beans whose placeholders it resolves.
     */
    @Bean
    public static PropertyPlaceholderConfigurerExt propertyPlaceholderConfigurerExt() {
        PropertyPlaceholderConfigurerExt configurer = new PropertyPlaceholderConfigurerExt();
        configurer.setLocation(new ClassPathResource("application.properties"));
        configurer.setFileEncoding("UTF-8");
        // Unresolvable placeholders are left as written instead of failing startup.
        configurer.setIgnoreUnresolvablePlaceholders(true);
        // -Dname=value 覆盖配置文件中的值
        configurer.setSystemPropertiesMode(PropertyPlaceholderConfigurerExt.SYSTEM_PROPERTIES_MODE_OVERRIDE);
        return configurer;
    }

    @Bean
    public FilterRegistrationBean<SpaceFilter> spaceFilter() {
        FilterRegistrationBean<SpaceFilter> registration = new FilterRegistrationBean<>(new SpaceFilter());
        registration.addUrlPatterns("/*");
        // HIGHEST_PRECEDENCE + 100 places this filter ahead of any registration with a larger
        // order value.
        registration.setOrder(Ordered.HIGHEST_PRECEDENCE + 100);
        return registration;
    }

    @Bean
    public FilterRegistrationBean<AuthenticationFilter> authenticationFilter() {
        FilterRegistrationBean<AuthenticationFilter> registration = new FilterRegistrationBean<>(new AuthenticationFilter());
        // No order is set, so this registration keeps the default lowest precedence and runs after
        // the space filter.
        registration.addUrlPatterns("/weather/queryWeatherOldInfo");
        return registration;
    }

    @Bean
    public LocaleResolver localeResolver() {
        // The bean takes the name localeResolver from its method, which is the name Spring MVC
        // looks up.
        return new MyLocaleResolve();
    }

    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();
        redisTemplate.setConnectionFactory(connectionFactory);
        // Keys and hash keys are stored as plain strings, while values keep the template's default
        // JDK serialization.
        redisTemplate.setKeySerializer(new StringRedisSerializer());
        redisTemplate.setHashKeySerializer(new StringRedisSerializer());
        return redisTemplate;
    }

    @Bean
    public RedisMessageListenerContainer redisMessageListenerContainer(RedisConnectionFactory connectionFactory,
            RedisReceiver redisReceiver, @Value("${redis.logout.channel}") String channel) {
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(connectionFactory);
        MessageListenerAdapter listenerAdapter = new MessageListenerAdapter(redisReceiver, "receiveMessage");
        // Called by hand because the adapter is not a Spring bean; without this call the adapter
        // has no invoker for receiveMessage.
        listenerAdapter.afterPropertiesSet();
        container.addMessageListener(listenerAdapter, new ChannelTopic(channel));
        return container;
    }
}
