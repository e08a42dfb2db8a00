/*
 * Wraps one selected boolean in a public field set at construction.
 */
package com.ellaza.navigation.zero.event.search;

public class PoiFlagHolder {
    public boolean selected;

    public PoiFlagHolder(boolean selected){
        this.selected = selected;
    }
}
