/*
 * Carries an integer count and a flagged boolean, both public and set by the constructor.
 */
package com.ellaza.navigation.zero.event.dialog;

public class FeedbackMenuEvent {
    public int count;
    public boolean flagged;

    public FeedbackMenuEvent(int count, boolean flagged) {
        this.count = count;
        this.flagged = flagged;
    }
}
