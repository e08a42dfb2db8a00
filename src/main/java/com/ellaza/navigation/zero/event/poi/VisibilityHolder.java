/*
 * Extends SelectPositionVisibleEvent, handing the flag to that constructor while also storing it
 * in this class's own public visible field.
 */
package com.ellaza.navigation.zero.event.poi;

import com.ellaza.navigation.zero.event.navi.SelectPositionVisibleEvent;

public class VisibilityHolder extends SelectPositionVisibleEvent {
    public boolean visible;

    public VisibilityHolder(boolean visible) {
        super(visible);
        this.visible = visible;
    }
}
