/*
 * Plain string holder for weather shown on older devices. WeatherServiceImpl.queryWeatherOldInfo
 * fills every field from a WeatherInfoBO with units already appended, so a device can display the
 * values as text without formatting them.
 */
package com.talberel.play.bo;

/**
 * 老设备使用的天气格式
 */
public class WeatherOldInfoBO {

    private String city;

    private String weather;

    /**
     * Daily range as the service builds it: a minimum of 3 and a maximum of 12 give "3~12℃".
     */
    private String temp;

    private String currentTemp;

    private String wind;

    private String date;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
