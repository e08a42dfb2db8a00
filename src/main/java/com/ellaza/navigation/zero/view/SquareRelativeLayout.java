/*
 * Makes a RelativeLayout square. It measures normally, then uses the larger side for both
 * dimensions.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, 120 by 300 becomes 300 by 300. Children are not measured again.
        int width = Math.max(getMeasuredWidth(), getMeasuredHeight());

        setMeasuredDimension(width, width);
    }
}
