/*
 * NestedScrollView that shares vertical drags with its parent. While unlocked and scrolled away
 * from the top, it keeps the parent from intercepting touches; otherwise it lets the parent take
 * the gesture. A non-zero lockState also stops move events from scrolling it.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 导航时设置面板的ScrollView
 * 根据锁定状态和滚动位置决定是否允许父控件拦截触摸事件
 */

public class SettingViewInNavigationScrollView extends NestedScrollView {

    public int lockState;// 非0时锁定滑动：MOVE事件直接消费，不再滚动

    public SettingViewInNavigationScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingViewInNavigationScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // Checked again on every down and move. With lockState 0 and scrollY 120, the
                // parent is blocked and this view scrolls; at scrollY 0, or when locked, the
                // parent may intercept.
                if (lockState == 0 && getScrollY() != 0) {
                    // 允许子级控件对于Event事件的消费
                    // 禁止所有父级控件 对于Touch事件的拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // 取消禁止父级控件 对于Touch事件的拦截
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                // Consuming the move without calling super keeps the content still while this view
                // still claims the event.
                if (lockState != 0) {
                    // 子view锁定
                    return true;
                } else {
                    // 子view不锁定
                    return super.onTouchEvent(ev);
                }
            }
        }
        return super.onTouchEvent(ev);
    }
}
