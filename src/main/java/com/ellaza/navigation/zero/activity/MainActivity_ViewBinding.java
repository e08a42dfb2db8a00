/*
 * Connects MainActivity to its inflated layout. The constructor looks up each required child of
 * the given root view by resource id and stores it in a field of the activity. For clickable
 * children it also installs a debounced click listener that forwards to a no-argument method of
 * the activity. Views that carry a listener are also kept in this object's own fields, because
 * unbind needs them after the activity's fields are cleared. Binding runs once per construction,
 * and at most one unbind may follow; a second unbind throws.
 */
package com.ellaza.navigation.zero.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.map.CompassView;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAssistantHelpView;
import com.ellaza.navigation.zero.view.BottomHomeAndCompanySettingView;
import com.ellaza.navigation.zero.view.CustomScaleView;
import com.ellaza.navigation.zero.view.EnrouteSearchShowFiltrateInfoView;
import com.ellaza.navigation.zero.view.HomePageNavigationView;
import com.ellaza.navigation.zero.view.LockPositionView;
import com.ellaza.navigation.zero.view.MyMapView;
import com.ellaza.navigation.zero.view.SettingView;
import com.ellaza.navigation.zero.view.TrafficEventView;
import com.ellaza.navigation.zero.view.VoiceAssistantView;
import com.ellaza.navigation.zero.view.VoiceWakeUpButton;
import com.ellaza.navigation.zero.view.WeatherRestrictionView;
import com.ellaza.navigation.zero.view.ZoomView;

