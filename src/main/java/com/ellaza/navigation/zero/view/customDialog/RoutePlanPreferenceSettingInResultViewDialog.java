/*
 * Shows route-plan preferences in a pop-up over the route result view. The pop-up grows and fades
 * in from the bottom-left corner of its container and shrinks and fades back out to it. The
 * preference view is built in code and added to a bound container, and each show clears it and
 * reselects the digits in the stored preference string. There is no OK or cancel button. A tap on
 * the decor view compares the temporary selection with the stored string, saves and notifies
 * changeListener when they differ, and then hides the pop-up. The show and hide animation sets are
 * built on first use and reused.
 */
package com.ellaza.navigation.zero.view.customDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.view.RoutePlanPreferenceSettingView;

public class RoutePlanPreferenceSettingInResultViewDialog extends RelativeLayout {
    private Context context;
    private View view;
    @BindView(R.id.rl_setRoutePlanPreferencesDecorView)
    RelativeLayout rl_setRoutePlanPreferencesDecorView;
    @BindView(R.id.rl_routePlanPreferenceSettingViewContainer)
    RelativeLayout rl_routePlanPerferenceSettingViewContainer;
    private RoutePlanPreferenceSettingView preferenceSettingView;

    private AppHelper animator;
    private AppPreferences preferencePresenter;

    public interface OnResultPreferenceChangedListener {
        void onPreferenceChanged();
    }

    private OnResultPreferenceChangedListener changeListener;

    public void setOnRoutePlanPreferenceChangedListener(OnResultPreferenceChangedListener listener) {
        changeListener = listener;
    }

    public OnResultPreferenceChangedListener getOnRoutePlanPreferenceChangedListener() {
        return changeListener;
    }

    public RoutePlanPreferenceSettingInResultViewDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        animator = AppHelper.getInstance();
        preferencePresenter = AppPreferences.getInstance();

        view = LayoutInflater.from(context).inflate(R.layout.set_routeplan_preferences_result_preview_view_dialog, this);
        ButterKnife.bind(this, view);


        preferenceSettingView = new RoutePlanPreferenceSettingView(this.context);
        rl_routePlanPerferenceSettingViewContainer.addView(preferenceSettingView);

    }

    @OnClick(R.id.rl_setRoutePlanPreferencesDecorView)
    public void dismiss() {

        // hideAnimation exists only after the first hide, so until then the running-animation
        // check is skipped and a tap during the first show animation still dismisses.
        if(hideAnimation!=null){
            if(!this.canDismiss()){
                return;
            }
        }

        //检测变换
        boolean preferenceChanged = !preferencePresenter.getDefaultStoragePath().equals(preferenceSettingView.getTempSettingPreferences());
        if (preferenceChanged) {

            //保存
            preferenceSettingView.savePreferences();

        }
        // The listener fires only when the temp selection differed from the stored string
        // before the save above.
        if (changeListener != null) {
            if (preferenceChanged) {
                changeListener.onPreferenceChanged();
            }
        }

        // The panel hides whether or not anything changed, so a tap on the decor view always
        // closes it.
        setShown(false);

    }


    /**
     * Built lazily by setShown and reused for every later show or hide; canDismiss reads their
     * hasEnded state.
     */
    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;

    public void setShown(boolean isShow) {
        if (isShow) {
            // Loaded before the view becomes visible, so the first animated frame already shows
            // the stored selection.
            loadPreferences();
            setVisibility(View.VISIBLE);

            if (showAnimation == null) {

                // Scales both axes from 0 to full size around a pivot at the container's left edge
                // (x fraction 0) and bottom edge (y fraction 1), so the panel grows out of its
                // bottom-left corner.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 0, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 1f);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1f);

                // Passing true makes the scale and alpha animations share the set's interpolator;
                // the 300 ms duration set next applies to both children.
                showAnimation = new AnimationSet(true);

                showAnimation.setDuration(300);

                showAnimation.addAnimation(scaleAnimation);
                showAnimation.addAnimation(alphaAnimation);

            }

            rl_routePlanPerferenceSettingViewContainer.startAnimation(showAnimation);

        } else {

            if (hideAnimation == null) {

                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0, 1f, 0, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 1f);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);

                hideAnimation = new AnimationSet(true);

                hideAnimation.setDuration(300);

                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Visibility changes only when the shrink ends, so isDialogShowing stays
                        // true while the panel animates out.
                        setVisibility(INVISIBLE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                hideAnimation.addAnimation(scaleAnimation);
                hideAnimation.addAnimation(alphaAnimation);
            }

            rl_routePlanPerferenceSettingViewContainer.startAnimation(hideAnimation);

        }
    }

    /**
     * Clears the view, then selects each digit from 1 to 4 found in the stored string. For
     * example, "14" selects 1 and 4, and a string containing none of them leaves nothing selected.
     */
    public void loadPreferences() {

        //清空
        preferenceSettingView.selectPreference(-1);

        //刷新
        String checkedPreferences = preferencePresenter.getDefaultStoragePath();

        if (checkedPreferences.contains("1")) {
            preferenceSettingView.selectPreference(1);
        }
        if (checkedPreferences.contains("2")) {
            preferenceSettingView.selectPreference(2);
        }
        if (checkedPreferences.contains("3")) {
            preferenceSettingView.selectPreference(3);
        }
        if (checkedPreferences.contains("4")) {
            preferenceSettingView.selectPreference(4);
        }
    }

    public boolean isDialogShowing() {
        if (getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the bottom margin changes; the cast requires the container's layout params to be
     * MarginLayoutParams.
     */
    public void setBottomMargin(int bottomMarginInPix) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rl_routePlanPerferenceSettingViewContainer.getLayoutParams();
        params.bottomMargin = bottomMarginInPix;
        rl_routePlanPerferenceSettingViewContainer.setLayoutParams(params);
    }

    //动画是否都结束
    public boolean canDismiss() {

        //仍然有一个没完成就返回false
        if (showAnimation != null) {
            // Returns false while either set has been created but has not ended; a set that was
            // never built does not block dismissal.
            if (!showAnimation.hasEnded()) {
                return false;
            }
        }
        if (hideAnimation != null) {
            if (!hideAnimation.hasEnded()) {
                return false;
            }
        }
        return true;
    }
}
