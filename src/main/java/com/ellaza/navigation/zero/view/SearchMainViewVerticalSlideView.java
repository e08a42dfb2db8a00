/*
 * Hosts its first child as a panel that the user drags vertically between top 0 and the full
 * measured height, using a ViewDragHelper. Touches pass through onInterceptTouchEvent and
 * onTouchEvent to the helper. Its DragCallback clamps the panel, records the new top in
 * scrollOffset and requests a layout, so onLayout always places the child at scrollOffset. On
 * release the callback picks the top or bottom edge by velocity, or by a one-third-height
 * threshold, and computeScroll drives the settle animation frame by frame. A DragListener receives
 * drag start, each position and the settle, and must be set before the first drag because every
 * callback calls it directly.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/**
 * 搜索场景首页的联动视图
 */

public class SearchMainViewVerticalSlideView extends ViewGroup {

    /**
     * First child, taken after inflation; it is the only view captured and laid out.
     */
    private View dragView;
    public ViewDragHelper dragHelper;

    //最大的top position
    private int maxTop;
    //最小的top position
    private int minTop;
    /**
     * Always 0 here, so minTop is 0 and the panel rests flush with the top edge.
     */
    private int baseTop;
    //drag view当前的top position
    private int scrollOffset;
    private int measuredHeight;
    private int measuredWidth;
    /**
     * True when the last release had vertical velocity; passed on to onDragSettled.
     */
    private boolean isFlinging;
    /**
     * 切换阀值 松手时top不超过该值回到min position，否则回到max position
     */
    private int snapThreshold;
    private DragListener dragListener;
    /**
     * Cleared by requestRelayout so onLayout recomputes the bounds and resets the offset.
     */
    private boolean laidOut;
    /**
     * When false, touches reach the children and the helper never intercepts them.
     */
    private boolean interceptEnabled;

    public SearchMainViewVerticalSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        laidOut = false;
        isFlinging = false;
        interceptEnabled = true;
        initDragHelper(context);
    }

    private void initDragHelper(Context context) {
        dragHelper = ViewDragHelper.create(this, 1.0F, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dragView = getChildAt(0);
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the settle animation one step and returns true while the panel
        // is still moving, so invalidate schedules the next frame until the target is reached.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!interceptEnabled) return false;
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move
        // and up event.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量子控件
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Bounds are recomputed only when this view's frame changed or after requestRelayout. The
        // requestLayout calls made while dragging skip this block, so scrollOffset keeps the
        // dragged position. A size change snaps the panel back to top 0.
        if (changed || !laidOut) {
            measuredHeight = getMeasuredHeight();
            measuredWidth = getMeasuredWidth();
            baseTop = 0;
            scrollOffset = 0;
            maxTop = getMeasuredHeight();
            minTop = baseTop;
            // Example: a height of 1200 gives a threshold of 400.
            snapThreshold = measuredHeight / 3;
            laidOut = true;
        }
        //排列dragView
        dragView.layout(0, scrollOffset, measuredWidth, measuredHeight + scrollOffset);

    }

    public void setOnDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Clears laidOut so the next layout pass recomputes the drag range and resets the panel to the
     * top.
     */
    public void requestRelayout() {
        laidOut = false;
        requestLayout();
    }

    public interface DragListener {
        /**
         * 开始拖动
         */
        void onDragStart();

        /**
         * 位置改变回调
         *
         * @param dragOffset        drag view左上角垂直方向坐标
         * @param positionOffsetPer drag view左上角垂直方向坐标百分比(相对于整个布局高度)
         */
        void onPositionChanged(int dragOffset, float positionOffsetPer);

        /**
         * 松手回弹
         *
         * @param isFling           是否是抛出事件
         * @param dragOffset        drag view左上角垂直方向坐标
         * @param positionOffsetPer drag view左上角垂直方向坐标百分比(相对于整个布局高度)
         */
        void onDragSettled(boolean isFling, int dragOffset, float positionOffsetPer);
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the drag view can be captured; the drag start is reported when dragging begins.
            return child == dragView;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the top within minTop..maxTop; with a height of 1200, a requested top of -50
            // becomes 0 and 1300 becomes 1200.
            return Math.max(Math.min(top, maxTop), minTop);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int targetTop = 0;
            int top = releasedChild.getTop();
            // Without velocity the threshold decides: with height 1200 and threshold 400,
            // releasing at 350 settles to 0 and releasing at 500 settles to 1200.
            if (yvel == 0) {
                //手指无速度松开
                isFlinging = false;
                targetTop = top <= snapThreshold ? minTop : maxTop;
            } else {
                //手指带速度松开(抛出)
                isFlinging = true;
                // An upward fling while already at the top returns early, so no settle starts and
                // onDragSettled is not called, although isFlinging has been set.
                if (yvel < 0 && top == minTop) {
                    return;
                }
                // A fling at least as fast horizontally as vertically settles at the top, whatever
                // its vertical direction.
                if (Math.abs(xvel) >= Math.abs(yvel)) {
                    //忽略x轴的速度 强制流回顶部
                    targetTop = minTop;
                } else if (yvel < 0) {
                    //向上滑动
                    targetTop = minTop;
                } else if (yvel > 0) {
                    //向下滑动
                    targetTop = maxTop;
                }
            }

            // Starts the animation that computeScroll continues; the left edge stays where it is.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), targetTop);
            invalidate();
            // Reports the release position, not the target. The ratio divides integers before
            // rounding: top 500 with height 1200 gives 50000 / 1200 = 41, reported as 0.41.
            dragListener.onDragSettled(isFlinging, top, (float) Math.round(top * 100 / measuredHeight) / 100);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            scrollOffset = top;
            //回调drag view的top及其相对于布局高度的比率
            dragListener.onPositionChanged(scrollOffset, (float) Math.round(scrollOffset * 10000 / measuredHeight) / 10000);
            // Asks for a layout so onLayout re-places the child at the new scrollOffset. The ratio
            // above keeps four decimals: top 500 of 1200 gives 4166, reported as 0.4166.
            requestLayout();
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive range lets the helper treat vertical movement past the touch slop as a
            // drag of this child.
            return child.getMeasuredHeight();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // Only the change into dragging is reported; idle and settling states are not.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                dragListener.onDragStart();
            }
        }
    }

    /**
     * 设置是否允许检测拖动
     *
     * @param enabled true允许，false不允许
     */
    public void setInterceptEnabled(boolean enabled) {
        interceptEnabled = enabled;
    }
}
