/*
 * Holds a label; the constructor does not set pending, which therefore starts false.
 */
package com.ellaza.navigation.zero.event.dialog;

public class FeedbackPositionEvent {
    public boolean pending;
    public String label;

    public FeedbackPositionEvent(String label){
        this.label = label;
    }
}
