/*
 * Holds an int index, given by the constructor or by setIndex; the no-argument constructor leaves
 * it at 0.
 */
package com.ellaza.navigation.zero.event.poi;

public class PoiPanelStateEvent {
    public int index;

    public PoiPanelStateEvent() {}

    public PoiPanelStateEvent(int index) {
        this.index = index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
