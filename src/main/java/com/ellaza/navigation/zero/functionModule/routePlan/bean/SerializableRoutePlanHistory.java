/*
 * Serializable wrapper for a list of RoutePlanHistoryBean entries; the constructor keeps the given
 * list reference, so later changes to that list show up here.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SerializableRoutePlanHistory implements Serializable {
    public ArrayList<RoutePlanHistoryBean> routePlanHistoryBeans;

    public SerializableRoutePlanHistory(ArrayList<RoutePlanHistoryBean> routePlanHistoryBeans) {
        this.routePlanHistoryBeans = routePlanHistoryBeans;
    }

    @Override
    public String toString() {
        return "SerializableRoutePlanHistory{" +
                "routePlanHistoryBeans=" + routePlanHistoryBeans +
                '}';
    }
}
