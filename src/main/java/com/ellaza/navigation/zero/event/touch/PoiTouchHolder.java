/*
 * Carries the PoiItem passed to its constructor in a public field.
 */
package com.ellaza.navigation.zero.event.touch;

import com.ellaza.mapdal.PoiItem;

public class PoiTouchHolder {

    public PoiItem poiItem;

    public PoiTouchHolder(PoiItem poiItem) {
        this.poiItem = poiItem;
    }
}
