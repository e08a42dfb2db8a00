/*
 * Hosts one sliding pane, its first child, which the user drags vertically between an expanded top
 * near the screen top and a compact top further down, and reports every move to registered
 * listeners. ViewDragHelper tracks the touches: the callback clamps each move, follows it and, on
 * release, picks an anchor and settles there, while computeScroll drives the settle animation
 * frame by frame. The pane's position is kept in dragPanelTop, which onLayout reads, so every move
 * or jump updates that field and requests a layout. State 0 means expanded and state 1 compact;
 * slideToAnchor switches between them from code.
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

import com.gyf.immersionbar.ImmersionBar;
import com.ellaza.navigation.zero.util.WindowBarHelper;

import java.util.ArrayList;

/**
 * 用于动态展示详细线路信息，可以上下滑动
 */
public class RouteDetailSlideView extends ViewGroup {
    private final String tag = "RouteDetailSlideView";
    private ViewDragHelper dragHelper;
    private View dragPane; //拖动pane
    /**
     * dragPanelTop is the only position onLayout uses for the pane, so anything that moves the
     * pane must update it or the next layout pass puts the pane back at the old top.
     */
    private int dragPanelTop, defaultDragPanelTop; //dragPane当前的top及默认top
    /**
     * Compact anchor and lower clamp bound. onLayout sets it to viewHeight, which puts the pane
     * wholly below the visible area, and that replaces any value from the setter whenever layout
     * runs for the first time or with changed bounds.
     */
    private int dragPaneMaxReachableTop;
    private int dragPaneMinReachableTop;
    /**
     * Used only for a release with no vertical velocity: a top at or above it expands the pane, a
     * lower top compacts it.
     */
    private int midAnchorThreshold;
    /**
     * Listeners are called in the order they were added; duplicates are not rejected, so a
     * listener added twice is called twice, and remove drops only one entry.
     */
    private ArrayList<DragListener> dragListeners = new ArrayList<>();
    public int viewWidth, viewHeight;
    private boolean laidOut = false;
    /**
     * Set on release, true when the finger lifted with vertical velocity; it is only passed to
     * onDragReleased, while isDragging reads the helper's state instead.
     */
    private boolean dragging = false;

    /**
     * Turning this off stops interception only: onTouchEvent still hands the events that reach
     * this view to the helper.
     */
    private boolean interceptEnabled = true; //是否拦截触摸事件
    private boolean walkMode;

    /**
     * 状态：0为详细路线（展开），1为紧凑路线
     */
    private int state = 1; //初始状态为紧凑状态

