/*
 * Serializable record of one route point: a type code, a name and integer X and Y coordinates.
 * RoutePlanHistoryBean holds these, and RoutePlanHistoryPointBeanV2 converts them.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.bean;

import java.io.Serializable;

public class RoutePlanHistoryPointBean implements Serializable {
    public int type;
    public String name;
    public int pointX;
    public int pointY;

    public RoutePlanHistoryPointBean(int type, String name, int pointX, int pointY) {
        this.type = type;
        this.name = name;
        this.pointX = pointX;
        this.pointY = pointY;
    }

    @Override
    public String toString() {
        return "SerializableRoutePlanHistoryPointBean{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", pointX=" + pointX +
                ", pointY=" + pointY +
                '}';
    }
}
