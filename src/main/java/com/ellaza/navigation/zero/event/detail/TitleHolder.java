/*
 * Wraps one title string in a public field, with no null check.
 */
package com.ellaza.navigation.zero.event.detail;

public class TitleHolder {
    public String title;

    public TitleHolder(String title) {
        this.title = title;
    }
}
