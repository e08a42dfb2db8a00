/*
 * Bundles a PoiItem with its data type, view type, PoiActionLogBean, expanded flag and bottom
 * title, all held in public fields that one constructor fills in the order of its parameters.
 */
package com.ellaza.navigation.zero.event.detail;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.bean.PoiActionLogBean;

public class PoiDetailEvent {
    public int dataType;
    public int viewType;
    public PoiItem poiItem;
    public PoiActionLogBean actionLog;
    public boolean expanded;
    public String bottomStateTitleName;

    public PoiDetailEvent(int dataType, int viewType, PoiItem poiItem, PoiActionLogBean actionLog, boolean expanded, String bottomStateTitleName) {
        this.dataType = dataType;
        this.viewType = viewType;
        this.poiItem = poiItem;
        this.actionLog = actionLog;
        this.expanded = expanded;
        this.bottomStateTitleName = bottomStateTitleName;
    }

    /**
     * Prints dataType and viewType under the labels showDataType and showViewType, and leaves out
     * actionLog and expanded.
     */
    @Override
    public String toString() {
        return "PoiSearchFragmentToPoiDetailViewEvent{" +
                "showDataType=" + dataType +
                ", showViewType=" + viewType +
                ", poiItem=" + poiItem +
                ", bottomStateTitleName='" + bottomStateTitleName + '\'' +
                '}';
    }
}
