/*
 * Draws seven vertical gradient bars, one per day from six days back to yesterday, with day labels
 * under an axis, a value label above each bar and a dashed line at the median value. setEtaData
 * stores the values, clears the scaling state and starts a 250 ms animation. Each animation frame
 * moves the bar tops toward their targets and invalidates. onDraw then recomputes the scale, the
 * target tops and the labels. Bar tops are kept as canvas y coordinates in three arrays: the
 * target from the latest draw, the animated current top, and the previous top that the next
 * animation starts from.
 */
package com.ellaza.navigation.zero.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.AppHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Bar graph of the travel times of the last seven days, with a dashed median line.
 */
public class EtaBarGraphView extends View {

    private float viewWidth;
    private float viewHeight;
    private float leftPadding, topPadding;
    private float columnWidth;
    private float barWidth;
    private Paint gridPaint, textPaint, barPaint;
    private float density;
    private List<String> dayLabels;
    private String title, todayName;

    private float labelOffset;
    private float axisY;
    /**
     * Running extremes of etaData. reset() sets them to 0 and Integer.MAX_VALUE so updateScale can
     * fold the data in again.
     */
    private int maxValue, minValue;
    /**
     * Fraction of minValue at which the axis baseline sits. It starts at 0.8 and updateScale may
     * lower it.
     */
    private float scale;
    private int[] etaData;
    /**
     * Span of values, from the baseline value up to maxValue, that maps onto the full bar drawing
     * height.
     */
    private float valueRange;
    /**
     * These three arrays hold canvas y coordinates of bar tops, with one slot per day, so a
     * smaller number means a taller bar.
     */
    private int[] targetHeights;
    private int[] currentHeights;
    private int[] previousHeights;
    private ValueAnimator animator;
    /**
     * Counts refresh() calls since the last setEtaData or setTitle; only the first of them
     * redraws.
     */
    private int refreshCount;
    private boolean refreshing;

