/*
 * Draws a battery icon: an outlined body, a solid cap on the right and a fill whose width follows
 * the power percentage. Each setter invalidates, so onDraw rebuilds every rectangle from the
 * current size.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Description: 状态栏电池图标，外框加电量填充
 */
public class BatteryView extends View {
    private final Paint outLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint batteryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * 电量百分比，0 到 100
     */
    private int power = 100;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outLinePaint.setStyle(Paint.Style.STROKE);
        outLinePaint.setColor(Color.BLACK);
        batteryPaint.setStyle(Paint.Style.FILL);
        batteryPaint.setColor(Color.BLACK);
    }

    public void setPower(int power) {
        // The value is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    public void setBatteryPaintColor(int color) {
        batteryPaint.setColor(color);
        invalidate();
    }

    public void setBatteryOutLinesPaintColor(int color) {
        outLinePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line width is a tenth of the height but never under one pixel; a view 40 px high
        // gets 4.
        float stroke = Math.max(1f, getHeight() / 10f);
        // The cap on the right takes a tenth of the width; the body holds the frame and the fill.
        float capWidth = getWidth() / 10f;
        float bodyRight = getWidth() - capWidth;
        outLinePaint.setStrokeWidth(stroke);
        // The rectangle is inset by half the stroke so the outline, which is centred on the path,
        // stays inside the view.
        rect.set(stroke / 2, stroke / 2, bodyRight - stroke / 2, getHeight() - stroke / 2);
        canvas.drawRect(rect, outLinePaint);
        canvas.drawRect(bodyRight, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, batteryPaint);
        // The fill starts one and a half strokes in, leaving a gap inside the frame. At width 100
        // and height 40: stroke is 4, inner is 6, bodyRight is 90 and fullWidth is 78, so power 50
        // fills from 6 to 45.
        float inner = stroke * 1.5f;
        float fullWidth = bodyRight - 2 * inner;
        rect.set(inner, inner, inner + fullWidth * power / 100f, getHeight() - inner);
        canvas.drawRect(rect, batteryPaint);
    }
}
