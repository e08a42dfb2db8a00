/*
 * Draws two translucent bands, one on each half of the view, with a tappable day label on each and
 * a transparent stripe between them, and reports taps on a label to a DaySwitchListener. onLayout
 * caches the measured size. onDraw paints the bands and labels and records each visible label's
 * text bounds. onTouchEvent hit-tests against those stored bounds, so a label only becomes
 * tappable after it has been drawn once while visible. The two visibility flags gate both the
 * drawing and the hit tests.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.navigation.zero.R;

public class DaySwitchView extends View {

    private Context context;
    private Paint linePaint;
    private Paint textPaint;
    /**
     * Both are 0 until onLayout runs; onDraw and isInNextDayArea read these cached values rather
     * than the live size.
     */
    private float width;
    private float height;
    private DaySwitchListener listener;
    private String beforeDayText= "查看前一天";
    private String nextDayText= "查看后一天";
    /**
     * Text bounds of each label, measured in onDraw only while that label is visible; while a
     * width is still 0, its hit test can never pass, because x cannot be both above a and below
     * a+0.
     */
    private int beforeDayWidth;
    private int beforeDayHeight;
    private int nextDayWidth;
    private int nextDayHeight;

    /**
     * The previous-day label starts visible and the next-day label starts hidden.
     */
    private boolean seeBeforeDayVisible=true;
    private boolean seeNextDayVisible=false;

    public DaySwitchView(Context context) {
        this(context,null);
    }

    public DaySwitchView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DaySwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * 设置监听事件
     * @param listener
     */
    public void setOnClickListener(DaySwitchListener listener) {
        // This overloads View.setOnClickListener with a different parameter type, so it does not
        // replace the framework click listener; the stored listener is consulted only in
        // onTouchEvent.
        this.listener=listener;
    }

    /**
     * 初始化画笔
     * @param context
     */
    private void initPaints(Context context) {
        this.context = context;
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        // onDraw overwrites the stroke width before drawing each band, so this value only governs
        // the center line until the first band is drawn.
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.nz_px_110));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.nz_px_30));
        textPaint.setColor(context.getResources().getColor(R.color.common_blue));

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached here because onDraw and the hit tests compute band positions from
        // these fields.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw( Canvas canvas) {
        super.onDraw(canvas);

        // A vertical line from top to bottom at x = width/2, drawn with a wide stroke, paints a
        // band centered on that x; the gradient's 0x00 colors are fully transparent.
        float middleStart = width / 2f;
        LinearGradient mMiddleGradient = new LinearGradient(middleStart,0,middleStart,0,
                new int[]{0x00,0x00}, null, Shader.TileMode.REPEAT);
        linePaint.setShader(mMiddleGradient);
        canvas.drawLine(middleStart, 0,middleStart, height, linePaint);

        // Band width w = width/2 − nz_px_55, centered at w/2 so it spans 0..w; e.g. width 1000
        // with nz_px_55 at 50 px gives w = 450, center 225, covering 0..450.
        float beforeShaderPosX = (width / 2f - getResources().getDimensionPixelSize(R.dimen.nz_px_55)) / 2f;
        linePaint.setStrokeWidth(width / 2f -getResources().getDimensionPixelSize(R.dimen.nz_px_55));
        // Both gradient stops are the same ARGB color 0x66ffffff, so the band is a flat
        // semi-transparent white.
        LinearGradient mBeforeDayShader = new LinearGradient(beforeShaderPosX,0,beforeShaderPosX,0,
                new int[]{0x66ffffff,0x66ffffff}, null, Shader.TileMode.REPEAT);
        linePaint.setShader(mBeforeDayShader);
        canvas.drawLine(beforeShaderPosX,0,beforeShaderPosX,height,linePaint);
        if (seeBeforeDayVisible){

            Rect rect= new Rect();
            // The label's left edge is at nz_px_30 and its baseline at height/2 + nz_px_10;
            // isInBeforeDayArea reuses exactly these offsets, so change both together.
            canvas.drawText(beforeDayText,getResources().getDimensionPixelSize(R.dimen.nz_px_30), getMeasuredHeight()/2+getResources().getDimensionPixelSize(R.dimen.nz_px_10), textPaint);
            // Bounds are measured on every draw and stored for the touch hit test.
            textPaint.getTextBounds(beforeDayText,0,beforeDayText.length(),rect);
            beforeDayWidth=rect.width();
            beforeDayHeight=rect.height();
        }

        // This mirrors beforeShaderPosX about the right edge; with the example above it is 1000 −
        // 225 = 775, so the band covers 550..1000.
        float nextDayShaderPosX = width - (width / 2f - getResources().getDimensionPixelSize(R.dimen.nz_px_55)) / 2f;
        linePaint.setStrokeWidth(width / 2f -getResources().getDimensionPixelSize(R.dimen.nz_px_55));
        LinearGradient mNextDayShader = new LinearGradient(nextDayShaderPosX,0,nextDayShaderPosX,0,
                new int[]{0x66ffffff,0x66ffffff}, null, Shader.TileMode.REPEAT);
        linePaint.setShader(mNextDayShader);
        canvas.drawLine(nextDayShaderPosX,0,nextDayShaderPosX,height,linePaint);

        if (seeNextDayVisible){

            Rect rect= new Rect();
            // The next-day label starts nz_px_30 to the left of the right band's center x.
            canvas.drawText(nextDayText,width-(width / 2f -getResources().getDimensionPixelSize(R.dimen.nz_px_55)) / 2f-getResources().getDimensionPixelSize(R.dimen.nz_px_30), getMeasuredHeight()/2+getResources().getDimensionPixelSize(R.dimen.nz_px_10), textPaint);
            textPaint.getTextBounds(nextDayText,0,nextDayText.length(),rect);
            nextDayWidth=rect.width();
            nextDayHeight=rect.height();
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning true on DOWN inside a visible label keeps the gesture coming to this view so
        // that the UP arrives; a DOWN outside both labels returns false, and the framework then
        // stops sending the rest of that gesture here.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (isInBeforeDayArea(event.getX(),event.getY())||isInNextDayArea(event.getX(),event.getY())){
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The previous-day area is tested first; with no listener set, the tap ends
                // silently.
                if (isInBeforeDayArea(event.getX(),event.getY())){
                    if (listener !=null){
                        listener.onBeforeDayClick();
                    }
                }else if (isInNextDayArea(event.getX(),event.getY())){
                    if (listener !=null){
                        listener.onNextDayClick();
                    }
                }
                break;
        }
        // ACTION_UP and any action not listed above also end here.
        return false;
    }

    /**
     * 手指触摸点是否在点击区域
     * @return true--触摸点在点击区域
     */
    private boolean isInBeforeDayArea(float x, float y) {
        // The hit box uses strict bounds: x between nz_px_30 and nz_px_30 + label width, y between
        // baseline − label height and the baseline used when drawing.
        if (seeBeforeDayVisible&&
                x>getResources().getDimensionPixelSize(R.dimen.nz_px_30)&&
                x<getResources().getDimensionPixelSize(R.dimen.nz_px_30)+beforeDayWidth&&
                y<getMeasuredHeight()/2+getResources().getDimensionPixelSize(R.dimen.nz_px_10)&&
                y>getMeasuredHeight()/2+getResources().getDimensionPixelSize(R.dimen.nz_px_10)-beforeDayHeight){
            return true;
        }
        return false;
    }

    /**
     * 手指触摸点是否在点击区域
     * @return true--触摸点在点击区域
     */
    private boolean isInNextDayArea(float x, float y) {
        // The same x as the right band's center in onDraw, recomputed from the cached width.
        float nextDayShaderPosX = width - (width / 2f - getResources().getDimensionPixelSize(R.dimen.nz_px_55)) / 2f;
        if (seeNextDayVisible&&
                x>nextDayShaderPosX-getResources().getDimensionPixelSize(R.dimen.nz_px_30)&&
                x<nextDayShaderPosX-getResources().getDimensionPixelSize(R.dimen.nz_px_30)+nextDayWidth&&
                y<getMeasuredHeight()/2+getResources().getDimensionPixelSize(R.dimen.nz_px_10)&&
                y>getMeasuredHeight()/2+getResources().getDimensionPixelSize(R.dimen.nz_px_10)-nextDayHeight){
            return true;
        }
        return false;
    }

    /**
     * invalidate triggers onDraw, which re-measures the label if it is now visible; hiding a label
     * fails its hit test at once because the flag is checked first.
     */
    public void setSeeBeforeDayVisibility(boolean visibility){
        seeBeforeDayVisible=visibility;
        invalidate();
    }

    public void setSeeNextDayVisibility(boolean visibility){
        seeNextDayVisible=visibility;
        invalidate();
    }

    /**
     * Each callback fires on ACTION_UP inside the matching visible label.
     */
    public interface DaySwitchListener{
        void onBeforeDayClick();
        void onNextDayClick();

    }
}
