/*
 * Wraps one search text string, which the constructor stores unchecked.
 */
package com.ellaza.navigation.zero.event.text;

public class SearchTextHolder {

    public String text;

    public SearchTextHolder(String text) {
        this.text = text;
    }
}
