/*
 * Value holder that groups POI results under one city, with its name, admin code and fold index.
 * Every field is public and set by the constructor, and toString prints each of them.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.BaseItem;
import com.ellaza.mapdal.PoiItem;

import java.util.Arrays;

public class CityGroupItem extends BaseItem {
    public String cityName;
    public int adminCode;
    public int foldIndex;
    public PoiItem[] poiItems;

    public CityGroupItem(String cityName,int adminCode, int foldIndex,PoiItem[] poiItems) {
        this.cityName = cityName;
        this.adminCode = adminCode;
        this.foldIndex = foldIndex;
        // The array is kept by reference, so later changes by the caller show through.
        this.poiItems = poiItems;

    }
    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array rather than throwing.
        return "CityGroupItem{" +
                "cityName='" + cityName + '\'' +
                "adminCode='" + adminCode + '\'' +
                "foldIndex='" + foldIndex + '\'' +
                ", poiItems=" + Arrays.toString(poiItems) +
                '}';
    }
}
