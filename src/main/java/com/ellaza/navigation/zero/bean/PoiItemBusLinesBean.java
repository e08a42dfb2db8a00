package com.ellaza.navigation.zero.bean;

/**
 * One bus line of a POI's "busLines" JSON array.
 */
public class PoiItemBusLinesBean {
    private String name;

    public String getName() {
        return name;
    }
}