/**
 * Implements Unbinder so the activity can release everything set here through a single unbind
 * call.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled and whose methods the listeners call; unbind sets it to null,
   * which is how a repeated unbind is detected.
   */
  private MainActivity target;

  /**
   * Each View field below holds a view that received a click listener, kept so unbind can detach
   * that listener; views bound without a listener are not kept here.
   */
  private View userHeadView;

  private View enterSearchViewTopBarView;

  private View tmcView;

  private View enterRoutePlanView;

  private View voiceWakeUpButtonView;

  private View jumpRegionBackView;

  private View jumpRegionNameView;

  private View jumpRegionCancelView;

  private View setHomeAddressView;

  private View layerView;

  private View regionVoiceWakeUpButtonView;

  private View setCompanyAddressView;

  /**
   * The source must already contain every referenced id. Lookups run in sequence, so the first
   * missing or mistyped view throws and aborts the constructor, leaving the activity with only the
   * fields assigned before it.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: it is found untyped first, then cast for
    // the activity field, then stored in a binder field and given its listener.
    View view;
    // The quoted text only feeds the exception message if the lookup fails; for example, a layout
    // without fragmentContainer_poiSearchView stops binding here, before any other field is set.
    target.fragmentContainer_poiSearchView = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_poiSearchView, "field 'fragmentContainer_poiSearchView'", FrameLayout.class);
    target.fragmentContainer_routePlanView = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_routePlanView, "field 'fragmentContainer_routePlanView'", FrameLayout.class);
    target.fragmentContainer_poiDetailView = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_poiDetailView, "field 'fragmentContainer_poiDetailView'", FrameLayout.class);
    target.fragmentContainer_restrictionbrowserView = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_restrictionbrowserView, "field 'fragmentContainer_restrictionbrowserView'", FrameLayout.class);
    target.fragmentContainer_vehicleManagementView = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_vehicleManagementView, "field 'fragmentContainer_vehicleManagementView'", FrameLayout.class);
    target.fragmentContainer_nearbySearchView = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_nearbySearchView, "field 'fragmentContainer_nearbySearchView'", FrameLayout.class);
    target.fragmentContainer_gpsLog = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_gpsLog, "field 'fragmentContainer_gpsLog'", FrameLayout.class);
    target.fragmentContainer_selectNaviPointView = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_selectNaviPointView, "field 'fragmentContainer_selectNaviPointView'", FrameLayout.class);
    target.fragmentContainer_FeedbackRouteErrorView = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_FeedbackRouteErrorView, "field 'fragmentContainer_FeedbackRouteErrorView'", FrameLayout.class);
    target.fragmentContainer_voiceSelectDestination = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_voiceSelectDestination, "field 'fragmentContainer_voiceSelectDestination'", FrameLayout.class);
    target.fragmentContainer_userFeedback = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_userFeedback, "field 'fragmentContainer_userFeedback'", FrameLayout.class);
    target.mVoiceAssistantHelpView = Utils.findRequiredViewAsType(source, R.id.voiceAssistantHelpView, "field 'mVoiceAssistantHelpView'", VoiceAssistantHelpView.class);
    target.fragmentContainer_favoriteView = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_favoriteView, "field 'fragmentContainer_favoriteView'", FrameLayout.class);
    target.fragmentContainer_userCenter = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_userCenter, "field 'fragmentContainer_userCenter'", FrameLayout.class);
    target.fragmentContainer_routeWandererView = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_routeWandererView, "field 'fragmentContainer_routeWandererView'", FrameLayout.class);
    target.fragmentContainer_TripRecordPreview = Utils.findRequiredViewAsType(source, R.id.fragmentContainer_TripRecordPreview, "field 'fragmentContainer_TripRecordPreview'", FrameLayout.class);
    target.mVoiceAssistantView = Utils.findRequiredViewAsType(source, R.id.voice_assistant_view, "field 'mVoiceAssistantView'", VoiceAssistantView.class);
    target.rl_topBar = Utils.findRequiredViewAsType(source, R.id.rl_topBar, "field 'rl_topBar'", RelativeLayout.class);
    target.rl_topSearchBarContainer = Utils.findRequiredViewAsType(source, R.id.rl_topSearchBarContainer, "field 'rl_topSearchBarContainer'", RelativeLayout.class);
    // Clickable views are found as plain View first, so the same reference can receive a listener
    // even when no typed activity field exists, as with iv_layer further down.
    view = Utils.findRequiredView(source, R.id.iv_userHead, "field 'mIvWeChatLoginHorizontal' and method 'weChatLogin'");
    target.mIvWeChatLoginHorizontal = Utils.castView(view, R.id.iv_userHead, "field 'mIvWeChatLoginHorizontal'", ImageView.class);
    userHeadView = view;
    // A debouncing listener drops a tap that arrives before the re-enable posted by the previous
    // accepted tap has run on the main thread, so a rapid double tap calls weChatLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.weChatLogin();
      }
    });
    // Tapping this top bar row calls showKeywordSearchView; tv_mainTopSearchBar, bound right after
    // it, gets no listener of its own.
    view = Utils.findRequiredView(source, R.id.ll_mianViewEnterSearchViewTopBar, "field 'll_mianViewEnterSearchViewTopBar' and method 'showKeywordSearchView'");
    target.ll_mianViewEnterSearchViewTopBar = Utils.castView(view, R.id.ll_mianViewEnterSearchViewTopBar, "field 'll_mianViewEnterSearchViewTopBar'", LinearLayout.class);
    enterSearchViewTopBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showKeywordSearchView();
      }
    });
    target.tv_mainTopSearchBar = Utils.findRequiredViewAsType(source, R.id.tv_mainTopSearchBar, "field 'tv_mainTopSearchBar'", TextView.class);
    target.rl_mainViewTollBarContainer = Utils.findRequiredViewAsType(source, R.id.rl_mainViewToolBarContainer, "field 'rl_mainViewTollBarContainer'", RelativeLayout.class);
    target.ll_tmcAndLayer = Utils.findRequiredViewAsType(source, R.id.ll_tmcAndLayer, "field 'll_tmcAndLayer'", LinearLayout.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MyMapView.class);
    // The traffic icon is bound both as a typed field and as a click source calling enableTmc;
    // tv_tmc_last_refresh_time, bound next, has no listener.
    view = Utils.findRequiredView(source, R.id.iv_tmc, "field 'iv_tmc' and method 'enableTmc'");
    target.iv_tmc = Utils.castView(view, R.id.iv_tmc, "field 'iv_tmc'", ImageView.class);
    tmcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enableTmc();
      }
    });
    target.tv_tmc_last_refresh_time = Utils.findRequiredViewAsType(source, R.id.tv_tmc_last_refresh_time, "field 'tv_tmc_last_refresh_time'", TextView.class);
    target.mLockPositionView = Utils.findRequiredViewAsType(source, R.id.lockPositionView, "field 'mLockPositionView'", LockPositionView.class);
    target.weatherRestrictionView = Utils.findRequiredViewAsType(source, R.id.weatherRestrictionView, "field 'weatherRestrictionView'", WeatherRestrictionView.class);
    // This container is both an activity field and the trigger for enterRoutePlanView, so its
    // listener reference is kept in enterRoutePlanView for unbind.
    view = Utils.findRequiredView(source, R.id.ll_enterRoutePlanView, "field 'll_enterRoutePlanView' and method 'enterRoutePlanView'");
    target.ll_enterRoutePlanView = Utils.castView(view, R.id.ll_enterRoutePlanView, "field 'll_enterRoutePlanView'", LinearLayout.class);
    enterRoutePlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterRoutePlanView();
      }
    });
    target.mZoomView = Utils.findRequiredViewAsType(source, R.id.zoomView, "field 'mZoomView'", ZoomView.class);
    target.customScaleView = Utils.findRequiredViewAsType(source, R.id.customScaleView, "field 'customScaleView'", CustomScaleView.class);
    target.mCompassView = Utils.findRequiredViewAsType(source, R.id.compassView, "field 'mCompassView'", CompassView.class);
    target.mCompassViewContainer = Utils.findRequiredViewAsType(source, R.id.compassView_container, "field 'mCompassViewContainer'", RelativeLayout.class);
    target.mLlVoiceWakeUpButton = Utils.findRequiredViewAsType(source, R.id.ll_voice_wake_up_bt, "field 'mLlVoiceWakeUpButton'", LinearLayout.class);
    // voice_wake_up_bt gets a typed field and a listener; region_voice_wake_up_bt further down
    // forwards to the same voiceWakeUpButtonClick.
    view = Utils.findRequiredView(source, R.id.voice_wake_up_bt, "field 'mVoiceWakeUpButton' and method 'voiceWakeUpButtonClick'");
    target.mVoiceWakeUpButton = Utils.castView(view, R.id.voice_wake_up_bt, "field 'mVoiceWakeUpButton'", VoiceWakeUpButton.class);
    voiceWakeUpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.voiceWakeUpButtonClick();
      }
    });
    target.mGeoJsonOverlaySwitchView = Utils.findRequiredViewAsType(source, R.id.geoJsonOverlay_switch_view, "field 'mGeoJsonOverlaySwitchView'", EnrouteSearchShowFiltrateInfoView.class);
    target.mTrafficEventContainer = Utils.findRequiredViewAsType(source, R.id.traffic_event_container, "field 'mTrafficEventContainer'", TrafficEventView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.settingView = Utils.findRequiredViewAsType(source, R.id.settingView, "field 'settingView'", SettingView.class);
    target.ll_jumpRegionViewTopBar = Utils.findRequiredViewAsType(source, R.id.ll_jumpRegionViewTopBar, "field 'll_jumpRegionViewTopBar'", LinearLayout.class);
    // The back arrow of the region top bar calls reviewRegionViewToKeywordSearchView; the cancel
    // icon bound after it calls reviewRegionViewToMainView instead.
    view = Utils.findRequiredView(source, R.id.iv_jumpRegionBack, "field 'iv_jumpRegionBack' and method 'reviewRegionViewToKeywordSearchView'");
    target.iv_jumpRegionBack = Utils.castView(view, R.id.iv_jumpRegionBack, "field 'iv_jumpRegionBack'", ImageView.class);
    jumpRegionBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reviewRegionViewToKeywordSearchView();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_jumpRegionViewRegionName, "field 'tv_jumpRegionViewRegionName' and method 'regionViewRegionNameClick'");
    target.tv_jumpRegionViewRegionName = Utils.castView(view, R.id.tv_jumpRegionViewRegionName, "field 'tv_jumpRegionViewRegionName'", TextView.class);
    jumpRegionNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reviewRegionViewToKeywordSearchView();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_jumpRegionViewTopbarCancel, "field 'iv_jumpRegionViewTopbarCancel' and method 'reviewRegionViewToMainView'");
    target.iv_jumpRegionViewTopbarCancel = Utils.castView(view, R.id.iv_jumpRegionViewTopbarCancel, "field 'iv_jumpRegionViewTopbarCancel'", ImageView.class);
    jumpRegionCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reviewRegionViewToMainView();
      }
    });
    target.rl_routeDetail = Utils.findRequiredViewAsType(source, R.id.rl_routeDetail, "field 'rl_routeDetail'", RelativeLayout.class);
    target.mHomePageNavigationView = Utils.findRequiredViewAsType(source, R.id.homePageNavigationView, "field 'mHomePageNavigationView'", HomePageNavigationView.class);
    target.mRvItem = Utils.findRequiredViewAsType(source, R.id.rv_homePage, "field 'mRvItem'", RecyclerView.class);
    target.rl_bottomControl = Utils.findRequiredViewAsType(source, R.id.rl_bottomControl, "field 'rl_bottomControl'", RelativeLayout.class);
    // The home address container fills rl_setHomeAddressContainer and calls
    // setHomeAddressContainer; the company container further down gets only a listener.
    view = Utils.findRequiredView(source, R.id.rl_setHomeAddressContainer, "field 'rl_setHomeAddressContainer' and method 'setHomeAddressContainer'");
    target.rl_setHomeAddressContainer = Utils.castView(view, R.id.rl_setHomeAddressContainer, "field 'rl_setHomeAddressContainer'", RelativeLayout.class);
    setHomeAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setHomeAddressContainer();
      }
    });
    target.homeAndCompanySettingView = Utils.findRequiredViewAsType(source, R.id.bottomHomeAndCompanySettingView, "field 'homeAndCompanySettingView'", BottomHomeAndCompanySettingView.class);
    // iv_layer gets only a listener and no activity field, so layerView is the only reference to
    // it here, and unbind reaches the view through it alone.
    view = Utils.findRequiredView(source, R.id.iv_layer, "method 'showSettingView'");
    layerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSettingView();
      }
    });
    // This is a second entry point to voiceWakeUpButtonClick, with no activity field; each of the
    // two buttons has its own listener, and unbind removes both separately.
    view = Utils.findRequiredView(source, R.id.region_voice_wake_up_bt, "method 'voiceWakeUpButtonClick'");
    regionVoiceWakeUpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.voiceWakeUpButtonClick();
      }
    });
    // The company address container is bound only for clicks, so the activity has no field for it
    // and only setCompanyAddressView refers to it.
    view = Utils.findRequiredView(source, R.id.rl_setCompanyAddressContainer, "method 'setCompanyAddressContainer'");
    setCompanyAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCompanyAddressContainer();
      }
    });
  }

  /**
   * Releases the bindings. It first nulls the activity fields set in the constructor, then
   * detaches every listener it installed and drops its own view references. It is valid once per
   * construction.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // this.target is null only after an earlier unbind, so a second call fails here. Without this
    // check it would reach the listener loop, where the view fields are already null and calling
    // setOnClickListener on them would throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the nulling below, so the object reads as unbound from here on;
    // the local copy keeps the activity reachable for the remaining steps.
    this.target = null;

    // Nulls each activity field assigned in the constructor, so the activity no longer holds views
    // from the layout through these fields.
    target.fragmentContainer_poiSearchView = null;
    target.fragmentContainer_routePlanView = null;
    target.fragmentContainer_poiDetailView = null;
    target.fragmentContainer_restrictionbrowserView = null;
    target.fragmentContainer_vehicleManagementView = null;
    target.fragmentContainer_nearbySearchView = null;
    target.fragmentContainer_gpsLog = null;
    target.fragmentContainer_selectNaviPointView = null;
    target.fragmentContainer_FeedbackRouteErrorView = null;
    target.fragmentContainer_voiceSelectDestination = null;
    target.fragmentContainer_userFeedback = null;
    target.mVoiceAssistantHelpView = null;
    target.fragmentContainer_favoriteView = null;
    target.fragmentContainer_userCenter = null;
    target.fragmentContainer_routeWandererView = null;
    target.fragmentContainer_TripRecordPreview = null;
    target.mVoiceAssistantView = null;
    target.rl_topBar = null;
    target.rl_topSearchBarContainer = null;
    target.mIvWeChatLoginHorizontal = null;
    target.ll_mianViewEnterSearchViewTopBar = null;
    target.tv_mainTopSearchBar = null;
    target.rl_mainViewTollBarContainer = null;
    target.ll_tmcAndLayer = null;
    target.mMapView = null;
    target.iv_tmc = null;
    target.tv_tmc_last_refresh_time = null;
    target.mLockPositionView = null;
    target.weatherRestrictionView = null;
    target.ll_enterRoutePlanView = null;
    target.mZoomView = null;
    target.customScaleView = null;
    target.mCompassView = null;
    target.mCompassViewContainer = null;
    target.mLlVoiceWakeUpButton = null;
    target.mVoiceWakeUpButton = null;
    target.mGeoJsonOverlaySwitchView = null;
    target.mTrafficEventContainer = null;
    target.drawerLayout = null;
    target.settingView = null;
    target.ll_jumpRegionViewTopBar = null;
    target.iv_jumpRegionBack = null;
    target.tv_jumpRegionViewRegionName = null;
    target.iv_jumpRegionViewTopbarCancel = null;
    target.rl_routeDetail = null;
    target.mHomePageNavigationView = null;
    target.mRvItem = null;
    target.rl_bottomControl = null;
    target.rl_setHomeAddressContainer = null;
    target.homeAndCompanySettingView = null;

    // The anonymous listeners captured the constructor's target parameter, not this.target, so
    // they still reference the activity after the clearing above. Setting each listener to null
    // removes that path from the views back to the activity, and the binder's view field is then
    // nulled.
    userHeadView.setOnClickListener(null);
    userHeadView = null;
    enterSearchViewTopBarView.setOnClickListener(null);
    enterSearchViewTopBarView = null;
    tmcView.setOnClickListener(null);
    tmcView = null;
    enterRoutePlanView.setOnClickListener(null);
    enterRoutePlanView = null;
    voiceWakeUpButtonView.setOnClickListener(null);
    voiceWakeUpButtonView = null;
    jumpRegionBackView.setOnClickListener(null);
    jumpRegionBackView = null;
    jumpRegionNameView.setOnClickListener(null);
    jumpRegionNameView = null;
    jumpRegionCancelView.setOnClickListener(null);
    jumpRegionCancelView = null;
    setHomeAddressView.setOnClickListener(null);
    setHomeAddressView = null;
    layerView.setOnClickListener(null);
    layerView = null;
    regionVoiceWakeUpButtonView.setOnClickListener(null);
    regionVoiceWakeUpButtonView = null;
    setCompanyAddressView.setOnClickListener(null);
    setCompanyAddressView = null;
  }
}
