/*
 * Exposes one GET endpoint, /keyPair/getPublicKey, which asks KeyPairUtil to generate a key pair
 * and returns that DTO inside a success result.
 */
package com.talberel.web.controller;

import com.talberel.base.dto.KeyPairDTO;
import com.talberel.base.util.KeyPairUtil;
import com.talberel.wbs.http.ResultMessage;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * description：密钥管理
 */
@RestController
@RequestMapping("/keyPair")
@Api(tags = "秘钥对管理")
public class KeyPairController {
    private static final Logger log = LoggerFactory.getLogger(KeyPairController.class);

    @Autowired
    private KeyPairUtil keyPairUtil;


    @GetMapping("/getPublicKey")
    @ApiOperation("获取公钥")
    public ResultMessage<KeyPairDTO> getPublicKey(){
        // A new pair is requested from generateKeyPair on every call; this controller keeps
        // nothing between requests.
        KeyPairDTO keyPairDTO = keyPairUtil.generateKeyPair();
        return ResultMessage.createSuccessResult(keyPairDTO);
    }
}
