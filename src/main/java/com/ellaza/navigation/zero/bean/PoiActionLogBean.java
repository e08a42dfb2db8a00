/*
 * Pairs a PoiItem with a flag telling whether it came from a search result; both are set once in
 * the constructor and exposed only through getters.
 */
package com.ellaza.navigation.zero.bean;

import com.ellaza.mapdal.PoiItem;

public class PoiActionLogBean {
    private  PoiItem mPoiItem;
    private  boolean mIsSearchResultPoiItem;

    public PoiActionLogBean(PoiItem poiItem, boolean isSearchResultPoiItem) {
        mPoiItem = poiItem;
        mIsSearchResultPoiItem = isSearchResultPoiItem;
    }

    public PoiItem getPoiItem() {
        return mPoiItem;
    }

    public boolean isSearchResultPoiItem() {
        return mIsSearchResultPoiItem;
    }
}
