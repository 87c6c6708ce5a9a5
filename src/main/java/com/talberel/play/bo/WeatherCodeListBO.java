/*
 * Holds a list of cities, each with a code, a name and a province, as plain beans.
 */
package com.talberel.play.bo;

import java.util.List;

/**
 * 按名称查到的天气城市
 */
public class WeatherCodeListBO {

    private List<City> cityList;

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }

    /**
     * Declared static so instances can be created without an enclosing WeatherCodeListBO, as bean
     * and JSON binders require.
     */
    public static class City {

        private String cityCode;

        private String cityName;

        private String province;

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

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }
}
