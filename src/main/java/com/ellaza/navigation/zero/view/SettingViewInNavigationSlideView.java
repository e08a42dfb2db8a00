/*
 * A vertical sliding panel container whose first child is laid out at full size and shifted down
 * by dragPanelTop. Touches pass through onInterceptTouchEvent and onTouchEvent into a
 * ViewDragHelper. DragCallback clamps each drag between the min and max reachable tops, copies the
 * new top into dragPanelTop and requests layout, and onLayout then places the panel there. On
 * release the panel settles to state 0 (top at the minimum) or state 1 (top at the maximum), while
 * computeScroll keeps the settle animation running. Registered listeners get drag start, slide,
 * release and state change events.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;

public class SettingViewInNavigationSlideView extends ViewGroup {

    private ArrayList<DragListener> dragListeners = new ArrayList<>();

    private View panelView;

    /**
     * Current vertical offset of the panel in pixels. Drag callbacks and state changes write it,
     * and every layout pass reads it.
     */
    private int dragPanelTop;

    /**
     * Top used for state 1. Defaults to the measured height and is set through
     * setDragPaneMaxReachableTop.
     */
    private int dragPaneMaxReachableTop;

    /**
     * Top used for state 0. Every layout reset sets it to 0.
     */
    private int dragPaneMinReachableTop;

    public int contentWidth;

    public int contentHeight;

    private int baseTop;

    private ViewDragHelper dragHelper;

    /**
     * A third of the content height. A release with no vertical velocity at or below this top
     * snaps to state 0.
     */
    private int snapThreshold;

    /**
     * Makes the first onLayout set up the bounds even when the changed flag is false.
     */
    private boolean laidOut = false;

    /**
     * True when the last release had vertical velocity. It is passed to listeners in
     * onDragReleased.
     */
    private boolean settling = false;

    /**
     * 是否允许拖动
     */
    private boolean dragEnabled = true;

    /**
     * 拖动状态，展开还是收缩
     */
    private int state;

    public SettingViewInNavigationSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper(context);
    }

    private void initDragHelper(Context context) {
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is the only panel. onLayout calls layout on it without a null check, so
        // the layout must supply a child.
        panelView = getChildAt(0);
    }

    @Override
    public void computeScroll() {
        // continueSettling returns true while the animation still has distance to cover.
        // invalidate schedules another computeScroll, so the settle advances one frame at a time.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In state 1 the view does not take a touch sequence unless a drag is already in progress.
        if (state == 1 && dragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the whole
        // sequence.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The panel is measured against the parent's own specs, so it ends up with the same
        // constraints as the container.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds are reset only on the first layout or a size change. In state 1 the panel top and
        // limit are kept; otherwise the panel goes back to top 0 and the limit back to full height.
        // The panel always keeps the full view height and is shifted down by dragPanelTop.
        if (changed || !laidOut) {
            contentHeight = getMeasuredHeight();
            contentWidth = getMeasuredWidth();

            baseTop = 0;
            if (state != 1) {
                dragPanelTop = 0;

                dragPaneMaxReachableTop = getMeasuredHeight();
            }
            dragPaneMinReachableTop = 0;

            // For example, a height of 900 gives a threshold of 300.
            snapThreshold = contentHeight / 3;

            laidOut = true;
        }

        // 重新定位面板的位置
        panelView.layout(0, dragPanelTop, contentWidth, dragPanelTop + contentHeight);
    }

    public void addOnDragListener(DragListener dragListener) {
        this.dragListeners.add(dragListener);
    }

    public void removeOnDragListener(DragListener dragListener) {
        this.dragListeners.remove(dragListener);
    }

    /**
     * 收缩到指定位置
     */
    public void setDragPaneMaxReachableTop(int dragPaneMaxReachableTop) {
        // The state is set to 1 before requesting layout, so a size-change reset in onLayout keeps
        // this top and limit instead of returning to full height.
        this.state = 1;
        this.dragPaneMaxReachableTop = dragPaneMaxReachableTop;
        this.dragPanelTop = dragPaneMaxReachableTop;
        requestLayout();
    }

    /**
     * 状态调整
     *
     * @param state      目标状态
     * @param needAnimal 是都需要动画
     */
    public void setState(int state, boolean needAnimal) {
        // Any state other than 0 or 1 leaves dragPanelTop unchanged, but the value is still stored
        // and reported to listeners.
        switch (state) {
            case 0:
                dragPanelTop = dragPaneMinReachableTop;
                break;
            case 1:
                dragPanelTop = dragPaneMaxReachableTop;
                break;
            default:
                break;
        }
        this.state = state;

        if (needAnimal) {
            // smoothSlideViewTo only starts the settle. computeScroll advances it, and
            // onViewPositionChanged updates dragPanelTop on each frame.
            dragHelper.smoothSlideViewTo(panelView, 0, dragPanelTop);
        } else {
            requestLayout();
        }
        ViewCompat.postInvalidateOnAnimation(this);

        // Listeners hear the target top at once, before any animation has finished.
        for (DragListener dragListener : dragListeners) {
            dragListener.onStateChanged(this.state, this.dragPanelTop);
        }
    }

    public int getState() {
        return state;
    }

    public int getDragPanelTop() {
        return dragPanelTop;
    }

    public int getDragPaneMaxReachableTop() {
        return dragPaneMaxReachableTop;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // onDragStart fires on every capture attempt, including touches on views other than
            // the panel.
            for (DragListener dragListener : dragListeners) {
                dragListener.onDragStart();
            }
            return child == panelView;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the top within [min, max]. With min 0 and max 600, a top of 700 becomes 600
            // and a top of -20 becomes 0.
            return Math.max(Math.min(top, dragPaneMaxReachableTop), dragPaneMinReachableTop);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = releasedChild.getTop();

            int targetTop = 0;
            // With no vertical velocity, position alone decides. With height 900, a top of 300
            // gives state 0 and a top of 301 gives state 1.
            if (yvel == 0) {
                settling = false;
                if (top <= snapThreshold) {
                    state = 0;
                    targetTop = dragPaneMinReachableTop;
                } else {
                    state = 1;
                    targetTop = dragPaneMaxReachableTop;
                }
            } else {
                settling = true;
                // An upward fling while already fully expanded returns early: there is no settle,
                // no state change and no listener call.
                if (yvel < 0 && top == dragPaneMinReachableTop) {
                    return;
                }
                // A fling that is mostly horizontal expands the panel to state 0.
                if (Math.abs(xvel) >= Math.abs(yvel)) {
                    state = 0;
                    targetTop = dragPaneMinReachableTop;
                } else {
                    // 开始拖拽只是确定方向，但注意方向可能是向上拖，也可能向下拖.
                    if (yvel < 0) {
                        state = 0;
                        targetTop = dragPaneMinReachableTop;
                    } else if (yvel > 0) {
                        state = 1;
                        targetTop = dragPaneMaxReachableTop;
                    }
                }
            }

            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), targetTop);
            invalidate();

            for (DragListener dragListener : dragListeners) {
                // The ratio uses integer arithmetic, so it is truncated to hundredths. A top of
                // 450 with height 900 gives 45000/900 = 50, which is reported as 0.5.
                dragListener.onDragReleased(settling, state, top, Math.round(top * 100 / contentHeight) / 100f);
                dragListener.onStateChanged(state, targetTop);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Keeping dragPanelTop in step with the helper means any later layout pass puts the
            // panel where it was dragged, not back at an old offset.
            dragPanelTop = top;
            for (DragListener dragListener : dragListeners) {
                dragListener.onPanelSlide(state, dragPanelTop,
                        Math.round(dragPanelTop * 10000 / getDragPaneMaxReachableTop()) / 10000f);
            }
            requestLayout();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero vertical range lets the helper start vertical drags on the panel.
            return child.getMeasuredHeight();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    }

    public interface DragListener {
        void onDragStart();

        void onStateChanged(int state, int finalTop);

        void onPanelSlide(int state, int top, float topRatio);

        void onDragReleased(boolean settling, int state, int top, float topRatio);
    }
}
