/*
 * NestedScrollView that, on each down or move, tells its parent whether it may intercept. The
 * parent may take over only when scrollState is 0 and the view is scrolled to the top, or when
 * scrollState is nonzero, and in both cases only if the embedded PastEtaView reports its picker as
 * selected. A nonzero scrollState also consumes moves so the content does not scroll.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import com.ellaza.navigation.zero.R;

public class
RouteDetailScrollView
        extends NestedScrollView {

    public int scrollState = 0;
    private PastEtaView pastEtaView;

    public RouteDetailScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteDetailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The first child must contain past_eta_view, because the touch dispatch reads its picker
        // state on every down and move.
        pastEtaView = (PastEtaView) getChildAt(0).findViewById(R.id.past_eta_view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Once the content is scrolled away from the top in state 0, drags stay with this
                // view so that scrolling back up is not taken by the parent.
                if (scrollState == 0 && getScrollY() != 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    if (!pastEtaView.isPickerSelected()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Move events are consumed without scrolling while scrollState is nonzero.
        if (event.getAction() == MotionEvent.ACTION_MOVE && scrollState != 0) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
