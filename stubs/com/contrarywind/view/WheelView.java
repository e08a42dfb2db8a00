// Stand-in for the wheel picker library (pickerview), which no registry serves here. A vertical
// wheel of text items: the item in the middle, between two divider lines, is the current one.
// Dragging scrolls it, a fling or a tap on another item moves it on, and it always settles on a
// whole item and then tells its OnItemSelectedListener. A cyclic wheel (the default) wraps
// around; a non-cyclic one stops at its first and last item.
package com.contrarywind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;

    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private int selected;
    /** Scroll past the selected item, in pixels; positive shows later items in the middle. */
    private float offset;
    private float lineSpacingMultiplier = 1.6f;
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private ValueAnimator settleAnimator;
    private VelocityTracker velocityTracker;
    private float lastY;
    private float downY;
    private final int touchSlop;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        outerPaint.setColor(Color.GRAY);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.LTGRAY);
        setTextSize(size);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        stopSettling();
        this.adapter = adapter;
        selected = Math.max(0, Math.min(selected, count() - 1));
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Shows the item at index in the middle at once, without telling the listener. */
    public void setCurrentItem(int index) {
        stopSettling();
        selected = Math.max(0, Math.min(index, count() - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return normalize(selected + Math.round(offset / itemHeight()));
    }

    /** Text size in pixels. */
    public void setTextSize(float size) {
        // Unlike the pickerview WheelView, which multiplies the size by the display density and
        // ignores sizes of zero or less, this stub applies the value unchanged, with no check.
        outerPaint.setTextSize(size);
        centerPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * lineSpacingMultiplier;
    }

    private int normalize(int index) {
        int n = count();
        if (n == 0) {
            return 0;
        }
        return cyclic ? ((index % n) + n) % n : Math.max(0, Math.min(index, n - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        float widest = 0;
        for (int i = 0; i < count(); i++) {
            widest = Math.max(widest, centerPaint.measureText(String.valueOf(adapter.getItem(i))));
        }
        int width = (int) Math.ceil(widest + centerPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, dividerPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, dividerPaint);
        int n = count();
        if (n == 0) {
            return;
        }
        int shift = (int) Math.floor(offset / h);
        float fraction = offset - shift * h;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = selected + shift + k;
            if (!cyclic && (index < 0 || index >= n)) {
                continue;
            }
            float y = centerY + k * h - fraction;
            Paint paint = Math.abs(y - centerY) < h / 2 ? centerPaint : outerPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(normalize(index))), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettling();
                lastY = downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(lastY - event.getY());
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float h = itemHeight();
                int steps;
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // A tap moves the tapped item to the middle.
                    steps = Math.round((event.getY() - getHeight() / 2f) / h);
                } else {
                    velocityTracker.computeCurrentVelocity(1000);
                    float fling = -velocityTracker.getYVelocity() * 0.2f;
                    steps = Math.round((offset + fling) / h);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                settle(steps);
                break;
            default:
                break;
        }
        return true;
    }

    private void scrollBy(float dy) {
        offset += dy;
        if (!cyclic) {
            float h = itemHeight();
            offset = Math.max(-selected * h, Math.min(offset, (count() - 1 - selected) * h));
        }
        invalidate();
    }

    /** Scrolls to the item steps away from the selected one, then selects it. */
    private void settle(int steps) {
        if (!cyclic) {
            steps = Math.max(-selected, Math.min(steps, count() - 1 - selected));
        }
        final int target = selected + steps;
        settleAnimator = ValueAnimator.ofFloat(offset, steps * itemHeight());
        settleAnimator.setDuration(200);
        settleAnimator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            invalidate();
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                settleAnimator = null;
                selected = normalize(target);
                offset = 0;
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(selected);
                }
            }
        });
        settleAnimator.start();
    }

    private void stopSettling() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
        if (offset != 0 && count() > 0) {
            selected = getCurrentItem();
            offset = 0;
        }
    }
}
