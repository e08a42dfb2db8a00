/*
 * Draws a traffic-condition bar whose colored segments come from a TmcSections of cumulative
 * percentages and, when the view is taller than wide, a car icon moving along it with a gray mask
 * behind it. setTmcSections turns the percentages into segment rectangles: left to right across
 * the full height in a wide view, bottom to top between the car's half-height insets in a tall
 * view. In the tall case onDraw scales the car icon to the view width once and recomputes the clip
 * path and segments when the size changes. It caches the white rounded background and the colors
 * in an offscreen bitmap until bufferDirty is set. setProgress then moves the car and mask over
 * that cached bitmap on each draw.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ellaza.navi.TmcSections;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.TmcBarSegment;

import java.util.ArrayList;

public class TmcBar extends RelativeLayout {
    private final String tag = "[TmcBar]";
    // 路况分段列表
    ArrayList<TmcBarSegment> segments = new ArrayList<TmcBarSegment>();
    /**
     * Kept so onDraw can rebuild the segments after a resize; in the tall case an empty pixel
     * array is replaced by a single section.
     */
    TmcSections sections;
    private Bitmap carIcon = null;
    /**
     * Horizontal inset of the colored segments and mask inside the white background, starting as
     * the left padding.
     */
    private int drawPadding = 3;
    /**
     * cornerRadius is half the view width and cornerInset is that radius minus drawPadding;
     * updateClipPath sets both.
     */
    private float cornerRadius = 0, cornerInset = 0;
    private float arcAngle; // 上下圆角最终角度
    private AppHelper arcCalculator;
    /**
     * Region excluded when drawing segments and the mask: two end rectangles minus two rounded
     * rectangles, which leaves the colors inside a pill-shaped track.
     */
    Path clipPath = null;
    private float progress = 0;
    private Bitmap buffer = null;
    /**
     * Set whenever the cached background must be redrawn: new tall-mode sections, a new arc or a
     * new padding.
     */
    private boolean bufferDirty = true;
    /**
     * Size the clip path and buffer were built for; it stays -1 until the first updateClipPath, so
     * the first draw counts as a resize.
     */
    private int viewWidth = -1, viewHeight = -1;
    private int carHeight = 0;
    private int carWidth = 0;
    /**
     * Half the scaled car height, zero until onDraw scales the icon; it keeps the track ends clear
     * so the car fits at progress 0 and 1.
     */
    private float carBottomOffset = 0;
    private Paint fillPaint;
    private Paint colorPaint;
    /**
     * Set once the car icon is scaled, so the scaling runs only once per view.
     */
    private boolean bitmapScaled;


    public TmcBar(Context context, AttributeSet attrs,
                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TmcBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        arcCalculator = AppHelper.getInstance();
        drawPadding = getPaddingLeft();
        carIcon = BitmapFactory.decodeResource(getResources(), R.drawable.small_car_icon);
        createPaints();
        // A layout with no children skips onDraw unless told otherwise, and the bar is all onDraw.
        setWillNotDraw(false);
    }

    private void createPaints() {
        fillPaint = new Paint();
        colorPaint = new Paint();
    }


    public void setTmcSections(TmcSections tmcSections) {


        int width = getWidth();
        int height = getHeight();

        // A view wider than tall is treated as a horizontal bar with no car, clip path or buffer.
        if (height < width) {
            this.sections = tmcSections;

            // Each pixels entry is the cumulative end of a section as a percentage of the width:
            // for width 400 and pixels {25, 60, 100} the ends are 100, 240 and 400, and the
            // segments span 0–100, 100–240 and 240–400.
            int[] pixels = sections.pixels;
            // 扩大到百分比到具体像素值
            int[] pixely = new int[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                pixely[i] = pixels[i] * width / 100;
            }

            int[] colorStates = sections.states;
            segments.clear();
            for (int i = 0; i < sections.length; i++) {
                TmcBarSegment segment = new TmcBarSegment();

                segment.colorStates = colorStates[i];
                int startPx = 0;
                if (i > 0) {
                    startPx = pixely[i - 1];
                }
                int endPx = pixely[i];

                segment.rect = new RectF(startPx, 0, endPx, height);
                segments.add(segment);
            }

        } else {
            bufferDirty = true;

            // The sizes differ from the recorded ones on the first call and after a resize, so the
            // clip path is rebuilt before the segments use it.
            if (getWidth() != viewWidth || getHeight() != viewHeight) {
                updateClipPath();
            }

            if (tmcSections.pixels.length == 0) {
                // 如果实际车辆沿路线导航结束了,则tmc数组为空
                this.sections = new TmcSections(new int[]{viewHeight}, new int[]
                        {0});
            } else {
                this.sections = tmcSections;
            }


            // For the substitute section its single pixel value is also the total below, so it
            // becomes one segment covering the whole track.
            int length = sections.length;
            int[] pixely = new int[length];
            for (int i = 0; i < sections.length; i++) {
                pixely[i] = sections.pixels[i] * getHeight() / 100;
            }

            // Dividing by the last value makes the fractions end at 1.0, so the segments fill the
            // track even when the last percentage is not 100.
            float[] outPercentage = new float[pixely.length];
            float total = (float) pixely[pixely.length - 1];
            for (int i = 0; i < outPercentage.length; i++) {
                outPercentage[i] = pixely[i] / total * 1f;
            }

            int[] colorStates = sections.states;
            segments.clear();


            RectF fillRect;

            // The track leaves out one car height so the car still lies inside the view at either
            // end; carHeight is zero until the icon is scaled.
            float actualHeight = height - carHeight;

            for (int i = 0; i < sections.length; i++) {
                TmcBarSegment segment = new TmcBarSegment();
                segment.colorStates = colorStates[i];
                // 转换高低

                float prevPercent = i == 0 ? 0 : outPercentage[i - 1];
                float startPx = prevPercent * actualHeight;
                float percentage = i == 0 ? outPercentage[0] : (outPercentage[i] - outPercentage[i - 1]);
                float segmentHeight = percentage * actualHeight;
                // Segments stack upward from the bottom: for height 500, car height 40 and offset
                // 20, pixels {50, 100} give two segments of 230, the first spanning 250–480 and
                // the second 20–250.
                float top = (height - segmentHeight) - carBottomOffset - startPx;


                // 绘制 TMC
                fillRect = new RectF(this.drawPadding, top,
                        width - this.drawPadding, top + segmentHeight);

                segment.rect = fillRect;
                segments.add(segment);
            }
        }

        invalidate();
    }

    /**
     * The value goes through dpToPx; zero, or a result wider than the view, falls back to half the
     * width when corners are rounded.
     */
    public void setTmcBarArcAngle(int value) {
        arcAngle = arcCalculator.dpToPx(value);
        updateClipPath();
        bufferDirty = true;
        invalidate();
    }

    public void setDrawPadding(int padding) {
        drawPadding = padding;
        updateClipPath();
        bufferDirty = true;
        invalidate();
    }


    private void drawBackground(Canvas c) {
        // TMC背景绘制
        fillPaint.reset();
        fillPaint.setColor(Color.WHITE);

        // Same fallback as in updateClipPath, so the white background and the clip use matching
        // corners.
        float arc = (arcAngle == 0f || arcAngle > viewWidth) ? viewWidth * 0.5f : arcAngle;

        float topCornerY = cornerInset + carBottomOffset;
        float bottomCornerY = viewHeight - (cornerInset + carBottomOffset);

        // 画上圆角背景
        RectF topCornerRect = new RectF(viewWidth * 0.5f - cornerRadius, topCornerY
                - cornerRadius, viewWidth * 0.5f + cornerRadius, topCornerY
                + cornerRadius);
        c.drawRoundRect(topCornerRect, arc, arc, fillPaint);

        // 画下圆角背景
        RectF bottomCornerRect = new RectF(viewWidth * 0.5f - cornerRadius,
                bottomCornerY - cornerInset,
                viewWidth * 0.5f + cornerRadius,
                bottomCornerY + cornerInset + drawPadding);
        c.drawRoundRect(bottomCornerRect, arc, arc, fillPaint);

        // 画中间背景条
        RectF mainBackgroundRect = new RectF(0, carBottomOffset + cornerInset,
                viewWidth, viewHeight - (carBottomOffset + cornerInset));
        c.drawRect(mainBackgroundRect, fillPaint);


        c.save();
        // Clipping with DIFFERENCE leaves out clipPath, so the segment colors land only inside the
        // rounded track and the white border around it stays visible.
        c.clipPath(clipPath, Region.Op.DIFFERENCE);

        // 绘制TMC彩色实际路况
        int len = segments.size();
        for (int i = 0; i < len; i++) {
            TmcBarSegment segment = segments.get(i);
            c.drawRect(segment.rect, getSegmentPaint(segment.colorStates));
        }

        c.restore();
    }

    private void updateClipPath() {
        // 背景剪切路径生成
        viewWidth = getWidth();
        viewHeight = getHeight();

        // For a width of 30 and drawPadding 3, the outer corner radius is 15 and the inner track
        // radius is 12.
        cornerRadius = viewWidth * 0.5f;
        cornerInset = cornerRadius - drawPadding;
        float arc1 = (arcAngle == 0f || arcAngle > viewWidth) ? viewWidth *
                0.5f : arcAngle;

        clipPath = new Path();
        Path pathLeft = new Path();

        // 两端的矩形
        RectF pathRectTop = new RectF(0, 0, viewWidth, carBottomOffset +
                cornerInset);
        RectF pathRectBottom = new RectF(0, viewHeight - (carBottomOffset +
                cornerInset), viewWidth, viewHeight);

        // 添加到路径中
        clipPath.addRect(pathRectTop, Path.Direction.CW);
        clipPath.addRect(pathRectBottom, Path.Direction.CW);

        float topCornerY = cornerInset + carBottomOffset;
        float bottomCornerY = viewHeight - (cornerInset + carBottomOffset);

        // 两端圆矩形
        RectF pathRectRoundTop = new RectF(viewWidth * 0.5f - cornerInset,
                topCornerY - cornerInset, viewWidth * 0.5f +
                cornerInset,
                topCornerY + cornerInset);
        RectF pathRectRoundBottom = new RectF(viewWidth * 0.5f - cornerInset,
                bottomCornerY - cornerInset, viewWidth * 0.5f +
                cornerInset,
                bottomCornerY + cornerInset);

        // 添加到路径中
        pathLeft.addRoundRect(pathRectRoundTop, arc1, arc1, Path.Direction.CW);
        pathLeft.addRoundRect(pathRectRoundBottom, arc1, arc1, Path.Direction.CW);

        // Apply《背景剪切路径生成》
        if (Build.VERSION.SDK_INT >= 19) {
            clipPath.op(pathLeft, Path.Op.DIFFERENCE);
        }
    }

    /**
     * 大方向上取整百分比刷新(对应的像素步长为不确定)
     */
    public void setProgress(float newProgress) {
        // Changes are compared in thousandths: 0.4561 and 0.4569 both give 456 and the second is
        // skipped, while a new value of 0 is always applied.
        int oldStart = (int) (progress * 1000);
        int newStart = (int) (newProgress * 1000);
        if (oldStart == newStart && newProgress != 0f) {
            return;
        }

        progress = newProgress;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setTmcSections has produced segments.
        if (segments.size() == 0) return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // Wide views draw the segments straight onto the canvas, with no buffer, car or mask.
        if (viewHeight < viewWidth) {
            // 横向时直接绘制各路段
            for (int i = 0; i < segments.size(); i++) {
                TmcBarSegment segment = segments.get(i);
                canvas.drawRect(segment.rect, getSegmentPaint(segment.colorStates));
            }
        } else {
            // 从底部开始绘制
            //保证是原来图片的几倍
            if (segments.size() == 0) return;

            // Read before the icon scaling below records the size, so a first layout after the
            // sections were set also counts as a resize.
            boolean resized = getWidth() != this.viewWidth || getHeight() != this.viewHeight;

            if (!bitmapScaled) {
                int carOriginWidth = carIcon.getWidth();
                int carOriginHeight = carIcon.getHeight();
                // Scales the icon to the view width in tenths, with the division done in integers
                // first: width 30 and an icon 24 wide give 300 / 24 = 12, a ratio of 1.2.
                float scaleRatio = (Math.round(viewWidth * 10 / carOriginWidth
                )) / 10f;

                Matrix matrix = new Matrix();
                matrix.postScale(scaleRatio, scaleRatio);

                carIcon = Bitmap.createBitmap(carIcon, 0, 0, carOriginWidth,
                        carOriginHeight, matrix, true);

                carHeight = carIcon.getHeight();
                carWidth = carIcon.getWidth();

                // Half the car height, so the car's center sits at the end of the track at
                // progress 0 and 1.
                carBottomOffset = carHeight * (0.5f);

                updateClipPath();
                bitmapScaled = true;
            }


            // Rebuilding the sections here recomputes the segments with the car size now known and
            // marks the buffer dirty.
            if (resized) {
                updateClipPath();
                setTmcSections(sections);
            }

            // 绘制 缓冲
            if (bufferDirty) {
                // The buffer holds the white background and the colored segments, so they are
                // redrawn only after something marks it dirty, not on every frame.
                buffer = Bitmap.createBitmap(this.viewWidth, this.viewHeight,
                        Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas(buffer);
                drawBackground(c);
                bufferDirty = false;
            }

            // 绘制白色底
            fillPaint.reset();

            Rect backgroundRectSource = new Rect(0, 0, this.viewWidth, this.viewHeight);
            Rect backgroundRectDest = new Rect(0, 0, this.viewWidth, this.viewHeight);
            canvas.drawBitmap(buffer, backgroundRectSource, backgroundRectDest,
                    fillPaint);

            // 绘制灰色路段覆盖
            drawMask(canvas);

            // 绘制 小车
            Rect src = new Rect(0, 0, carWidth, carHeight);
            // The car's center moves from viewHeight - carHeight/2 at progress 0 to carHeight/2 at
            // progress 1; with height 500 and car height 40, progress 0.5 puts it at 500 - 20 -
            // 230 = 250.
            float carY = this.viewHeight - carBottomOffset - progress * (this.viewHeight - carHeight);
            canvas.drawBitmap(carIcon, src, getCarRect(carY), fillPaint);
        }
    }

    private void drawMask(Canvas canvas) {
        canvas.save();

        fillPaint.reset();
        fillPaint.setColor(Color.GRAY);
        // 灰色覆盖的底边
        float y2 = viewHeight - carBottomOffset - (viewHeight - carHeight) * 0f;
        // 灰色覆盖的顶边，即小车当前位置
        float y1 = viewHeight - carBottomOffset - (viewHeight - carHeight) * progress;
        // The mask runs from the car's center down to the bottom end of the track, graying the
        // part already covered, and the same clip keeps it inside the rounded track.
        RectF maskRect = new RectF(drawPadding, y1, viewWidth - drawPadding, y2);

        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawRect(maskRect, fillPaint);

        canvas.restore();
    }

    private RectF getCarRect(float carY) {
        // Centers the icon horizontally and around carY vertically at its scaled size.
        return new RectF(0 + (viewWidth - carWidth) / 2f, carY - carHeight / 2f,
                viewWidth - (viewWidth - carWidth) / 2f, carY + carHeight / 2f);
    }


    /**
     * One shared Paint is reset and recolored on every call, so the returned paint holds its color
     * only until the next call.
     */
    public Paint getSegmentPaint(int colorIndex) {
        colorPaint.reset();

        // States 0 and 5, and any value other than 1 to 4, all get the same color.
        switch (colorIndex) {
            case 0:
                colorPaint.setColor(Color.parseColor("#006FFF"));
                break;

            case 1:
                colorPaint.setColor(Color.parseColor("#5CE517"));//流畅
                break;

            case 2:
                colorPaint.setColor(Color.parseColor("#FFD400"));//缓行
                break;

            case 3:
                colorPaint.setColor(Color.parseColor("#FF4C4C"));//慢
                break;

            case 4:
                colorPaint.setColor(Color.parseColor("#701200"));//堵
                break;

            case 5:
                //临时封路
                colorPaint.setColor(Color.parseColor("#006FFF"));
                break;

            default:
                colorPaint.setColor(Color.parseColor("#006FFF"));
        }

        return colorPaint;
    }

}
