/*
 * Two children, topPane (index 0) and bottomPane (index 1), are laid out at the same currentTop. A
 * ViewDragHelper drags either pane between topLimit 0 (state 0), dragPaneTop (state 1) and
 * bottomLimit (state 2). The first layout with a nonzero height sets both currentTop and
 * dragPaneTop to a third of the height. Every drag step writes currentTop and requests layout, so
 * both panes move together. The listener receives each position as a top and as a four-decimal
 * fraction of the height, and a release or setPanelState reports the resulting state. The listener
 * is called without a null check during drags, so it must be set first.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class PoiSearchResultSlideView extends ViewGroup {

    public ViewDragHelper dragHelper;
    private View topPane;
    private View bottomPane;
    public int dragPaneTop;    // 中间状态时的Top值，初始为高度的1/3
    /**
     * Fraction of the height at which the middle state sits. It is refreshed on each layout.
     */
    public float anchorRatio;
    private int bottomLimit;    // 收起状态时的Top值
    public int topLimit;       // 展开状态时的Top值
    private int panelHeight;
    public int state;
    private PanelSlideListener stateListener;
    private boolean layoutDone = false;
    private boolean slideEnabled = true;
    /**
     * Both thresholds are derived from bottomLimit in onLayout and select the target state for a
     * release without velocity.
     */
    private int middleThreshold;
    private int upperThreshold;
    private int currentTop;    // 当前所在位置的Top值

    public PoiSearchResultSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper(context);
    }

    private void initDragHelper(Context context) {
        dragHelper = ViewDragHelper.create(PoiSearchResultSlideView.this, 1.0f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bottom渲染在top上方，所以topPane是第一个ind，
        topPane = getChildAt(0);
        bottomPane = getChildAt(1);
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slideEnabled) {
            return dragHelper.shouldInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes every event, so touches do not reach views beneath it.
        if (!isEnabled()) {
            return true;
        }
        dragHelper.processTouchEvent(event);
        // While collapsed, events are consumed only during an active drag.
        if (state == 2 && dragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING) {
            return false;
        }
        // 改变状态
        if (state == 1 && event.getAction() == MotionEvent.ACTION_UP && event.getY() < topPane.getTop()) {
            setPanelState(2, true);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        panelHeight = getMeasuredHeight();
        // A zero height is skipped so that dragPaneTop is not fixed at 0 before the view is
        // measured.
        if (!layoutDone && panelHeight > 0) {
            // 初始值去1/3
            currentTop = panelHeight / 3;
            dragPaneTop = currentTop;
            layoutDone = true;
        }
        if (panelHeight == 0) {
            return;
        }
        topLimit = 0;
        // Integer division before the round truncates to four decimals. Example: dragPaneTop 600
        // and height 1800 give 6000000 / 1800 = 3333, so the ratio is 0.3333.
        anchorRatio = Math.round(dragPaneTop * 10000 / panelHeight) / 10000.0f;
        // Example: with a height of 1800 and bottomPane 200 tall, bottomLimit is 1600,
        // upperThreshold is 266 and middleThreshold is 1066.
        bottomLimit = panelHeight - bottomPane.getMeasuredHeight();
        upperThreshold = bottomLimit / 6;
        middleThreshold = bottomLimit * 2 / 3;
        bottomPane.layout(0, currentTop, bottomPane.getMeasuredWidth(), currentTop + bottomPane.getMeasuredHeight());
        // topPane is a full height tall, so when collapsed its lower part extends past the view's
        // bottom edge.
        topPane.layout(0, currentTop, topPane.getMeasuredWidth(), currentTop + panelHeight);
    }

    public void setVerticalSlideStateListener(PanelSlideListener l) {
        stateListener = l;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // The listener is told of a reset on every capture attempt, before the child is
            // checked.
            stateListener.onPanelReset();
            return child == topPane || child == bottomPane;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(Math.min(top, bottomLimit), topLimit);
        }

        /**
         * @param x 水平速率
         * @param y 垂直速率
         */
        @Override
        public void onViewReleased(View releasedChild, float x, float y) {
            // Without velocity the drop zone decides. Example: with thresholds 266 and 1066, a
            // release at 1200 collapses and one at 100 expands. With velocity: from state 1 the
            // direction decides; from state 0 a release at or above dragPaneTop goes to middle,
            // otherwise to bottom; from state 2 a release at or below dragPaneTop goes to middle,
            // otherwise to top. From any other stored state the result is -1, with the default
            // middle target.
            int finalTop = dragPaneTop;
            int currentTop = releasedChild.getTop();
            int resultState = 0;
            if (y == 0) {
                if (currentTop < upperThreshold) {
                    finalTop = topLimit;
                    resultState = 0;
                } else if (currentTop >= upperThreshold && currentTop <= middleThreshold) {
                    finalTop = dragPaneTop;
                    resultState = 1;
                } else if (currentTop <= middleThreshold) {
                    resultState = -1;
                } else {
                    finalTop = bottomLimit;
                    resultState = 2;
                }
            } else {
                if (state == 1) {
                    if (y < 0) {
                        finalTop = topLimit;
                        resultState = 0;
                    } else {
                        finalTop = bottomLimit;
                        resultState = 2;
                    }
                } else if (state == 0) {
                    if (currentTop <= dragPaneTop) {
                        finalTop = dragPaneTop;
                        resultState = 1;
                    } else if (currentTop <= dragPaneTop) {
                        resultState = -1;
                    } else {
                        finalTop = bottomLimit;
                        resultState = 2;
                    }
                } else if (state == 2) {
                    if (currentTop >= dragPaneTop) {
                        finalTop = dragPaneTop;
                        resultState = 1;
                    } else {
                        finalTop = topLimit;
                        resultState = 0;
                    }
                } else {
                    resultState = -1;
                }
            }
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), finalTop);
            invalidate();
            // The stored state changes as the settle begins, not when it ends.
            state = resultState;
            stateListener.onPanelStateChanged(resultState, finalTop);
        }

        /**
         * @param top 发生改变后的top（即当前的top）
         * @param dy 与上一次的移动变化量
         */
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            Log.i("onViewPositionChanged","top = " + top);
            // bottomPane is visible only when the panes rest at the collapsed limit.
            if (top >= bottomLimit) {
                bottomPane.setVisibility(View.VISIBLE);
            } else {
                bottomPane.setVisibility(View.INVISIBLE);
            }
            currentTop = top;
            // The relayout places both panes at the new currentTop, so the pane not captured
            // follows the dragged one.
            requestLayout();
            stateListener.onPanelSlide(currentTop, Math.round(currentTop * 10000 / panelHeight) / 10000.0f);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            if (child == bottomPane) {
                // Range is the pane's current top for bottomPane and dragPaneTop for topPane. Any
                // other child gets 0, so the helper treats it as not vertically draggable.
                return bottomPane.getTop();
            } else if (topPane == child) {
                return dragPaneTop;
            } else {
                return 0;
            }
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

    }

    public void resetPanel() {
        setPanelState(0, false);
    }

    /**
     * Sets the middle top to the height minus top, but never less than a third of the height.
     * Example: height 1800 and top 1500 give 300, which is below 600, so 600 is used; top 900
     * gives 900. The panel is not moved until the next setPanelState(1).
     */
    public void setDragPaneOriginalTop(int top) {
        if (panelHeight - top < panelHeight / 3) {
            dragPaneTop = panelHeight / 3;
        } else {
            dragPaneTop = panelHeight - top;
        }
    }

    public int getDragPanelMaxHeight() {
        return panelHeight;
    }

    public void resetDragPaneTop() {
        dragPaneTop = panelHeight / 3;
    }

    // 改状态，会立刻使用top
    public void setPanelState(int state, boolean smooth) {
        switch (state) {
            case 0:
                currentTop = topLimit;
                bottomPane.setVisibility(View.INVISIBLE);
                break;
            case 1:
                currentTop = dragPaneTop;
                bottomPane.setVisibility(View.INVISIBLE);
                break;
            case 2:
                currentTop = bottomLimit;
                bottomPane.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        this.state = state;
        if (smooth) {
            dragHelper.smoothSlideViewTo(topPane, 0, currentTop);
        } else {
            requestLayout();
        }
        ViewCompat.postInvalidateOnAnimation(PoiSearchResultSlideView.this);
        if (stateListener != null) {
            stateListener.onPanelStateChanged(this.state, currentTop);
        }
    }

    public void setSlideEnabled(boolean canSlide) {
        this.slideEnabled = canSlide;
    }

    public boolean isSlideEnabled() {
        return slideEnabled;
    }

    public interface PanelSlideListener {
        void onPanelSlide(int top, float anchorRatio);
        void onPanelStateChanged(int state, int top);
        void onPanelReset();
    }

    /**
     * Adds no methods. Any implementation is a PanelSlideListener.
     */
    public interface VerticalSlideStateListener extends PanelSlideListener {
    }
}
