/*
 * Fieldless class whose instances hold no data beyond their type.
 */
package com.ellaza.navigation.zero.event.placeholder;

public class TripPreviewShownEvent {
    public TripPreviewShownEvent() {}
}
