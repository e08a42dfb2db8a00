/*
 * Makes a PoiItem storable through Java serialization by keeping its JSON text and rebuilding a
 * PoiItem from it on demand.
 */
package com.ellaza.navigation.zero.functionModule.search.result;

import com.ellaza.mapdal.PoiItem;

import java.io.Serializable;

public class SerializablePoiItem implements Serializable {
    public String poiItemJson;

    public SerializablePoiItem(PoiItem poiItem) {
        // A null poiItem throws NullPointerException here.
        poiItemJson = poiItem.toJson();
    }

    public PoiItem toPoiItem() {
        // Each call builds a new PoiItem; none is cached.
        return new PoiItem(poiItemJson);
    }
}
