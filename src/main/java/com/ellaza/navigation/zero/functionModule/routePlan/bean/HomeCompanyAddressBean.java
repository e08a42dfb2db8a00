/*
 * Pairs a POI item with a flag that says whether it is the home address (true) or the company
 * address (false).
 */
package com.ellaza.navigation.zero.functionModule.routePlan.bean;

import com.ellaza.mapdal.PoiItem;

/**
 * 家或者公司的设置的为一个地址
 */
public class HomeCompanyAddressBean {
    public boolean isHomeAddress;
    public PoiItem poiItem;

    /**
     * @param isHomeAddress true表示家 false表示公司
     * @param poiItem       家或者公司的设置的为一个地址poi子项
     */
    public HomeCompanyAddressBean(boolean isHomeAddress, PoiItem poiItem) {
        this.isHomeAddress = isHomeAddress;
        this.poiItem = poiItem;
    }
}
