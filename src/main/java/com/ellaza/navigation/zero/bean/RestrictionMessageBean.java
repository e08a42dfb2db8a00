/*
 * Nested holders follow the reply's shape: info, then a data list, then one number string per
 * element; the getters return what was stored.
 */
package com.ellaza.navigation.zero.bean;

import java.util.List;

/**
 * Today's restricted plate numbers of one city.
 */
public class RestrictionMessageBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String number;

            public String getNumber() {
                return number;
            }
        }
    }
}
