package com.ellaza.navigation.zero.event.voice;

/**
 * Single public enable flag, writable after construction.
 */
public class AssistantToggle {
    public boolean enabled;

    public AssistantToggle(boolean enabled) {
        this.enabled = enabled;
    }
}
