/*
 * A scrollable settings panel shown during navigation. Each tap writes the choice to NaviSettings
 * or AppPreferences, applies it at once to the voice, map or navigation engine, and tells an
 * OnSettingChangeListener when the host must react. The constructor inflates and binds the layout,
 * restores the voice volume, voice type and toggles, and subscribes to the map's day/night
 * changes. refreshSettings() then rebuilds every selection from stored values each time the panel
 * is shown. onDetachedFromWindow() drops the day/night subscription and releases the bound views.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.TTSPlayer;
import com.ellaza.navi.ExpandView3;
import com.ellaza.navi.NaviSession;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.util.WindowBarHelper;

/**
 * 导航中的设置页面
 */

public class NavingSettingView extends ScrollView implements SeekBar.OnSeekBarChangeListener {

    private MapPresenter dayNightPresenter;
    private NaviPresenter naviPresenter;
    /**
     * Kept only for ContextCompat colour lookups in setDayNightMode.
     */
    private Context context;
    /**
     * Holds the low-volume alert flag and the stored route-preference string.
     */
    private AppPreferences preferenceStore;
    /**
     * Called by the enroute-search, map-display, heading, report-mode and route-preference
     * handlers with no null check, so the host must set it before the user can tap any of them.
     */
    private OnSettingChangeListener settingListener;
    private Unbinder unbinder;
    /**
     * Reused output buffer for TTSManager.getPlayerVolume; refreshSettings reads only index 0.
     */
    private float volumes[] = new float[2];
    /**
     * Labels whose colour simply flips between white and black with day/night.
     */
    private TextView[] txtViews;
    /**
     * Selectable options that get a colour state list instead, so their selected state stays
     * visible in either theme.
     */
    private TextView[] txtViews2;
    /**
     * Baseline route-preference string captured by restoreRoutePreferences;
     * applyRoutePreferenceChange compares against it to decide whether anything changed.
     */
    private String routePreferences;
    /**
     * Indexed by updateReportMode: 0 standard, 1 simple, 2 sound off, 3 all.
     */
    private String tips[] = {
            "ⓘ正常播报转弯、车道、路名等引导信息；正常报电子眼、交通标志",
            "ⓘ减少车道、路名、隧道、交通标志的播报；只报测速电子眼",
            "ⓘ不播报任何引导信息",
            "ⓘ播报更详细的电子眼信息，如路况监控类电子眼"};

