/*
 * Fieldless class whose instances hold nothing beyond their type.
 */
package com.ellaza.navigation.zero.event.text;

public class LogoutEvent {
    public LogoutEvent() {}
}
