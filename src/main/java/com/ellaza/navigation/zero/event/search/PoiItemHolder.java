/*
 * Holds a single PoiItem reference in a public field set at construction.
 */
package com.ellaza.navigation.zero.event.search;

import com.ellaza.mapdal.PoiItem;

public class PoiItemHolder {
    public PoiItem poiItem;

    public PoiItemHolder(PoiItem poiItem){
        this.poiItem = poiItem;
    }
}
