/*
 * Hosts a bottom sheet whose first child is dragged vertically with ViewDragHelper between two
 * anchors: minReachableTop (expanded, state 0) and maxReachableTop (collapsed, state 1). onLayout
 * computes the anchors from the window content height on the first layout or when bounds change.
 * It then positions the child at currentTop, which drag callbacks and slideToAnchor update. On
 * release the sheet settles to one anchor, chosen from the release velocity or a middle threshold.
 * Every registered DragListener is told about drag start, progress, release and anchor changes.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.WindowBarHelper;

import java.util.ArrayList;

public class HomePageNavigationView extends ViewGroup {
  private final String TAG = "HomePageNavigationView";
  private ViewDragHelper dragHelper;
  /**
   * 可拖动view
   */
  private View dragView;
  /**
   * Listeners are only ever added; each callback loops over them in registration order.
   */
  private ArrayList<DragListener> dragListeners = new ArrayList<>();
  /**
   * 能滑到的最小top，或者说撑开的最大高度
   */
  private int minReachableTop;
  /**
   * 能滑到的最大top ,或者说收起来的最小高度
   */
  private int maxReachableTop;
  /**
   * 内容区域高度
   */
  public int screenHeight;
  /**
   * 底部偏移量
   */
  private int bottomOffset;
  /**
   * 记录当前top
   */
  private int currentTop;
  /**
   * 触发中间锚点的阀值
   */
  private int midThreshold;
  /**
   * 是否已经布局
   */
  private boolean laidOut = false;
  /**
   * 松手时是否带有竖直方向速度
   */
  private boolean dragging = false;
  /**
   * 显示状态  0 展开 1 收起
   */
  private int state = 1;
  private LinearLayout contentView;

  public int measuredWidth;

  public HomePageNavigationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDragHelper(context);
  }

  private void initDragHelper(Context context) {
    dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The first child is the drag target; layout and touch handling rely on it existing after
    // inflation.
    dragView = getChildAt(0);
    contentView = findViewById(R.id.ll_homePageNavigationViewContentView);

    /**
     * 屏蔽点击事件
     */
    contentView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
  }

  @Override
  public void computeScroll() {
    // Advances the settle animation started by smoothSlideViewTo or settleCapturedViewAt, one
    // frame at a time, until the helper reports it has finished.
    if (dragHelper.continueSettling(true)) {
      invalidate();
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return dragHelper.shouldInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Touches are fed to the helper; they are claimed while dragging or when they land on the
    // drag view, otherwise they are returned unhandled.
    dragHelper.processTouchEvent(event);
    return dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING
      || dragHelper.isViewUnder(dragView, (int) event.getX(), (int) event.getY());
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    measureChildren(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Content height is re-read on every layout, but the anchors are recomputed only on the first
    // layout or when bounds change, and that recomputation also resets currentTop to the collapsed
    // offset.
    screenHeight = WindowBarHelper.getInstance().getContentHeight();
    if (changed || !laidOut) {
      measuredWidth = getMeasuredWidth();
      int measuredHeight = screenHeight;
      // With a content height of 1600, bottomOffset is 1200, so the child starts with its top at
      // 1200 and its bottom at 2800, below the visible area.
      bottomOffset = (measuredHeight / 4) * 3;
      currentTop = bottomOffset;
      // A value set earlier through setDragPaneMaxReachableTop is kept rather than replaced by the
      // default.
      if (maxReachableTop == 0) {
        maxReachableTop = bottomOffset;
      }
      minReachableTop = measuredHeight - getResources().getDimensionPixelSize(R.dimen.nz_px_400) -
        getResources().getDimensionPixelSize(R.dimen.nz_px_130);

      //中间锚点的阈值
      midThreshold = (measuredHeight / 5) * 3 + getResources().getDimensionPixelSize(R.dimen.nz_px_140);
      laidOut = true;
    }
    // The bottom edge stays at content height plus bottomOffset, so moving the top changes the
    // laid-out height of the child.
    dragView.layout(0, currentTop, measuredWidth, screenHeight + bottomOffset);
  }

  public void addOnDragListener(DragListener dragListener) {
    dragListeners.add(dragListener);
  }

  public int getDragPaneMinReachableTop() {
    return minReachableTop;
  }

  public int getDragPaneMaxReachableTop() {
    return maxReachableTop;
  }

  public void setDragPaneMaxReachableTop(int maxReachableTop) {
    this.maxReachableTop = maxReachableTop;
  }

  public int getRouteDetailSlideViewMaxReachableTop() {
    return WindowBarHelper.getInstance().getContentHeight() - getResources().getDimensionPixelSize(R.dimen.nz_px_224);
  }

  public void slideToAnchor(int anchorState, boolean animated) {
    Log.i(TAG, "slideToAnchor anchorState = " + anchorState);
    // Anchor values other than 0 and 1 leave currentTop unchanged, but are still stored as state
    // and reported to listeners.
    switch (anchorState) {
      case 0:// 展开
        currentTop = minReachableTop;
        break;
      case 1:// 收起
        currentTop = maxReachableTop;
        break;
    }
    state = anchorState;
    if (animated) {
      dragHelper.smoothSlideViewTo(dragView, 0, currentTop);
    } else {
      // Without animation, the new currentTop takes effect through onLayout.
      requestLayout();
    }
    ViewCompat.postInvalidateOnAnimation(HomePageNavigationView.this);
    for (DragListener dragListener : dragListeners) {
      dragListener.onAnchorChanged(state, currentTop);
    }
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }

  private class DragCallback extends ViewDragHelper.Callback {
    @Override
    public boolean tryCaptureView(View child, int pointerId) {
      // onDragStarted fires for every capture attempt, including touches on children that are then
      // refused.
      for (DragListener listener : dragListeners) {
        listener.onDragStarted();
      }
      return child == dragView;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
      // Clamps the dragged top to the range between the two anchors.
      return Math.max(Math.min(top, maxReachableTop), minReachableTop);
    }

    @Override
    public void onViewDragStateChanged(int state) {
      super.onViewDragStateChanged(state);
    }

    @Override
    public int getViewVerticalDragRange(View child) {
      return child.getMeasuredHeight();
    }

    @Override
    public void onEdgeDragStarted(int edgeFlags, int pointerId) {
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
      // Each movement updates currentTop and requests layout, so that onLayout places the child
      // where the drag put it.
      currentTop = top;
      for (DragListener listener : dragListeners) {
        // The ratio uses integer division before rounding and keeps four decimals: a top of 300
        // against a maximum of 1200 gives 2500 and so 0.25.
        listener.onDragProgress(currentTop,
          Math.round(currentTop * 10000 / getDragPaneMaxReachableTop()) / 10000f);
      }

      requestLayout();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
      int top = releasedChild.getTop();
      int targetTop = 0;
      // A release with no vertical velocity settles by position against midThreshold.
      if (yvel == 0) {
        dragging = false;
        if (top <= midThreshold) {
          state = 0;
          targetTop = minReachableTop;
        } else {
          state = 1;
          targetTop = maxReachableTop;
        }
      } else {
        dragging = true;
        //left right 优先度大于上下
        if (Math.abs(xvel) >= Math.abs(yvel)) {
          state = 0;
          targetTop = minReachableTop;
        } else if (yvel < 0) {//上滑
          state = 0;
          targetTop = minReachableTop;
        } else if (yvel > 0) {//下滑
          state = 1;
          targetTop = maxReachableTop;
        }
      }
      // Starts the settle animation that computeScroll then advances.
      dragHelper.settleCapturedViewAt(releasedChild.getLeft(), targetTop);
      invalidate();
      for (DragListener listener : dragListeners) {
        listener.onDragReleased(dragging,
          top,
          (float) Math.round(top * 100 / screenHeight) / 100);
        listener.onAnchorChanged(state, targetTop);
      }
    }
  }

  public interface DragListener {

    void onDragStarted();

    void onDragProgress(int panelTop, float touchRatio);

    void onAnchorChanged(int anchor, int current);

    void onDragReleased(boolean inProgress, int panelTop, float touchRatio);
  }
}
