/*
 * Holds a title and subtitle string pair, neither checked for null.
 */
package com.ellaza.navigation.zero.event.search;

public class StringPairHolder {
    public String title;
    public String subtitle;

    public StringPairHolder(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
