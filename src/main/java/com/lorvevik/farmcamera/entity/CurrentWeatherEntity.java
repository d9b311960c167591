/*
 * Gson model of a live weather query result. Gson fills fields by name; only the list of live
 * reports and each report's weather text and temperature have getters.
 */
package com.lorvevik.farmcamera.entity;

import java.util.List;

/**
 * 高德天气查询 /v3/weather/weatherInfo（extensions=base）的返回，由 Gson 映射
 */
public class CurrentWeatherEntity {

    private String status;
    private String info;
    private String infocode;
    private String count;
    private List<LivesBean> lives;

    /**
     * Null when the JSON has no lives key; check it before reading the first entry.
     */
    public List<LivesBean> getLives() {
        return lives;
    }

    /**
     * 实况天气
     */
    public static class LivesBean {
        private String province;
        private String city;
        private String adcode;
        private String weather;
        private String temperature;
        private String winddirection;
        private String windpower;
        private String humidity;
        private String reporttime;

        public String getWeather() {
            return weather;
        }

        /**
         * Kept as the text received, so any degree sign has to be added when it is shown.
         */
        public String getTemperature() {
            return temperature;
        }
    }
}
