/*
 * Wraps a single label string in a public, reassignable field.
 */
package com.ellaza.navigation.zero.event.text;

public class LabelHolder {
    public String label;

    public LabelHolder(String label) {
        this.label = label;
    }
}
