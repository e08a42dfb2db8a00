/*
 * Holds the same route shape as RoutePlanHistoryBean but with RoutePlanHistoryPointBeanV2 points,
 * and a second constructor converts an old bean point by point.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RoutePlanHistoryBeanV2 implements Serializable {
    public RoutePlanHistoryPointBeanV2 startPoint;
    public ArrayList<RoutePlanHistoryPointBeanV2> wayPoints = new ArrayList<>();
    public RoutePlanHistoryPointBeanV2 endPoint;

    public RoutePlanHistoryBeanV2(RoutePlanHistoryPointBeanV2 startPoint, ArrayList<RoutePlanHistoryPointBeanV2> wayPoints, RoutePlanHistoryPointBeanV2 endPoint) {
        this.startPoint = startPoint;
        this.wayPoints = wayPoints;
        this.endPoint = endPoint;
    }

    /**
     * Keeps the empty wayPoints list from its initializer and appends one converted point for each
     * old via point, in the same order, so two old via points give two here. A null start point,
     * end point or via list in the old bean throws a NullPointerException.
     */
    public RoutePlanHistoryBeanV2(RoutePlanHistoryBean routePlanHistoryBean) {
        this.startPoint = new RoutePlanHistoryPointBeanV2(routePlanHistoryBean.startPoint);
        this.endPoint = new RoutePlanHistoryPointBeanV2(routePlanHistoryBean.endPoint);
        for (int i = 0; i < routePlanHistoryBean.wayPoints.size(); i++) {
            this.wayPoints.add(new RoutePlanHistoryPointBeanV2(routePlanHistoryBean.wayPoints.get(i)));
        }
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
