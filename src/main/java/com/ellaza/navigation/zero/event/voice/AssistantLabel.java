/*
 * Wraps one label string in a public field set by the constructor.
 */
package com.ellaza.navigation.zero.event.voice;

public class AssistantLabel {
    public String label;

    public AssistantLabel(String label) {
        this.label = label;
    }
}
