/*
 * Fieldless type; creating one records nothing except that it exists.
 */
package com.ellaza.navigation.zero.event;

public class SwitchNaviModeEvent {
    public SwitchNaviModeEvent() {}
}
