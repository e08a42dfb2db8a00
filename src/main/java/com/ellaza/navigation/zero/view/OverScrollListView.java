/*
 * A ListView that changes how far it may overscroll vertically, depending on an orientation mode
 * and on whether the list sits at its very top. It intercepts overScrollBy, picks a vertical limit
 * and passes it to the ListView in place of maxOverScrollY, while the horizontal limit goes
 * through unchanged.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

public class OverScrollListView extends ListView {
    /**
     * Fixed limit of 50 dp converted to pixels, so at density 2.0 it is 100.
     */
    private int edgeThresholdPx;

    public int overScrollOrientation;

    private int overScrollDistance;

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThreshold(context);
    }

    private void initThreshold(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float ratio = displayMetrics.density;
        edgeThresholdPx = (int) (50 * ratio);
    }

    public void setOverScrollOrientation(int orientation) {
        this.overScrollOrientation = orientation;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // With no child there is no first row to test, so no scroll is performed.
        if (getChildAt(0) == null) {
            return false;
        }

        // Mode 0 uses the fixed limit only when the list is at its top, mode 1 only when it is
        // away from the top, and mode 2 always uses it. Any other value keeps the last chosen
        // distance, which starts at 0.
        if (overScrollOrientation == 0) {
            if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0) {
                overScrollDistance = edgeThresholdPx;
            } else {
                overScrollDistance = maxOverScrollY;
            }
        } else if (overScrollOrientation == 1) {
            if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0) {
                overScrollDistance = maxOverScrollY;
            } else {
                overScrollDistance = edgeThresholdPx;
            }
        } else if (overScrollOrientation == 2) {
            overScrollDistance = edgeThresholdPx;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, overScrollDistance, isTouchEvent);
    }
}
