/*
 * Lottie animation view that clips its drawing to a rounded rectangle whose corner radius comes
 * from the nz_px_16 dimension. onLayout records the size that onDraw uses to build the clip path.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.ellaza.navigation.zero.R;

public class MyLottie extends LottieAnimationView {

    public float viewWidth;
    public float viewHeight;
    public int cornerRadius;

    public MyLottie(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLottie(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        cornerRadius = getResources().getDimensionPixelOffset(R.dimen.nz_px_16);
        // Below API 18, clipPath is not supported on hardware-accelerated canvases, so the view
        // draws in software there.
        if (Build.VERSION.SDK_INT < 18) {
            //重新构造layer为软件层
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Stored for onDraw; both stay 0 until the first layout, so no clip is applied before
        // then.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping is skipped when the view is narrower than the radius or no taller than it, so
        // with radius 16 a 100 by 16 view draws unclipped.
        if (!(viewWidth < cornerRadius || viewHeight <= cornerRadius)) {
            Path path = new Path();
            //左上角
            path.moveTo(cornerRadius, 0);
            //顶部边
            path.lineTo(viewWidth - cornerRadius, 0);
            //右上角
            path.quadTo(viewWidth, 0, viewWidth, cornerRadius);
            //右边
            path.lineTo(viewWidth, viewHeight - cornerRadius);
            //右下角
            path.quadTo(viewWidth, viewHeight, viewWidth - cornerRadius, viewHeight);
            //底部边
            path.lineTo(cornerRadius, viewHeight);
            //左下角
            path.quadTo(0, viewHeight, 0, viewHeight - cornerRadius);
            //左边
            path.lineTo(0, cornerRadius);
            //左上角
            path.quadTo(0, 0, cornerRadius, 0);

            canvas.clipPath(path);

        }
        super.onDraw(canvas);
    }
}
