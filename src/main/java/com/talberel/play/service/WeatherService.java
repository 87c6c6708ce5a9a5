/*
 * Client contract for the weather provider: look up city codes by name, then fetch weather for a
 * code, either as WeatherInfoBO or converted to the older device format, with every result wrapped
 * in ResultMessage.
 */
package com.talberel.play.service;

import com.alibaba.fastjson.JSONObject;
import com.talberel.play.bo.WeatherCodeListBO;
import com.talberel.play.bo.WeatherInfoBO;
import com.talberel.play.bo.WeatherOldInfoBO;
import com.talberel.play.dto.program.WeatherCodeDTO;
import com.talberel.wbs.http.ResultMessage;

/**
 * 天气服务商的客户端
 */
public interface WeatherService {

    ResultMessage<WeatherCodeListBO> queryWeatherCity(String city);

    ResultMessage<WeatherInfoBO> queryWeatherInfo(WeatherCodeDTO weatherCodeDTO);

    /**
     * @param queryParameter 含 cityCode
     */
    ResultMessage<WeatherOldInfoBO> queryWeatherOldInfo(JSONObject queryParameter);
}
