/*
 * A sliding settings panel for walking navigation, laid over the screen as a RelativeLayout, with
 * three groups: map orientation, voice on or off, and day, night or automatic map style. Each time
 * it is shown, refreshSettings reads the stored car mode, the session's sound flag and the
 * day/night mode and re-applies them through the same select methods the buttons use, so showing
 * the panel also rewrites those settings and notifies the listener. Orientation choices go to an
 * OnSettingChangeListener; sound and style choices are written to NaviSession, NaviSpeaker,
 * NaviSettings and MapPresenter.
 */
package com.ellaza.navigation.zero.view.customDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.view.SettingViewInNavigationSlideView;

public class WalkNaviSettingDialog extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private SettingViewInNavigationSlideView slideView;
    private TextView tv3dRouteTop;
    private TextView tvNorthHeading;
    private TextView soundModeStandard;
    private TextView soundModeSilence;
    private LinearLayout headingDirectionContainer;
    private LinearLayout soundModeContainer;
    private LinearLayout dayAndNightModeContainer;
    private RelativeLayout slideViewContainer;
    private LinearLayout slideViewContentContainer;
    private TextView dayMode;
    private TextView nightMode;
    private TextView dayAndNightAutoMode;
    private TextView tvSaveSetting;
    /**
     * selectNorthHeading calls this without a null check, so it must be set before the panel is
     * shown or a north-heading click happens; selectRouteTop skips it when null.
     */
    private OnSettingChangeListener settingChangeListener;
    /**
     * Holds an AppPreferences instance; the local of the same name in setMapStyle shadows it and
     * is a MapPresenter.
     */
    private AppPreferences mapPresenter;
    private NaviPresenter naviPresenter;
    private RelativeLayout decorView;

    public void setSettingChangeListener(OnSettingChangeListener settingChangeListener) {
        this.settingChangeListener = settingChangeListener;
    }

    public WalkNaviSettingDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initSlideView must follow initViews, because slideView is only looked up there.
     */
    public WalkNaviSettingDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initPresenters();
        initSlideView();
    }
    private void initViews(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.setting_dialog_in_walk_navi_view, this);
        decorView = view.findViewById(R.id.rl_decorView);
        slideView = view.findViewById(R.id.slideView);
        slideViewContainer = view.findViewById(R.id.slide_view_container);
        slideViewContentContainer = view.findViewById(R.id.slide_view_content_container);
        headingDirectionContainer = view.findViewById(R.id.heading_direction_container);
        tv3dRouteTop = view.findViewById(R.id.tv_3d_route_top);
        tvNorthHeading = view.findViewById(R.id.tv_northHeading);
        soundModeContainer = view.findViewById(R.id.sound_mode_container);
        soundModeStandard = view.findViewById(R.id.sound_mode_standard);
        soundModeSilence = view.findViewById(R.id.sound_mode_silence);

        dayAndNightModeContainer = view.findViewById(R.id.day_and_night_mode_container);
        dayMode = view.findViewById(R.id.day_mode);
        nightMode = view.findViewById(R.id.night_mode);
        dayAndNightAutoMode = view.findViewById(R.id.day_and_night_auto_mode);
        tvSaveSetting = view.findViewById(R.id.tv_saveSetting);
        tv3dRouteTop.setOnClickListener(this);
        tvNorthHeading.setOnClickListener(this);
        soundModeStandard.setOnClickListener(this);
        soundModeSilence.setOnClickListener(this);
        dayMode.setOnClickListener(this);
        nightMode.setOnClickListener(this);
        dayAndNightAutoMode.setOnClickListener(this);
        tvSaveSetting.setOnClickListener(this);
        slideViewContainer.setOnClickListener(this);
        // The root view closes the panel on a tap, as do the backdrop container and the save
        // button.
        decorView.setOnClickListener(this);
    }
    private void initPresenters() {
        mapPresenter = AppPreferences.getInstance();
        naviPresenter = NaviPresenter.getInstance();
    }
    /**
     * When the slide view reports state 1 with a non-zero closed state the whole view is hidden,
     * which is what turns isDialogShown false after closing.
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
     * Car mode 2 or -1 selects route-up and any other value north-up. Day/night mode 2 is
     * automatic, 0 is day and every other value is night. Each style branch runs setMapStyle, so a
     * refresh reapplies the map style and redraws the car even when nothing changed.
     */
    public void refreshSettings(){
        int navigationCarMode = NaviSettings.getNavigationCarMode();
        if(navigationCarMode == 2 || navigationCarMode == -1){
            selectRouteTop();
        }else {
            selectNorthHeading();
        }

        if (!NaviSession.getInstance().isSoundEnabled()) {
            selectSoundOff();
        } else {
            selectSoundOn();
        }

        if(NaviSettings.getDayNightMode() == 2){
            selectAutoMode();
        }else if(NaviSettings.getDayNightMode() == 0){
            selectDayMode();
        }else {
            selectNightMode();
        }
    }

    /**
     * The view is made visible before refreshSettings and the animation so they act on a visible
     * panel.
     */
    public void setDialogShown(boolean isShown) {
        if (isShown) {
            setVisibility(VISIBLE);
            refreshSettings();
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
     * Reports 2, the same value refreshSettings maps back to route-up; selectNorthHeading reports
     * 0.
     */
    private void selectRouteTop() {
        tv3dRouteTop.setSelected(true);
        tvNorthHeading.setSelected(false);
        if (settingChangeListener != null) {
            settingChangeListener.onSettingChanged(2);
        }
    }

    public void selectNorthHeading() {
        tvNorthHeading.setSelected(true);
        tv3dRouteTop.setSelected(false);
        settingChangeListener.onSettingChanged(0);
    }

    /**
     * Besides enabling sound this resets the guidance mode to 0 in both NaviSpeaker and
     * NaviSettings; selectSoundOff leaves the guidance mode as it is.
     */
    public void selectSoundOn() {
        soundModeStandard.setSelected(true);
        soundModeSilence.setSelected(false);
        NaviSession.getInstance().enableSound(true);
        NaviSpeaker.setGuidanceMode(0);
        NaviSettings.setGuidanceMode(0);
    }

    public void selectSoundOff() {
        soundModeStandard.setSelected(false);
        soundModeSilence.setSelected(true);
        NaviSession.getInstance().enableSound(false);
    }

    public void selectDayMode() {
        dayMode.setSelected(true);
        nightMode.setSelected(false);
        dayAndNightAutoMode.setSelected(false);
        setMapStyle(0);
    }

    public void selectNightMode() {
        dayMode.setSelected(false);
        nightMode.setSelected(true);
        dayAndNightAutoMode.setSelected(false);
        setMapStyle(1);
    }

    public void selectAutoMode() {
        dayMode.setSelected(false);
        nightMode.setSelected(false);
        dayAndNightAutoMode.setSelected(true);
        setMapStyle(2);
    }

    /**
     * A mode outside 0 to 2 stores nothing but still reapplies the style. The steps run as store,
     * apply style, remove car and compass, then redraw the car at the presenter's current position
     * and heading.
     */
    public void setMapStyle(int mode) {
        MapPresenter mapPresenter = MapPresenter.getInstance();
        switch (mode) {
            case 0:
                NaviSettings.setDayNightMode(0);
                break;
            case 1:
                NaviSettings.setDayNightMode(1);
                break;
            case 2:
                NaviSettings.setDayNightMode(2);
                break;
            default:
                break;
        }
        MapPresenter.getInstance().applyMapStyle(false, true, false);
        mapPresenter.removeCarAndCompass();
        mapPresenter.updateCarPosition(mapPresenter.getPosition(), mapPresenter.getHeading());
    }

    public interface OnSettingChangeListener {
        void onSettingChanged(int setting);
    }

    /**
     * Clicks on the three closing ids start the close transition; the view itself is hidden later
     * by the drag listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.slide_view_container:
            case R.id.rl_decorView:
            case R.id.tv_saveSetting:
                setDialogShown(false);
                break;
            case R.id.tv_3d_route_top:
                selectRouteTop();
                break;
            case R.id.tv_northHeading:
                selectNorthHeading();
                break;
            case R.id.sound_mode_standard:
                selectSoundOn();
                break;
            case R.id.sound_mode_silence:
                selectSoundOff();
                break;
            case R.id.day_mode:
                selectDayMode();
                break;
            case R.id.night_mode:
                selectNightMode();
                break;
            case R.id.day_and_night_auto_mode:
                selectAutoMode();
                break;
            default:
                break;
        }
    }
}
