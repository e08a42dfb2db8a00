/*
 * A full-screen overlay view that holds a sliding panel of in-navigation settings: camera heading
 * mode, voice on or off, and whether the magnetic sensor is used. The constructor inflates the
 * layout into this view, wires the clickable views to the shared onClick and then fetches the
 * MapCameraPresenter and WindowBarHelper singletons. setDialogShown(true) makes the view visible
 * and animates the panel in; closing moves the slide view to state 1, and the drag listener hides
 * the whole view when that state is reported with a non-zero closed state. Heading choices drive
 * the map renderer and camera presenter directly, and the sound choice goes to CameraSystem.
 */
package com.ellaza.navigation.zero.view.customDialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.MapCameraPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.SettingItemView;
import com.ellaza.navigation.zero.view.SettingViewInNavigationSlideView;

public class RouteWandererSettingDialog extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private SettingViewInNavigationSlideView slideView;
    private TextView soundModeStandard;
    private TextView soundModeSilence;
    private LinearLayout carHeadingDirectionContainer;
    private LinearLayout soundModeContainer;
    private TextView tv3dHeading;
    private TextView tvNorthHeading;
    private TextView tv2dCarHeading;
    private TextView tvSaveSetting;
    private TextView tvNavingTitle;
    private TextView tvNavingReportTitle;
    private TextView sensorCheckMessage;
    private RelativeLayout slideViewContainer;
    private RelativeLayout rlSaveSettingContainer;
    private LinearLayout slideViewContentContainer;
    private WindowBarHelper displaySettings;
    private SettingItemView sensorCheck;
    /**
     * The five option buttons that share selector text colours, including the two sound buttons;
     * setDayNightMode restyles them together, and selection state picks the colour within each
     * selector.
     */
    private TextView[] headingTextViews;
    /**
     * Null until initPresenters runs, so the heading methods must not be called from initViews.
     */
    private MapCameraPresenter routePresenter;

    public RouteWandererSettingDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteWandererSettingDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        // Runs after initViews, so routePresenter and displaySettings are null during view setup;
        // setSensorDisable, which initViews calls, uses MapCameraPresenter.getInstance() directly
        // and does not depend on them.
        initPresenters();
    }

    private void initPresenters() {
        routePresenter = MapCameraPresenter.getInstance();
        displaySettings = WindowBarHelper.getInstance();
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout's children to this RelativeLayout, so
        // the returned view is this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.route_wanderer_setting_dialog, this);
        slideView = view.findViewById(R.id.slideView);
        soundModeStandard = view.findViewById(R.id.sound_mode_standard);
        soundModeSilence = view.findViewById(R.id.sound_mode_silence);
        carHeadingDirectionContainer = view.findViewById(R.id.car_heading_direction_container);
        soundModeContainer = view.findViewById(R.id.sound_mode_container);
        tv3dHeading = view.findViewById(R.id.tv_3dHeading);
        tvNorthHeading = view.findViewById(R.id.tv_northHeading);
        tv2dCarHeading = view.findViewById(R.id.tv_2dCarHeading);
        tvSaveSetting = view.findViewById(R.id.tv_saveSetting);
        tvNavingTitle = view.findViewById(R.id.tv_naving_title);
        tvNavingReportTitle = view.findViewById(R.id.tv_naving_report_title);
        sensorCheckMessage = view.findViewById(R.id.sensor_check_message);
        slideViewContainer = view.findViewById(R.id.slide_view_container);
        rlSaveSettingContainer = view.findViewById(R.id.rl_saveSettingContainer);
        slideViewContentContainer = view.findViewById(R.id.slide_view_content_container);
        sensorCheck = view.findViewById(R.id.sensor_check);
        tvSaveSetting.setOnClickListener(this);
        slideViewContainer.setOnClickListener(this);
        slideViewContentContainer.setOnClickListener(this);
        tv3dHeading.setOnClickListener(this);
        tvNorthHeading.setOnClickListener(this);
        tv2dCarHeading.setOnClickListener(this);
        soundModeStandard.setOnClickListener(this);
        soundModeSilence.setOnClickListener(this);
        // The argument is the inverse of the stored setting: a stored enabled sensor leads to
        // setSensorDisable(false).
        setSensorDisable(!NaviSettings.isEnableMagneticSensor());
        // Flips the stored flag and applies its inverse: with the sensor enabled, flag becomes
        // false, false is stored, and setSensorDisable(true) locks the check and passes true to
        // setHeadingFromCar.
        sensorCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance();
                boolean flag =  !NaviSettings.isEnableMagneticSensor();
                NaviSettings.setEnableMagneticSensor(flag);
                setSensorDisable(!flag);
            }
        });
        // Built after the lookups above, so the array holds the inflated views rather than nulls.
        if (headingTextViews == null) {
            headingTextViews = new TextView[]{tv3dHeading,tv2dCarHeading,tvNorthHeading,soundModeStandard,soundModeSilence};
        }
        initSlideView();
    }

    /**
     * The panel starts in state 0. The listener only hides the view when the slide view reaches
     * state 1 with a non-zero closed state, so isDialogShown stays true until that transition is
     * reported, not at the moment setDialogShown(false) is called.
     */
    private void initSlideView() {
        slideView.setState(0, false);
        slideView.addOnDragListener(new SettingViewInNavigationSlideView.DragListener() {
            @Override
            public void onDragStart() {

            }

            @Override
            public void onStateChanged(int newState, int closedState) {
                if (newState == 1) {
                    if (closedState != 0) {
                        setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onDragReleased(boolean isRelease, int state, int velocityY, float finalTop) {

            }

            @Override
            public void onPanelSlide(int drawHeight, int top, float slideOffset) {

            }
        });
    }

    /**
     * A true argument gives white text on a black panel. The padding is set after setBackground
     * because assigning a background drawable can replace the view's padding with the drawable's
     * own.
     */
    public void setDayNightMode(boolean dayMode) {
        tvNavingTitle.setTextColor(ContextCompat.getColor(context, dayMode ? R.color.white : R.color.black));
        tvNavingReportTitle.setTextColor(ContextCompat.getColor(context, dayMode ? R.color.white : R.color.black));
        sensorCheckMessage.setTextColor(ContextCompat.getColor(context, dayMode ? R.color.white : R.color.transparency_40));
        sensorCheck.setDayNightMode(dayMode);
        slideViewContentContainer.setBackgroundColor(ContextCompat.getColor(context, !dayMode ? R.color.white : R.color.black));
        rlSaveSettingContainer.setBackgroundColor(dayMode ? 0xff3e3e3e : 0xffeef0f2);
        tvSaveSetting.setBackground(getResources().getDrawable(dayMode ? R.drawable.bg_with_top_shadow_night : R.drawable.bg_with_top_shadow));
        tvSaveSetting.setPadding(getResources().getDimensionPixelOffset(R.dimen.nz_px_30),
                getResources().getDimensionPixelOffset(R.dimen.nz_px_30),
                getResources().getDimensionPixelOffset(R.dimen.nz_px_30),
                getResources().getDimensionPixelOffset(R.dimen.nz_px_30));
        for (TextView tv : headingTextViews) {
            tv.setTextColor(ContextCompat.getColorStateList(context, dayMode ? R.color.set_car_heading_text_night_selector : R.color.set_car_heading_text_selector));
        }
    }

    /**
     * Heading and elevation are written to the renderer before the view mode, and updateCamera
     * then applies them; 3D uses elevation 0 and view mode 2.
     */
    public void selectHeading3D() {
        tv3dHeading.setSelected(true);
        tvNorthHeading.setSelected(false);
        tv2dCarHeading.setSelected(false);
        MapPresenter.getInstance().getMapRenderer().setHeading(0);
        MapPresenter.getInstance().getMapRenderer().setElevation(0);
        routePresenter.setViewMode(2);
        routePresenter.updateCamera();
    }

    /**
     * North-up and 2D car heading write the same renderer values (heading 0, elevation 90) and
     * differ only in the view mode, 1 here and 3 in selectHeading2D.
     */
    public void selectHeadingNorth() {
        tvNorthHeading.setSelected(true);
        tv3dHeading.setSelected(false);
        tv2dCarHeading.setSelected(false);
        MapPresenter.getInstance().getMapRenderer().setHeading(0);
        MapPresenter.getInstance().getMapRenderer().setElevation(90F);
        routePresenter.setViewMode(1);
        routePresenter.updateCamera();
    }

    public void selectHeading2D() {
        tv2dCarHeading.setSelected(true);
        tvNorthHeading.setSelected(false);
        tv3dHeading.setSelected(false);
        MapPresenter.getInstance().getMapRenderer().setHeading(0);
        MapPresenter.getInstance().getMapRenderer().setElevation(90F);
        routePresenter.setViewMode(3);
        routePresenter.updateCamera();
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The notch height is
     * used when ImmersionBar reports a notch, otherwise the status bar height; with small padding
     * 20 and a bar of 60 both containers get 80 on the left and right and the large padding above
     * and below.
     */
    public void applySafeAreaPadding() {
        int statusBarHeight;
        if (ImmersionBar.hasNotchScreen((Activity) context)) {
            statusBarHeight = WindowBarHelper.getInstance().getNotchHeight();
        }else
        statusBarHeight = WindowBarHelper.getInstance().getStatusBarHeight();
        carHeadingDirectionContainer.setPadding(displaySettings.getSmallPadding() + statusBarHeight, displaySettings.getLargePadding(),
                displaySettings.getSmallPadding() + statusBarHeight, displaySettings.getLargePadding());
        soundModeContainer.setPadding(displaySettings.getSmallPadding() + statusBarHeight,
                displaySettings.getLargePadding(), statusBarHeight + displaySettings.getSmallPadding(), displaySettings.getLargePadding());
    }

    /**
     * Undoes applySafeAreaPadding: the left side comes from the nz_px_40 dimension and the other
     * three sides from the large padding.
     */
    public void resetPadding() {
        carHeadingDirectionContainer.setPadding(getResources().getDimensionPixelSize(R.dimen.nz_px_40), displaySettings.getLargePadding(),
                displaySettings.getLargePadding(), displaySettings.getLargePadding());
        soundModeContainer.setPadding(getResources().getDimensionPixelSize(R.dimen.nz_px_40),
                displaySettings.getLargePadding(), displaySettings.getLargePadding(), displaySettings.getLargePadding());
    }

    /**
     * Keeps the two sound buttons mutually exclusive and turns the voice off exactly when silence
     * is chosen.
     */
    public void setSoundMode(boolean isSilence) {
        if (isSilence) {
            soundModeSilence.setSelected(true);
            soundModeStandard.setSelected(false);
        } else {
            soundModeSilence.setSelected(false);
            soundModeStandard.setSelected(true);
        }
        CameraSystem.enableVoice(!isSilence);
    }

    /**
     * The same flag locks the check item and is passed to setHeadingFromCar, so disabling the
     * sensor turns on heading from the car.
     */
    public void setSensorDisable(boolean isDisable) {
        sensorCheck.setLockChecked(isDisable);
        MapCameraPresenter.getInstance().setHeadingFromCar(isDisable);
    }

    /**
     * Colours are refreshed from the current night flag on every show, and the view is made
     * visible before the panel state and animation change so they run on a visible view.
     */
    public void setDialogShown(boolean isShown) {
        if (isShown) {
            setDayNightMode(AppHelper.getInstance().isNightMode());
            setVisibility(VISIBLE);
            slideView.setState(0, true);
            AppHelper.getInstance().startTranslateAnimation(slideView, 0, 0, 1, 0, 300, null, false);
        } else {
            slideView.setState(1, true);
        }
    }

    public boolean isDialogShown() {
        return (getVisibility() == VISIBLE) ? true : false;
    }

    /**
     * slideViewContentContainer is registered but falls through to default, so taps inside the
     * panel are consumed there and do not reach the backdrop container, which closes the panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.slide_view_container:
            case R.id.tv_saveSetting:
                setDialogShown(false);
                break;
            case R.id.tv_3dHeading:
                selectHeading3D();
                break;
            case R.id.tv_northHeading:
                selectHeadingNorth();
                break;
            case R.id.tv_2dCarHeading:
                selectHeading2D();
                break;
            case R.id.sound_mode_standard:
                setSoundMode(false);
                break;
            case R.id.sound_mode_silence:
                setSoundMode(true);
                break;
            default:
                break;
        }
    }
}
