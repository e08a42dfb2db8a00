/*
 * Shows the current speed and, when highlighted, switches to the warning background and text
 * colour and runs two linked animations. The speed box scales to 1.1 and back in 500 ms halves,
 * and each return to normal size restarts both the scale-up and the pulse on the anim view, so
 * both repeat about once a second. Each animation is built on first use and then reused. The
 * highlighted flag guards both highlight and unhighlight and lets the scale loop stop once
 * cleared.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellaza.navigation.zero.R;

/**
 * 车速View
 **/
public class CarSpeedView extends RelativeLayout {
    /**
     * These four fields are filled by CarSpeedView_ViewBinding when ButterKnife.bind runs in
     * initView and stay null until then.
     */
    @BindView(R.id.tv_speed)
    TextView mSpeedTv;
    @BindView(R.id.tv_speed_unit)
    TextView mSpeedUnitTv;
    @BindView(R.id.ll_speed)
    LinearLayout mSpeedRootView;
    @BindView(R.id.speed_anim_view)
    View mSpeedAnimView;
    private ScaleAnimation scaleUpAnim;
    private ScaleAnimation scaleDownAnim;
    private Context context;
    private boolean highlighted;
    private AnimationSet pulseAnim;
    private AnimationSet expandAnim;
    /**
     * The same tv_speed view as mSpeedTv, found directly with findViewById; setSpeed writes
     * through this reference.
     */
    private TextView speedText;

    public CarSpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.car_speed_view, this);
        speedText = root.findViewById(R.id.tv_speed);
        // inflate with this view as parent returns this view, so binding root fills this
        // instance's @BindView fields.
        ButterKnife.bind(root);
    }

    /**
     * A repeated call while highlighted returns at once, so the running animations are not
     * restarted mid-cycle.
     */
    public void highlight() {
        if (highlighted) return;
        highlighted = true;
        mSpeedRootView.setBackgroundResource(R.drawable.route_speed_limit);
        mSpeedAnimView.setVisibility(VISIBLE);
        mSpeedTv.setTextColor(Color.parseColor("#eb2e1e"));
        mSpeedUnitTv.setTextColor(Color.parseColor("#eb2e1e"));
        if (scaleUpAnim == null) {
            scaleUpAnim = new ScaleAnimation(1, 1.1f, 1, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleUpAnim.setDuration(500);
            scaleUpAnim.setFillAfter(true);
            scaleUpAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Created on the first end of the scale-up and reused afterwards; its listener
                    // restarts the scale-up and the pulse, closing the loop.
                    if (scaleDownAnim == null) {
                        scaleDownAnim = new ScaleAnimation(1.1f, 1, 1.1f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        scaleDownAnim.setDuration(500);
                        scaleDownAnim.setFillAfter(true);
                        scaleDownAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (highlighted) {
                                    mSpeedRootView.startAnimation(scaleUpAnim);
                                    mSpeedAnimView.startAnimation(pulseAnim);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                    // Checking the flag here and in the scale-down listener is what lets the loop
                    // stop after unhighlight.
                    if (highlighted) {
                        mSpeedRootView.startAnimation(scaleDownAnim);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Quick pulse: the anim view grows to 1.35 times and fades to 0.2 opacity in 166 ms, then
        // its end starts expandAnim, a 166 ms growth to 1.5 times with the same fade; no
        // fillAfter, so the view returns to normal between pulses.
        if (pulseAnim == null) {
            pulseAnim = new AnimationSet(true);
            ScaleAnimation scaleAnim = new ScaleAnimation(1, 1.35f, 1, 1.35f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(166);
            AlphaAnimation alphaAnim = new AlphaAnimation(1, 0.2f);
            alphaAnim.setDuration(166);
            pulseAnim.addAnimation(scaleAnim);
            pulseAnim.addAnimation(alphaAnim);
            pulseAnim.setDuration(166);
            pulseAnim.setFillAfter(false);
            pulseAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (expandAnim == null) {
                        expandAnim = new AnimationSet(true);
                        ScaleAnimation scaleAnim = new ScaleAnimation(1, 1.5f, 1, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        AlphaAnimation alphaAnim = new AlphaAnimation(1, 0.2f);
                        scaleAnim.setDuration(166);
                        alphaAnim.setDuration(166);
                        expandAnim.addAnimation(scaleAnim);
                        expandAnim.addAnimation(alphaAnim);
                        expandAnim.setFillAfter(false);
                        expandAnim.setDuration(166);
                    }
                    mSpeedAnimView.startAnimation(expandAnim);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        mSpeedRootView.startAnimation(scaleUpAnim);
        mSpeedAnimView.startAnimation(pulseAnim);
    }

    /**
     * Restores the normal background and text colour, hides the anim view and clears both
     * animations; the flag is cleared first so the scale callbacks stop scheduling the next step.
     */
    public void unhighlight() {
        if (!highlighted) return;
        highlighted = false;
        mSpeedRootView.setBackgroundResource(R.drawable.naving_view_speed_bg);
        mSpeedAnimView.setVisibility(GONE);
        mSpeedTv.setTextColor(Color.parseColor("#3c78ff"));
        mSpeedUnitTv.setTextColor(Color.parseColor("#3c78ff"));
        mSpeedRootView.clearAnimation();
        mSpeedAnimView.clearAnimation();
    }

    public void setSpeed(String speed) {
        speedText.setText(speed);
    }
}
