package com.ellaza.navigation.zero.event.dialog;

/**
 * Posted when a feedback page closes: by the back key, after a traffic feedback, with unsaved changes.
 */
public class FeedbackDismissEvent {
    public boolean isKeyEvent;
    public boolean isTrafficFeedback;
    public boolean hasChanges;

    public FeedbackDismissEvent(boolean isKeyEvent, boolean isTrafficFeedback, boolean hasChanges) {
        this.isKeyEvent = isKeyEvent;
        this.isTrafficFeedback = isTrafficFeedback;
        this.hasChanges = hasChanges;
    }
}
