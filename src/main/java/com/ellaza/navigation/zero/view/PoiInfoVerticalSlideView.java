/*
 * Hosts a fixed top bar (child 0) and a detail panel (child 1) that a ViewDragHelper drags
 * vertically between three resting tops: expanded (state 0), middle (state 1) and collapsed (state
 * 2). onLayout works out those tops from the content height and child sizes, then places the
 * detail panel at panelTop. panelTop is the shared position that drags, setState and layout all
 * read and write. As the panel moves, the callback swaps the top-bar sub-layouts, the background
 * and the "go here" animation. On release it picks a target state from the position or the fling
 * direction and reports it to the listener. displayData and stateListener are dereferenced on
 * these paths without checks, so both must be set before the panel is shown or dragged.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.event.poi.PoiPanelStateEvent;
import com.ellaza.navigation.zero.functionModule.poiDetail.PoiDetailInfo;
import com.ellaza.navigation.zero.util.WindowBarHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Touch handling is delegated to dragHelper. Its settle animation advances in computeScroll.
 */
public class PoiInfoVerticalSlideView extends ViewGroup {

    public ViewDragHelper dragHelper;
    public Point anchorPoint;
    private View topPanel;
    private View detailPanel;
    private int panelTop;
    /**
     * Derived on every layout pass. When sliding is disabled it equals middleTop, so the clamp
     * never lets the panel above the middle position.
     */
    private int expandedTop;    // 展开后详情页mainSlideView对应的Top值
    private int middleTop;      // 中间状态时详情面板的Top值
    /**
     * One of 0, 1 or 2, matching the expanded, middle and collapsed tops. It is updated by
     * onViewReleased and setState.
     */
    private int state;
    private boolean settling = false;  // 是否正在滑动
    private VerticalSlideStateListener stateListener;
    private LinearLayout gotoHereLayout;
    private RelativeLayout topBarLayout;
    private RelativeLayout topStateLayout;
    private RelativeLayout middleStateLayout;
    private LinearLayout bottomStateLayout;
    private PoiDetailInfo displayData;
    /**
     * When false, the next onLayout recomputes the screen-derived tops and snaps panelTop back to
     * collapsed.
     */
    private boolean layoutDone = false;
    public boolean slideEnabled = true;
    private LinearLayout infoContainer;
    private int collapsedTop;   // 收起后poi信息View距离顶部的距离，即详情页mainSlideView的Top值
    private int screenHeight;
    /**
     * Midpoint between the top bar's bottom and middleTop. A panel top above it counts as
     * expanded.
     */
    private int middleThresholdTop; // 判断详情页处于/接近middle状态的临界点
    /**
     * Midpoint between middleTop and collapsedTop. A panel top below it counts as collapsed.
     */
    private int bottomThresholdTop; // 判断详情页处于/接近bottom状态的临界点
    private LinearLayout nearCollectLayout;

