/*
 * Detects the soft keyboard opening and closing for an activity by watching every global layout
 * pass of its decor view. Each pass measures the height of the visible display frame and of the
 * decor view and hands both to handleLayoutChange. That method compares them with the previous
 * pass and with a baseline taken while the keyboard is hidden. A shrink of the visible area at an
 * unchanged window height fires onKeyboardShown, a return to the baseline fires onKeyboardHidden,
 * and a change in window height is taken as a rotation and resets the baseline. Callbacks go to at
 * most one listener, set through the setter.
 */
package com.ellaza.navigation.zero.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示、隐藏监听
 */
public class SoftKeyBoardListener {

    private int baseDecorHeight;     //键盘隐藏状态下的窗体高度
    private int hiddenRectHeight;    //键盘隐藏状态下的可见区域高度
    private int lastRectHeight;      //上一次可见区域高度
    private int lastWindowHeight;    //上一次窗体高度
    private int portraitWindowHeight;//切换为竖屏时的窗体高度
    private int landscapeWindowHeight;//切换为横屏时的窗体高度

    private View decorView;
    private OnSoftKeyBoardChangeListener listener;

    public SoftKeyBoardListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();

        // The layout listener stays registered for the life of the decor view.
        // removeOnSoftKeyBoardChangeListener only clears the callback, so the measurements keep
        // running.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int currentRectHeight = rect.bottom - rect.top;
                int currentWindowHeight = decorView.getHeight();
                handleLayoutChange(currentRectHeight, currentWindowHeight);
            }
        });
    }

    /**
     * @param rectHeight   可见区域高度
     * @param windowHeight window高度
     */
    private void handleLayoutChange(int rectHeight, int windowHeight) {
        // The first pass, or any pass while a baseline is still zero, records the current heights
        // as the keyboard-hidden state without firing anything. The listener must therefore be
        // created while the keyboard is closed.
        if (hiddenRectHeight == 0 || baseDecorHeight == 0) {
            //初始化高度，按键盘隐藏状态记录
            this.hiddenRectHeight = rectHeight;
            this.lastRectHeight = rectHeight;
            this.baseDecorHeight = windowHeight;
            this.lastWindowHeight = windowHeight;
            return;
        }
        if (windowHeight == lastWindowHeight) {
            //窗体高度未变化时比较可见区域高度
            if (rectHeight < lastRectHeight && lastRectHeight == hiddenRectHeight) {
                //可见区域从隐藏状态高度变小，说明键盘弹出
                Log.v("SoftKeyBoardListener", "输入法展示 RectHeight = " + rectHeight + " DecorViewHeight = " + windowHeight);
                // Example: a baseline of 2000 and a current visible height of 1200 report a
                // keyboard height of 800. Because lastRectHeight must equal the baseline, only the
                // first shrink fires; further resizes while the keyboard is open stay silent.
                if (listener != null) listener.onKeyboardShown(hiddenRectHeight - rectHeight); //键盘展示可见
            } else if (rectHeight > lastRectHeight && rectHeight == hiddenRectHeight) {
                //可见区域恢复为隐藏状态高度，说明键盘收起
                Log.v("SoftKeyBoardListener", "输入法隐藏 RectHeight = " + rectHeight + " DecorViewHeight = " + windowHeight);
                if (listener != null) listener.onKeyboardHidden(0);//键盘隐藏
            }
        } else {
            // A changed window height is treated as rotation. The new visible height becomes the
            // hidden baseline and no callback fires, even if the keyboard is open at that moment.
            if (windowHeight > lastWindowHeight) {
                Log.v("SoftKeyBoardListener", "切换为竖屏 windowHeight =  " + windowHeight + "  lastWindowHeight = " + lastWindowHeight);
                //屏幕旋转后重新记录隐藏状态的高度
                this.hiddenRectHeight = rectHeight;
                this.baseDecorHeight = windowHeight;
                this.portraitWindowHeight = windowHeight;
            } else if (windowHeight < lastWindowHeight) {
                Log.v("SoftKeyBoardListener", "切换为横屏 windowHeight =  " + windowHeight + "  lastWindowHeight = " + lastWindowHeight);
                this.hiddenRectHeight = rectHeight;
                this.baseDecorHeight = windowHeight;
                this.landscapeWindowHeight = windowHeight;
            }
        }
        // The last-seen values are updated on every pass except the initial one, so each
        // comparison is against the immediately preceding layout.
        this.lastRectHeight = rectHeight;
        this.lastWindowHeight = windowHeight;
    }

    /**
     * 设置键盘监听事件
     */
    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 移除键盘监听
     */
    public void removeOnSoftKeyBoardChangeListener() {
        listener = null;
    }

    public interface OnSoftKeyBoardChangeListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