    public RouteDetailSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper(context);
    }

    /**
     * 初始化dragHelper
     */
    private void initDragHelper(Context context) {
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }


    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only this child is positioned in onLayout; any further children are measured but never
        // laid out.
        dragPane = getChildAt(0);
    }

    /**
     * Runs during drawing: continueSettling(true) advances a settle started by
     * settleCapturedViewAt or smoothSlideViewTo by one step, and the invalidate keeps frames
     * coming until the animation is done.
     */
    public void computeScroll() {
        // 判断布局滑动平滑过程没有结束, 重绘
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }


    /**
     * 拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!interceptEnabled) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * 触摸事件在touchSlop内，触摸到子控件的一些事件被消耗(内部消耗，没有传到外层父控件)
     * 导致父控件RouteDetailSlideView中的onTouchEvent(MotionEvent event)无法执行
     * 与其对应的，viewDragHelper中的processTouchEvent(MotionEvent ev)也无法执行
     * 从而viewDragHelper中的capturedChild与其他属性不会更新
     * 此时手势无法滑动RouteDetailSlideView来展开详细路线页面
     * 可以截取所有的ACTION_DOWN或ACTION_MOVE来防止以上问题的发生
     * 但是为了保持viewDragHelper中属性的一致性，当处于紧凑状态且未在拖动时，不消耗事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        // In the expanded state every event goes to the helper and is consumed, so the helper can
        // capture the pane and follow the whole gesture.
        if (state == 1 && dragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * 对当前view以及子view进行测量
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);// 测量子view
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        viewHeight = getMeasuredHeight();
        // Anchors are recomputed only on the first layout or when bounds change, so the relayout
        // requested on each drag move keeps the pane at its current top.
        if (changed || !laidOut) {
            viewWidth = getMeasuredWidth();
            // Example: a 2000 px tall view gives a starting top of 1500, a compact anchor of 2000
            // and a threshold of 666; state keeps its old value although the pane now sits between
            // the anchors.
            dragPanelTop = defaultDragPanelTop = viewHeight * 3 / 4;
            dragPaneMaxReachableTop = viewHeight;
            dragPaneMinReachableTop = getDragPaneMinReachableTop();
            midAnchorThreshold = viewHeight / 3;
            laidOut = true;
        }

        // The pane is always viewHeight tall starting at dragPanelTop, so the part below the
        // view's bottom is cut off; at a compact anchor equal to viewHeight none of it is on
        // screen.
        dragPane.layout(
                0,
                dragPanelTop,
                viewWidth,
                dragPanelTop + viewHeight);
    }

    public void addOnDragListener(DragListener dragListener) {
        dragListeners.add(dragListener);
    }

    public void removeOnDragListener(DragListener dragListener) {
        dragListeners.remove(dragListener);
    }

    public void setDragPaneMaxReachableTop(int dragPaneMaxReachableTop) {
        this.dragPaneMaxReachableTop = dragPaneMaxReachableTop;
    }

    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    /**
     * Whether the pane takes drags, i.e. can slide between its anchors.
     */
    public boolean isSlidable() {
        return interceptEnabled;
    }

    /**
     * Only records the mode: the compact top for walking (no preference bar) comes from
     * setDragPaneMaxReachableTop.
     */
    public void setWalkMode(boolean walkMode) {
        this.walkMode = walkMode;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        public boolean tryCaptureView(View child, int pointerId) {
            // onDragStart fires before the child check, so listeners hear it even when a child
            // other than the pane is refused, and again on every capture attempt.
            for (DragListener dragListener : dragListeners) {
                dragListener.onDragStart();
            }
            return child == dragPane;
        }

        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        /**
         * Example with a min of 80 and a max of 2000: a proposed top of -10 becomes 80 and 2500
         * becomes 2000; if min ever exceeds max, the result is always min.
         */
        public int clampViewPositionVertical(View child, int top, int dy) {
            //不能在最小位置以下或者最大位置以上
            return Math.max(Math.min(top, dragPaneMaxReachableTop), dragPaneMinReachableTop);
        }

        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets the helper pass its vertical slop check and capture the pane
            // over clickable children; the helper also scales settle durations by it.
            return child.getMeasuredHeight();
        }

        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        }

        // 手指释放的时候回调
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = releasedChild.getTop();

            int target;
            // Example with a 2000 px view: a still release at top 500 expands to the min anchor,
            // one at top 900 compacts to the max anchor.
            if (yvel == 0) {
                dragging = false;
                //按照松手时的top为基准，不超过高度的1/3为完全展开，否则为紧凑
                if (top <= midAnchorThreshold) {
                    state = 0;
                    target = dragPaneMinReachableTop;
                } else {
                    state = 1;
                    target = dragPaneMaxReachableTop;
                }
            } else {
                dragging = true;
                //已在最顶端仍向上滑动时不处理
                if (yvel < 0 && top == dragPaneMinReachableTop) {
                    // Returning here skips the settle and every listener call, although dragging
                    // has already been set to true.
                    return;
                } else {
                    //横向速度不小于竖向速度时，展开为详细状态
                    if (Math.abs(xvel) >= Math.abs(yvel)) {
                        state = 0;
                        target = dragPaneMinReachableTop;
                    } else if (yvel < 0) {  //yvel < 0向上拉，展开到详细模式
                        state = 0;
                        target = dragPaneMinReachableTop;
                    } else if (yvel > 0) {
                        state = 1;
                        target = dragPaneMaxReachableTop;
                    } else {
                        target = 0;
                    }
                }
            }

            // This has to run inside the release callback; the helper then moves the pane step by
            // step through computeScroll, which the invalidate starts.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), target);
            invalidate();
            for (DragListener dragListener : dragListeners) {
                // Listeners get the top at release rather than the target, and onAnchorSettled
                // fires before the settle ends. Integer division truncates the offset: top 1234 in
                // a 2000 px view gives 123400 / 2000 = 61, reported as 0.61.
                dragListener.onDragReleased(dragging, top, Math.round(100 * top / viewHeight) / 100f);
                dragListener.onAnchorSettled(state, target);
            }
        }

        /**
         * 手指拖动
         * @param changedView:dragHelper捕获的view(此处为dragPane)
         * @param left:view当前left
         * @param top:view当前top
         * @param dx:水平方向移动距离
         * @param dy:竖直方向移动距离
         */
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dragPanelTop = top;
            for (DragListener dragListener : dragListeners) {
                // The offset is the top as a fraction of the compact anchor, truncated to four
                // decimals: top 1000 with a max of 2000 gives 0.5. The max top must not be zero
                // here, or the integer division throws.
                dragListener.onPanelSlide(dragPanelTop, Math.round(10000 * dragPanelTop / getDragPaneMaxReachableTop()) / 10000f);
            }
            // Reruns onLayout with the new dragPanelTop so the laid-out position matches where the
            // helper moved the pane.
            requestLayout();
        }
    }


    /**
     * 滑动到指定状态，并通知listener
     * @param state:目标状态
     * @param animate:是否使用动画滑动
     */
    public void slideToAnchor(int state, boolean animate) {
        Log.i(tag, "slideToAnchor anchorState = " + state);
        // States other than 0 and 1 leave the top unchanged but are still stored and reported.
        switch (state) {
            case 1:
                dragPanelTop = dragPaneMaxReachableTop;
                break;
            case 0:
                dragPanelTop = dragPaneMinReachableTop;
                break;
        }
        this.state = state;
        if (animate) {
            // The animation only advances through computeScroll, which the
            // postInvalidateOnAnimation below sets going.
            dragHelper.smoothSlideViewTo(dragPane, 0, dragPanelTop);
        } else {
            requestLayout();
        }

        ViewCompat.postInvalidateOnAnimation(this);
        for (DragListener dragListener : dragListeners) {
            // Listeners hear of the target at once, so in the animated case this happens before
            // the pane arrives.
            dragListener.onAnchorSettled(this.state, dragPanelTop);
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Only the field changes: the pane does not move and no listener is called.
        this.state = state;
    }

    public interface DragListener {

        /**
         * 开始拖动了
         */
        void onDragStart();

        /**
         * 正在滑动
         */
        void onPanelSlide(int panelTop, float slideOffset);

        /**
         * 滑动到指定位置
         */
        void onAnchorSettled(int anchorState, int top);

        /**
         * 释放了
         */
        void onDragReleased(boolean dragging, int panelTop, float slideOffset);
    }

    public int getDragPanelTop() {
        return dragPanelTop;
    }

    public int getDragPaneMaxReachableTop() {
        return dragPaneMaxReachableTop;
    }

    /**
     * 获取dragPane能滑动的最小top
     */
    public int getDragPaneMinReachableTop() {
        // Computed fresh on each call, not taken from the field cached in onLayout, so it can
        // differ from the clamp bound if bar heights change after layout.
        int dragPaneMinReachableTop;
        //判断设备是否有刘海 设置在刘海以下
        if (ImmersionBar.hasNotchScreen(this)) {
            dragPaneMinReachableTop = WindowBarHelper.getInstance().getNotchHeight();
        } else {
            dragPaneMinReachableTop = WindowBarHelper.getInstance().getStatusBarHeight();
        }
        // Before API 23 the status bar height plus 23 is subtracted, so a device without a notch
        // gets -23, a top above the view's edge.
        if (!WindowBarHelper.getInstance().isApi23OrLater()) {
            dragPaneMinReachableTop -= (WindowBarHelper.getInstance().getStatusBarHeight() + 23);
        }
        return dragPaneMinReachableTop;
    }

    public boolean isDragging() {
        // This reads the helper's live state, so it is true only while a finger is moving the
        // pane, unlike the dragging field.
        return dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING;
    }
}
