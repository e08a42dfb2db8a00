/*
 * Extends WayPointContainerEvent, passing the flag to that constructor and also keeping it in this
 * class's own public field.
 */
package com.ellaza.navigation.zero.event;

import com.ellaza.navigation.zero.event.navi.WayPointContainerEvent;

public class ZoomEnabled extends WayPointContainerEvent {

    public boolean enabled;

    public ZoomEnabled(boolean enabled) {
        super(enabled);
        this.enabled = enabled;
    }

}
