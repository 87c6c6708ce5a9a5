/*
 * Calls the external weather provider over HTTP GET and maps its JSON replies into result objects.
 * Every public method goes through request, which adds one query parameter to a path under the
 * configured base URL and returns the body. Weather lookups then pass through weatherInfo, which
 * parses that body. queryWeatherOldInfo reshapes the parsed reply into string fields for older
 * devices.
 */
package com.talberel.play.service.impl;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talberel.play.bo.WeatherCodeListBO;
import com.talberel.play.bo.WeatherInfoBO;
import com.talberel.play.bo.WeatherOldInfoBO;
import com.talberel.play.dto.program.WeatherCodeDTO;
import com.talberel.play.service.WeatherService;
import com.talberel.wbs.exception.BusinessRuntimeException;
import com.talberel.wbs.http.ResultMessage;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class WeatherServiceImpl implements WeatherService {

    /**
     * Request timeout in milliseconds, so a stalled provider fails the call after five seconds
     * instead of holding the caller's thread.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    @Value("${weather.provider.url}")
    private String providerUrl;

    @Override
    public ResultMessage<WeatherCodeListBO> queryWeatherCity(String city) {
        WeatherCodeListBO codeListBO = new WeatherCodeListBO();
        codeListBO.setCityList(JSON.parseArray(request("/city", "name", city), WeatherCodeListBO.City.class));
        return ResultMessage.createSuccessResult(codeListBO);
    }

    @Override
    public ResultMessage<WeatherInfoBO> queryWeatherInfo(WeatherCodeDTO weatherCodeDTO) {
        return ResultMessage.createSuccessResult(weatherInfo(weatherCodeDTO.getCityCode()));
    }

    @Override
    public ResultMessage<WeatherOldInfoBO> queryWeatherOldInfo(JSONObject queryParameter) {
        WeatherInfoBO info = weatherInfo(queryParameter.getString("cityCode"));
        WeatherOldInfoBO oldInfo = new WeatherOldInfoBO();
        oldInfo.setCity(info.getCityName());
        oldInfo.setWeather(info.getWeather());
        // Joins the two temperatures and appends the unit: 3 and 12 give "3~12℃".
        oldInfo.setTemp(info.getMinTemp() + "~" + info.getMaxTemp() + "℃");
        oldInfo.setCurrentTemp(info.getTemperature() + "℃");
        oldInfo.setWind(info.getWind());
        oldInfo.setDate(info.getUpdateTime());
        return ResultMessage.createSuccessResult(oldInfo);
    }

    private WeatherInfoBO weatherInfo(String cityCode) {
        return JSON.parseObject(request("/weather", "cityCode", cityCode), WeatherInfoBO.class);
    }

    private String request(String path, String name, String value) {
        // The try-with-resources closes the response whether the body is read or an exception is
        // thrown.
        try (HttpResponse response = HttpRequest.get(providerUrl + path).form(name, value).timeout(TIMEOUT_MILLIS).execute()) {
            // Any non-2xx status, such as 503, becomes a BusinessRuntimeException whose error code
            // is that status. It propagates to the caller instead of returning a failed
            // ResultMessage.
            if (!response.isOk()) {
                throw new BusinessRuntimeException(response.getStatus(), "weather provider answered " + response.getStatus());
            }
            return response.body();
        }
    }
}
