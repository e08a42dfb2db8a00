/*
 * Holds the weather service's reply as plain read-only values: a reply code, then a list whose
 * entries each wrap one CurrentWeatherBean with weather text and a temperature string.
 */
package com.ellaza.navigation.zero.bean;

import java.util.List;

/**
 * The weather service's reply: code "0" on success and the current weather per requested place.
 */
public class WeatherBean {
    private String code;
    /**
     * Nothing in this class assigns the fields, so data and every nested getter may return null.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private CurrentWeatherBean currentWeather;

        public CurrentWeatherBean getCurrentWeather() {
            return currentWeather;
        }
    }

    public static class CurrentWeatherBean {
        private String weather;
        private String temperature;

        public String getWeather() {
            return weather;
        }

        public String getTemperature() {
            return temperature;
        }
    }
}
