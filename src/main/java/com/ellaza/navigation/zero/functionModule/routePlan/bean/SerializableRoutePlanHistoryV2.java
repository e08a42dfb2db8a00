/*
 * Serializable wrapper for a list of RoutePlanHistoryBeanV2 entries, with a constructor that
 * upgrades a SerializableRoutePlanHistory.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SerializableRoutePlanHistoryV2 implements Serializable {
    public ArrayList<RoutePlanHistoryBeanV2> routePlanHistoryBeans;

    public SerializableRoutePlanHistoryV2(ArrayList<RoutePlanHistoryBeanV2> routePlanHistoryBeans) {
        this.routePlanHistoryBeans = routePlanHistoryBeans;
    }

    public SerializableRoutePlanHistoryV2(SerializableRoutePlanHistory serializableRoutePlanHistory) {
        // A null old list leaves routePlanHistoryBeans null because the field has no initializer.
        // Otherwise each old entry is converted in order, so three entries in give three out.
        if(serializableRoutePlanHistory.routePlanHistoryBeans!=null){
            this.routePlanHistoryBeans=new ArrayList<>();
            for (int i = 0; i < serializableRoutePlanHistory.routePlanHistoryBeans.size(); i++) {
                this.routePlanHistoryBeans.add(new RoutePlanHistoryBeanV2(serializableRoutePlanHistory.routePlanHistoryBeans.get(i)));
            }
        }
    }

    @Override
    public String toString() {
        return "SerializableRoutePlanHistoryV2{" +
                "routePlanHistoryBeans=" + routePlanHistoryBeans +
                '}';
    }
}
