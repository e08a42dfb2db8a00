/*
 * Pairs an android.graphics.Point with an integer offset in public fields.
 */
package com.ellaza.navigation.zero.event.dialog;

import android.graphics.Point;

public class PointOffset {
    public Point point;
    public int offset;

    public PointOffset(Point point, int offset){
        this.point = point;
        this.offset = offset;
    }
}
