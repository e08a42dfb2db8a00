/*
 * Wraps a single text string in a public field, with no null check.
 */
package com.ellaza.navigation.zero.event.search;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
