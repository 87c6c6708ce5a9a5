/*
 * Copies the newest app version row from the database into Redis as a JSON string under
 * sims:app_version, with no expiry.
 */
package com.talberel.device.service.impl;

import com.alibaba.fastjson.JSON;
import com.talberel.device.mapper.VersionMapper;
import com.talberel.device.service.VersionService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class VersionServiceImpl implements VersionService {

    private static final Logger logger = LoggerFactory.getLogger(VersionServiceImpl.class);

    @Autowired
    private VersionMapper versionMapper;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Override
    public void loadLatestAppVersionInfo() {
        Map<String, Object> latest = versionMapper.selectLatest();
        // With no version rows, any existing Redis value is left untouched; the result is logged
        // either way, as null when absent.
        if (latest != null) {
            stringRedisTemplate.opsForValue().set("sims:app_version", JSON.toJSONString(latest));
        }
        logger.info("latest app version: {}", latest);
    }
}
