/*
 * Two POST endpoints under /idemProbe that accept any JSON object body and always return the same
 * success result, so only the @IdemCheck handling around them decides what a test observes.
 */
package com.talberel.web.controller;

import com.talberel.wbs.http.ResultMessage;
import com.talberel.web.annotation.IdemCheck;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Test-only controller that carries @IdemCheck, in the package the aspect's pointcut names.
 */
@RestController
@RequestMapping("/idemProbe")
public class IdemProbeController {

    @IdemCheck
    @PostMapping("/plain")
    public ResultMessage<Object> plain(@RequestBody Map<String, Object> body) {
        return ResultMessage.createSuccessResult();
    }

    /**
     * The expression indexes the body map by its name key, so the method parameter must keep the
     * name body to match it.
     */
    @IdemCheck(paramExpression = "#body['name']")
    @PostMapping("/byName")
    public ResultMessage<Object> byName(@RequestBody Map<String, Object> body) {
        return ResultMessage.createSuccessResult();
    }
}
