/*
 * Holds one saved route as a start point, an ordered list of via points and an end point, and is
 * Serializable so it can sit inside SerializableRoutePlanHistory.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RoutePlanHistoryBean implements Serializable {
    public RoutePlanHistoryPointBean startPoint;
    public ArrayList<RoutePlanHistoryPointBean> wayPoints = new ArrayList<>();
    public RoutePlanHistoryPointBean endPoint;

    /**
     * The default empty list is replaced with the argument, so passing null leaves wayPoints null.
     */
    public RoutePlanHistoryBean(RoutePlanHistoryPointBean startPoint, ArrayList<RoutePlanHistoryPointBean> wayPoints, RoutePlanHistoryPointBean endPoint) {
        this.startPoint = startPoint;
        this.wayPoints = wayPoints;
        this.endPoint = endPoint;
    }

    @Override
    public String toString() {
        return "RoutePlanHistoryBean{" +
                "startPoint=" + startPoint +
                ", wayPoints=" + wayPoints +
                ", endPoint=" + endPoint +
                '}';
    }
}
