/*
 * Holds an integer x and y pair in public, mutable fields.
 */
package com.ellaza.navigation.zero.event;

public class PointCoords {
    public int x;
    public int y;

    public PointCoords(int x, int y){
        this.x = x;
        this.y = y;
    }
}
