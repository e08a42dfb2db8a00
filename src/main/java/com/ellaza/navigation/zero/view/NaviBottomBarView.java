/*
 * A navigation bottom bar view that inflates one layout holding two stacked bars. The show bar
 * carries exit, distance, traffic-light, time, lock and setting controls. The hide bar carries
 * exit text, cancel, speed and pause controls. toggleBottomBar flips between the two with a 300 ms
 * rotate-and-fade animation, builds one animator per direction on first use, and ignores calls
 * while either animator runs. Clicks on the eight clickable controls go through onClick to one
 * listener interface. Visibility setters keep the message area and lock text apart, and keep
 * setting, speed and pause apart.
 */
package com.ellaza.navigation.zero.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ellaza.navigation.zero.R;

/**
 * The view is its own click listener for every clickable control, so onClick tells them apart by
 * view id instead of using a listener per view.
 */
public class NaviBottomBarView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout contentRoot;
    private LinearLayout bottomBarShowRoot;
    private LinearLayout messageContainer;
    private TextView showExit;
    private LinearLayout distanceContainer;
    private TextView distanceMessage;
    private ImageView trafficLight;
    private TextView trafficLightNumber;
    private TextView timeMessage;
    private TextView lockTv;
    private TextView setting;
    private LinearLayout bottomBarHideRoot;
    private TextView hintExit;
    private TextView cancel;
    private TextView speed;
    private TextView pause;
    private View line1, line2, line3;
    /**
     * These text views are recolored together by setDayNightMode. timeMessage is recolored there
     * on its own, while lockTv and hintExit are not touched by the day/night switch.
     */
    private TextView[] textViews;


    /**
     * Built on first use in toggleBottomBar and reused afterwards. showAnimator flips from the
     * show bar to the hide bar, and hideAnimator flips back.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * May be null; onClick and toggleBottomBar check it before every call.
     */
    private OnBottomBarContentClickListener contentClickListener;

    private Context context;

    public NaviBottomBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NaviBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Because this view is passed as the root, the layout's children are attached to this view
        // and the returned view is this view itself, so the lookups below search its own subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.navi_bottom_bar_view, this);
        //navi main bottom show bar
        contentRoot = view.findViewById(R.id.content);
        bottomBarShowRoot = view.findViewById(R.id.bottom_bar_show_root);
        messageContainer = view.findViewById(R.id.message_container);
        showExit = view.findViewById(R.id.show_exit);
        distanceContainer = view.findViewById(R.id.distance_container);
        distanceMessage = view.findViewById(R.id.distance_message);
        trafficLight = view.findViewById(R.id.traffic_light);
        trafficLightNumber = view.findViewById(R.id.traffic_light_number);
        timeMessage = view.findViewById(R.id.time_message);
        lockTv = view.findViewById(R.id.lock_tv);
        setting = view.findViewById(R.id.setting);

        //navi main bottom hide bar
        bottomBarHideRoot = view.findViewById(R.id.bottom_bar_hide_root);
        hintExit = view.findViewById(R.id.hint_exit);
        cancel = view.findViewById(R.id.cancel);
        speed = view.findViewById(R.id.speed);
        pause = view.findViewById(R.id.pause);
        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        line3 = view.findViewById(R.id.line3);

        showExit.setOnClickListener(this);
        setting.setOnClickListener(this);
        messageContainer.setOnClickListener(this);
        lockTv.setOnClickListener(this);

        hintExit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        speed.setOnClickListener(this);
        pause.setOnClickListener(this);
        // initView only runs from the constructor, so the array is filled once and holds the views
        // bound just above.
        if (null == textViews) {
            textViews = new TextView[]{showExit
                    , distanceMessage, trafficLightNumber, setting
                    , speed, pause, cancel};
        }
    }

    /**
     * Night mode gives white text and dividers plus night drawables. Day mode gives black text,
     * gray time text and the transparency_60 color on the three dividers.
     */
    public void setDayNightMode(boolean isNightMode) {
        contentRoot.setBackgroundResource(isNightMode ? R.drawable.radiu_unpressed_bg2_night : R.drawable.radiu_unpressed_bg2);
        timeMessage.setTextColor(ContextCompat.getColor(context, isNightMode ? R.color.white : R.color.gray_normal_color));
        line1.setBackgroundColor(ContextCompat.getColor(context, isNightMode ? R.color.white : R.color.transparency_60));
        line2.setBackgroundColor(ContextCompat.getColor(context, isNightMode ? R.color.white : R.color.transparency_60));
        line3.setBackgroundColor(ContextCompat.getColor(context, isNightMode ? R.color.white : R.color.transparency_60));
        trafficLight.setImageResource(isNightMode ? R.drawable.signal_light_night : R.drawable.signal_light_unselected);
        for (TextView textView : textViews) {
            textView.setTextColor(ContextCompat.getColor(context, isNightMode ? R.color.white : R.color.black));
        }
    }

    /**
     * The direction comes from the show bar's visibility: if it is visible the bar flips to the
     * hide bar, otherwise it flips back. Returning while either animator runs stops a second
     * toggle from starting the other animation mid-flip and leaving both bars half rotated.
     */
    public void toggleBottomBar() {
        if (null != showAnimator && showAnimator.isRunning()) {
            return;
        }
        if (null != hideAnimator && hideAnimator.isRunning()) {
            return;
        }

        if (bottomBarShowRoot.getVisibility() == VISIBLE) {
            if (null != contentClickListener) {
                // Only the flip toward the hide bar notifies the listener; the flip back does not
                // call onBottomBarToggle.
                contentClickListener.onBottomBarToggle();
            }
            if (null == showAnimator) {
                // Animates from 0 to 90 degrees over 300 ms. The animated value drives rotation
                // and the animated fraction drives alpha.
                showAnimator = ValueAnimator.ofFloat(0, 90);
                showAnimator.setDuration(300);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // The value always equals 90 times the fraction. At fraction 0.5 (value
                        // 45), the show bar is at 45 degrees with alpha 0.5 and the hide bar is at
                        // -45 degrees with alpha 0.5, so the two meet halfway like faces of a
                        // turning drum.
                        float fraction = animator.getAnimatedFraction();
                        float value = (float) animator.getAnimatedValue();

                        //show root
                        bottomBarShowRoot.setRotationX(value);
                        bottomBarShowRoot.setAlpha(1 - fraction);

                        //hide root
                        bottomBarHideRoot.setRotationX(value - 90);
                        bottomBarHideRoot.setAlpha(fraction);
                    }
                });
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                        // The hide bar is made visible edge-on at -90 degrees and fully
                        // transparent so it can rotate into view. The show bar is reset to flat
                        // and opaque in case earlier values remain.
                        bottomBarHideRoot.setVisibility(VISIBLE);
                        bottomBarHideRoot.setRotationX(-90);
                        bottomBarHideRoot.setAlpha(0);

                        //show root
                        bottomBarShowRoot.setRotationX(0);
                        bottomBarShowRoot.setAlpha(1);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // At the end the show bar becomes INVISIBLE, so it keeps its layout space.
                        // Its rotation and alpha are restored so the reverse flip starts from a
                        // known state.
                        bottomBarShowRoot.setVisibility(INVISIBLE);
                        bottomBarShowRoot.setRotationX(0);
                        bottomBarShowRoot.setAlpha(1);
                    }
                });
            }
            showAnimator.start();
        } else {
            if (null == hideAnimator) {
                // Uses the same 0 to 90 range as showAnimator, mapped the other way. The show bar
                // rotates from 90 down to 0 and fades in, while the hide bar rotates from 0 to -90
                // and fades out.
                hideAnimator = ValueAnimator.ofFloat(0, 90);
                hideAnimator.setDuration(300);
                hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // Worked case: at value 30 (fraction one third), the show bar sits at 60
                        // degrees with alpha one third, and the hide bar sits at -30 degrees with
                        // alpha two thirds.
                        float fraction = animator.getAnimatedFraction();
                        float value = (float) animator.getAnimatedValue();

                        //show root
                        bottomBarShowRoot.setRotationX(90 - value);
                        bottomBarShowRoot.setAlpha(fraction);

                        //hide root
                        bottomBarHideRoot.setRotationX(-value);
                        bottomBarHideRoot.setAlpha(1 - fraction);
                    }
                });
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                        bottomBarShowRoot.setVisibility(VISIBLE);
                        bottomBarShowRoot.setRotationX(90);
                        bottomBarShowRoot.setAlpha(0);

                        bottomBarHideRoot.setRotationX(0);
                        bottomBarHideRoot.setAlpha(1);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The hide bar ends GONE rather than INVISIBLE, so it gives up its layout
                        // space and isBottomBarHidden reports false from then on.
                        bottomBarHideRoot.setVisibility(GONE);
                        bottomBarHideRoot.setRotationX(0);
                        bottomBarHideRoot.setAlpha(1);
                    }
                });
            }
            hideAnimator.start();
        }
    }

    public void setOnBottomBarContentClickListener(OnBottomBarContentClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    /**
     * Setting a count also reveals the traffic-light icon and number; setTrafficMessageVisibility
     * is the only way here to hide them again.
     */
    public void showTrafficLightNumber(int number) {
        trafficLight.setVisibility(VISIBLE);
        trafficLightNumber.setVisibility(VISIBLE);
        trafficLightNumber.setText(String.valueOf(number));
    }

    public void setDistanceMessage(Spannable text) {
        distanceMessage.setText(text);
    }

    public void setDistanceMessage(String text) {
        distanceMessage.setText(text);
    }

    public void setTimeMessage(String text) {
        timeMessage.setText(text);
    }

    public void setLockTvText(String text) {
        lockTv.setText(text);
    }

    public void setHintExitText(String text) {
        hintExit.setText(text);
    }

    public void setSpeedText(String text) {
        speed.setText(text);
    }

    public void setPauseText(String text) {
        pause.setText(text);
    }

    public void setBottomBarShowRootVisibility(int visibility) {
        bottomBarShowRoot.setVisibility(visibility);
    }

    public void setBottomBarHideRootVisibility(int visibility) {
        bottomBarHideRoot.setVisibility(visibility);
    }

    /**
     * The visibility argument applies only to the message container, while the time message
     * follows isDirectionAvailable. Showing the messages hides the lock text, which mirrors
     * setLockTvVisibility.
     */
    public void setMessageVisibility(int visibility, boolean isDirectionAvailable) {
        messageContainer.setVisibility(visibility);
        timeMessage.setVisibility(isDirectionAvailable ? VISIBLE : GONE);
        if (visibility == VISIBLE) {
            lockTv.setVisibility(GONE);
        }
    }

    /**
     * Hiding the lock text does not bring the message container back; the caller has to show it
     * separately.
     */
    public void setLockTvVisibility(int visibility) {
        lockTv.setVisibility(visibility);
        if (visibility == VISIBLE) {
            messageContainer.setVisibility(GONE);
        }
    }

    public void setTrafficMessageVisibility(int visibility) {
        trafficLight.setVisibility(visibility);
        trafficLightNumber.setVisibility(visibility);
    }

    /**
     * Setting, speed and pause share one slot. Making any one of them VISIBLE through its setter
     * hides the other two, while hiding one leaves the others as they are.
     */
    public void setSpeedVisibility(int visibility) {
        speed.setVisibility(visibility);
        if (visibility == VISIBLE) {
            setting.setVisibility(GONE);
            pause.setVisibility(GONE);
        }
    }

    public void setPauseVisibility(int visibility) {
        pause.setVisibility(visibility);
        if (visibility == VISIBLE) {
            setting.setVisibility(GONE);
            speed.setVisibility(GONE);
        }
    }

    /**
     * Tests whether the hide bar is visible. This is already true from the start of a flip toward
     * it, because onAnimationStart shows the hide bar before any rotation.
     */
    public boolean isBottomBarHidden() {
        return bottomBarHideRoot.getVisibility() == VISIBLE;
    }

    public void setLockTvColor(int color) {
        lockTv.setTextColor(color);
    }

    public void setSettingVisibility(int visibility) {
        setting.setVisibility(visibility);
        if (visibility == VISIBLE) {
            pause.setVisibility(GONE);
            speed.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener registered, every click is dropped.
        if (null == contentClickListener) {
            return;
        }
        switch (view.getId()) {
            case R.id.show_exit:
                contentClickListener.onShowExit();
                break;
            case R.id.setting:
                contentClickListener.onSetting();
                break;
            case R.id.message_container:
                contentClickListener.onMessageContainer();
                break;
            case R.id.lock_tv:
                contentClickListener.onLockTvClick();
                break;
            case R.id.hint_exit:
                contentClickListener.onHintExit();
                break;
            case R.id.cancel:
                contentClickListener.onCancel();
                break;
            case R.id.speed:
                contentClickListener.onSpeedClick();
                break;
            case R.id.pause:
                contentClickListener.onPauseClick();
                break;
            default:
                break;
        }
    }

    /**
     * Has one callback for each of the eight clickable controls, plus onBottomBarToggle, which
     * fires only when the show bar starts flipping away.
     */
    public interface OnBottomBarContentClickListener {
        void onShowExit();

        void onSetting();

        void onMessageContainer();

        void onLockTvClick();

        void onHintExit();

        void onCancel();

        void onSpeedClick();

        void onPauseClick();

        void onBottomBarToggle();
    }
}
