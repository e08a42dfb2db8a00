package com.ellaza.navigation.zero.bean;

/**
 * One metro line of a POI's "metroLines" JSON array; the colour is hex without '#'.
 */
public class PoiItemMetroLinesBean {
    private String name;
    private String colour;

    public String getName() {
        return name;
    }

    public String getColour() {
        return colour;
    }
}