    public EtaBarGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.minValue = Integer.MAX_VALUE;
        this.scale = 0.8f;
        this.targetHeights = new int[7];
        this.currentHeights = new int[7];
        this.previousHeights = new int[7];
        initView(context);
    }

    public EtaBarGraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        loadDayLabels();
        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#cbcdcf"));
        gridPaint.setPathEffect(new DashPathEffect(new float[]{3 * density,
                3 * density}, 0));
        gridPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setAntiAlias(true);
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        // Bars are drawn as thick lines, so this stroke width is the bar width.
        barWidth = getResources().getDimensionPixelSize(R.dimen.nz_px_50);
        barPaint.setStrokeWidth(barWidth);
        title = "历史7天用时";
    }

    /**
     * Builds the labels oldest first, so label i matches etaData[i]: six weekday names, then the
     * yesterday label. Days whose offset is not positive get the "上" prefix. On a Wednesday, index
     * is 3 and the offsets run -4..1, giving 上周三, 上周四, 上周五, 上周六, 上周日, 周一, then 昨天.
     */
    private void loadDayLabels() {
        final Calendar calendar = Calendar.getInstance();
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String[] weeks = new String[] { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
        this.dayLabels = new ArrayList<String>();
        todayName = weeks[index];
        // Counting Sunday as 7 keeps the offsets from 1 to 5 positive, so on a Sunday the
        // Monday-to-Friday labels carry no prefix.
        if (index == 0) {
            index = 7;
        }
        for (int i = 6; i > 0; i--) {
            int previous = index - 1 - i;
            int dayIndex = previous >= 0 ? previous : previous + 7;
            String label = previous > 0 ? weeks[dayIndex] : "上" + weeks[dayIndex];
            dayLabels.add(label);
        }
        dayLabels.add("昨天");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Each padding is a fifteenth of its side, e.g. a 600×300 view gives 40 px left and 20 px
        // top padding.
        leftPadding = viewWidth / 15;
        topPadding = viewHeight / 15;
        labelOffset = 10 * density;
    }

    /**
     * Picks the baseline value (minValue × scale) that sits on the axis. If a baseline of 80% of
     * the minimum would make the shortest bar less than a third as tall as the tallest, the
     * baseline is lowered to (3·min − max)/2, but not below 0. Example: values 100..200 give span
     * 120 against 3×20 = 60, so the baseline becomes 50, scale 0.5 and valueRange 150, and the 100
     * bar gets a third of the height.
     */
    private void updateScale() {
        for (int v : etaData) {
            maxValue = Math.max(maxValue, v);
            minValue = Math.min(minValue, v);
        }
        // A zero minimum becomes 1 so that the division by minValue below stays defined.
        if (minValue == 0) {
            minValue = 1;
        }
        float minScale = minValue * scale;
        if (maxValue - minScale > 3 * (minValue - minScale)) {
            // This is integer division, e.g. (300 − 201)/2 gives 49.
            minScale = (3 * minValue - maxValue) / 2;
            if (minScale < 0) {
                minScale = 0;
            }
        }
        scale = minScale / minValue; // the value multiply scale is the
                                     // point we show the baseline
        valueRange = maxValue - minScale;
    }

    /**
     * Centre x of bar i: columns are columnWidth apart, and the half-bar offset makes the first
     * bar start at leftPadding.
     */
    private float getColumnX(int index) {
        return leftPadding + columnWidth * index + barWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (etaData == null || etaData.length == 0) {
            return;
        }
        float bottomOffset = 3 * density;
        // Seven equal columns, since loadDayLabels always builds seven labels.
        columnWidth = (viewWidth - 1 * leftPadding) / dayLabels.size();
        // draw title
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.nz_px_40));
        textPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.nz_px_6));
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(title, leftPadding, topPadding + 2 * labelOffset, textPaint);
        Rect bounds = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), bounds);
        float titleHeight = bounds.height();
        // draw day label
        float daysY;
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.nz_px_22));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < dayLabels.size(); i++) {
            String day = dayLabels.get(i);
            boolean yellow = isHighlighted(day);
            textPaint.setColor(yellow ? 0xff26cc9b : 0xff3c78ff);
            textPaint.getTextBounds(day, 0, day.length(), bounds);
            daysY = viewHeight - bottomOffset;
            canvas.drawText(day, getColumnX(i), daysY, textPaint);
        }
        // bounds still holds the last label measured, so the axis sits one label height plus
        // topPadding above the bottom.
        float daysHeight = bounds.height();
        axisY = viewHeight - topPadding - daysHeight;
        // draw axis line
        canvas.drawLine(leftPadding, axisY, viewWidth - leftPadding, axisY, gridPaint);
        // This must run before drawBars and drawValues, which read scale, minValue and valueRange.
        updateScale();
        // draw days' lines and values
        float lineHeight = viewHeight
                - (topPadding + titleHeight + 4 * labelOffset + (viewHeight - axisY));
        drawBars(canvas, lineHeight);
        drawValues(canvas, lineHeight);
    }

    /**
     * Because && binds tighter than ||, this is true for any 周六 or 周日 label, and for the yesterday
     * label only when today is 周日 or 周一.
     */
    private boolean isHighlighted(String day) {
        boolean yellow = day.contains("周日") || day.contains("周六") || day.equals("昨天")
                && (todayName.equals("周日") || todayName.equals("周一"));
        return yellow;
    }

    private void drawBars(Canvas canvas, float referHeight) {
        for (int i = 0; i < etaData.length; i++) {
            int value = etaData[i];
            String day = dayLabels.get(i);
            float x = getColumnX(i);
            float py = axisY;
            // Target top for this value. For example, axisY 500, referHeight 300, value 100,
            // baseline 50 and valueRange 150 give 500 − 50/150·300 = 400.
            int py0 = (int) (py - (value - minValue * scale) / valueRange * referHeight);
            if (referHeight != 0) {
                targetHeights[i] = py0;
            }
            // While previousHeights[0] is still 0, the bar is drawn at its target. Otherwise it
            // follows currentHeights, or a short stub above the axis while currentHeights[0] is 0.
            // Slot 0 decides for all bars.
            if (previousHeights[0] == 0) {
                py0 = (int) (py - (value - minValue * scale) / valueRange * referHeight);
            } else {
                py0 = currentHeights[0] > 0 ? currentHeights[i] : (int) (py - getResources()
                        .getDimensionPixelSize(R.dimen.nz_px_20));
            }
            boolean yellow = isHighlighted(day);
            LinearGradient lg = new LinearGradient(x, py0, x, py, yellow ? new int[] { 0xffa8ebd7,
                    0xffd4f5eb } : new int[] { 0xffb1c9ff, 0xffd8e4ff },
                    null, Shader.TileMode.REPEAT);
            barPaint.setShader(lg);
            canvas.drawLine(x, py, x, py0, barPaint);

        }
    }

    private void drawValues(Canvas canvas, float referHeight) {
        textPaint.setColor(Color.parseColor("#646669"));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.nz_px_18));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Once an animation has reached 1 and no refresh is pending, its final tops become the
        // start points of the next animation.
        if (animator != null && (Float) animator.getAnimatedValue() >= 1 && !refreshing) {
            System.arraycopy(currentHeights, 0, previousHeights, 0, currentHeights.length);
        }
        for (int i = 0; i < etaData.length; i++) {
            int value = etaData[i];
            // Each value label sits labelOffset above the animated top; non-positive values show
            // the no_data string.
            canvas.drawText(
                    value > 0 ? AppHelper.getInstance().formatDuration(value) : getResources().getString(
                            R.string.no_data), getColumnX(i), currentHeights[i] - labelOffset,
                    textPaint);
        }
        // draw line
        int middle = median(etaData);
        int py0 = (int) (axisY - ((float) middle - minValue * scale) / valueRange * referHeight);
        canvas.drawLine(leftPadding, py0, viewWidth - leftPadding, py0, gridPaint);
    }

    /**
     * Sorts a copy so that etaData keeps its day order. Index length>>1 is the 4th of 7 values, or
     * the upper middle for an even count; onDraw guarantees the array is not empty.
     */
    private int median(int[] data) {
        int length = data.length;
        int[] copy = new int[length];
        System.arraycopy(data, 0, copy, 0, data.length);
        Arrays.sort(copy);
        return copy[length >> 1];
    }

    /**
     * Entry i is drawn under day label i and stored in seven-slot arrays, so at most seven entries
     * fit. Resetting first makes the next draw scale from these values alone.
     */
    public void setEtaData(int[] etaData) {
        this.etaData = etaData;
        refreshing = false;
        refreshCount = 0;
        reset();
        runEtaAnimation();
    }

    /**
     * The animator is built once and reused. Each frame moves a top from previous toward target by
     * the fraction, e.g. 400 toward 300 at 0.5 gives 350. A bar with no previous top jumps
     * straight to its target. Targets come from drawBars in the preceding onDraw.
     */
    public void runEtaAnimation() {
        if (animator == null) {
            animator = new ValueAnimator();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ratio = animation.getAnimatedFraction();
                    for (int i = 0; i < targetHeights.length; i++) {
                        float current = previousHeights[i] > 0 ? previousHeights[i] + ratio
                                * (targetHeights[i] - previousHeights[i]) : targetHeights[i];
                        currentHeights[i] = (int) current;
                    }
                    invalidate();
                }
            });
            animator.setFloatValues(0, 1);
            animator.setDuration(250);
        }
        animator.start();
    }

    /**
     * While refreshing is set, drawValues stops recording finished tops.
     */
    public void refresh() {
        refreshing = true;
        refreshCount++;
        reset();
        if (refreshCount <= 1) {
            invalidate();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        refreshing = false;
        refreshCount = 0;
        invalidate();
    }

    /**
     * Restores the starting state for updateScale: empty extremes and the 0.8 baseline fraction.
     */
    public void reset() {
        maxValue = 0;
        minValue = Integer.MAX_VALUE;
        valueRange = 0f;
        scale = 0.8f;
    }

}
