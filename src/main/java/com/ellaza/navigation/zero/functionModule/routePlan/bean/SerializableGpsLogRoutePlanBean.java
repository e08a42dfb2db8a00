/*
 * Serializable pair of route end points, each kept as a POI name and integer X and Y coordinates.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.bean;

import java.io.Serializable;

public class SerializableGpsLogRoutePlanBean implements Serializable {
    public String startPointPoiName;
    public int startPintX;
    public int startPointY;

    public String endPointPoiName;
    public int endPointX;
    public int endPointY;

    /**
     * Arguments come in the order start name, start X, start Y, then end name, end X, end Y, and
     * startPintX receives the second one.
     */
    public SerializableGpsLogRoutePlanBean(String startPointPoiName, int startPintX, int startPointY, String endPointPoiName, int endPointX, int endPointY) {
        this.startPointPoiName = startPointPoiName;
        this.startPintX = startPintX;
        this.startPointY = startPointY;
        this.endPointPoiName = endPointPoiName;
        this.endPointX = endPointX;
        this.endPointY = endPointY;
    }

    @Override
    public String toString() {
        // Prints shortened keys such as startX and endName instead of the field names.
        return "SerializableRoutePlanBean{" +
                "startName='" + startPointPoiName + '\'' +
                ", startX=" + startPintX +
                ", startY=" + startPointY +
                ", endName='" + endPointPoiName + '\'' +
                ", endX=" + endPointX +
                ", endY=" + endPointY +
                '}';
    }
}