    public PoiInfoVerticalSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDragHelper(context);
    }

    private void initDragHelper(Context context) {
        // Sensitivity 1.0 is the helper's default touch-slop scale.
        dragHelper = ViewDragHelper.create(PoiInfoVerticalSlideView.this, 1.0f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child order is fixed: the top bar must be the first child and the detail panel the
        // second, and the IDs below must exist inside them.
        topPanel = getChildAt(0);
        topBarLayout = (RelativeLayout) topPanel.findViewById(R.id.rl_poiInfoViewTopBar);
        topStateLayout = (RelativeLayout) topPanel.findViewById(R.id.rl_poiInfoViewTopBarTopState);
        middleStateLayout = (RelativeLayout) topPanel.findViewById(R.id.rl_poiInfoViewTopBarMiddleState);
        bottomStateLayout = (LinearLayout) topPanel.findViewById(R.id.ll_poiInfoViewTopBarBottomState);
        // 底部中间的body view，用来检测上滑手势
        detailPanel = getChildAt(1);
        gotoHereLayout = (LinearLayout) detailPanel.findViewById(R.id.ll_poiInfoViewGotoHere);
        infoContainer = (LinearLayout) detailPanel.findViewById(R.id.ll_poiInfoContainer);
        nearCollectLayout = (LinearLayout) detailPanel.findViewById(R.id.ll_nearAndCollect);

    }

    /**
     * Scales the view about its own centre from the from-values to the to-values, optionally
     * alongside an extra animation that shares the set's interpolator. Because fillAfter is false,
     * the view returns to its normal scale when the animation ends. With hideOnEnd the view is
     * then left INVISIBLE, which is how the shrink-and-fade hides the layout.
     */
    public void animateScale(final View view, float fromX, float toX, float fromY, float toY, long duration, final boolean hideOnEnd, Animation aa) {

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(duration);
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hideOnEnd) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 以自身中心为缩放中心
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);
        if (aa != null) {
            animationSet.addAnimation(aa);
        }
        view.startAnimation(animationSet);

    }

    @Override
    public void computeScroll() {
        // Advances an in-flight settle or smoothSlide by one frame and keeps invalidating until
        // the helper reports it has stopped.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);

        // While collapsed, events are not consumed unless a drag is in progress. Returning false
        // on ACTION_DOWN lets the gesture go to views beneath.
        if (state == 2 && dragHelper.getViewDragState() != ViewDragHelper.STATE_DRAGGING) {
            return false;
        }
        // 改变状态
        if (state == 1 && event.getAction() == MotionEvent.ACTION_UP && event.getY() < detailPanel.getTop()) {
            setState(2, false, true);
            EventBus.getDefault().post(new PoiPanelStateEvent(2));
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
        // The tops only change with the content height or after resetLayout. Recomputing them on
        // every pass would reset panelTop and undo drags.
        if (changed || !layoutDone) {
            screenHeight = WindowBarHelper.getInstance().getContentHeight();
            // Example: with a content height of 2000, middleTop is 500.
            middleTop = screenHeight / 4;
            // 更新collapsedTop
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) infoContainer.getLayoutParams();
            // Example: with nearCollectLayout bottom 300 and topMargin 20, collapsedTop is 2000 -
            // 300 - 20 = 1680, so only the header part of the panel stays on screen.
            // bottomThresholdTop is then (1680 - 500) / 2 + 500 = 1090.
            collapsedTop = screenHeight - nearCollectLayout.getBottom() - params.topMargin;
            bottomThresholdTop = (collapsedTop - middleTop) / 2 + middleTop;
            panelTop = collapsedTop;

            layoutDone = true;
        }

        topPanel.layout(0, 0, topPanel.getMeasuredWidth(), topPanel.getMeasuredHeight());
        // The panel is always one content-height tall, so at the expanded top it still fills to
        // the bottom.
        detailPanel.layout(0, panelTop, detailPanel.getMeasuredWidth(), panelTop + screenHeight);

        if (slideEnabled) {
            // Example: with a top bar 200 tall and a "go here" layout 100 tall, the panel can rise
            // to 150, overlapping the bar by half that layout.
            expandedTop = topPanel.getMeasuredHeight() - gotoHereLayout.getHeight() / 2;
        } else {
            expandedTop = middleTop;
        }

        // Example: with a bar height of 200 and middleTop 500, the threshold is (500 - 200) / 2 +
        // 200 = 350.
        middleThresholdTop = (middleTop - topPanel.getMeasuredHeight()) / 2 + topPanel.getMeasuredHeight();

    }

    /**
     * Re-derives the collapsed position after the panel content changes size, then re-settles the
     * current state with animation so the panel lands on the new top.
     */
    public void refreshLayoutPositions() {
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) infoContainer.getLayoutParams();
        collapsedTop = screenHeight - nearCollectLayout.getBottom() - params.topMargin;
        bottomThresholdTop = (collapsedTop - middleTop) / 2 + middleTop;

        setState(state, true, true);
    }

    public void setVerticalSlideStateListener(VerticalSlideStateListener l) {
        stateListener = l;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the detail panel can be dragged. Touches on the top bar are never captured.
            return child == detailPanel;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the panel between expandedTop (highest) and collapsedTop (lowest).
            return Math.max(Math.min(top, collapsedTop), expandedTop);
        }

        /**
         * @param x 水平速率
         * @param y 垂直速率
         */
        @Override
        public void onViewReleased(View releasedChild, float x, float y) {
            // Without velocity, the target follows the zone the panel was dropped in. With
            // velocity, the fling direction is judged against the state held before the drag.
            // Example: released at 1200 with no velocity and bottomThresholdTop 1090, it collapses
            // to state 2. A downward fling from state 0 released at 400, below middleTop 500? No:
            // 400 is at or above 500, so it goes to middle.
            int finalTop = middleTop;
            int currentTop = releasedChild.getTop();
            // 没有滑动速率
            if (y == 0) {
                settling = false;
                if (currentTop < middleThresholdTop) {
                    finalTop = expandedTop;
                    state = 0;
                } else if (currentTop >= middleThresholdTop && currentTop <= bottomThresholdTop) {
                    finalTop = middleTop;
                    state = 1;
                } else if (currentTop > bottomThresholdTop) {
                    finalTop = collapsedTop;
                    state = 2;
                }
            } else {
                settling = true;
                if (state == 1) {
                    if (y < 0) {
                        finalTop = expandedTop;
                        state = 0;
                    } else {
                        finalTop = collapsedTop;
                        state = 2;
                    }
                } else if (state == 0) {
                    if (y < 0) {
                        // An upward fling while expanded settles back to expanded.
                        finalTop = expandedTop;
                    } else if (currentTop <= middleTop) {
                        finalTop = middleTop;
                        state = 1;
                    } else if (currentTop > middleTop) {
                        finalTop = collapsedTop;
                        state = 2;
                    }
                } else if (state == 2) {
                    if (y > 0) {
                        // A downward fling while collapsed settles back to collapsed.
                        finalTop = collapsedTop;
                    } else if (currentTop >= middleTop) {
                        finalTop = middleTop;
                        state = 1;
                    } else {
                        finalTop = expandedTop;
                        state = 0;
                    }
                }
            }
            // Starts the settle animation, which computeScroll drives to completion. The listener
            // is told the final top straight away, not when the animation ends.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), finalTop);
            invalidate();
            stateListener.onStateChangedDetail(state, settling, finalTop, false);
        }

        /**
         * @param top 发生改变后的top（当前的top）
         * @param dy 与上一次的移动变化量
         */
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The visibility checks below work as entry guards, so each zone transition swaps
            // layouts and notifies the listener only once while the panel moves within a zone.
            panelTop = top;

            if (panelTop < middleThresholdTop) {
                if (topStateLayout.getVisibility() != View.VISIBLE) {
                    middleStateLayout.setVisibility(View.INVISIBLE);
                    topStateLayout.setVisibility(View.VISIBLE);
                    setBackgroundColor(getResources().getColor(R.color.poiInfoViewBg1));

                    AlphaAnimation aa = new AlphaAnimation(1, 0);
                    // Shrinks and fades the "go here" layout on entering the expanded zone, then
                    // leaves it INVISIBLE.
                    animateScale(gotoHereLayout, 1, 0, 1, 0, 300, true, aa);

                    stateListener.onStateChanged(0);
                }
            } else if (panelTop >= middleThresholdTop && panelTop <= bottomThresholdTop) {
                if (middleStateLayout.getVisibility() != View.VISIBLE) {

                    bottomStateLayout.setVisibility(View.GONE);
                    topStateLayout.setVisibility(View.INVISIBLE);

                    middleStateLayout.setVisibility(View.VISIBLE);
                    setBackgroundColor(getResources().getColor(R.color.poiInfoViewMiddleBg));
                    // Cancels any running shrink so the layout can be shown again. The grow-in
                    // plays only if it had been hidden.
                    gotoHereLayout.clearAnimation();
                    if (gotoHereLayout.getVisibility() != View.VISIBLE) {
                        gotoHereLayout.setVisibility(View.VISIBLE);

                        AlphaAnimation aa = new AlphaAnimation(0, 1);
                        animateScale(gotoHereLayout, 0, 1, 0, 1, 300, false, aa);
                    }

                    stateListener.onStateChanged(1);
                }
            } else if (panelTop > bottomThresholdTop) {
                // In mode 2 the bottom bar is never shown. The zone is then handled only when one
                // of the other bars needs hiding, so the listener is not told again.
                if (bottomStateLayout.getVisibility() != View.VISIBLE
                        && (displayData.mode != 2 || middleStateLayout.getVisibility() == View.VISIBLE
                        || topStateLayout.getVisibility() == View.VISIBLE)){
                    middleStateLayout.setVisibility(View.INVISIBLE);
                    topStateLayout.setVisibility(View.INVISIBLE);
                    if(displayData.mode!=2){
                        bottomStateLayout.setVisibility(View.VISIBLE);
                    }
                    setBackgroundColor(getResources().getColor(R.color.poiInfoViewBg1));
                    stateListener.onStateChanged(2);
                }
            }
            // onLayout positions the panel from panelTop, so the relayout keeps it where it was
            // dragged instead of snapping it back to an old top.
            requestLayout();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero range lets the helper capture vertical drags that start on clickable
            // children.
            return child.getMeasuredHeight();
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            // 开始滑动
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

    }

    /**
     * Forces the tops to be recomputed on the next layout, then animates the panel to collapsed.
     */
    public void resetLayout() {
        layoutDone = false;
        setState(2, false, true);
    }

    // 设置状态表现
    public void setTopBarState(int state) {
        switch (state) {
            case 0:
                middleStateLayout.setVisibility(View.INVISIBLE);
                bottomStateLayout.setVisibility(View.GONE);
                topStateLayout.setVisibility(View.VISIBLE);
                setBackgroundColor(getResources().getColor(R.color.poiInfoViewBg1));
                // 全屏的时候不显示
                 gotoHereLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
                topStateLayout.setVisibility(View.INVISIBLE);
                setBackgroundColor(getResources().getColor(R.color.poiInfoViewMiddleBg));
                bottomStateLayout.setVisibility(View.GONE);
                middleStateLayout.setVisibility(View.VISIBLE);
                gotoHereLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                topStateLayout.setVisibility(View.INVISIBLE);
                middleStateLayout.setVisibility(View.INVISIBLE);
                if (displayData.mode != 2) {
                    bottomStateLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomStateLayout.setVisibility(View.GONE);
                }
                setBackgroundColor(getResources().getColor(R.color.poiInfoViewBg1));
                gotoHereLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    // 改状态，会立刻使用top
    public void setState(int state, boolean touchPanel, boolean animate) {

        switch (state) {
            case 0:
                panelTop = expandedTop;
                break;
            case 1:
                panelTop = middleTop;
                break;
            case 2:
                panelTop = collapsedTop;
                break;
            default:
                break;
        }

        this.state = state;
        setTopBarState(state);
        if (animate) {
            dragHelper.smoothSlideViewTo(detailPanel, 0, panelTop);
        } else {
            requestLayout();
        }
        ViewCompat.postInvalidateOnAnimation(PoiInfoVerticalSlideView.this);
        if (stateListener != null) {
            stateListener.onStateChangedDetail(this.state, true, panelTop, touchPanel);
        }

    }

    public void setSlideEnabled(boolean canSlide){
        this.slideEnabled = canSlide;
    }

    public interface VerticalSlideStateListener {
        void onStateChangedDetail(int detailState, boolean settling, int top, boolean touchPanel);
        void onStateChanged(int state);
    }

    /**
     * Must be set before any path reaches the collapsed state, since mode is read there.
     */
    public void setDisplayData(PoiDetailInfo data) {
        this.displayData = data;
    }

    public int getState() {
        return state;
    }
}
