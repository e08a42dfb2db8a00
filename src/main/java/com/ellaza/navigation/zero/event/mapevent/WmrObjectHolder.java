/*
 * Wraps one WmrObject in a public field that the constructor assigns.
 */
package com.ellaza.navigation.zero.event.mapevent;

import com.ellaza.mapdal.WmrObject;

public class WmrObjectHolder {
    public WmrObject wmrObject;

    public WmrObjectHolder(WmrObject wmrObject) {
        this.wmrObject = wmrObject;
    }
}
