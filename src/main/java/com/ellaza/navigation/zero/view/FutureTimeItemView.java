/*
 * Draws one vertical gradient bar whose height is a percentage of the room between a text under it
 * and a text above it. The constructor takes its starting values from layout attributes, onLayout
 * records the size, and onDraw draws the bottom text, then the bar rising above it, then the top
 * text over the bar's top. The top text may be split over two lines. Each setter changes one value
 * or paint and invalidates.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.ellaza.navigation.zero.R;

public class FutureTimeItemView extends View {

    private String bottomTimeText, topTimeText;
    private float barGraphHeightPercent;
    private float barWidthPercent;

    private Paint topTextPaint, bottomTextPaint, barPaint;

    private float viewWidth, viewHeight;
    private float bottomOffset;
    private int barTopColor;
    private int barBottomColor;

    public FutureTimeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.bottomTimeText = "11.30";
        this.topTimeText = "23分钟";
        this.barGraphHeightPercent = 100;
        this.barWidthPercent = 100;

        this.barTopColor = 0xff2c64fd;
        this.barBottomColor = 0xffb1c9ff;

        // Attributes are read by their index in the FutureTimeItemView styleable. These values
        // replace the ones assigned above; the texts keep theirs when not set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FutureTimeItemView);
        bottomTimeText = a.getString(0) != null ? a.getString(0) : bottomTimeText;
        topTimeText = a.getString(4) != null ? a.getString(4) : topTimeText;
        // The percent defaults to 30 when the attribute is absent, so the 100 assigned above is
        // always replaced. The colors likewise fall back to these pairs.
        barGraphHeightPercent = a.getInt(1, 30);
        barTopColor = a.getInt(2, 0xffb1c9ff);
        barBottomColor = a.getInt(3, 0xffd8e4ff);
        a.recycle();
        initPaints(context);
    }

    public FutureTimeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints(Context context) {
        topTextPaint = new Paint();
        topTextPaint.setColor(Color.BLACK);
        topTextPaint.setAntiAlias(true);
        topTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.nz_px_24));
        topTextPaint.setTextAlign(Paint.Align.CENTER);

        bottomTextPaint = new Paint();
        bottomTextPaint.setColor(Color.BLACK);
        bottomTextPaint.setAntiAlias(true);
        bottomTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.nz_px_24));
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);
        // The bar is drawn as a line, so this stroke width is its thickness; setBarGraphWidth
        // overrides it.
        barPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.nz_px_40));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Gap below the bottom text baseline; onDraw also subtracts it twice from the graph
        // height.
        bottomOffset = getResources().getDimensionPixelSize(R.dimen.nz_px_30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();

        // draw bottom time text
        canvas.drawText(bottomTimeText, viewWidth / 2, viewHeight - bottomOffset,
                bottomTextPaint);

        bottomTextPaint.getTextBounds(bottomTimeText, 0, bottomTimeText.length(), bounds);
        // draw bar graph
        float px = viewWidth / 2;
        // The bar's bottom sits nz_px_38 above the bottom text baseline.
        float py = viewHeight - bottomOffset - getResources().getDimensionPixelSize(R.dimen.nz_px_38);
        // Room for a full bar: the height less two bottom offsets and the nz_px_35 and nz_px_40
        // dimensions. A 400 px view with these at 30, 35 and 40 px gives 265 px, and the default
        // 30 percent then draws a 79.5 px bar.
        float graphHeight = viewHeight - bottomOffset * 2
                - getResources().getDimensionPixelSize(R.dimen.nz_px_35)
                - getResources().getDimensionPixelSize(R.dimen.nz_px_40);
        float barGraphHeight = graphHeight * (barGraphHeightPercent / 100f);

        // The gradient spans exactly the bar: barTopColor at its top, barBottomColor at its
        // bottom.
        LinearGradient lg = new LinearGradient(px, py - barGraphHeight, px, py, new int[] {
                barTopColor, barBottomColor }, null, Shader.TileMode.REPEAT);
        barPaint.setShader(lg);

        canvas.drawLine(px, py, px, py - barGraphHeight, barPaint);

        // draw top time text
        float topY = py - barGraphHeight
                - getResources().getDimensionPixelSize(R.dimen.nz_px_10);
        // When "时" occurs but is not the last character, the text up to and including it goes on
        // an upper line and the rest goes at topY. For example, "1小时5分钟" becomes "1小时" over "5分钟",
        // while "2小时" stays on one line.
        if (topTimeText.contains("时") && topTimeText.indexOf("时") != topTimeText.length() - 1) {
            canvas.drawText(topTimeText.substring(topTimeText.indexOf("时") + 1,
                    topTimeText.length()), viewWidth / 2, topY, topTextPaint);

            topTextPaint.getTextBounds(topTimeText, 0, topTimeText.length(), bounds);

            // The upper line is raised by the height of the whole string plus nz_px_4.
            int myHourHeight = bounds.height();
            canvas.drawText(topTimeText.substring(0, topTimeText.indexOf("时") + 1), viewWidth / 2,
                    topY - myHourHeight - getResources().getDimensionPixelSize(R.dimen.nz_px_4),
                    topTextPaint);

        } else {
            canvas.drawText(topTimeText, viewWidth / 2, topY, topTextPaint);
        }
    }

    /**
     * Takes a percentage of the graph height, e.g. 50 for half of it.
     */
    public void setBarGraphHeighPercent(float barGraphPercent) {
        this.barGraphHeightPercent = barGraphPercent;
        invalidate();
    }

    public void setBottomTimeText(String localTimeText) {
        this.bottomTimeText = localTimeText;
        invalidate();
    }

    public void setTopTimeText(String myTimeText) {
        this.topTimeText = myTimeText;
        invalidate();
    }

    public void setBottomTimeTextColor(int color) {
        bottomTextPaint.setColor(color);
        invalidate();
    }

    /**
     * The size is in pixels, as Paint.setTextSize expects.
     */
    public void setBottomTimeTextSize(int size) {
        bottomTextPaint.setTextSize(size);
        invalidate();
    }

    public void setBarGraphWidth(int barGraphWidth) {
        barPaint.setStrokeWidth(barGraphWidth);
        invalidate();
    }

    /**
     * startColor becomes the top of the gradient and endColor the bottom.
     */
    public void setBarColors(int startColor, int endColor) {
        this.barTopColor = startColor;
        this.barBottomColor = endColor;
        invalidate();
    }
}
