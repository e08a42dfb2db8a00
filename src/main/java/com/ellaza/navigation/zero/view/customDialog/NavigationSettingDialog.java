/*
 * Hosts the in-navigation settings panel as an overlay whose content container slides in and out
 * through AppHelper's translate animation. The settings content sits in a ViewStub that is
 * inflated on the first setShown(true). navingSettingView and the three child views found with it
 * stay null until then, so every method that touches them checks navingSettingView first and does
 * nothing before that first show. The panel closes through a tap on rl_decorView, the save button,
 * or a drag of slideView that reaches state 1 fully. All three routes end in setShown(false),
 * which applies route preference changes once the hide animation has finished.
 */
package com.ellaza.navigation.zero.view.customDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.view.NavingSettingView;
import com.ellaza.navigation.zero.view.RoutePlanPreferenceSettingView;
import com.ellaza.navigation.zero.view.SettingViewInNavigationScrollView;
import com.ellaza.navigation.zero.view.SettingViewInNavigationSlideView;

public class NavigationSettingDialog extends RelativeLayout {
    private Context context;

    @BindView(R.id.naving_setting_view_stub)
    ViewStub mNavingSettingViewStub;
    @BindView(R.id.rl_decorView)
    RelativeLayout rl_decorView;
    @BindView(R.id.rl_contentContainer)
    RelativeLayout rl_contentContainer;
    @BindView(R.id.slideView)
    SettingViewInNavigationSlideView slideView;
    @BindView(R.id.scrollView)
    SettingViewInNavigationScrollView scrollView;
    @BindView(R.id.tv_saveSetting)
    TextView tv_saveSetting;
    private View inflatedView;

    /**
     * Shared AppHelper instance. dismiss and saveSetting check its isAnimationEnded, so taps
     * during a running show or hide animation do nothing.
     */
    private AppHelper animator;
    private MapPresenter settingPresenter;
    private AppPreferences preferencePresenter;
    private NaviPresenter displayPresenter;
    /**
     * Root of the inflated ViewStub; null until the first setShown(true). Once set, it stops the
     * stub from being inflated again, which matters because a ViewStub removes itself from its
     * parent when inflated and cannot be inflated twice.
     */
    private View navingSettingStubView;
    /**
     * This field and the three below are looked up inside the stub's layout on the first show and
     * are null before it.
     */
    NavingSettingView navingSettingView;
    LinearLayout tmcTypeLayout;
    ImageView smallMapImage;
    RoutePlanPreferenceSettingView routePlanPreferenceView;

    public NavigationSettingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Fetches the shared singletons, inflates the dialog layout into this view and binds the
     * annotated fields and click handlers. The drag listener is set up only after that, because it
     * needs slideView and scrollView to be bound already.
     */
    public void init(Context context) {
        this.context = context;
        animator = AppHelper.getInstance();
        settingPresenter = MapPresenter.getInstance();
        preferencePresenter = AppPreferences.getInstance();
        displayPresenter = NaviPresenter.getInstance();

        // With a non-null root, inflate attaches the layout to this view and returns this view
        // itself, so the binding searches the whole dialog tree.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.setting_dialog_in_naving_view, this);
        ButterKnife.bind(this, inflatedView);

        setupDragListener();

    }

    /**
     * Starts slideView in state 0 and copies each new slide state into scrollView.lockState, so
     * the scroll view always holds the panel's current state.
     */
    private void setupDragListener() {
        slideView.setState(0, false);
        slideView.addOnDragListener(new SettingViewInNavigationSlideView.DragListener() {

            @Override
            public void onStateChanged(int state, int previousState) {

                scrollView.lockState = state;

            }

            @Override
            public void onPanelSlide(int state, int velocity, float percent) {


                // Only reaching state 1 with the slide fully complete (percent exactly 1.0f)
                // counts as a save, which hides the panel; intermediate percents do nothing.
                if (state == 1 && percent == 1.0f) {

                    saveSetting();

                }

            }

            @Override
            public void onDragReleased(boolean isUp, int velocity, int changeY, float percent) {
            }

            @Override
            public void onDragStart() {

            }

        });
    }

    /**
     * Runs on taps of rl_decorView. A tap while the show or hide animation still runs is ignored.
     */
    @OnClick(R.id.rl_decorView)
    public void dismiss() {
        if (!animator.isAnimationEnded()) {
            return;

        } else {
            setShown(false);
        }
    }

    /**
     * Uses the same guard and outcome as dismiss. The slide listener also reaches it when a drag
     * completes.
     */
    @OnClick(R.id.tv_saveSetting)
    public void saveSetting() {
        if (!animator.isAnimationEnded()) {
            return;
        }
        setShown(false);
    }


