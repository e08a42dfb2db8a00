/*
 * Stores a route point as the JSON text of a PoiItem plus its type, so the only serialized fields
 * are a String and an int.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.bean;

import android.graphics.Point;

import com.ellaza.mapdal.PoiItem;

import java.io.Serializable;

public class RoutePlanHistoryPointBeanV2 implements Serializable {
    public String itemJsonStr;
    public int type;

    public RoutePlanHistoryPointBeanV2(int type, PoiItem item) {
        this.type = type;
        this.itemJsonStr = item.toJson();
    }

    public RoutePlanHistoryPointBeanV2(RoutePlanHistoryPointBean pointBean) {
        // The same Point is passed as both Point arguments and -1 as the second int, while the old
        // type and name carry over.
        Point pointCoord = new Point(pointBean.pointX, pointBean.pointY);
        PoiItem poiItem = new PoiItem(pointBean.type, -1, pointBean.name, pointCoord, pointCoord);

        this.type = pointBean.type;
        this.itemJsonStr = poiItem.toJson();
    }
}
