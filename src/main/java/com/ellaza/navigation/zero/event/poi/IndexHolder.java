/*
 * Wraps a single int index in a public, mutable field.
 */
package com.ellaza.navigation.zero.event.poi;

public class IndexHolder {
    public int index;

    public IndexHolder(int index){
        this.index = index;
    }
}
