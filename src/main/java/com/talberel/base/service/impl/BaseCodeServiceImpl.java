/*
 * Copies the whole base-code table into Redis hashes, one hash per code type, so that a code's
 * name can be read from Redis.
 */
package com.talberel.base.service.impl;

import com.talberel.base.mapper.BaseCodeMapper;
import com.talberel.base.service.BaseCodeService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class BaseCodeServiceImpl implements BaseCodeService {

    private static final Logger logger = LoggerFactory.getLogger(BaseCodeServiceImpl.class);

    @Autowired
    private BaseCodeMapper baseCodeMapper;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Override
    public void loadBaseCode() {
        List<Map<String, String>> codes = baseCodeMapper.selectAll();
        for (Map<String, String> code : codes) {
            // A row (sex, 1, Male) sets field 1 to Male in hash sims:base_code:sex; running the
            // load again overwrites fields that already exist.
            stringRedisTemplate.opsForHash().put("sims:base_code:" + code.get("codeType"), code.get("code"), code.get("codeName"));
        }
        logger.info("loaded {} base codes", codes.size());
    }
}
