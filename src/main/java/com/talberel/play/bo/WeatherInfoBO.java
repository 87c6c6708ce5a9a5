/*
 * Plain bean for one city's weather snapshot. Every field, including temperatures and humidity, is
 * a String, so values keep the text form they were filled with and nothing is parsed here.
 */
package com.talberel.play.bo;

/**
 * 城市当前天气
 */
public class WeatherInfoBO {

    private String cityCode;

    private String cityName;

    private String weather;

    private String temperature;

    /**
     * minTemp and maxTemp sit beside the current temperature as separate text values.
     */
    private String minTemp;

    private String maxTemp;

    private String humidity;

    private String wind;

    /**
     * updateTime is also kept as text, with no date parsing in this class.
     */
    private String updateTime;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
