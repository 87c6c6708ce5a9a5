/*
 * Serves the /base/log endpoints for paged operation-log queries, log export and the list of
 * operation events. Queries and exports are handed to SysLogService. The event list comes from the
 * initOperate component and is logged as JSON before it is returned. Only a successful export
 * calls setRequest.
 */
package com.talberel.web.controller;

import com.alibaba.fastjson.JSON;
import com.talberel.base.dto.LogListDTO;
import com.talberel.base.service.SysLogService;
import com.talberel.wbs.http.ResultMessage;
import com.talberel.web.annotation.OperateLog;
import com.talberel.web.constants.initOperate;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * description：日志管理
 */
@RequestMapping("/base/log")
@Api(tags = "日志管理", value = "10:日志查询", description = "日志查询")
@RestController
public class LogQueryController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(LogQueryController.class);


    @Autowired
    private SysLogService sysLogService;

    /**
     * The field has the same name as its type initOperate, so initOperate inside this class means
     * this field.
     */
    @Autowired
    private initOperate initOperate;

    @PostMapping(value = "/getLogList")
    @RequiresPermissions("user:list")
    @ApiOperation(value = "分页查询所有用户操作日志", notes = "分页查询所有用户操作日志", position = 1)
    @ApiImplicitParams({@ApiImplicitParam(name = "logListDTO", value = "分页查询所有用户操作日志", required = true, paramType = "body", dataType = "LogListDTO")})
    public ResultMessage queryLogByPage(@RequestBody @Validated LogListDTO logListDTO) {
        // Writes the whole DTO into the log through its toString.
        log.info("the queryLogByPage receive logListDTO:" + logListDTO);
        // Wraps whatever page result queryLogByPage returns without changing it.
        return ResultMessage.createSuccessResult(sysLogService.queryLogByPage(logListDTO));
    }

    /**
     * 日志导出
     *
     * @param logListDTO
     * @return ResponseEntity<byte[]>
     */

    @RequiresPermissions("user:list")
    @OperateLog(event = "operate.export", model = "log.manager")
    @RequestMapping(value = "/exportLog", method = RequestMethod.POST)
    @ApiOperation(value = "日志导出", notes = "日志导出", position = 1)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "logListDTO", value = "日志导出", required = true,
                    paramType = "body", dataType = "LogListDTO")})
    public ResponseEntity<byte[]> exportLog(@RequestBody @Validated LogListDTO logListDTO, HttpServletRequest request, HttpServletResponse response) {
        // The service gets the raw request and response along with the filters, and signals
        // "nothing to export" by returning null.
        ResponseEntity<byte[]> re = sysLogService.exportLog(logListDTO, request, response);
        // Only a non-null export is recorded with the localized export and log-list labels.
        if (re != null) {
            String operate = i18NService.getMessage("export.log");
            setRequest(operate, i18NService.getMessage("log.list"));
            return re;
        } else {
            // With no data, the reply is still HTTP 200 with a UTF-8 plain-text body holding a
            // short empty-data message, and no log label is set.
            return ResponseEntity.ok().contentType(new MediaType("text", "plain", StandardCharsets.UTF_8)).body("数据为空".getBytes(StandardCharsets.UTF_8));
        }
    }

    @GetMapping(value = "/getOperateList")
    @RequiresPermissions("user:list")
    @ApiOperation(value = "查询操作事件", notes = "查询操作事件", position = 1)
    public ResultMessage getOperateList() {
        log.info("the getOperateList init operate");
        // The map returned by init is both logged and sent as the payload.
        Map<String,String> init = initOperate.init();
        log.info("the getOperateList data :" + JSON.toJSONString(init));
        return ResultMessage.createSuccessResult(init);
    }

}
