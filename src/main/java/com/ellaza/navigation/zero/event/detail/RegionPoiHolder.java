/*
 * Wraps one RegionPoiItem in a public field assigned by the constructor.
 */
package com.ellaza.navigation.zero.event.detail;

import com.ellaza.mapdal.RegionPoiItem;

public class RegionPoiHolder {
    public RegionPoiItem regionPoi;

    public RegionPoiHolder(RegionPoiItem regionPoi) {
        this.regionPoi = regionPoi;
    }
}
