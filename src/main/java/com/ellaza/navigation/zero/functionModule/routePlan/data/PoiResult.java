/*
 * Groups a list of PoiItem results with a label and an address string, all stored as given.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.data;

import com.ellaza.mapdal.PoiItem;

import java.util.ArrayList;

public class PoiResult {
    public ArrayList<PoiItem> poiItems;
    public String label;
    public String address;

    public PoiResult(ArrayList<PoiItem> poiItems, String label, String address) {
        this.poiItems = poiItems;
        this.label = label;
        this.address = address;
    }
}
