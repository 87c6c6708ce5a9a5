/*
 * Handles a Redis message announcing that an account at an IP should be logged out. It clears that
 * user session and then records the user as offline. The expected text is
 * "account:<name>,ip:<address>", possibly wrapped in quotes.
 */
package com.talberel.web.conf;

import cn.hutool.core.util.StrUtil;

import com.talberel.base.service.impl.UserServiceImpl;
import com.talberel.base.util.UserSessionUtils;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RedisReceiver {

    private static final Logger log = LoggerFactory.getLogger(RedisReceiver.class);

    @Resource
    private UserServiceImpl userService;

    @Resource
    private UserSessionUtils userSessionUtils;

    private static final String MESSAGE_FORMAT = "account:%s,ip:%s";

    public void receiveMessage(String message) {
        //消息格式: account:xxx,ip:xxx
        log.info("receiveMessage : [{}]", message);
        message = message.replaceAll("\"", "");
        String[] split = StrUtil.split(message, ",");
        String account = StrUtil.split(split[0], ":")[1];
        // subAfter cuts at the first colon only, so "ip:::1" yields "::1". The account split
        // instead keeps only the text between its first and second colon.
        String ip = StrUtil.subAfter(split[1], ":", false);
        userSessionUtils.clearUserSession(account, ip);
        userService.updateUserOfflineStat(account, ip);
    }
}