    @BindView(R.id.iv_setSmallMap)
    ImageView iv_setSmallMap;
    @BindView(R.id.iv_setTmcBar)
    ImageView iv_setTmcBar;
    @BindView(R.id.tv_reportModeTips)
    TextView tv_reportModeTips;
    @BindView(R.id.ll_reportModeTips)
    LinearLayout ll_reportModeTips;
    @BindView(R.id.mExpandViewRealViewToggleBt)
    MyCheckButton mExpandViewRealViewToggleBt;
    @BindView(R.id.mHighwayGuideShowIcToggle)
    MyCheckButton mHighwayGuideShowIcToggle;
    @BindView(R.id.mReal3dViewToggle)
    MyCheckButton mReal3dViewToggle;
    @BindView(R.id.naving_setting_content)
    LinearLayout naving_setting_content;
    @BindView(R.id.tv_gasStation)
    TextView tv_gasStation;
    @BindView(R.id.tv_ChargingStation)
    TextView tv_ChargingStation;
    @BindView(R.id.tv_ATM)
    TextView tv_ATM;
    @BindView(R.id.tv_carRepair)
    TextView tv_carRepair;
    @BindView(R.id.tv_wc)
    TextView tv_wc;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv_day)
    TextView tv_day;
    @BindView(R.id.tv_night)
    TextView tv_night;
    @BindView(R.id.tv_auto)
    TextView tv_auto;
    @BindView(R.id.tv_3dHeading)
    TextView tv_3dHeading;
    @BindView(R.id.tv_northHeading)
    TextView tv_northHeading;
    @BindView(R.id.tv_2dCarHeadingUp)
    TextView tv_2dCarHeadingUp;
    @BindView(R.id.tv_highway_title)
    TextView tv_highway_title;
    @BindView(R.id.tv_mjo_title)
    TextView tv_mjo_title;
    @BindView(R.id.tv_closeReport)
    TextView tv_closeReport;
    @BindView(R.id.tv_standarReport)
    TextView tv_standarReport;
    @BindView(R.id.tv_naving_angle_title)
    TextView tv_naving_angle_title;
    @BindView(R.id.tv_dart_day_title)
    TextView tv_dart_day_title;
    @BindView(R.id.naving_voice_volume_title)
    TextView naving_voice_volume_title;
    @BindView(R.id.tv_zoom_level_title)
    TextView tv_zoom_level_title;
    @BindView(R.id.tv_expand_view_message)
    TextView tv_expand_view_message;
    @BindView(R.id.tv_voice_report_title)
    TextView tv_voice_report_title;
    @BindView(R.id.tv_electricity_mode_title)
    TextView tv_electricity_mode_title;
    @BindView(R.id.tv_setElectricityMode)
    TextView tv_setElectricityMode;
    @BindView(R.id.tv_openConservePowerMode)
    TextView tv_openConservePowerMode;
    @BindView(R.id.tv_closeConservePowerMode)
    TextView tv_closeConservePowerMode;
    @BindView(R.id.tv_media)
    TextView tv_media;
    @BindView(R.id.tv_call)
    TextView tv_call;
    @BindView(R.id.tv_notice)
    TextView tv_notice;
    @BindView(R.id.other_music_app_volume_cover_title)
    TextView other_music_app_volume_cover_title;
    @BindView(R.id.expand_view_real_view_title)
    TextView expand_view_real_view_title;
    @BindView(R.id.tv_volume_mode_title)
    TextView tv_volume_mode_title;
    @BindView(R.id.tv_SimpleReport)
    TextView tv_SimpleReport;
    @BindView(R.id.tv_standarReport2)
    TextView mNaviVoiceStandard;
    @BindView(R.id.tv_standarReport3)
    TextView mNaviVoiceLoud;
    @BindView(R.id.tv_standarReport4)
    TextView mNaviVoiceSuper;
    @BindView(R.id.tv_AllReport)
    TextView tv_AllReport;
    @BindView(R.id.tv_volume_channel_title)
    TextView tv_volume_channel_title;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.rl_seekBar)
    LinearLayout rl_seekBar;
    @BindView(R.id.mRoutePlanPreferenceSettingView)
    RoutePlanPreferenceSettingView mRoutePlanPreferenceSettingView;
    @BindView(R.id.mEnrouteSearchContainer)
    RelativeLayout mEnrouteSearchContainer;
    @BindView(R.id.rl_enrouteSearchGasStation)
    RelativeLayout rl_enrouteSearchGasStation;
    @BindView(R.id.rl_enrouteSearchATM)
    RelativeLayout rl_enrouteSearchATM;
    @BindView(R.id.rl_enrouteSearchCarRepair)
    RelativeLayout rl_enrouteSearchCarRepair;
    @BindView(R.id.rl_enrouteSearchWC)
    RelativeLayout rl_enrouteSearchWC;
    @BindView(R.id.rl_enrouteSearchChargingStation)
    RelativeLayout rl_enrouteSearchChargingStation;
    @BindView(R.id.ll_naviVoiceTypeContainer)
    LinearLayout mNaviVoiceTypeContainer;
    @BindView(R.id.mLowVolumeCheckBt)
    MyCheckButton mLowVolumeToggle;
    @BindView(R.id.mLowVolumeTitleTv)
    TextView mLowVolumeAlertTitle;
    @BindView(R.id.mScaleCheckBt)
    MyCheckButton mScaleToggleBt;
    @BindView(R.id.mMore)
    TextView mTvShowMoreSetting;
    @BindView(R.id.mMoreContainer)
    LinearLayout mMoreContainer;
    @BindView(R.id.mOtherMusicAppVolumeCoverCheckBt)
    MyCheckButton mOtherMusicAppVolumeCoverToggleBt;

    /**
     * Both constructors end in initView, so every bound view and presenter exists once
     * construction returns.
     */
    public NavingSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Used when the view is inflated from XML; passes a default style attribute of 0.
     */
    public NavingSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: views must be bound before any is touched, the seek bar listener is set
     * before its progress, and the text view groups must exist before the first setDayNightMode
     * call loops over them.
     */
    private void initView(Context context) {
        this.context = context;
        // Inflates with this as the parent, so the layout's root becomes this ScrollView's child.
        LayoutInflater.from(context).inflate(R.layout.setting_in_naving_view, this);
        // The Unbinder is kept so onDetachedFromWindow can release the bindings.
        unbinder = ButterKnife.bind(this);
        tv_setElectricityMode.setText("ⓘ 为省电，导航中将降低屏幕亮度");
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_setElectricityMode.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.nz_px_20);
        tv_setElectricityMode.setLayoutParams(layoutParams);
        tv_expand_view_message.setText("ⓘ 不建议打开此选项，自绘图比模式图更清楚");
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tv_expand_view_message.getLayoutParams();
        tv_expand_view_message.setLayoutParams(layoutParams1);
        iv_setSmallMap.setSelected(true);

        // Presenters are process-wide singletons, so settings applied here affect the live
        // navigation session directly.
        naviPresenter = NaviPresenter.getInstance();
        preferenceStore = AppPreferences.getInstance();
        dayNightPresenter = MapPresenter.getInstance();
        mScaleToggleBt.setChecked(NaviSettings.isAutoNavigationScale());
        mOtherMusicAppVolumeCoverToggleBt.setChecked(NaviSettings.isOtherMusicAppVolumeCover());
        // Because the listener is attached first, the setProgress call below runs
        // onProgressChanged whenever the stored volume differs from the bar's current progress,
        // which stores the same value and sets the player volume again.
        seekBar.setOnSeekBarChangeListener(this);

        // Outside vehicle mode the volume bar and voice-type choices are hidden. applyVoiceType(0)
        // then also stores 0 as the voice type and resets the TTS profile.
        if (NaviSettings.isVehicleMode()) {
            rl_seekBar.setVisibility(VISIBLE);
            mNaviVoiceTypeContainer.setVisibility(VISIBLE);
            int naviVoiceType = NaviSettings.getNaviVoiceType();
            applyVoiceType(naviVoiceType);
        } else {
            rl_seekBar.setVisibility(GONE);
            mNaviVoiceTypeContainer.setVisibility(GONE);
            applyVoiceType(0);
        }

        // The stored volume is a percentage: a stored 65 becomes 0.65f for both the left and right
        // channel.
        int voiceVolume = NaviSettings.getNaviVoiceVolume();
        float value = voiceVolume / 100f;
        TTSManager.setPlayerVolume(value, value);
        seekBar.setProgress(voiceVolume);
        mExpandViewRealViewToggleBt.setChecked(NaviSettings.isOpenPatternType());
        mHighwayGuideShowIcToggle.setChecked(NaviSettings.isShowHighwayIcInfo());
        mReal3dViewToggle.setChecked(NaviSettings.isReal3d());

        // Must precede setDayNightMode, whose loops would otherwise iterate over null arrays.
        initTextViewGroups();

        // The night theme is inferred by checking whether the renderer's style class string
        // contains "NAVIGATION-NIGHT".
        setDayNightMode(dayNightPresenter.getMapRenderer().getStyleClass().contains("NAVIGATION-NIGHT"));
        // The listener is saved in a field during the call so the same instance can be removed on
        // detach. It is registered only here, so a view detached and reattached no longer follows
        // day/night changes.
        dayNightPresenter.addOnDayOrNightCheckListener(dayNightListener = new MapPresenter.DayOrNightCheckListener() {
            @Override
            public void onDayOrNightChanged() {
                setDayNightMode(dayNightPresenter.getMapRenderer().getStyleClass().contains("NAVIGATION-NIGHT"));
            }
        });
    }

    private MapPresenter.DayOrNightCheckListener dayNightListener;

    /**
     * 初始化textView的集合，用于设置日夜模式下textView的颜色显示
     */
    private void initTextViewGroups() {
        // The null checks make the arrays build only once, even if this is called again.
        if (txtViews == null) {
            txtViews = new TextView[]{tv_gasStation, tv_ChargingStation, tv_ATM, tv_carRepair, tv_wc, tv_naving_angle_title,
                    tv_voice_report_title,naving_voice_volume_title,tv_dart_day_title,tv_zoom_level_title,tv_electricity_mode_title,
                    mTvShowMoreSetting,tv_highway_title,tv_volume_channel_title, tv_mjo_title, tv_volume_mode_title, other_music_app_volume_cover_title,
                    expand_view_real_view_title, mLowVolumeAlertTitle};
        }
        if (txtViews2 == null) {
            txtViews2 = new TextView[]{tv_3dHeading, tv_northHeading, tv_2dCarHeadingUp, tv_standarReport, tv_SimpleReport,
                    tv_AllReport, tv_closeReport, tv_day, tv_night, tv_auto, tv_openConservePowerMode, tv_closeConservePowerMode,
                    tv_media, tv_call, tv_notice, mNaviVoiceStandard, mNaviVoiceLoud, mNaviVoiceSuper};
        }
    }

    /**
     * Applies theme colours only. It does not change the stored day/night setting; setMapStyle
     * does that.
     */
    public void setDayNightMode(boolean isNightMode) {
        mRoutePlanPreferenceSettingView.setDayNightMode(isNightMode);
        naving_setting_content.setBackgroundColor(ContextCompat.getColor(context,
                isNightMode ? R.color.black_night_bg : R.color.white));
        tv_reportModeTips.setTextColor(ContextCompat.getColor(context,
                isNightMode ? R.color.white : R.color.transparency_40));
        tv_setElectricityMode.setTextColor(ContextCompat.getColor(context,
                isNightMode ? R.color.white : R.color.transparency_40));
        tv_expand_view_message.setTextColor(ContextCompat.getColor(context,
                isNightMode ? R.color.white : R.color.transparency_40));
        tv1.setTextColor(ContextCompat.getColor(context,
                isNightMode ? R.color.white : R.color.transparency_40));
        mTvShowMoreSetting.setBackgroundResource(isNightMode ? R.drawable.round_corner_black_gray_stroke_bg : R.drawable.round_corner_white_gray_stroke_bg);

        // Plain colours for labels that have no selected state.
        for (TextView textView : txtViews) {
            textView.setTextColor(ContextCompat.getColor(context,
                    isNightMode ? R.color.white : R.color.black));
        }
        // Colour state lists let the selected option in each group show a different colour from
        // the unselected ones.
        for (TextView textView : txtViews2) {
            textView.setTextColor(ContextCompat.getColorStateList(context,
                    isNightMode ? R.color.set_car_heading_text_night_selector : R.color.set_car_heading_text_selector));
        }
    }

    /**
     * fromUser is ignored, so programmatic setProgress calls from initView and refreshSettings
     * also persist the value. For example, progress 40 stores 40 and sets both channels to 0.4f.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int voiceVolume = progress;
        float value = voiceVolume / 100f;
        NaviSettings.setNaviVoiceVolume(voiceVolume);
        TTSManager.setPlayerVolume(value, value);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Persists the type and pushes it to the TTS profile before updating the buttons. A type
     * outside 0..2 is still stored and applied, but leaves all three buttons' selection unchanged.
     */
    private void applyVoiceType(int type) {
        NaviSettings.setNaviVoiceType(type);
        naviPresenter.setTtsProfile(type);
        switch (type) {
            case 0:
                mNaviVoiceStandard.setSelected(true);
                mNaviVoiceLoud.setSelected(false);
                mNaviVoiceSuper.setSelected(false);
                break;
            case 1:
                mNaviVoiceStandard.setSelected(false);
                mNaviVoiceLoud.setSelected(true);
                mNaviVoiceSuper.setSelected(false);
                break;
            case 2:
                mNaviVoiceStandard.setSelected(false);
                mNaviVoiceLoud.setSelected(false);
                mNaviVoiceSuper.setSelected(true);
                break;
        }
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setOnSettingChangeListener(OnSettingChangeListener l) {
        settingListener = l;
    }

    /**
     * Hiding the search row also expands the extra settings section, so the panel does not end up
     * nearly empty.
     */
    public void hideEnrouteSearch() {
        mEnrouteSearchContainer.setVisibility(GONE);
        showMoreContainer();
    }

    /**
     * Each search row carries its POI category string in its view tag, set in the layout. The cast
     * throws if a tag is not a String.
     */
    @OnClick(R.id.rl_enrouteSearchGasStation)
    public void enrouteSearch1() {
        settingListener.onEnrouteSearch();
        // The host is notified before the search starts, and the search runs against the current
        // route.
        naviPresenter.searchEnroutePoi((String) rl_enrouteSearchGasStation.getTag(), naviPresenter.getCurrentRoute());
    }

    @OnClick(R.id.rl_enrouteSearchATM)
    public void enrouteSearch2() {
        settingListener.onEnrouteSearch();
        naviPresenter.searchEnroutePoi((String) rl_enrouteSearchATM.getTag(), naviPresenter.getCurrentRoute());
    }

    @OnClick(R.id.rl_enrouteSearchCarRepair)
    public void enrouteSearch3() {
        settingListener.onEnrouteSearch();
        naviPresenter.searchEnroutePoi((String) rl_enrouteSearchCarRepair.getTag(), naviPresenter.getCurrentRoute());
    }

    @OnClick(R.id.rl_enrouteSearchWC)
    public void enrouteSearch4() {
        settingListener.onEnrouteSearch();
        naviPresenter.searchEnroutePoi((String) rl_enrouteSearchWC.getTag(), naviPresenter.getCurrentRoute());
    }

    @OnClick(R.id.rl_enrouteSearchChargingStation)
    public void enrouteSearch5() {
        settingListener.onEnrouteSearch();
        naviPresenter.searchEnroutePoi((String) rl_enrouteSearchChargingStation.getTag(), naviPresenter.getCurrentRoute());
    }

    @OnClick(R.id.tv_standarReport2)
    public void voiceStandardClick() {
        applyVoiceType(0);
    }

    @OnClick(R.id.tv_standarReport3)
    public void voiceLoudClick() {
        applyVoiceType(1);
    }

    @OnClick(R.id.tv_standarReport4)
    public void voiceSuperClick() {
        applyVoiceType(2);
    }

    /**
     * Not guarded by the current selection, so each tap rewrites the setting and notifies the
     * listener. Display code 0 means the small map and 1 the TMC bar.
     */
    @OnClick(R.id.iv_setSmallMap)
    public void setSmallMap() {
        iv_setSmallMap.setSelected(true);
        iv_setTmcBar.setSelected(false);
        NaviSettings.setUseTmcBar(false);
        settingListener.onMapDisplayChanged(0);
    }

    @OnClick(R.id.iv_setTmcBar)
    public void setTmcBar() {
        iv_setSmallMap.setSelected(false);
        iv_setTmcBar.setSelected(true);
        NaviSettings.setUseTmcBar(true);
        settingListener.onMapDisplayChanged(1);
    }

    /**
     * Heading codes passed to the listener are 2 for 3D, 0 for north-up and 1 for 2D
     * car-heading-up; refreshSettings reads the same codes back.
     */
    @OnClick(R.id.tv_3dHeading)
    public void set3dHeading() {
        // Tapping the option that is already selected does nothing, so the listener is not
        // notified twice.
        if (!tv_3dHeading.isSelected()) {
            tv_3dHeading.setSelected(true);
            tv_northHeading.setSelected(false);
            tv_2dCarHeadingUp.setSelected(false);
            settingListener.onHeadingChanged(2);
        }
    }

    @OnClick(R.id.tv_northHeading)
    public void setNorthHeading() {
        if (!tv_northHeading.isSelected()) {
            tv_northHeading.setSelected(true);
            tv_3dHeading.setSelected(false);
            tv_2dCarHeadingUp.setSelected(false);
            settingListener.onHeadingChanged(0);
        }
    }

    @OnClick(R.id.tv_2dCarHeadingUp)
    public void set2dCarHeadingUp() {
        if (!tv_2dCarHeadingUp.isSelected()) {
            tv_2dCarHeadingUp.setSelected(true);
            tv_3dHeading.setSelected(false);
            tv_northHeading.setSelected(false);
            settingListener.onHeadingChanged(1);
        }
    }

    /**
     * Implemented by the host screen, which applies changes this panel cannot apply itself: route
     * recalculation, heading, enroute search and map display.
     */
    public interface OnSettingChangeListener {
        void onPreferenceChanged();

        void onHeadingChanged(int heading);

        void onEnrouteSearch();

        void onReportModeChanged(int reportMode);

        void onMapDisplayChanged(int map);
    }

    /**
     * The engine mode values differ from both the guidance-mode values and the listener codes:
     * standard uses engine mode 2 and listener code 0.
     */
    @OnClick(R.id.tv_standarReport)
    public void setStandarReport() {
        if (!tv_standarReport.isSelected()) {
            // updateReportMode picks the highlighted button from NaviSettings.getGuidanceMode(),
            // not from this argument, so the selection reflects whatever that setting holds after
            // this call.
            naviPresenter.setNavigationMode(2);
            updateReportMode(true);
            settingListener.onReportModeChanged(0);
        }
    }

    @OnClick(R.id.tv_SimpleReport)
    public void setSimpleReport() {
        if (!tv_SimpleReport.isSelected()) {
            naviPresenter.setNavigationMode(0);
            updateReportMode(true);
            settingListener.onReportModeChanged(1);
        }
    }

    @OnClick(R.id.tv_AllReport)
    public void setAllReport() {
        if (!tv_AllReport.isSelected()) {
            naviPresenter.setNavigationMode(3);
            updateReportMode(true);
            // The simple and all modes both report code 1 to the listener.
            settingListener.onReportModeChanged(1);
        }
    }

    /**
     * Turning sound off leaves the engine navigation mode unchanged, so switching back on restores
     * the previous guidance mode.
     */
    @OnClick(R.id.tv_closeReport)
    public void closeReport() {
        if (!tv_closeReport.isSelected()) {
            updateReportMode(false);
            settingListener.onReportModeChanged(2);
        }
    }

    /**
     * 根据是否打开播报设置界面等对应的按钮
     *
     * @param enable 是否打开语音播报
     */
    public void updateReportMode(boolean enable) {
        // Enables or mutes session sound before updating the buttons, so this is also the path
        // that actually silences guidance.
        NaviSession naviSession = NaviSession.getInstance();
        naviSession.enableSound(enable);
        if (enable) {
            // Guidance mode 1 shows simple, 2 shows all, and any other value, including 0, falls
            // through to standard.
            if (NaviSettings.getGuidanceMode() == 1) {
                tv_SimpleReport.setSelected(true);
                tv_standarReport.setSelected(false);
                tv_AllReport.setSelected(false);
                tv_reportModeTips.setText(tips[1]);
            } else if (NaviSettings.getGuidanceMode() == 2) {
                tv_SimpleReport.setSelected(false);
                tv_standarReport.setSelected(false);
                tv_AllReport.setSelected(true);
                tv_reportModeTips.setText(tips[3]);
            } else {
                tv_reportModeTips.setText(tips[0]);
                tv_SimpleReport.setSelected(false);
                tv_AllReport.setSelected(false);
                tv_standarReport.setSelected(true);
            }
            tv_closeReport.setSelected(false);
        } else {
            // Off clears every report mode button and shows the sound-off tip.
            tv_closeReport.setSelected(true);
            tv_SimpleReport.setSelected(false);
            tv_standarReport.setSelected(false);
            tv_AllReport.setSelected(false);
            tv_reportModeTips.setText(tips[2]);
        }
    }

    /**
     * Day, night and auto taps first update the buttons and then persist and apply the style.
     * Re-tapping the selected option is ignored.
     */
    @OnClick(R.id.tv_day)
    public void setDayMapMode() {
        if (!tv_day.isSelected()) {
            setViewState(0);
            setMapStyle(0);
        }
    }

    @OnClick(R.id.tv_night)
    public void setNightMapMode() {
        if (!tv_night.isSelected()) {
            setViewState(1);
            setMapStyle(1);
        }
    }

    @OnClick(R.id.tv_auto)
    public void setAutoMapMode() {
        if (!tv_auto.isSelected()) {
            setViewState(2);
            setMapStyle(2);
        }
    }

    /**
     * Changes selection only and stores nothing. A state outside 0..2 leaves all three buttons as
     * they were.
     */
    public void setViewState(int state) {
        switch (state) {
            case 0:
                tv_day.setSelected(true);
                tv_night.setSelected(false);
                tv_auto.setSelected(false);
                break;
            case 1:
                tv_night.setSelected(true);
                tv_day.setSelected(false);
                tv_auto.setSelected(false);
                break;
            case 2:
                tv_auto.setSelected(true);
                tv_night.setSelected(false);
                tv_day.setSelected(false);
                break;
        }
    }

    /**
     * Mode 0 is day, 1 night and 2 auto. Only auto starts the night-mode timer; the fixed modes
     * stop it.
     */
    public void setMapStyle(int mode) {
        // Read before the switch so the status bar decision below uses the current vehicle-mode
        // flag.
        boolean isShowGuideInfo = NaviSettings.isVehicleMode();
        switch (mode) {
            case 0:
                NaviSettings.setDayNightMode(0);
                naviPresenter.stopNightModeTimer();
                break;
            case 1:
                NaviSettings.setDayNightMode(1);
                naviPresenter.stopNightModeTimer();
                break;
            case 2:
                NaviSettings.setDayNightMode(2);
                naviPresenter.startNightModeTimer();
                break;
        }
        // The style is reapplied right away, with route state telling the presenter whether
        // guidance is active.
        dayNightPresenter.applyMapStyle(false, naviPresenter.isRouteActive(), false);
        // The car marker and compass are removed and the car is redrawn at the same position and
        // heading, so the marker matches the new style.
        dayNightPresenter.removeCarAndCompass();
        dayNightPresenter.updateCarPosition(dayNightPresenter.getPosition(), dayNightPresenter.getHeading());
        // The status bar background is only reset when no route is active and vehicle mode is on.
        if (!naviPresenter.isRouteActive() && isShowGuideInfo) {
            WindowBarHelper.getInstance().setStatusBarBackground(true);
        }
    }

    /**
     * The stored flag is the source of truth, not the button state. With nothing stored it reads
     * as true, so the first tap turns the alert off and saves false.
     */
    @OnClick(R.id.mLowVolumeCheckBt)
    public void lowVolumeToggle() {
        boolean opened = preferenceStore.loadBoolean("lowVolumeAlert", true);
        mLowVolumeToggle.setChecked(!opened);
        preferenceStore.saveBoolean("lowVolumeAlert", !opened);
    }

    /**
     * The toggles below follow one pattern: read the stored flag, invert it, store it, update the
     * button, then apply it to the engine.
     */
    @OnClick(R.id.mScaleCheckBt)
    public void enableScale() {
        boolean willScale = !NaviSettings.isAutoNavigationScale();
        NaviSettings.setAutoNavigationScale(willScale);
        mScaleToggleBt.setChecked(willScale);
        naviPresenter.setAutoZoomEnabled(willScale);
    }

    /**
     * When on, the TTS player requests audio focus, so other music apps are lowered while guidance
     * speaks.
     */
    @OnClick(R.id.mOtherMusicAppVolumeCoverCheckBt)
    public void otherMusiceAppVolumeCover() {
        boolean on = !NaviSettings.isOtherMusicAppVolumeCover();
        NaviSettings.setOtherMusicAppVolumeCover(on);
        mOtherMusicAppVolumeCoverToggleBt.setChecked(on);
        TTSManager.enableRequestAudioFocus(on);
    }

    /**
     * The same flag is applied to both expand-view types 2 and 1, keeping them in step.
     */
    @OnClick(R.id.mExpandViewRealViewToggleBt)
    public void expandViewRealViewToggle() {
        boolean on = !NaviSettings.isOpenPatternType();
        NaviSettings.setOpenPatternType(on);
        mExpandViewRealViewToggleBt.setChecked(on);
        ExpandView3.enableRealViewForEvType(2, on);
        ExpandView3.enableRealViewForEvType(1, on);
    }

    @OnClick(R.id.mHighwayGuideShowIcToggle)
    public void highwayGuideShowIcToggle() {
        boolean on = !NaviSettings.isShowHighwayIcInfo();
        NaviSettings.setShowHighwayIcInfo(on);
        mHighwayGuideShowIcToggle.setChecked(on);
        naviPresenter.setTrafficEnabled(on);
    }

    /**
     * Only stores the flag and updates the button; nothing is applied to the engine here.
     */
    @OnClick(R.id.mReal3dViewToggle)
    public void real3dViewToggle() {
        boolean on = !NaviSettings.isReal3d();
        NaviSettings.setReal3d(on);
        mReal3dViewToggle.setChecked(on);
    }

    /**
     * Guarded like the other option pairs, so re-tapping the active choice does not toggle
     * brightness adjustment again.
     */
    @OnClick(R.id.tv_openConservePowerMode)
    public void openConservePowerMode() {
        if (!tv_openConservePowerMode.isSelected()) {
            tv_openConservePowerMode.setSelected(true);
            tv_closeConservePowerMode.setSelected(false);
            NaviSettings.setEnableLowerPower(true);
            WindowBarHelper.getInstance().toggleBrightnessAdjust(true);
        }
    }

    @OnClick(R.id.tv_closeConservePowerMode)
    public void closeConservePowerMode() {
        if (!tv_closeConservePowerMode.isSelected()) {
            tv_openConservePowerMode.setSelected(false);
            tv_closeConservePowerMode.setSelected(true);
            NaviSettings.setEnableLowerPower(false);
            WindowBarHelper.getInstance().toggleBrightnessAdjust(false);
        }
    }

    /**
     * The three stream buttons persist the AudioManager stream and switch the TTS player to it at
     * once. They are not guarded, so re-tapping reapplies it.
     */
    @OnClick(R.id.tv_media)
    public void tv_media() {
        tv_media.setSelected(true);
        tv_call.setSelected(false);
        tv_notice.setSelected(false);
        NaviSettings.setVoiceStreamType(AudioManager.STREAM_MUSIC);
        com.ellaza.mapdal.TTSPlayer.getInstance().setStreamType(AudioManager.STREAM_MUSIC);
    }

    @OnClick(R.id.tv_call)
    public void tv_call() {
        tv_media.setSelected(false);
        tv_call.setSelected(true);
        tv_notice.setSelected(false);
        NaviSettings.setVoiceStreamType(AudioManager.STREAM_VOICE_CALL);
        com.ellaza.mapdal.TTSPlayer.getInstance().setStreamType(AudioManager.STREAM_VOICE_CALL);
    }

    @OnClick(R.id.tv_notice)
    public void tv_notice() {
        tv_media.setSelected(false);
        tv_call.setSelected(false);
        tv_notice.setSelected(true);
        NaviSettings.setVoiceStreamType(AudioManager.STREAM_NOTIFICATION);
        com.ellaza.mapdal.TTSPlayer.getInstance().setStreamType(AudioManager.STREAM_NOTIFICATION);
    }

    /**
     * The preference view is cleared with -1, then each digit 1 to 4 in the stored string is
     * selected. For example, "13" selects preferences 1 and 3, and an empty string leaves none
     * selected.
     */
    private void restoreRoutePreferences() {
        mRoutePlanPreferenceSettingView.selectPreference(-1);
        // The string is also kept as the baseline for applyRoutePreferenceChange, so this must run
        // before that method is called.
        routePreferences = preferenceStore.getDefaultStoragePath();
        if (routePreferences.contains("1")) {
            mRoutePlanPreferenceSettingView.selectPreference(1);
        }
        if (routePreferences.contains("2")) {
            mRoutePlanPreferenceSettingView.selectPreference(2);
        }
        if (routePreferences.contains("3")) {
            mRoutePlanPreferenceSettingView.selectPreference(3);
        }
        if (routePreferences.contains("4")) {
            mRoutePlanPreferenceSettingView.selectPreference(4);
        }
    }

    /**
     * 更新设置面板对应的显示内容和数据
     */
    public void refreshSettings() {
        // Meant to run each time the panel is shown. It collapses the extra section and rebuilds
        // every selection from stored values, discarding any unsaved on-screen state.
        hideMoreContainer();
        // A stored stream other than music, call or notification leaves the three buttons
        // unchanged but is still passed to the player.
        int type = NaviSettings.getVoiceStreamType();
        if (type == AudioManager.STREAM_MUSIC) {
            tv_media.setSelected(true);
            tv_call.setSelected(false);
            tv_notice.setSelected(false);
        } else if (type == AudioManager.STREAM_VOICE_CALL) {
            tv_media.setSelected(false);
            tv_call.setSelected(true);
            tv_notice.setSelected(false);
        } else if (type == AudioManager.STREAM_NOTIFICATION) {
            tv_media.setSelected(false);
            tv_call.setSelected(false);
            tv_notice.setSelected(true);
        }
        // The stored stream is reapplied to the player each time, not only when it changed.
        TTSPlayer.getInstance().setStreamType(type);
        // This also resets the route-preference baseline used by applyRoutePreferenceChange.
        restoreRoutePreferences();

        if (NaviSettings.isUseTmcBar()) {
            iv_setSmallMap.setSelected(false);
            iv_setTmcBar.setSelected(true);
        } else {
            iv_setSmallMap.setSelected(true);
            iv_setTmcBar.setSelected(false);
        }

        // -1 is treated the same as 2, so the 3D heading is the default when nothing is stored.
        int heading = NaviSettings.getNavigationCarMode();
        if (heading == -1 || heading == 2) {
            tv_3dHeading.setSelected(true);
            tv_northHeading.setSelected(false);
            tv_2dCarHeadingUp.setSelected(false);
        } else if (heading == 0) {
            tv_northHeading.setSelected(true);
            tv_3dHeading.setSelected(false);
            tv_2dCarHeadingUp.setSelected(false);
        } else if (heading == 1) {
            tv_2dCarHeadingUp.setSelected(true);
            tv_northHeading.setSelected(false);
            tv_3dHeading.setSelected(false);
        }
        // Report buttons follow the session's current sound state, so a mute made elsewhere shows
        // as the off option.
        updateReportMode(NaviSession.getInstance().isSoundEnabled());
        // Day/night mode 2 selects auto, 0 selects day, and any other value selects night.
        if (NaviSettings.getDayNightMode() == 2) {
            setViewState(2);
        } else if (NaviSettings.getDayNightMode() == 0) {
            setViewState(0);
        } else {
            setViewState(1);
        }
        if (!NaviSettings.isEnableLowerPower()) {
            tv_closeConservePowerMode.setSelected(true);
            tv_openConservePowerMode.setSelected(false);
        } else {
            tv_closeConservePowerMode.setSelected(false);
            tv_openConservePowerMode.setSelected(true);
        }
        mScaleToggleBt.setChecked(NaviSettings.isAutoNavigationScale());
        mOtherMusicAppVolumeCoverToggleBt.setChecked(NaviSettings.isOtherMusicAppVolumeCover());
        if (NaviSettings.isVehicleMode()) {
            rl_seekBar.setVisibility(VISIBLE);
            mNaviVoiceTypeContainer.setVisibility(VISIBLE);
            int naviVoiceType = NaviSettings.getNaviVoiceType();
            applyVoiceType(naviVoiceType);
        } else {
            rl_seekBar.setVisibility(GONE);
            mNaviVoiceTypeContainer.setVisibility(GONE);
            applyVoiceType(0);
        }
        // The player is asked for its current left and right volume.
        TTSManager.getPlayerVolume(volumes);
        // The seek bar is refilled from the player's current volume, not from NaviSettings, and
        // the listener then stores that value. The value is rounded to the nearest whole percent.
        seekBar.setProgress(Math.round(volumes[0] * 100));
        mExpandViewRealViewToggleBt.setChecked(NaviSettings.isOpenPatternType());
        // Read with the same default of true as lowVolumeToggle, so both agree when nothing is
        // stored.
        mLowVolumeToggle.setChecked(preferenceStore.loadBoolean("lowVolumeAlert", true));
    }

    /*
     路线偏好有改动时保存并通知监听者
     */
    public void applyRoutePreferenceChange() {
        // Saves and notifies only when the edited preferences differ from the baseline, so an
        // unchanged panel does not trigger a route recalculation.
        if (!routePreferences.equals(mRoutePlanPreferenceSettingView.getTempSettingPreferences())) {
            mRoutePlanPreferenceSettingView.savePreferences();
            settingListener.onPreferenceChanged();
        }
    }

    /**
     * Saves unconditionally and does not notify the listener.
     */
    public void resetRoutePreferenceView() {
        mRoutePlanPreferenceSettingView.savePreferences();
    }

    /**
     * Orientation picks between the portrait and horizontal icon sets. The selection logic is the
     * same in both branches and follows the stored TMC bar flag.
     */
    public void refreshSmallMapIcons() {
        final boolean useTmcBar = NaviSettings.isUseTmcBar();
        // The drawables are swapped before setting selection so the selected state applies to the
        // current icon set.
        if (!WindowBarHelper.getInstance().isScreenLandscape()) {
            iv_setTmcBar.setImageResource(R.drawable.tmc_bar_icon_selector);
            iv_setSmallMap.setImageResource(R.drawable.small_map_icon_selector);
            if (useTmcBar) {
                iv_setSmallMap.setSelected(false);
                iv_setTmcBar.setSelected(true);
            } else {
                iv_setSmallMap.setSelected(true);
                iv_setTmcBar.setSelected(false);
            }
        } else {
            iv_setTmcBar.setImageResource(R.drawable.tmc_bar_icon_selector_horizontal);
            iv_setSmallMap.setImageResource(R.drawable.small_map_icon_selector_horizontal);
            if (useTmcBar) {
                iv_setSmallMap.setSelected(false);
                iv_setTmcBar.setSelected(true);
            } else {
                iv_setSmallMap.setSelected(true);
                iv_setTmcBar.setSelected(false);
            }
        }
    }

    /**
     * The extra section and the "more" button are always shown one at a time: hiding one shows the
     * other.
     */
    public void hideMoreContainer() {
        mMoreContainer.setVisibility(GONE);
        mTvShowMoreSetting.setVisibility(VISIBLE);
    }

    public void showMoreContainer() {
        mMoreContainer.setVisibility(VISIBLE);
        mTvShowMoreSetting.setVisibility(GONE);
    }

    @OnClick(R.id.mMore)
    public void showMoreSetting() {
        showMoreContainer();
    }

    /**
     * After this the bound view fields are released, so no public method here should be called on
     * a detached panel.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the map presenter from calling back into a view that has left the window.
        dayNightPresenter.removeOnDayOrNightCheckListener(dayNightListener);
        // Releases the ButterKnife bindings made in initView.
        unbinder.unbind();
    }
}
