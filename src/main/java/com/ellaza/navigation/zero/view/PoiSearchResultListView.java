/*
 * ListView subclass that, on each down or move, tells its parent whether it may intercept the
 * gesture. The parent's vertical slide is allowed to take over only when the list sits exactly at
 * its top. touchLockState 0 enables this check. Any other value leaves the parent's last setting
 * in place, and 1 also consumes moves so the list does not scroll.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class PoiSearchResultListView extends OverScrollListView {

    public int touchLockState = 0;

    public PoiSearchResultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (isEnabled()) {
                    if (touchLockState != 0) {
                        break;
                    }
                    // The parent is blocked when the list is empty, scrolled past its first item,
                    // or has its first row shifted from the top padding. Only a list resting at
                    // its very top hands drags to the parent.
                    if ((getChildAt(0) != null && getFirstVisiblePosition() != 0) || getChildAt(0) == null || (getChildAt(0) != null && getChildAt(0).getTop() != getPaddingTop())) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Move events are consumed without scrolling while the lock value is 1.
        if (event.getAction() == MotionEvent.ACTION_MOVE && touchLockState == 1) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Only logs the change. The visibility is already applied above.
        if (visibility == View.VISIBLE) {
            Log.i("setVisibility", "visibility == VISIBLE");
        } else if (visibility == View.INVISIBLE) {
            Log.i("setVisibility", "visibility == INVISIBLE");
        } else if(visibility == View.GONE){
            Log.i("setVisibility", "visibility == GONE");
        }

    }
}
