/*
 * Pairs a PoiItem with a selected flag, both of them public fields set by the constructor.
 */
package com.ellaza.navigation.zero.event.detail;

import com.ellaza.mapdal.PoiItem;

public class PoiSelection {
    public PoiItem poiItem;
    public boolean selected;

    public PoiSelection(PoiItem poiItem, boolean selected){
        this.poiItem = poiItem;
        this.selected = selected;
    }
}
