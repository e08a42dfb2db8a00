/*
 * LinearLayoutManager whose smooth scrolls bring the target item to the middle of the list rather
 * than the nearest edge, at an adjustable speed. Each smoothScrollToPosition call hands the target
 * to a new CenterSmoothScroller, which overrides the distance and speed calculations.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    /**
     * Static, so setScrollSpeed on any instance changes the speed for every instance; it is
     * milliseconds per inch, so a larger value scrolls slower.
     */
    private static float scrollSpeed = 20;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(position);
        startSmoothScroll(centerSmoothScroller);
    }

    public void setScrollSpeed(float scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Distance from the view's centre to the box's centre, ignoring snapPreference: for a
            // box 0..1000 and a view at 100..300, 500 - 200 = 300.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        /**
         * 由 scrollSpeed 控制移动速度
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: with scrollSpeed 20 on a 480 dpi screen, each pixel takes 20
            // / 480, about 0.042 ms.
            return scrollSpeed / (float) displayMetrics.densityDpi;
        }
    }
}
