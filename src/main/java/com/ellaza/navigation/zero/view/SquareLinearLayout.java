/*
 * Makes a LinearLayout square. It measures normally, then uses the larger side for both
 * dimensions.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, 200 by 120 becomes 200 by 200. Children keep their original measurements.
        int width = Math.max(getMeasuredWidth(), getMeasuredHeight());

        setMeasuredDimension(width, width);
    }
}
