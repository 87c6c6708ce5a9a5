/*
 * Exposes HTTP endpoints under /weather that pass city lookups and weather queries to
 * WeatherService and wrap the outcome in ResultMessage. The city-info query also looks up the
 * device named in the request and, for the two new-board device types, pushes the weather payload
 * to it through TerminalOperateCMD. The city and city-info queries log each request and response
 * under a shared nanoTime tag and turn service exceptions into failed results, while the
 * old-device query lets exceptions leave the method.
 */
package com.talberel.web.controller;

import cn.hutool.core.bean.BeanUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talberel.device.entity.Device;
import com.talberel.device.service.DeviceService;
import com.talberel.play.bo.WeatherCodeListBO;
import com.talberel.play.bo.WeatherInfoBO;
import com.talberel.play.bo.WeatherOldInfoBO;
import com.talberel.play.dto.program.WeatherCodeDTO;
import com.talberel.play.service.WeatherService;
import com.talberel.terminal.api.TerminalOperateCMD;
import com.talberel.wbs.constant.DeviceTypeEnum;
import com.talberel.wbs.http.ResultMessage;
import com.google.common.collect.Lists;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.validation.constraints.NotEmpty;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 天气管理Controller类
 */
@RequestMapping(value = "/weather")
@Api(tags = "天气管理")
@RestController
@Validated
public class WeatherController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(WeatherController.class);

    @Autowired
    WeatherService weatherService;

    @Autowired
    DeviceService deviceService;

    /**
     * Sends command maps to terminals; only queryWeatherInfo uses it, to push weather data to a
     * device.
     */
    @Autowired
    private TerminalOperateCMD terminalOperateCMD;

    /**
     * 获取天气城市列表
     *
     * @param city
     * @return
     */
    @GetMapping("/queryWeatherCity")
    @ApiOperation(value = "获取天气信息城市", notes = "获取天气信息城市")
    public ResultMessage<WeatherCodeListBO> queryWeatherCity(@ApiParam(value = "城市名称", required = true, example = "杭州") @NotEmpty(message = "城市名称不能为空") String city) {
        // Tag shared by the request and response log lines of one call so the two can be matched
        // in the log.
        long id = System.nanoTime();
        log.info("{}获取天气信息城市请求数据：{}", id, city);
        ResultMessage<WeatherCodeListBO> result = null;
        try {
            result = weatherService.queryWeatherCity(city);
        } catch (Exception e) {
            log.error("获取天气城市数据异常", e);
            // A service failure becomes a failed ResultMessage instead of propagating, so the
            // caller gets a failure body rather than an error.
            result = ResultMessage.createFailedResult("获取天气城市数据异常");
        }
        log.info("{}获取天气信息城市响应结果：{}", id, JSON.toJSON(result));
        return result;
    }

    /**
     * 获取城市天气信息
     *
     * @param weatherCodeDTO
     * @return
     */
    @PostMapping("/queryWeatherInfo")
    @ApiOperation(value = "获取城市天气信息", notes = "获取城市天气信息")
    public ResultMessage<WeatherInfoBO> queryWeatherInfo(@RequestBody WeatherCodeDTO weatherCodeDTO) throws Exception {
        long id = System.nanoTime();
        log.info("{}获取城市天气信息请求数据：{}", id, JSON.toJSONString(weatherCodeDTO));
        ResultMessage<WeatherInfoBO> result = null;
        try {
            result = weatherService.queryWeatherInfo(weatherCodeDTO);
        } catch (Exception e) {
            log.error("{}查询城市天气信息数据处理异常", id, e);
            result = ResultMessage.createFailedResult("获取天气城市数据异常");
        }
        log.info("{}获取城市天气信息响应数据：{}", id, JSON.toJSONString(result));
        // 如果点位下存在新版本智能板卡设备，则下发数据
        Device device = deviceService.getDeviceInfoByDeviceId(weatherCodeDTO.getDeviceId());
        List<String> whichDeviceList = Lists.newArrayList(DeviceTypeEnum.AdverNewDevice.getId(), DeviceTypeEnum.AdverNewPlayBox.getId());
        // Push only when the device exists, its whichDevice value is one of the two new-board ids,
        // and the result carries a payload; short-circuiting keeps getWhichDevice from running on
        // a null device.
        if (Optional.ofNullable(device).isPresent() && whichDeviceList.contains(device.getWhichDevice()) && null != result.getRetMsg()) {
            WeatherInfoBO weatherInfoBO = result.getRetMsg();
            // The payload's properties become map entries, then the device id and the DAS address
            // and port are added so the command can be routed; put replaces any same-named entry
            // taken from the payload.
            Map<String, Object> deviceParam = BeanUtil.beanToMap(weatherInfoBO);
            deviceParam.put("deviceId", weatherCodeDTO.getDeviceId());
            deviceParam.put("dasIP", device.getDasIP());
            deviceParam.put("dasPort", device.getDasPort());
            terminalOperateCMD.operateDevice(deviceParam, null, "43");
        }
        return result;
    }

    /**
     * 获取老设备城市天气信息
     *
     * @param queryParameter
     * @return
     */
    @PostMapping("/queryWeatherOldInfo")
    @ApiOperation(value = "获取老设备城市天气信息", notes = "获取老设备城市天气信息")
    public ResultMessage queryWeatherOldInfo(@RequestBody JSONObject queryParameter) {
        // There is no try/catch here, so a service exception leaves the method uncaught and this
        // method logs nothing for it.
        ResultMessage<WeatherOldInfoBO> result = weatherService.queryWeatherOldInfo(queryParameter);
        log.info("获取老设备城市天气信息：{}", JSON.toJSONString(result));
        return result;
    }

}
