/*
 * Shows a route-plan preference panel over the main view, with its content container sliding in
 * and out through AppHelper's translate animation. A RoutePlanPreferenceSettingView is created in
 * code and added to a bound container. Each show clears it and reselects the digits found in the
 * stored preference string. OK saves the selection and records whether it differed from the stored
 * value, while cancel and outside taps only hide the panel. The change listener is called at the
 * end of the hide animation, and only when the most recent OK found a difference.
 */
package com.ellaza.navigation.zero.view.customDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.view.RoutePlanPreferenceSettingView;

public class RoutePlanPreferenceSettingInMainViewDialog extends RelativeLayout {

    private Context context;
    private View view;
    @BindView(R.id.rl_setRoutePlanPreferencesDecorView)
    RelativeLayout rl_setRoutePlanPreferencesDecorView;
    @BindView(R.id.rl_routePlanPreferenceContentContainer)
    RelativeLayout rl_routePlanPreferenceContentContainer;
    @BindView(R.id.rl_routePlanPreferenceSettingViewContainer)
    RelativeLayout rl_routePlanPreferenceSettingViewContainer;
    private RoutePlanPreferenceSettingView preferenceSettingView;

    private AppHelper animator;
    private AppPreferences preferencePresenter;

    /**
     * Cleared on every show and set only by okInSetRoutePlanPreference, so closing through cancel
     * or an outside tap never notifies changeListener.
     */
    private boolean preferenceChanged;

    public interface OnMainPreferenceChangedListener {
        void onPreferenceChanged();
    }

    private OnMainPreferenceChangedListener changeListener;

    public void setOnRoutePlanPreferenceChangedListener(OnMainPreferenceChangedListener listener) {
        changeListener = listener;
    }

    public OnMainPreferenceChangedListener getOnRoutePlanPreferenceChangedListener() {
        return changeListener;
    }

    public RoutePlanPreferenceSettingInMainViewDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        animator = AppHelper.getInstance();
        preferencePresenter = AppPreferences.getInstance();

        // Passing this as the root attaches the layout and returns this view, so the binding
        // covers the whole dialog.
        view = LayoutInflater.from(context).inflate(R.layout.set_routeplan_preferences_main_view_dialog, this);
        ButterKnife.bind(this, view);


        // The preference view is built in code rather than taken from the layout, so it is added
        // here after binding, once its container field has been set.
        preferenceSettingView = new RoutePlanPreferenceSettingView(this.context);
        rl_routePlanPreferenceSettingViewContainer.addView(preferenceSettingView);

    }

    @OnClick(R.id.rl_setRoutePlanPreferencesDecorView)
    public void dismiss() {
        if (!animator.isAnimationEnded()) {
            return;
        } else {
            setShown(false);
        }
    }

    @OnClick(R.id.rl_routePlanPreferenceContentContainer)
    public void doNothing() {

    }

    /**
     * Hides without saving. Unlike dismiss, it does not check animator.isAnimationEnded first.
     */
    @OnClick(R.id.tv_cancelInSetRoutePlanPerferenceDialog)
    public void cancelInSetRoutePlanPreference() {
        setShown(false);
    }

    @OnClick(R.id.tv_OkInSetRoutePlanPerferenceDialog)
    public void okInSetRoutePlanPreference() {
        // Compared before saving. For example, if the temp selection is "12" and the stored string
        // is "1", preferenceChanged becomes true; identical strings make it false.
        preferenceChanged = !preferenceSettingView.getTempSettingPreferences().equals(preferencePresenter.getDefaultStoragePath());
        //保存
        preferenceSettingView.savePreferences();
        setShown(false);
    }

    /**
     * Selects and saves one value directly. It does not show the panel, set preferenceChanged or
     * call the listener.
     */
    public void setPreference(int value) {
        preferenceSettingView.selectPreference(value);
        preferenceSettingView.savePreferences();
    }

    /**
     * Each digit from 1 to 4 that appears anywhere in the stored string is selected, in ascending
     * order. For example, a stored "31" selects 1 and then 3, and a string with none of these
     * digits leaves the view cleared.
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

    public void setShown(boolean isShow) {
        if (isShow) {
            // Reset before loading, so a change flag left by an earlier OK cannot carry into this
            // session.
            preferenceChanged = false;
            loadPreferences();
            setVisibility(View.VISIBLE);
            animator.startTranslateAnimation(rl_routePlanPreferenceContentContainer,
                    0,
                    0,
                    1,
                    0,
                    300,
                    null,
                    false);
        } else {
            animator.startTranslateAnimation(rl_routePlanPreferenceContentContainer,
                    0,
                    0,
                    0,
                    1,
                    300,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //在动画结束后通知改变
                            if (changeListener != null && preferenceChanged) {
                                // Called before INVISIBLE is set, so isDialogShowing() still returns
                                // true inside the listener.
                                changeListener.onPreferenceChanged();
                            }

                            setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    },
                    false);
        }
    }

    /**
     * True only for VISIBLE, so it is true from the start of the show animation until the end of
     * the hide animation.
     */
    public boolean isDialogShowing() {
        if (getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }
}
