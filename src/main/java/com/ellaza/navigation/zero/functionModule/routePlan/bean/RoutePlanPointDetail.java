package com.ellaza.navigation.zero.functionModule.routePlan.bean;

import com.ellaza.mapdal.PoiItem;

/**
 * A point of a route plan: its role (4 start, 6 end, 5 way point) and its POI.
 */
public class RoutePlanPointDetail {
    public int type;
    public PoiItem poiItem;

    public RoutePlanPointDetail(int type, PoiItem poiItem) {
        this.type = type;
        this.poiItem = poiItem;
    }
}
