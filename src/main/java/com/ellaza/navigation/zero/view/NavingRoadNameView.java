/*
 * Draws a pill-shaped label with the current road name and, when the speed limit is above zero, a
 * round limit sign on its left. setRoadName stores both values and asks for a new layout and a
 * redraw. onMeasure sizes the width from the measured name plus the sign, and onDraw uses the same
 * padding and sign diameter, so the name is centered in the space right of the sign.
 * setDayNightMode swaps the background and text colors, and the constructor starts in day colors.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Description: 导航中当前道路名称，道路有限速时在名称左侧画限速牌
 */
public class NavingRoadNameView extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint limitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    /**
     * Never null, because setRoadName turns null into an empty string before measureText and
     * drawText read it.
     */
    private String roadName = "";
    /**
     * Zero or below hides the sign and the room it takes, in both measuring and drawing.
     */
    private int speedLimit;

    public NavingRoadNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes below are in dp and are multiplied by this; at density 2 the 16 dp name text is 32
        // px.
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setDayNightMode(false);
    }

    public void setDayNightMode(boolean isNight) {
        backgroundPaint.setColor(isNight ? Color.parseColor("#2b2f36") : Color.WHITE);
        textPaint.setColor(isNight ? Color.WHITE : Color.parseColor("#333333"));
        invalidate();
    }

    /**
     * 设置路名与限速，限速为 0 时不画限速牌
     */
    public void setRoadName(String roadName, int speedLimit) {
        this.roadName = roadName == null ? "" : roadName;
        this.speedLimit = speedLimit;
        // The width follows the name, so a new name measures again.
        requestLayout();
        invalidate();
    }

    /**
     * The label keeps its place in the layout; the car position does not move it.
     */
    public void setRoadName(String roadName, Point carPosition, int speedLimit) {
        setRoadName(roadName, speedLimit);
    }


    public String getCurrentRoadName() {
        return roadName;
    }

    public String getCurrentSpeedLimit() {
        // Returns the number as text, so a road with no limit gives "0".
        return String.valueOf(speedLimit);
    }

    private float limitDiameter() {
        // The sign is 28 dp wide only while a limit is shown; returning 0 otherwise drops it from
        // the width sum in onMeasure.
        return speedLimit > 0 ? 28 * density : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float padding = 12 * density;
        // At density 1, with a 100 px name and limit 60: 100 + 28 + 2 * 12 + 6 = 158 px; without a
        // limit, 100 + 0 + 24 = 124 px.
        int width = (int) (textPaint.measureText(roadName) + limitDiameter() + 2 * padding
                + (speedLimit > 0 ? padding / 2 : 0));
        int height = (int) (36 * density);
        // resolveSize lets the parent's spec cap or fix the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height rounds both ends fully.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        float padding = 12 * density;
        float textLeft = padding;
        if (speedLimit > 0) {
            // The sign: a white disc in a red ring, with the limit in black.
            float r = limitDiameter() / 2;
            // The sign sits half a padding from the left edge; at density 1 its center is 6 + 14 =
            // 20 px.
            float cx = padding / 2 + r;
            float cy = getHeight() / 2f;
            limitPaint.setStyle(Paint.Style.FILL);
            limitPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r, limitPaint);
            limitPaint.setStyle(Paint.Style.STROKE);
            limitPaint.setStrokeWidth(3 * density);
            limitPaint.setColor(Color.RED);
            // A stroke straddles its path, so pulling the radius in by half the 3 dp stroke keeps
            // the red ring inside the white disc.
            canvas.drawCircle(cx, cy, r - 1.5f * density, limitPaint);
            limitPaint.setStyle(Paint.Style.FILL);
            limitPaint.setColor(Color.BLACK);
            limitPaint.setTextSize(12 * density);
            limitPaint.setTextAlign(Paint.Align.CENTER);
            // ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down until the digits are centered vertically on cy.
            canvas.drawText(String.valueOf(speedLimit), cx, cy - (limitPaint.ascent() + limitPaint.descent()) / 2, limitPaint);
            // The name area begins half a padding after the sign; at density 1 that is 20 + 14 + 6
            // = 40 px.
            textLeft = cx + r + padding / 2;
        }
        // The name is centered between textLeft and the right padding; without a sign this is the
        // middle of the view.
        float textCenter = (textLeft + getWidth() - padding) / 2;
        canvas.drawText(roadName, textCenter, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
