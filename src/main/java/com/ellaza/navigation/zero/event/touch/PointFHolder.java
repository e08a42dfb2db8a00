/*
 * Wraps one android.graphics.PointF reference in a public field.
 */
package com.ellaza.navigation.zero.event.touch;

import android.graphics.PointF;

public class PointFHolder {

    public PointF pointF;

    public PointFHolder(PointF pointF) {
        this.pointF = pointF;
    }
}
