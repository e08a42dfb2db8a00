/*
 * Connects a NavingSettingView to the widgets inside a layout and routes taps on some of those
 * widgets to the view's handler methods. The constructor looks up each widget by resource id under
 * the given root, stores it in a field of the target, and for clickable widgets keeps its own
 * reference and attaches a debouncing click listener that calls one target method. unbind reverses
 * this: it clears every target field and removes every listener it attached. The constructor must
 * run once before unbind, and unbind may run only once per instance.
 */
package com.ellaza.navigation.zero.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;

/**
 * Holds the bound target and one View reference for each widget that got a click listener, so
 * unbind can later detach exactly those listeners without looking the widgets up again.
 */
public class NavingSettingView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; a null value is how unbind detects
   * that it was already called.
   */
  private NavingSettingView target;

  /**
   * Each of these View fields refers to the same object that was cast and stored in the matching
   * target field, kept here as a plain View so setOnClickListener(null) can be called on it in
   * unbind.
   */
  private View viewEnrouteSearchGasStation;

  private View viewEnrouteSearchATM;

  private View viewEnrouteSearchCarRepair;

  private View viewEnrouteSearchWC;

  private View viewEnrouteSearchChargingStation;

  private View viewSetSmallMap;

  private View viewNaviVoiceStandard;

  private View viewNaviVoiceLoud;

  private View viewNaviVoiceSuper;

  private View viewSetTmcBar;

  private View view3dHeading;

  private View viewNorthHeading;

  private View view2dCarHeadingUp;

  private View viewStandarReport;

  private View viewSimpleReport;

  private View viewAllReport;

  private View viewCloseReport;

  private View viewDay;

  private View viewNight;

  private View viewAuto;

  private View viewLowVolumeToggle;

  private View viewScaleToggle;

  private View viewOtherMusicAppVolumeCoverToggle;

  private View viewExpandViewRealViewToggle;

  private View viewHighwayGuideShowIcToggle;

  private View viewReal3dViewToggle;

  private View viewOpenConservePowerMode;

  private View viewCloseConservePowerMode;

  private View viewMedia;

  private View viewCall;

  private View viewNotice;

  private View viewShowMore;

  /**
   * Every lookup searches the subtree under source, which must already contain all the ids used
   * here; a missing id stops construction with an exception, leaving the target partly bound.
   */
  public NavingSettingView_ViewBinding(NavingSettingView target, View source) {
    this.target = target;

    // Reused for each clickable widget: it receives the found view, is cast into the target field,
    // copied into this binding's field, and given a listener before the next lookup replaces it.
    View view;
    // findRequiredViewAsType finds the view by id and casts it in one step; if the id is missing
    // or the view is not a RelativeLayout, ButterKnife throws IllegalStateException and puts the
    // quoted field description in the message.
    target.mEnrouteSearchContainer = Utils.findRequiredViewAsType(source, R.id.enroute_search_container, "field 'mEnrouteSearchContainer'", RelativeLayout.class);
    // Binds a custom child view type; the layout must declare this id with
    // RoutePlanPreferenceSettingView or a subclass, or the cast check fails at bind time.
    target.mRoutePlanPreferenceSettingView = Utils.findRequiredViewAsType(source, R.id.routePlanPreferenceSettingView, "field 'mRoutePlanPreferenceSettingView'", RoutePlanPreferenceSettingView.class);
    target.tv_gasStation = Utils.findRequiredViewAsType(source, R.id.tv_gasStation, "field 'tv_gasStation'", TextView.class);
    target.tv_ChargingStation = Utils.findRequiredViewAsType(source, R.id.tv_ChargingStation, "field 'tv_ChargingStation'", TextView.class);
    target.tv_ATM = Utils.findRequiredViewAsType(source, R.id.tv_ATM, "field 'tv_ATM'", TextView.class);
    target.tv_carRepair = Utils.findRequiredViewAsType(source, R.id.tv_carRepair, "field 'tv_carRepair'", TextView.class);
    target.tv_wc = Utils.findRequiredViewAsType(source, R.id.tv_wc, "field 'tv_wc'", TextView.class);
    target.tv_naving_angle_title = Utils.findRequiredViewAsType(source, R.id.tv_naving_angle_title, "field 'tv_naving_angle_title'", TextView.class);
    target.tv_voice_report_title = Utils.findRequiredViewAsType(source, R.id.tv_voice_report_title, "field 'tv_voice_report_title'", TextView.class);
    target.naving_voice_volume_title = Utils.findRequiredViewAsType(source, R.id.naving_voice_volume_title, "field 'naving_voice_volume_title'", TextView.class);
    target.tv_dart_day_title = Utils.findRequiredViewAsType(source, R.id.tv_dart_day_title, "field 'tv_dart_day_title'", TextView.class);
    target.tv_zoom_level_title = Utils.findRequiredViewAsType(source, R.id.tv_zoom_level_title, "field 'tv_zoom_level_title'", TextView.class);
    target.tv_electricity_mode_title = Utils.findRequiredViewAsType(source, R.id.tv_electricity_mode_title, "field 'tv_electricity_mode_title'", TextView.class);
    target.tv_highway_title = Utils.findRequiredViewAsType(source, R.id.tv_highway_title, "field 'tv_highway_title'", TextView.class);
    target.tv_volume_channel_title = Utils.findRequiredViewAsType(source, R.id.tv_volume_channel_title, "field 'tv_volume_channel_title'", TextView.class);
    target.tv_mjo_title = Utils.findRequiredViewAsType(source, R.id.tv_mjo_title, "field 'tv_mjo_title'", TextView.class);
    target.tv_volume_mode_title = Utils.findRequiredViewAsType(source, R.id.tv_volume_mode_title, "field 'tv_volume_mode_title'", TextView.class);
    target.other_music_app_volume_cover_title = Utils.findRequiredViewAsType(source, R.id.other_music_app_volume_cover_title, "field 'other_music_app_volume_cover_title'", TextView.class);
    target.expand_view_real_view_title = Utils.findRequiredViewAsType(source, R.id.expand_view_real_view_title, "field 'expand_view_real_view_title'", TextView.class);
    // Fields without handlers are bound with one lookup each and get no entry in this class, so
    // unbind only nulls them on the target.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    // The non-clickable label and container bindings above come first; their relative order has no
    // effect because each lookup is independent.
    target.naving_setting_content = Utils.findRequiredViewAsType(source, R.id.naving_setting_content, "field 'naving_setting_content'", LinearLayout.class);
    // For a widget that is both a field and a click source, the view is found once as a plain
    // View; the description names both the field and the method, so a missing id reports both in
    // one error message.
    view = Utils.findRequiredView(source, R.id.rl_enrouteSearchGasStation, "field 'rl_enrouteSearchGasStation' and method 'enrouteSearch1'");
    // castView checks the already found view against RelativeLayout and throws
    // IllegalStateException on a mismatch, so the listener below is attached only after the type
    // is confirmed.
    target.rl_enrouteSearchGasStation = Utils.castView(view, R.id.rl_enrouteSearchGasStation, "field 'rl_enrouteSearchGasStation'", RelativeLayout.class);
    // Stored before the listener is set so unbind can always reach this view; if the constructor
    // throws at a later lookup, this binding is never returned, so unbind cannot run on it.
    viewEnrouteSearchGasStation = view;
    // DebouncingOnClickListener ignores a tap that arrives while an earlier tap is still being
    // handled, so a quick double tap normally calls enrouteSearch1 once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures the constructor parameter target, not the field, so it
        // keeps calling this NavingSettingView until unbind removes the listener.
        target.enrouteSearch1();
      }
    });
    // Same find, cast, store and listen sequence as above, wired to enrouteSearch2; each of the
    // five enroute rows calls its own numbered method.
    view = Utils.findRequiredView(source, R.id.rl_enrouteSearchATM, "field 'rl_enrouteSearchATM' and method 'enrouteSearch2'");
    target.rl_enrouteSearchATM = Utils.castView(view, R.id.rl_enrouteSearchATM, "field 'rl_enrouteSearchATM'", RelativeLayout.class);
    viewEnrouteSearchATM = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enrouteSearch2();
      }
    });
    // Wired to enrouteSearch3; the ids and method numbers must stay paired as written, because
    // nothing else links a row to its handler.
    view = Utils.findRequiredView(source, R.id.rl_enrouteSearchCarRepair, "field 'rl_enrouteSearchCarRepair' and method 'enrouteSearch3'");
    target.rl_enrouteSearchCarRepair = Utils.castView(view, R.id.rl_enrouteSearchCarRepair, "field 'rl_enrouteSearchCarRepair'", RelativeLayout.class);
    viewEnrouteSearchCarRepair = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enrouteSearch3();
      }
    });
    // Wired to enrouteSearch4.
    view = Utils.findRequiredView(source, R.id.rl_enrouteSearchWC, "field 'rl_enrouteSearchWC' and method 'enrouteSearch4'");
    target.rl_enrouteSearchWC = Utils.castView(view, R.id.rl_enrouteSearchWC, "field 'rl_enrouteSearchWC'", RelativeLayout.class);
    viewEnrouteSearchWC = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enrouteSearch4();
      }
    });
    // Wired to enrouteSearch5; the matching label tv_ChargingStation was bound earlier with the
    // other labels, separate from this row.
    view = Utils.findRequiredView(source, R.id.rl_enrouteSearchChargingStation, "field 'rl_enrouteSearchChargingStation' and method 'enrouteSearch5'");
    target.rl_enrouteSearchChargingStation = Utils.castView(view, R.id.rl_enrouteSearchChargingStation, "field 'rl_enrouteSearchChargingStation'", RelativeLayout.class);
    viewEnrouteSearchChargingStation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enrouteSearch5();
      }
    });
    // This clickable view is cast to ImageView rather than a layout, so the layout must declare it
    // with ImageView or a subclass.
    view = Utils.findRequiredView(source, R.id.iv_setSmallMap, "field 'iv_setSmallMap' and method 'setSmallMap'");
    target.iv_setSmallMap = Utils.castView(view, R.id.iv_setSmallMap, "field 'iv_setSmallMap'", ImageView.class);
    viewSetSmallMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSmallMap();
      }
    });
    // The seek bar and its wrapping LinearLayout get only field bindings here; they have no click
    // listener, so any value change handling must be set up elsewhere.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", SeekBar.class);
    target.rl_seekBar = Utils.findRequiredViewAsType(source, R.id.rl_seekBar, "field 'rl_seekBar'", LinearLayout.class);
    // Container for the three voice type buttons bound next; only the container is stored, with no
    // listener.
    target.mNaviVoiceTypeContainer = Utils.findRequiredViewAsType(source, R.id.navi_voice_type_container, "field 'mNaviVoiceTypeContainer'", LinearLayout.class);
    // The first of three voice buttons, each a TextView wired to its own handler: standard, loud
    // and super.
    view = Utils.findRequiredView(source, R.id.navi_voice_standard, "field 'mNaviVoiceStandard' and method 'voiceStandardClick'");
    target.mNaviVoiceStandard = Utils.castView(view, R.id.navi_voice_standard, "field 'mNaviVoiceStandard'", TextView.class);
    viewNaviVoiceStandard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.voiceStandardClick();
      }
    });
    // Wired to voiceLoudClick; debouncing applies to each button separately, so taps on different
    // buttons are handled independently.
    view = Utils.findRequiredView(source, R.id.navi_voice_loud, "field 'mNaviVoiceLoud' and method 'voiceLoudClick'");
    target.mNaviVoiceLoud = Utils.castView(view, R.id.navi_voice_loud, "field 'mNaviVoiceLoud'", TextView.class);
    viewNaviVoiceLoud = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.voiceLoudClick();
      }
    });
    // Wired to voiceSuperClick.
    view = Utils.findRequiredView(source, R.id.navi_voice_super, "field 'mNaviVoiceSuper' and method 'voiceSuperClick'");
    target.mNaviVoiceSuper = Utils.castView(view, R.id.navi_voice_super, "field 'mNaviVoiceSuper'", TextView.class);
    viewNaviVoiceSuper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.voiceSuperClick();
      }
    });
    // A second ImageView click source, wired to setTmcBar.
    view = Utils.findRequiredView(source, R.id.iv_setTmcBar, "field 'iv_setTmcBar' and method 'setTmcBar'");
    target.iv_setTmcBar = Utils.castView(view, R.id.iv_setTmcBar, "field 'iv_setTmcBar'", ImageView.class);
    viewSetTmcBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setTmcBar();
      }
    });
    // The first of three heading options, each a TextView: 3D heading, north heading and 2D car
    // heading up, each calling its own setter.
    view = Utils.findRequiredView(source, R.id.tv_3dHeading, "field 'tv_3dHeading' and method 'set3dHeading'");
    target.tv_3dHeading = Utils.castView(view, R.id.tv_3dHeading, "field 'tv_3dHeading'", TextView.class);
    view3dHeading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.set3dHeading();
      }
    });
    // Wired to setNorthHeading.
    view = Utils.findRequiredView(source, R.id.tv_northHeading, "field 'tv_northHeading' and method 'setNorthHeading'");
    target.tv_northHeading = Utils.castView(view, R.id.tv_northHeading, "field 'tv_northHeading'", TextView.class);
    viewNorthHeading = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setNorthHeading();
      }
    });
    // Wired to set2dCarHeadingUp.
    view = Utils.findRequiredView(source, R.id.tv_2dCarHeadingUp, "field 'tv_2dCarHeadingUp' and method 'set2dCarHeadingUp'");
    target.tv_2dCarHeadingUp = Utils.castView(view, R.id.tv_2dCarHeadingUp, "field 'tv_2dCarHeadingUp'", TextView.class);
    view2dCarHeadingUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.set2dCarHeadingUp();
      }
    });
    // The report mode tips row and its text are plain field bindings with no listener, bound
    // before the four report mode buttons.
    target.ll_reportModeTips = Utils.findRequiredViewAsType(source, R.id.ll_reportModeTips, "field 'll_reportModeTips'", LinearLayout.class);
    target.tv_reportModeTips = Utils.findRequiredViewAsType(source, R.id.tv_reportModeTips, "field 'tv_reportModeTips'", TextView.class);
    // The first of four report mode buttons: standard, simple, all and close, each a TextView
    // calling its own method.
    view = Utils.findRequiredView(source, R.id.tv_standarReport, "field 'tv_standarReport' and method 'setStandarReport'");
    target.tv_standarReport = Utils.castView(view, R.id.tv_standarReport, "field 'tv_standarReport'", TextView.class);
    viewStandarReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setStandarReport();
      }
    });
    // The id here starts with a capital S (tv_SimpleReport), unlike its neighbours; it must match
    // the layout id exactly.
    view = Utils.findRequiredView(source, R.id.tv_SimpleReport, "field 'tv_SimpleReport' and method 'setSimpleReport'");
    target.tv_SimpleReport = Utils.castView(view, R.id.tv_SimpleReport, "field 'tv_SimpleReport'", TextView.class);
    viewSimpleReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSimpleReport();
      }
    });
    // Wired to setAllReport.
    view = Utils.findRequiredView(source, R.id.tv_AllReport, "field 'tv_AllReport' and method 'setAllReport'");
    target.tv_AllReport = Utils.castView(view, R.id.tv_AllReport, "field 'tv_AllReport'", TextView.class);
    viewAllReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setAllReport();
      }
    });
    // Wired to closeReport.
    view = Utils.findRequiredView(source, R.id.tv_closeReport, "field 'tv_closeReport' and method 'closeReport'");
    target.tv_closeReport = Utils.castView(view, R.id.tv_closeReport, "field 'tv_closeReport'", TextView.class);
    viewCloseReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeReport();
      }
    });
    // The first of three map mode buttons, day, night and auto, each wired to its own setter.
    view = Utils.findRequiredView(source, R.id.tv_day, "field 'tv_day' and method 'setDayMapMode'");
    target.tv_day = Utils.castView(view, R.id.tv_day, "field 'tv_day'", TextView.class);
    viewDay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setDayMapMode();
      }
    });
    // Wired to setNightMapMode.
    view = Utils.findRequiredView(source, R.id.tv_night, "field 'tv_night' and method 'setNightMapMode'");
    target.tv_night = Utils.castView(view, R.id.tv_night, "field 'tv_night'", TextView.class);
    viewNight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setNightMapMode();
      }
    });
    // Wired to setAutoMapMode.
    view = Utils.findRequiredView(source, R.id.tv_auto, "field 'tv_auto' and method 'setAutoMapMode'");
    target.tv_auto = Utils.castView(view, R.id.tv_auto, "field 'tv_auto'", TextView.class);
    viewAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setAutoMapMode();
      }
    });
    // Label for the low volume toggle that follows; it is bound as a field only.
    target.mLowVolumeAlertTitle = Utils.findRequiredViewAsType(source, R.id.low_volume_alert_title, "field 'mLowVolumeAlertTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.low_volume_toggle, "field 'mLowVolumeToggle' and method 'lowVolumeToggle'");
    // Toggle widgets are cast to MyCheckButton, so the layout must use that class or a subclass at
    // this id; the listener still calls only lowVolumeToggle and passes no checked state.
    target.mLowVolumeToggle = Utils.castView(view, R.id.low_volume_toggle, "field 'mLowVolumeToggle'", MyCheckButton.class);
    viewLowVolumeToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lowVolumeToggle();
      }
    });
    // The field name mScaleToggleBt, the view id and the handler enableScale differ; the
    // description string records the field and handler names that appear in any error message.
    view = Utils.findRequiredView(source, R.id.intelligence_scale_toggle, "field 'mScaleToggleBt' and method 'enableScale'");
    target.mScaleToggleBt = Utils.castView(view, R.id.intelligence_scale_toggle, "field 'mScaleToggleBt'", MyCheckButton.class);
    viewScaleToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enableScale();
      }
    });
    // The handler name is spelled otherMusiceAppVolumeCover; it must match the method on
    // NavingSettingView exactly, since the listener calls it directly.
    view = Utils.findRequiredView(source, R.id.other_music_app_volume_cover_toggle, "field 'mOtherMusicAppVolumeCoverToggleBt' and method 'otherMusiceAppVolumeCover'");
    target.mOtherMusicAppVolumeCoverToggleBt = Utils.castView(view, R.id.other_music_app_volume_cover_toggle, "field 'mOtherMusicAppVolumeCoverToggleBt'", MyCheckButton.class);
    viewOtherMusicAppVolumeCoverToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.otherMusiceAppVolumeCover();
      }
    });
    // Message text shown next to the expand view toggle; field binding only.
    target.tv_expand_view_message = Utils.findRequiredViewAsType(source, R.id.tv_expand_view_message, "field 'tv_expand_view_message'", TextView.class);
    // Wired to expandViewRealViewToggle.
    view = Utils.findRequiredView(source, R.id.expand_view_real_view_toggle, "field 'mExpandViewRealViewToggleBt' and method 'expandViewRealViewToggle'");
    target.mExpandViewRealViewToggleBt = Utils.castView(view, R.id.expand_view_real_view_toggle, "field 'mExpandViewRealViewToggleBt'", MyCheckButton.class);
    viewExpandViewRealViewToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expandViewRealViewToggle();
      }
    });
    // Wired to highwayGuideShowIcToggle.
    view = Utils.findRequiredView(source, R.id.highway_guide_show_ic_toggle, "field 'mHighwayGuideShowIcToggle' and method 'highwayGuideShowIcToggle'");
    target.mHighwayGuideShowIcToggle = Utils.castView(view, R.id.highway_guide_show_ic_toggle, "field 'mHighwayGuideShowIcToggle'", MyCheckButton.class);
    viewHighwayGuideShowIcToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.highwayGuideShowIcToggle();
      }
    });
    // Wired to real3dViewToggle.
    view = Utils.findRequiredView(source, R.id.real3d_view_toggle, "field 'mReal3dViewToggle' and method 'real3dViewToggle'");
    target.mReal3dViewToggle = Utils.castView(view, R.id.real3d_view_toggle, "field 'mReal3dViewToggle'", MyCheckButton.class);
    viewReal3dViewToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.real3dViewToggle();
      }
    });
    // Field binding only; the two buttons that follow change the conserve power mode.
    target.tv_setElectricityMode = Utils.findRequiredViewAsType(source, R.id.tv_setElectricityMode, "field 'tv_setElectricityMode'", TextView.class);
    // Wired to openConservePowerMode; its partner below calls closeConservePowerMode.
    view = Utils.findRequiredView(source, R.id.tv_openConservePowerMode, "field 'tv_openConservePowerMode' and method 'openConservePowerMode'");
    target.tv_openConservePowerMode = Utils.castView(view, R.id.tv_openConservePowerMode, "field 'tv_openConservePowerMode'", TextView.class);
    viewOpenConservePowerMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openConservePowerMode();
      }
    });
    // Wired to closeConservePowerMode.
    view = Utils.findRequiredView(source, R.id.tv_closeConservePowerMode, "field 'tv_closeConservePowerMode' and method 'closeConservePowerMode'");
    target.tv_closeConservePowerMode = Utils.castView(view, R.id.tv_closeConservePowerMode, "field 'tv_closeConservePowerMode'", TextView.class);
    viewCloseConservePowerMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeConservePowerMode();
      }
    });
    // Here the field and the handler share the name tv_media; Java keeps fields and methods in
    // separate namespaces, so target.tv_media is the TextView and target.tv_media() is the
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_media, "field 'tv_media' and method 'tv_media'");
    target.tv_media = Utils.castView(view, R.id.tv_media, "field 'tv_media'", TextView.class);
    viewMedia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_media();
      }
    });
    // Same shared name pattern: tv_call is both the bound TextView and the method called on click.
    view = Utils.findRequiredView(source, R.id.tv_call, "field 'tv_call' and method 'tv_call'");
    target.tv_call = Utils.castView(view, R.id.tv_call, "field 'tv_call'", TextView.class);
    viewCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_call();
      }
    });
    // Same shared name pattern for tv_notice.
    view = Utils.findRequiredView(source, R.id.tv_notice, "field 'tv_notice' and method 'tv_notice'");
    target.tv_notice = Utils.castView(view, R.id.tv_notice, "field 'tv_notice'", TextView.class);
    viewNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_notice();
      }
    });
    // The more container is bound before the show more button whose handler is showMoreSetting.
    target.mMoreContainer = Utils.findRequiredViewAsType(source, R.id.more_container, "field 'mMoreContainer'", LinearLayout.class);
    // Last binding in the constructor; if every lookup before it succeeded, the target is fully
    // bound once this listener is set.
    view = Utils.findRequiredView(source, R.id.tv_showMore, "field 'mTvShowMoreSetting' and method 'showMoreSetting'");
    target.mTvShowMoreSetting = Utils.castView(view, R.id.tv_showMore, "field 'mTvShowMoreSetting'", TextView.class);
    viewShowMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showMoreSetting();
      }
    });
  }

  /**
   * Clears every field set on the target and detaches every listener set by the constructor, so no
   * field on the target still points at a widget and taps no longer reach the target.
   */
  @Override
  public void unbind() {
    // Copied into a local because the field is set to null a few lines below, while the rest of
    // the method still needs the reference.
    NavingSettingView target = this.target;
    // A second call finds the field null and throws instead of clearing the same fields again;
    // callers must call unbind at most once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so if a reset throws, a later call to unbind throws
    // IllegalStateException rather than running halfway through again.
    this.target = null;

    // Field resets follow the same order as the constructor's bindings; the order only matters for
    // reading, since each assignment is independent.
    target.mEnrouteSearchContainer = null;
    target.mRoutePlanPreferenceSettingView = null;
    target.tv_gasStation = null;
    target.tv_ChargingStation = null;
    target.tv_ATM = null;
    target.tv_carRepair = null;
    target.tv_wc = null;
    target.tv_naving_angle_title = null;
    target.tv_voice_report_title = null;
    target.naving_voice_volume_title = null;
    target.tv_dart_day_title = null;
    target.tv_zoom_level_title = null;
    target.tv_electricity_mode_title = null;
    target.tv_highway_title = null;
    target.tv_volume_channel_title = null;
    target.tv_mjo_title = null;
    target.tv_volume_mode_title = null;
    target.other_music_app_volume_cover_title = null;
    target.expand_view_real_view_title = null;
    target.tv1 = null;
    target.naving_setting_content = null;
    // Clickable widgets lose their target field here too, but their listeners stay attached until
    // the loop of calls below runs.
    target.rl_enrouteSearchGasStation = null;
    target.rl_enrouteSearchATM = null;
    target.rl_enrouteSearchCarRepair = null;
    target.rl_enrouteSearchWC = null;
    target.rl_enrouteSearchChargingStation = null;
    target.iv_setSmallMap = null;
    // Plain field bindings such as the seek bar have no listener entry, so setting the field to
    // null is all that is needed for them.
    target.seekBar = null;
    target.rl_seekBar = null;
    target.mNaviVoiceTypeContainer = null;
    target.mNaviVoiceStandard = null;
    target.mNaviVoiceLoud = null;
    target.mNaviVoiceSuper = null;
    target.iv_setTmcBar = null;
    target.tv_3dHeading = null;
    target.tv_northHeading = null;
    target.tv_2dCarHeadingUp = null;
    target.ll_reportModeTips = null;
    target.tv_reportModeTips = null;
    target.tv_standarReport = null;
    target.tv_SimpleReport = null;
    target.tv_AllReport = null;
    target.tv_closeReport = null;
    target.tv_day = null;
    target.tv_night = null;
    target.tv_auto = null;
    target.mLowVolumeAlertTitle = null;
    // Toggle fields typed as MyCheckButton are cleared like any other field; the toggles
    // themselves are not changed.
    target.mLowVolumeToggle = null;
    target.mScaleToggleBt = null;
    target.mOtherMusicAppVolumeCoverToggleBt = null;
    target.tv_expand_view_message = null;
    target.mExpandViewRealViewToggleBt = null;
    target.mHighwayGuideShowIcToggle = null;
    target.mReal3dViewToggle = null;
    target.tv_setElectricityMode = null;
    target.tv_openConservePowerMode = null;
    target.tv_closeConservePowerMode = null;
    target.tv_media = null;
    target.tv_call = null;
    target.tv_notice = null;
    target.mMoreContainer = null;
    // At this point every field the constructor set on the target is null.
    target.mTvShowMoreSetting = null;

    // Removing the listener breaks the link from the widget to the anonymous listener, which holds
    // the target; without it a tap would still call enrouteSearch1 on the target after its fields
    // were cleared.
    viewEnrouteSearchGasStation.setOnClickListener(null);
    // Setting this binding's own reference to null releases the widget from this object as well;
    // each following pair does the same for one clickable widget.
    viewEnrouteSearchGasStation = null;
    viewEnrouteSearchATM.setOnClickListener(null);
    viewEnrouteSearchATM = null;
    viewEnrouteSearchCarRepair.setOnClickListener(null);
    viewEnrouteSearchCarRepair = null;
    viewEnrouteSearchWC.setOnClickListener(null);
    viewEnrouteSearchWC = null;
    viewEnrouteSearchChargingStation.setOnClickListener(null);
    viewEnrouteSearchChargingStation = null;
    viewSetSmallMap.setOnClickListener(null);
    viewSetSmallMap = null;
    viewNaviVoiceStandard.setOnClickListener(null);
    viewNaviVoiceStandard = null;
    viewNaviVoiceLoud.setOnClickListener(null);
    viewNaviVoiceLoud = null;
    viewNaviVoiceSuper.setOnClickListener(null);
    viewNaviVoiceSuper = null;
    viewSetTmcBar.setOnClickListener(null);
    viewSetTmcBar = null;
    view3dHeading.setOnClickListener(null);
    view3dHeading = null;
    viewNorthHeading.setOnClickListener(null);
    viewNorthHeading = null;
    view2dCarHeadingUp.setOnClickListener(null);
    view2dCarHeadingUp = null;
    viewStandarReport.setOnClickListener(null);
    viewStandarReport = null;
    viewSimpleReport.setOnClickListener(null);
    viewSimpleReport = null;
    viewAllReport.setOnClickListener(null);
    viewAllReport = null;
    viewCloseReport.setOnClickListener(null);
    viewCloseReport = null;
    viewDay.setOnClickListener(null);
    viewDay = null;
    viewNight.setOnClickListener(null);
    viewNight = null;
    viewAuto.setOnClickListener(null);
    viewAuto = null;
    // The toggles' listeners are removed the same way; this binding does not reset their checked
    // state.
    viewLowVolumeToggle.setOnClickListener(null);
    viewLowVolumeToggle = null;
    viewScaleToggle.setOnClickListener(null);
    viewScaleToggle = null;
    viewOtherMusicAppVolumeCoverToggle.setOnClickListener(null);
    viewOtherMusicAppVolumeCoverToggle = null;
    viewExpandViewRealViewToggle.setOnClickListener(null);
    viewExpandViewRealViewToggle = null;
    viewHighwayGuideShowIcToggle.setOnClickListener(null);
    viewHighwayGuideShowIcToggle = null;
    viewReal3dViewToggle.setOnClickListener(null);
    viewReal3dViewToggle = null;
    viewOpenConservePowerMode.setOnClickListener(null);
    viewOpenConservePowerMode = null;
    viewCloseConservePowerMode.setOnClickListener(null);
    viewCloseConservePowerMode = null;
    viewMedia.setOnClickListener(null);
    viewMedia = null;
    viewCall.setOnClickListener(null);
    viewCall = null;
    viewNotice.setOnClickListener(null);
    viewNotice = null;
    // Last pair; after it, neither the target nor any widget is referenced by this binding, and
    // only the thrown IllegalStateException remains to guard against a repeated unbind.
    viewShowMore.setOnClickListener(null);
    viewShowMore = null;
  }
}
