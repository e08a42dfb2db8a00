package com.ellaza.navigation.zero.bean;

import java.util.List;

/**
 * The list of cities with driving restrictions and their city codes.
 */
public class RestrictionBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cityName;
        private String cityCode;

        public String getCityName() {
            return cityName;
        }

        public String getCityCode() {
            return cityCode;
        }
    }
}
