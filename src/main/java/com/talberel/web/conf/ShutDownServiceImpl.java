/*
 * On context shutdown, the @PreDestroy hook deletes every Redis key that starts with "sims:".
 * Cached data under that prefix is removed before the application stops.
 */
package com.talberel.web.conf;

import com.talberel.wbs.utils.ShutDownService;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * @description: ShutDownServiceImpl
 **/

@Service
public class ShutDownServiceImpl implements ShutDownService {


    @Autowired
    private RedisTemplate redisTemplate;


    public static Logger logger = LoggerFactory.getLogger(ShutDownServiceImpl.class);

    /**
     * @method: 在项目关闭时删除redis缓存的信息
     */

    @PreDestroy
    public void preDestroy() {
        logger.info("+++++++++++++++ ShutDownService begin ++++++++++++++++++");
        String keys = "sims:";
        // "sims:*" is narrower than the startup pattern "sims*": a key like "simsX" survives
        // shutdown but is removed at the next startup.
        redisTemplate.delete(redisTemplate.keys(keys + "*"));
        logger.info("+++++++++++++++ ShutDownService delRedis success end ++++++++++++++++++");
    }

}
