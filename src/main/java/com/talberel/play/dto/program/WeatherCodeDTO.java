/*
 * Request body for a city weather lookup; WeatherServiceImpl.queryWeatherInfo reads only cityCode
 * from it and passes that code to the provider.
 */
package com.talberel.play.dto.program;

/**
 * 查询城市天气的参数
 */
public class WeatherCodeDTO {

    private String cityCode;

    private String deviceId;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
