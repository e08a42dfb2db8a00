/*
 * Draws three red slanted bands down the view, with every corner placed on sevenths of the
 * measured height. The bands point one way or the mirrored way, depending on the left flag.
 * onMeasure caches the size that onDraw uses, and setLeft switches the direction and redraws.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ellaza.navigation.zero.R;

public class CameraOverSpeedSquareView extends View {
    private Context context;
    private Paint paint;
    private int width,height;
    /**
     * The left-hand shape is drawn until setLeft(false) is called.
     */
    private boolean left = true;
    public CameraOverSpeedSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    public CameraOverSpeedSquareView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    private void initPaint(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(this.context,R.color.camera_speed_limit_red));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached because onDraw builds every corner from these two fields.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // One Path is reset and reused for each of the three bands.
        Path path = new Path();

        // Left bands rise toward the right edge. With height 70, the first band is
        // (0,10),(w,0),(w,20),(0,30). Integer division rounds down: height 100 gives 14, 28 and 42
        // for 1/7, 2/7 and 3/7, since each multiplies before dividing.
        if(left){
            //左边第一个红块
            path.reset();
            path.moveTo(0,height/7);
            path.lineTo(width,0);
            path.lineTo(width,height*2/7);
            path.lineTo(0,height*3/7);
            canvas.drawPath(path, paint);
            //左边第二个红块
            path.reset();
            path.moveTo(0,height*4/7);
            path.lineTo(width,height*3/7);
            path.lineTo(width,height*4/7);
            path.lineTo(0,height*5/7);
            canvas.drawPath(path, paint);
            //左边第三个红块
            path.reset();
            path.moveTo(0,height*6/7);
            path.lineTo(width,height*5/7);
            path.lineTo(width,height*6/7);
            path.lineTo(0,height);
            canvas.drawPath(path, paint);
        }else{
            //右边第一个红块
            path.reset();
            // Right bands fall toward the right edge. With height 70, the first band is
            // (0,0),(w,10),(w,30),(0,20).
            path.moveTo(0,0);
            path.lineTo(width,height/7);
            path.lineTo(width,height*3/7);
            path.lineTo(0,height*2/7);
            canvas.drawPath(path, paint);
            //右边第二个红块
            path.reset();
            path.moveTo(0,height*3/7);
            path.lineTo(width,height*4/7);
            path.lineTo(width,height*5/7);
            path.lineTo(0,height*4/7);
            canvas.drawPath(path, paint);
            //右边第三个红块
            path.reset();
            path.moveTo(0,height*5/7);
            path.lineTo(width,height*6/7);
            path.lineTo(width,height);
            path.lineTo(0,height*6/7);
            canvas.drawPath(path, paint);
        }

    }

    public void setLeft(boolean left){
        this.left = left;
        // invalidate schedules onDraw, so the new direction appears on the next frame.
        this.invalidate();
    }
}
