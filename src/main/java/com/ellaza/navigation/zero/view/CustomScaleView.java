/*
 * Shows a map scale bar that, once the map has been still for 1500 ms, cross-fades into a logo
 * image, and brings the scale back as soon as the map moves again. Camera changes and touch
 * scrolls from the map view's listener callbacks call postHideLogo. That posts hideLogoTask, which
 * cancels any running fade, shows the scale, hides the logo and restarts a 1500 ms timer on the
 * handler. When the timer fires with the logo still invisible, animateToLogo runs a 500 ms fade
 * from scale to logo. Surface changes are only forwarded as an event on the default EventBus.
 */
package com.ellaza.navigation.zero.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellaza.map.ScaleView;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.event.MapSurfaceChangedEvent;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.presenter.NaviPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义比例尺
 */

public class CustomScaleView extends RelativeLayout implements MyMapView.OnMapEventListener {

    @BindView(R.id.scaleView)
    ScaleView scaleView;
    @BindView(R.id.iv_logo)
    ImageView iv_logo;

    private View rootView;
    private Context context;

    /**
     * Built on the first fade and then reused. Cancelling it puts the scale back, so hideLogoTask
     * can stop a half-finished fade.
     */
    private ValueAnimator scaleAnimator;
    /**
     * Created on the first touch and kept, so one detector tracks every gesture across calls.
     */
    private GestureDetector gestureDetector;

    private NaviPresenter presenter;

    public CustomScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_scale_view, this);

        // Shared presenter, asked about car following and route state before the scale is brought
        // back on camera changes.
        presenter = NaviPresenter.getInstance();

        // Binding has to follow inflation, because scaleView and iv_logo are looked up inside the
        // inflated layout.
        ButterKnife.bind(this, rootView);
    }

    public ScaleView getScaleView() {
        return scaleView;
    }

    @Override
    public void onMapCameraChanged(int stateFlag) {
        // A hidden view ignores camera changes, so no hide task or timer is started for it.
        if (getVisibility() != VISIBLE) {
            return;
        }

        // Reacts only when bit 0x80 of stateFlag is set. While the car is followed on an active
        // route, the logo is left as it is and the scale does not come back.
        if ((stateFlag & 0x80) == 0x80) {
            if (presenter.isCarFollowing() && presenter.isRouteActive()) {
                return;
            }

            postHideLogo();
        }
    }

    @Override
    public void onMapTouch(MotionEvent touchEvent) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    postHideLogo();
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
            });
        }
        // Every event is passed on so the detector can recognise scrolls; only onScroll brings the
        // scale back.
        gestureDetector.onTouchEvent(touchEvent);
    }

    @Override
    public void onMapSurfaceChanged() {
        EventBus.getDefault().post(new MapSurfaceChangedEvent());
    }

    /**
     * Uses the looper of the thread that builds the view. Message 0 is the only one handled and
     * arrives 1500 ms after the last hide.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // If the logo is already visible, for example after showLogoNow, no fade is
                    // started.
                    if (iv_logo.getVisibility() == View.INVISIBLE) {
                        animateToLogo();
                    }
                    break;
            }
        }
    };

    private void animateToLogo() {
        if (scaleAnimator == null) {
            scaleAnimator = ValueAnimator.ofFloat(0, 1);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Example: with a linear fraction of 0.5, the scale and the logo are both at
                    // alpha 0.5.
                    float value = animation.getAnimatedFraction();
                    scaleView.setAlpha(1 - value);
                    iv_logo.setAlpha(value);
                }
            });
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    scaleView.setVisibility(View.INVISIBLE);
                    iv_logo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Start makes both views visible so the cross-fade can be seen. End leaves
                    // only the logo, and cancel returns to showing only the scale.
                    showScaleView();
                    iv_logo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    showScaleView();
                    iv_logo.setVisibility(View.INVISIBLE);
                }
            });
            scaleAnimator.setDuration(500);
        }
        scaleAnimator.start();
    }

    private void postHideLogo() {
        AppHelper.getInstance().postDelayed(hideLogoTask, 0);
    }

    private Runnable hideLogoTask = new Runnable() {
        @Override
        public void run() {
            if (scaleAnimator != null && scaleAnimator.isRunning()) {
                scaleAnimator.cancel();
            }
            showScaleView();
            iv_logo.setVisibility(View.INVISIBLE);
            // The pending message is removed before a new one is sent, so each move pushes the
            // fade back. Example: scrolls at 0 and 1000 ms start the fade at 2500 ms.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1500);
        }
    };

    /**
     * Switches at once with no animation. A pending timer then finds the logo visible and does
     * nothing.
     */
    public void showLogoNow() {
        scaleView.setVisibility(View.INVISIBLE);
        iv_logo.setVisibility(View.VISIBLE);
    }

    private void showScaleView() {
        // Alpha is reset because a finished or half-run fade leaves the scale partly or fully
        // transparent.
        scaleView.setAlpha(1);
        scaleView.setVisibility(View.VISIBLE);
    }

    /**
     * Night mode draws the border, bar and text in white; day mode draws them in black.
     */
    public void setDayNightMode(boolean isNightMode) {
        scaleView.setScaleBorderColor(isNightMode ? Color.WHITE : Color.BLACK);
        scaleView.setScaleColor(isNightMode ? Color.WHITE : Color.BLACK);
        scaleView.updateScaleTextColor(isNightMode ? Color.WHITE : Color.BLACK);
    }
}
