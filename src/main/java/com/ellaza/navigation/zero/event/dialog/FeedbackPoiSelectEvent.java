package com.ellaza.navigation.zero.event.dialog;

import com.ellaza.mapdal.PoiItem;

/**
 * Pairs a POI with a selection flag; the POI may be null.
 */
public class FeedbackPoiSelectEvent {
    public PoiItem poiItem;
    public boolean selected;

    public FeedbackPoiSelectEvent(PoiItem poiItem, boolean selected){
        this.poiItem = poiItem;
        this.selected = selected;
    }
}
