/*
 * On each down and move event, decides whether its parent may intercept touches. The parent may
 * take the gesture only when the list is scrolled to its very top; otherwise the list keeps the
 * gesture for its own scrolling.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class KeywordSearchMainViewListView extends OverScrollListView {

    private int listTopPadding;

    public KeywordSearchMainViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // At the top means the list is empty, or the first position is visible and its
                // first child sits exactly at the top padding.
                if (getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() == listTopPadding)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() == listTopPadding)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Top padding is cached after each layout for the at-top check in dispatchTouchEvent.
        listTopPadding = getPaddingTop();
    }

}
