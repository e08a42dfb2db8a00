/*
 * Empty class with no state, identified only by its type.
 */
package com.ellaza.navigation.zero.event.text;

public class RefreshUserNameEvent {
    public RefreshUserNameEvent() {}
}
