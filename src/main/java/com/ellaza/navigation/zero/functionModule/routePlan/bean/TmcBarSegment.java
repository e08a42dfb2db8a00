/*
 * Pairs an int colorStates value with a RectF; there is no constructor, so callers set both public
 * fields directly.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.bean;

import android.graphics.RectF;

public class TmcBarSegment {
    public int colorStates;
    public RectF rect;

    @Override
    public String toString() {
        return "TmcBarSegment{" +
                "colorStates=" + colorStates +
                ", rect=" + rect +
                '}';
    }
}
