/*
 * Runs first among the startup runners, with order 1. It deletes every Redis key matching "sims*",
 * so cached entries from a previous run do not survive a restart.
 */
package com.talberel.web.conf;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * @Description: 系统启动时的redis初始化(清除以sims开头的缓存)
 **/

@Component
@Order(value = 1)
public class RedisInitConf implements CommandLineRunner {
    private static final Logger log = LoggerFactory.getLogger(RedisInitConf.class);

    @Resource
    private RedisTemplate redisTemplate;

    @Override
    public void run(String... args) throws Exception {
        log.info("系统初始化，清除redis数据.....................");
        // The pattern matches any key starting with "sims", such as "sims:user:1", not only those
        // with a colon.
        List<String> patternList = Lists.newArrayList("sims*");
        for (String pattern : patternList) {
            // KEYS collects all matches in one call before delete removes them together.
            Set<String> keys = redisTemplate.keys(pattern);
            redisTemplate.delete(keys);
        }
        log.info("系统初始化，清除redis数据成功.....................");
    }

}
