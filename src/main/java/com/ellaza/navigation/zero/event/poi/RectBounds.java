/*
 * Stores left, top, right and bottom integers as given, and the constructor checks neither that
 * left is at most right nor that top is at most bottom.
 */
package com.ellaza.navigation.zero.event.poi;

public class RectBounds {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public RectBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