    public void setDayNightMode(boolean isNightMode) {
        tv_saveSetting.setBackground(isNightMode ?
                getResources().getDrawable(R.drawable.bg_with_top_shadow_night) :
                getResources().getDrawable(R.drawable.bg_with_top_shadow));

        // Padding is set after the background because setBackground can replace the view's padding
        // with the new drawable's own padding; all four sides get R.dimen.nz_px_30.
        tv_saveSetting.setPadding(getResources().getDimensionPixelOffset(R.dimen.nz_px_30),
                getResources().getDimensionPixelOffset(R.dimen.nz_px_30),
                getResources().getDimensionPixelOffset(R.dimen.nz_px_30),
                getResources().getDimensionPixelOffset(R.dimen.nz_px_30)
        );
    }

    /**
     * On show, the stub is inflated once, the settings views are refreshed, the view becomes
     * visible, slideView returns to state 0, and then the container animates in. On hide, the
     * container animates out and the view becomes INVISIBLE only when that animation ends.
     */
    public void setShown(boolean isShow) {
        if (isShow) {
            if (navingSettingStubView == null) {
                navingSettingStubView = mNavingSettingViewStub.inflate();
                navingSettingView = navingSettingStubView.findViewById(R.id.naving_setting_view);
                tmcTypeLayout = navingSettingStubView.findViewById(R.id.ll_setSmallTmcType);
                smallMapImage = navingSettingStubView.findViewById(R.id.iv_setSmallMap);
                routePlanPreferenceView = navingSettingStubView.findViewById(R.id.routePlanPreferenceSettingView);
            }

            resetSettingViews();

            setVisibility(View.VISIBLE);
            // Reset on every show, so the panel never opens in the state the previous drag left it
            // in.
            slideView.setState(0, false);

            // The hide call below mirrors this one with the third and fourth values swapped (1, 0
            // here and 0, 1 there); both pass 300 and false.
            animator.startTranslateAnimation(rl_contentContainer,
                    0,
                    0,
                    1,
                    0,
                    300,
                    null,
                    false);
        } else {
            animator.startTranslateAnimation(rl_contentContainer,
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
                            setVisibility(INVISIBLE);
                            // Route preference changes are applied only after the panel is hidden,
                            // and only if the stub has been inflated.
                            if (navingSettingView != null)
                                navingSettingView.applyRoutePreferenceChange();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    },
                    false);

        }
    }

    /**
     * True only for VISIBLE. Because INVISIBLE is set at the end of the hide animation, this still
     * returns true while the panel is animating out.
     */
    public boolean isShowing() {
        if (getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards to the inner settings view. Before the first setShown(true) the listener is not
     * stored anywhere, because navingSettingView is still null.
     */
    public void setOnSettingChangeListener(NavingSettingView.OnSettingChangeListener listener) {
        if (navingSettingView != null)
            navingSettingView.setOnSettingChangeListener(listener);
    }


    /**
     * Replaces all four margins of the content container; the cast requires its layout params to
     * be MarginLayoutParams.
     */
    public void setContentMargins(int marginStart, int marginTop, int marginEnd, int marginBotton) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rl_contentContainer.getLayoutParams();

        params.setMargins(marginStart, marginTop, marginEnd, marginBotton);
        rl_contentContainer.setLayoutParams(params);
    }

    public void setNavingNightMode(boolean isNightMode) {

        if (navingSettingView != null)
            navingSettingView.updateReportMode(isNightMode);
    }

    /**
     * Called on every show. It scrolls back to the top and, once the stub exists, reloads the
     * current settings into navingSettingView.
     */
    private void resetSettingViews() {

        //恢复原位
        scrollView.setScrollY(0);
        if (navingSettingView != null)
            navingSettingView.refreshSettings();

    }

    public void refreshNavingView() {
        if (navingSettingView != null) {
            navingSettingView.refreshSmallMapIcons();
        }
    }

    /**
     * Like the two setters below, this does nothing until the first show has inflated the stub.
     */
    public void setTmcTypePadding(int left, int top, int right, int bottom) {
        if (navingSettingView != null) {
            tmcTypeLayout.setPadding(left, top, right, bottom);
        }
    }

    public void setRoutePlanPadding(int left, int top, int right, int bottom) {
        if (navingSettingView != null) {
            routePlanPreferenceView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Only the right margin is replaced; the other margins of smallMapImage keep their current
     * values.
     */
    public void setSmallMapRightMargin(int margin) {
        if (navingSettingView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) smallMapImage.getLayoutParams();
            params.rightMargin = margin;
            smallMapImage.setLayoutParams(params);
        }
    }

    /**
     * Having a click handler makes rl_contentContainer clickable, so taps inside the panel are
     * consumed there and do not close the panel through rl_decorView.
     */
    @OnClick(R.id.rl_contentContainer)
    public void doNothing() {
    }
}
