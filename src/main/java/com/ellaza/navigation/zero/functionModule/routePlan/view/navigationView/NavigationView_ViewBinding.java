/*
 * Binds the child views of a navigation screen layout into fields of a NavigationView, routes
 * clicks on some of them to its methods, and later undoes both. The constructor takes the target
 * and the root view. It looks up each child by resource ID, checks its class and stores it in a
 * target field. For clickable children it also keeps the view in a private field here and attaches
 * a debouncing listener that calls a target method. unbind may run once: it nulls each target
 * field it set, then detaches every listener through the private fields. Many controls come as a
 * plain and a Horizontal-suffixed pair that share one handler.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.navigationView;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navi.LaneView;
import com.ellaza.navi.TurnIconView;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.CameraOverSpeedView;
import com.ellaza.navigation.zero.view.CarSpeedView;
import com.ellaza.navigation.zero.view.CustomScaleView;
import com.ellaza.navigation.zero.view.EnrouteSearchShowFiltrateInfoView;
import com.ellaza.navigation.zero.view.HighwayGuideView;
import com.ellaza.navigation.zero.view.MainSideRoadSwitchView;
import com.ellaza.navigation.zero.view.NaviBottomBarView;
import com.ellaza.navigation.zero.view.NavigationViewStatusBar;
import com.ellaza.navigation.zero.view.NavingRoadNameView;
import com.ellaza.navigation.zero.view.SoundSettingView;
import com.ellaza.navigation.zero.view.SpeedCameraZoneView;
import com.ellaza.navigation.zero.view.SquareRelativeLayout;
import com.ellaza.navigation.zero.view.TmcBar;
import com.ellaza.navigation.zero.view.VoiceWakeUpButton;
import com.ellaza.navigation.zero.view.ZoomView;
import com.ellaza.navigation.zero.view.customDialog.NavigationSettingDialog;
import com.ellaza.navigation.zero.view.customDialog.WalkNaviSettingDialog;

/**
 * Implements the ButterKnife Unbinder contract, so the owner can release all bindings with a
 * single unbind call. Each instance serves exactly one target and holds state between construction
 * and unbind.
 */
public class NavigationView_ViewBinding implements Unbinder {
  /**
   * Set once in the constructor and cleared once in unbind; unbind treats null here as the sign
   * that bindings were already cleared.
   */
  private NavigationView target;

  /**
   * Each private View field below keeps a view that was given a click listener, so unbind can
   * detach it. For five of them, from the horizontal corner detail down to the delete way point
   * cancel button, the target has no field at all, so these are the only references.
   */
  private View viewNavingViewTmc;

  /**
   * The details panel is kept only for listener removal; the target also holds it as ll_details.
   */
  private View viewDetails;

  private View viewNavingViewGpsSearching;

  private View viewNavingViewDrifting;

  private View viewNavingViewRerouting;

  private View viewNavingViewTmcHorizontal;

  private View viewTrafficReport;

  private View viewTrafficReportHorizontal;

  private View viewVoiceWakeUp;

  /**
   * Horizontal-only exit control. Like the pause, settings and sim speed fields that follow, it
   * has no plain counterpart in this binding.
   */
  private View viewExitNavingViewHorizontal;

  private View viewSimNaiPauseHorizontal;

  private View viewSettingInNavingViewHorizontal;

  private View viewSetSimSpeedHorizontal;

  private View viewRoadBrideCommonSwitch;

  private View viewRoadBrideCommonSwitchHorizontal;

  private View viewMainSideRoadSwitch;

  private View viewMainSideRoadSwitchHorizontal;

  private View viewSmallMapContainerHorizontal;

  private View viewSmallMapContainer;

  private View viewRefreshRouteExplorer;

  private View viewRefreshRouteExplorerHorizontal;

  /**
   * The time and distance views keep separate fields even where three of them share one handler,
   * because unbind must detach each listener individually.
   */
  private View viewTimeDistanceHorizontal;

  private View viewResidualTimeDistanceHorizontal;

  private View viewTimeHorizontal;

  private View viewArriveTimeHorizontal;

  private View viewShowNavingViewHorizontal;

  private View viewCornerDetailHorizontal;

  /**
   * The close icon for the route switch info is held only here; the target never gets a field for
   * it.
   */
  private View viewCloseRoadSwitchInfo;

  private View viewSetEnroutePoiToWayPoint;

  /**
   * The confirm and cancel buttons of the delete way point panel are reached only through these
   * two fields.
   */
  private View viewDeleteWayPointConfirm;

  private View viewDeleteWayPointCancel;

  /**
   * Binds every view eagerly, and every lookup is required. A layout missing any of these IDs, or
   * holding a view of the wrong class, makes the constructor throw IllegalStateException partway
   * through. Fields and listeners set before the failing step stay in place. target and source
   * must be non-null: a null target fails at the first field assignment.
   */
  public NavigationView_ViewBinding(NavigationView target, View source) {
    // Stored first. The listeners below capture the constructor parameter rather than this field,
    // so clearing this field in unbind does not by itself stop clicks from reaching the target.
    this.target = target;

    // Scratch variable reused for each view that is both a field and a click source, so one lookup
    // feeds the cast, the private field and the listener.
    View view;
    // findRequiredViewAsType searches the source tree by ID and casts in one step. The quoted
    // description appears only in the exception message when the ID is absent or the view is not a
    // CameraOverSpeedView.
    target.mCameraOverSpeedView = Utils.findRequiredViewAsType(source, R.id.camera_speed_limit_view, "field 'mCameraOverSpeedView'", CameraOverSpeedView.class);
    target.mCameraOverSpeedViewHorizontal = Utils.findRequiredViewAsType(source, R.id.camera_speed_limit_view_horizontal, "field 'mCameraOverSpeedViewHorizontal'", CameraOverSpeedView.class);
    target.navingViewStatusBar = Utils.findRequiredViewAsType(source, R.id.navingViewStatusBar, "field 'navingViewStatusBar'", NavigationViewStatusBar.class);
    // The check uses only the class named in this call. The layout must place a NaviBottomBarView,
    // or a subclass, at this ID for the cast to pass.
    target.fl_navingInfoBottomBarContainer = Utils.findRequiredViewAsType(source, R.id.fl_navingInfoBottomBarContainer, "field 'fl_navingInfoBottomBarContainer'", NaviBottomBarView.class);
    target.rl_unTouchedNavingViewCenterContainer = Utils.findRequiredViewAsType(source, R.id.rl_unTouchedNavingViewCenterContainer, "field 'rl_unTouchedNavingViewCenterContainer'", RelativeLayout.class);
    target.rl_touchedNavingViewCenterContainer = Utils.findRequiredViewAsType(source, R.id.rl_touchedNavingViewCenterContainer, "field 'rl_touchedNavingViewCenterContainer'", RelativeLayout.class);
    target.rl_routeSwitchInfoDecorView = Utils.findRequiredViewAsType(source, R.id.rl_routeSwitchInfoDecorView, "field 'rl_routeSwitchInfoDecorView'", RelativeLayout.class);
    target.ll_junctionViewDecorView = Utils.findRequiredViewAsType(source, R.id.ll_junctionViewDecorView, "field 'll_junctionViewDecorView'", LinearLayout.class);
    target.navigation_top_half_bar = Utils.findRequiredViewAsType(source, R.id.navigation_top_half_bar, "field 'navigation_top_half_bar'", LinearLayout.class);
    // The resource ID (laneView) and the field name (laneViewJunctionView) differ here. The
    // description names the field, so an error points at the Java side rather than the layout.
    target.laneViewJunctionView = Utils.findRequiredViewAsType(source, R.id.laneView, "field 'laneViewJunctionView'", LaneView.class);
    target.laneViewTopContainer = Utils.findRequiredViewAsType(source, R.id.laneViewTop_container, "field 'laneViewTopContainer'", RelativeLayout.class);
    target.laneViewTop = Utils.findRequiredViewAsType(source, R.id.laneViewTop, "field 'laneViewTop'", LaneView.class);
    // Both setting dialogs are looked up as views in the same tree. Both must therefore be present
    // in the layout for the constructor to finish.
    target.mNavigationSettingDialog = Utils.findRequiredViewAsType(source, R.id.settingDialogInNavingView, "field 'mNavigationSettingDialog'", NavigationSettingDialog.class);
    target.mWalkNaviSettingDialog = Utils.findRequiredViewAsType(source, R.id.setting_dialog_in_walk_navi_view, "field 'mWalkNaviSettingDialog'", WalkNaviSettingDialog.class);
    target.rl_enroutePoiDetailDecorView = Utils.findRequiredViewAsType(source, R.id.rl_enroutePoiDetailDecorView, "field 'rl_enroutePoiDetailDecorView'", RelativeLayout.class);
    target.mDeleteWayPointDecorView = Utils.findRequiredViewAsType(source, R.id.rl_deleteWayPointDecorView, "field 'mDeleteWayPointDecorView'", RelativeLayout.class);
    target.tv_currentRoadName = Utils.findRequiredViewAsType(source, R.id.tv_currentRoadName, "field 'tv_currentRoadName'", TextView.class);
    target.mRoadNameView = Utils.findRequiredViewAsType(source, R.id.road_name_container, "field 'mRoadNameView'", NavingRoadNameView.class);
    target.mRoadNameHorizontalView = Utils.findRequiredViewAsType(source, R.id.horizontal_road_name_container, "field 'mRoadNameHorizontalView'", NavingRoadNameView.class);
    target.tv_currentRoadSpeedLimit = Utils.findRequiredViewAsType(source, R.id.tv_current_road_speed_limit, "field 'tv_currentRoadSpeedLimit'", TextView.class);
    target.iv_northIconInSmallMap = Utils.findRequiredViewAsType(source, R.id.iv_northIconInSmallMap, "field 'iv_northIconInSmallMap'", ImageView.class);
    target.highwayGuideView = Utils.findRequiredViewAsType(source, R.id.highwayGuideView, "field 'highwayGuideView'", HighwayGuideView.class);
    target.ll_highwayGuideView = Utils.findRequiredViewAsType(source, R.id.ll_highwayGuideView, "field 'll_highwayGuideView'", LinearLayout.class);
    // Two-step binding for views that also take a click. findRequiredView fetches without a type
    // check, using a description that names both the field and the handler, so a missing view is
    // reported against both.
    view = Utils.findRequiredView(source, R.id.ll_navingViewTmc, "field 'll_navingViewTmc' and method 'enableTmcInNavingView'");
    // castView then checks the class separately, with a description naming only the field, since a
    // wrong class breaks the field assignment and not the click handler.
    target.ll_navingViewTmc = Utils.castView(view, R.id.ll_navingViewTmc, "field 'll_navingViewTmc'", LinearLayout.class);
    // Kept so unbind can remove this listener. The target field alone would not do, because unbind
    // nulls the target fields before it detaches listeners.
    viewNavingViewTmc = view;
    // DebouncingOnClickListener lets a click through only while a shared flag is set; it clears
    // the flag, posts a task to set it again, then calls doClick. The flag is shared by all such
    // listeners. A second tap on this or any other bound view before that posted task runs is
    // therefore dropped, so a fast double tap calls enableTmcInNavingView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls through the captured constructor parameter. The clicked view p0 is not passed on,
        // so the handler cannot tell whether the plain or the Horizontal TMC container was tapped.
        target.enableTmcInNavingView();
      }
    });
    target.ll_speed = Utils.findRequiredViewAsType(source, R.id.ll_speed, "field 'll_speed'", LinearLayout.class);
    target.mCarSpeedView = Utils.findRequiredViewAsType(source, R.id.carSpeedView, "field 'mCarSpeedView'", CarSpeedView.class);
    target.mCarSpeedViewHorizontal = Utils.findRequiredViewAsType(source, R.id.carSpeedViewHorizontal, "field 'mCarSpeedViewHorizontal'", CarSpeedView.class);
    target.mSpeedCameraZoneView = Utils.findRequiredViewAsType(source, R.id.speed_camera_zone_view, "field 'mSpeedCameraZoneView'", SpeedCameraZoneView.class);
    target.mSpeedCameraZoneViewHorizontal = Utils.findRequiredViewAsType(source, R.id.speed_camera_zone_view_horizontal, "field 'mSpeedCameraZoneViewHorizontal'", SpeedCameraZoneView.class);
    // The TMC bars for both layouts are bound at the same time; nothing in this class chooses one
    // over the other.
    target.tb_tmcBar = Utils.findRequiredViewAsType(source, R.id.tb_tmcBar, "field 'tb_tmcBar'", TmcBar.class);
    target.tb_tmcBarHorizontal = Utils.findRequiredViewAsType(source, R.id.tb_tmcBarHorizontal, "field 'tb_tmcBarHorizontal'", TmcBar.class);
    target.iv_tmcInNavingViewHorizontal = Utils.findRequiredViewAsType(source, R.id.iv_tmcInNavingViewHorizontal, "field 'iv_tmcInNavingViewHorizontal'", ImageView.class);
    target.soundSettingView = Utils.findRequiredViewAsType(source, R.id.soundSettingView, "field 'soundSettingView'", SoundSettingView.class);
    target.soundSettingViewHorizontal = Utils.findRequiredViewAsType(source, R.id.soundSettingViewHorizontal, "field 'soundSettingViewHorizontal'", SoundSettingView.class);
    target.zoomViewInNavingView = Utils.findRequiredViewAsType(source, R.id.zoomViewInNavingView, "field 'zoomViewInNavingView'", ZoomView.class);
    target.zoomViewInNavingViewHorizontal = Utils.findRequiredViewAsType(source, R.id.zoomViewInNavingViewHorizontal, "field 'zoomViewInNavingViewHorizontal'", ZoomView.class);
    // Only the GPS searching image is bound here. Its RelativeLayout container is bound further
    // down, where it also gets a listener.
    target.iv_navingViewGpsSearching = Utils.findRequiredViewAsType(source, R.id.iv_navingViewGpsSearching, "field 'iv_navingViewGpsSearching'", ImageView.class);
    target.ll_navingInfoTopBar = Utils.findRequiredViewAsType(source, R.id.ll_navingInfoTopBar, "field 'll_navingInfoTopBar'", LinearLayout.class);
    target.guidanceTextTopBar = Utils.findRequiredViewAsType(source, R.id.guidanceTextTopBar, "field 'guidanceTextTopBar'", RelativeLayout.class);
    target.ll_corner_detail = Utils.findRequiredViewAsType(source, R.id.ll_corner_detail, "field 'll_corner_detail'", LinearLayout.class);
    // The top bar and junction view each get their own TurnIconView, bound to separate fields.
    // Updating one does not touch the other unless the target does both.
    target.mTopBarTurnIconView = Utils.findRequiredViewAsType(source, R.id.naving_top_bar_turnIconView, "field 'mTopBarTurnIconView'", TurnIconView.class);
    target.tv_turnDistance = Utils.findRequiredViewAsType(source, R.id.tv_turnDistance, "field 'tv_turnDistance'", TextView.class);
    target.tv_turnDistanceHorizontal = Utils.findRequiredViewAsType(source, R.id.tv_turnDistanceHorizontal, "field 'tv_turnDistanceHorizontal'", TextView.class);
    target.tv_turnAction = Utils.findRequiredViewAsType(source, R.id.tv_turnAction, "field 'tv_turnAction'", TextView.class);
    target.tv_turnActionHorizontal = Utils.findRequiredViewAsType(source, R.id.tv_turnActionHorizontal, "field 'tv_turnActionHorizontal'", TextView.class);
    target.iv_guidanceIcon = Utils.findRequiredViewAsType(source, R.id.iv_guidanceIcon, "field 'iv_guidanceIcon'", ImageView.class);
    target.tv_turnRoadName = Utils.findRequiredViewAsType(source, R.id.tv_turnRoadName, "field 'tv_turnRoadName'", TextView.class);
    target.tv_turnRoadNameHorizontal = Utils.findRequiredViewAsType(source, R.id.tv_turnRoadNameHorizontal, "field 'tv_turnRoadNameHorizontal'", TextView.class);
    target.mNavingExitPortTv = Utils.findRequiredViewAsType(source, R.id.tv_naving_exit_port, "field 'mNavingExitPortTv'", TextView.class);
    target.mNavingExitPortHorizontalTv = Utils.findRequiredViewAsType(source, R.id.tv_naving_exit_port_horizontal, "field 'mNavingExitPortHorizontalTv'", TextView.class);
    target.tv_turnDistanceInJunctionView = Utils.findRequiredViewAsType(source, R.id.tv_turnDistanceInJunctionView, "field 'tv_turnDistanceInJunctionView'", TextView.class);
    target.mTurnIconViewInJunctionView = Utils.findRequiredViewAsType(source, R.id.turnIconViewInJunctionView, "field 'mTurnIconViewInJunctionView'", TurnIconView.class);
    target.tv_turnActionInJunctionView = Utils.findRequiredViewAsType(source, R.id.tv_turnActionInJunctionView, "field 'tv_turnActionInJunctionView'", TextView.class);
    target.tv_turnRoadNameInJunctionView = Utils.findRequiredViewAsType(source, R.id.tv_turnRoadNameInJunctionView, "field 'tv_turnRoadNameInJunctionView'", TextView.class);
    // ll_details is wired to doNothing. Attaching any click listener makes an Android view
    // clickable, so taps on the details panel are consumed by it and do not pass to views beneath
    // it.
    view = Utils.findRequiredView(source, R.id.ll_details, "field 'll_details' and method 'doNothing'");
    target.ll_details = Utils.castView(view, R.id.ll_details, "field 'll_details'", LinearLayout.class);
    viewDetails = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNothing();
      }
    });
    target.rl_junctionViewContainer = Utils.findRequiredViewAsType(source, R.id.rl_junctionViewContainer, "field 'rl_junctionViewContainer'", RelativeLayout.class);
    target.rl_real3dViewContainer = Utils.findRequiredViewAsType(source, R.id.rl_real3dViewContainer, "field 'rl_real3dViewContainer'", RelativeLayout.class);
    target.iv_tmcInNavingView = Utils.findRequiredViewAsType(source, R.id.iv_tmcInNavingView, "field 'iv_tmcInNavingView'", ImageView.class);
    // Same pattern for the GPS searching overlay. Its image was bound as a plain field above,
    // while this RelativeLayout container is the one that takes clicks through doNothing.
    view = Utils.findRequiredView(source, R.id.rl_navingViewGpsSearching, "field 'rl_navingViewGpsSearching' and method 'doNothing'");
    target.rl_navingViewGpsSearching = Utils.castView(view, R.id.rl_navingViewGpsSearching, "field 'rl_navingViewGpsSearching'", RelativeLayout.class);
    viewNavingViewGpsSearching = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNothing();
      }
    });
    target.tv_positioningRight = Utils.findRequiredViewAsType(source, R.id.tv_positioningRight, "field 'tv_positioningRight'", TextView.class);
    target.tv_positioningBottom = Utils.findRequiredViewAsType(source, R.id.tv_positioningBottom, "field 'tv_positioningBottom'", TextView.class);
    // The drifting overlay here and the rerouting overlay next both use doNothing. Each absorbs
    // taps on itself without any action of its own in this binding.
    view = Utils.findRequiredView(source, R.id.rl_navingViewDrifting, "field 'rl_navingViewDrifting' and method 'doNothing'");
    target.rl_navingViewDrifting = Utils.castView(view, R.id.rl_navingViewDrifting, "field 'rl_navingViewDrifting'", RelativeLayout.class);
    viewNavingViewDrifting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNothing();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_navingViewRerouting, "field 'rl_navingViewRerouting' and method 'doNothing'");
    target.rl_navingViewRerouting = Utils.castView(view, R.id.rl_navingViewRerouting, "field 'rl_navingViewRerouting'", RelativeLayout.class);
    viewNavingViewRerouting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNothing();
      }
    });
    // Horizontal counterpart of ll_navingViewTmc. Both routes end in enableTmcInNavingView, so a
    // change to that method affects taps in either layout.
    view = Utils.findRequiredView(source, R.id.ll_navingViewTmcHorizontal, "field 'll_navingViewTmcHorizontal' and method 'enableTmcInNavingView'");
    target.ll_navingViewTmcHorizontal = Utils.castView(view, R.id.ll_navingViewTmcHorizontal, "field 'll_navingViewTmcHorizontal'", LinearLayout.class);
    viewNavingViewTmcHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableTmcInNavingView();
      }
    });
    target.highwayGuideViewHorizontal = Utils.findRequiredViewAsType(source, R.id.highwayGuideViewHorizontal, "field 'highwayGuideViewHorizontal'", HighwayGuideView.class);
    target.iv_northIconInSmallMapHorizontal = Utils.findRequiredViewAsType(source, R.id.iv_northIconInSmallMapHorizontal, "field 'iv_northIconInSmallMapHorizontal'", ImageView.class);
    // Bound as a RelativeLayout although its ID begins with ll_. The layout must declare a
    // RelativeLayout or a subclass at this ID, or the cast throws.
    target.ll_navingInfoBottomBarHorizontal = Utils.findRequiredViewAsType(source, R.id.ll_navingInfoBottomBarHorizontal, "field 'll_navingInfoBottomBarHorizontal'", RelativeLayout.class);
    target.customScaleViewNavingHorizontal = Utils.findRequiredViewAsType(source, R.id.customScaleViewNavingHorizontal, "field 'customScaleViewNavingHorizontal'", CustomScaleView.class);
    target.laneViewTopHorizontalContainer = Utils.findRequiredViewAsType(source, R.id.laneViewTopHorizontal_container, "field 'laneViewTopHorizontalContainer'", RelativeLayout.class);
    target.laneViewHorizontal = Utils.findRequiredViewAsType(source, R.id.laneViewTopHorizontal, "field 'laneViewHorizontal'", LaneView.class);
    target.navingViewStatusBarHorizontalGuidance = Utils.findRequiredViewAsType(source, R.id.navingViewStatusBar_horizontal_guidance, "field 'navingViewStatusBarHorizontalGuidance'", NavigationViewStatusBar.class);
    target.navingViewStatusBarHorizontalJunction = Utils.findRequiredViewAsType(source, R.id.navingViewStatusBar_horizontal_junction, "field 'navingViewStatusBarHorizontalJunction'", NavigationViewStatusBar.class);
    // Unlike the plain bottom bar container, which is checked as NaviBottomBarView, the Horizontal
    // one is checked only as a FrameLayout.
    target.fl_navingInfoBottomBarContainerHorizontal = Utils.findRequiredViewAsType(source, R.id.fl_navingInfoBottomBarContainerHorizontal, "field 'fl_navingInfoBottomBarContainerHorizontal'", FrameLayout.class);
    target.rl_touchedNavingViewCenterContainerHorizontal = Utils.findRequiredViewAsType(source, R.id.rl_touchedNavingViewCenterContainerHorizontal, "field 'rl_touchedNavingViewCenterContainerHorizontal'", RelativeLayout.class);
    // The ID rl_cityDistributionContainerHorizontal is bound to the field
    // ll_cityDistributionContainerHorizontal as a LinearLayout, and only the field name appears in
    // any error.
    target.ll_cityDistributionContainerHorizontal = Utils.findRequiredViewAsType(source, R.id.rl_cityDistributionContainerHorizontal, "field 'll_cityDistributionContainerHorizontal'", LinearLayout.class);
    target.customScaleViewNaving = Utils.findRequiredViewAsType(source, R.id.customScaleViewNaving, "field 'customScaleViewNaving'", CustomScaleView.class);
    target.rl_bottomControl = Utils.findRequiredViewAsType(source, R.id.rl_bottomControl, "field 'rl_bottomControl'", RelativeLayout.class);
    target.mEnrouteSearchShowFiltrateInfoView = Utils.findRequiredViewAsType(source, R.id.enroute_search_filtrate_view, "field 'mEnrouteSearchShowFiltrateInfoView'", EnrouteSearchShowFiltrateInfoView.class);
    target.mEnrouteSearchShowFiltrateInfoViewHorizontal = Utils.findRequiredViewAsType(source, R.id.enroute_search_filtrate_view_horizontal, "field 'mEnrouteSearchShowFiltrateInfoViewHorizontal'", EnrouteSearchShowFiltrateInfoView.class);
    // Both the plain and the Horizontal traffic report buttons call reportTraffic. Because of the
    // shared debounce flag, a tap here right after any other bound tap may be ignored.
    view = Utils.findRequiredView(source, R.id.ll_traffic_report, "field 'll_traffic_report' and method 'reportTraffic'");
    target.ll_traffic_report = Utils.castView(view, R.id.ll_traffic_report, "field 'll_traffic_report'", LinearLayout.class);
    viewTrafficReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reportTraffic();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_traffic_report_horizontal, "field 'll_traffic_report_horizontal' and method 'reportTraffic'");
    target.ll_traffic_report_horizontal = Utils.castView(view, R.id.ll_traffic_report_horizontal, "field 'll_traffic_report_horizontal'", LinearLayout.class);
    viewTrafficReportHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reportTraffic();
      }
    });
    // castView requires a VoiceWakeUpButton at voice_wake_up_bt; any other class there stops the
    // constructor.
    view = Utils.findRequiredView(source, R.id.voice_wake_up_bt, "field 'mVoiceWakeUpButton' and method 'voiceWakeUpButtonClick'");
    target.mVoiceWakeUpButton = Utils.castView(view, R.id.voice_wake_up_bt, "field 'mVoiceWakeUpButton'", VoiceWakeUpButton.class);
    viewVoiceWakeUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voiceWakeUpButtonClick();
      }
    });
    // The exit, pause, settings and sim speed controls exist only in Horizontal form here. Each is
    // a TextView field, and each click goes to its own target method.
    view = Utils.findRequiredView(source, R.id.tv_exitNavingViewHorizontal, "field 'tv_exitNavingViewHorizontal' and method 'exitNaving'");
    target.tv_exitNavingViewHorizontal = Utils.castView(view, R.id.tv_exitNavingViewHorizontal, "field 'tv_exitNavingViewHorizontal'", TextView.class);
    viewExitNavingViewHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exitNaving();
      }
    });
    // The field and simNaiPause are linked only through this listener. Renaming either requires
    // editing both the description strings and the call below.
    view = Utils.findRequiredView(source, R.id.tv_simNaiPauseHorizontal, "field 'tv_simNaiPauseHorizontal' and method 'simNaiPause'");
    target.tv_simNaiPauseHorizontal = Utils.castView(view, R.id.tv_simNaiPauseHorizontal, "field 'tv_simNaiPauseHorizontal'", TextView.class);
    viewSimNaiPauseHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.simNaiPause();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_settingInNavingViewHorizontal, "field 'tv_settingInNavingViewHorizontal' and method 'settingInNavingView'");
    target.tv_settingInNavingViewHorizontal = Utils.castView(view, R.id.tv_settingInNavingViewHorizontal, "field 'tv_settingInNavingViewHorizontal'", TextView.class);
    viewSettingInNavingViewHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingInNavingView();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setSimSpeedHorizontal, "field 'tv_setSimSpeedHorizontal' and method 'setSimSpeed'");
    target.tv_setSimSpeedHorizontal = Utils.castView(view, R.id.tv_setSimSpeedHorizontal, "field 'tv_setSimSpeedHorizontal'", TextView.class);
    viewSetSimSpeedHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setSimSpeed();
      }
    });
    // Both road bride switch views are checked as MainSideRoadSwitchView, the same class as the
    // main side road switches that follow. They route to roadBrideCommonSwitch rather than
    // mainSideRoadSwitch.
    view = Utils.findRequiredView(source, R.id.roadBrideCommonSwitchView, "field 'roadBrideCommonSwitchView' and method 'roadBrideCommonSwitch'");
    target.roadBrideCommonSwitchView = Utils.castView(view, R.id.roadBrideCommonSwitchView, "field 'roadBrideCommonSwitchView'", MainSideRoadSwitchView.class);
    viewRoadBrideCommonSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.roadBrideCommonSwitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.roadBrideCommonSwitchViewHorizontal, "field 'roadBrideCommonSwitchViewHorizontal' and method 'roadBrideCommonSwitch'");
    target.roadBrideCommonSwitchViewHorizontal = Utils.castView(view, R.id.roadBrideCommonSwitchViewHorizontal, "field 'roadBrideCommonSwitchViewHorizontal'", MainSideRoadSwitchView.class);
    viewRoadBrideCommonSwitchHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.roadBrideCommonSwitch();
      }
    });
    // mainSideRoadSwitch handles both the plain and the Horizontal view; nothing in the call says
    // which one was pressed.
    view = Utils.findRequiredView(source, R.id.mainSideRoadSwitchView, "field 'mainSideRoadSwitchView' and method 'mainSideRoadSwitch'");
    target.mainSideRoadSwitchView = Utils.castView(view, R.id.mainSideRoadSwitchView, "field 'mainSideRoadSwitchView'", MainSideRoadSwitchView.class);
    viewMainSideRoadSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mainSideRoadSwitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.mainSideRoadSwitchViewHorizontal, "field 'mainSideRoadSwitchViewHorizontal' and method 'mainSideRoadSwitch'");
    target.mainSideRoadSwitchViewHorizontal = Utils.castView(view, R.id.mainSideRoadSwitchViewHorizontal, "field 'mainSideRoadSwitchViewHorizontal'", MainSideRoadSwitchView.class);
    viewMainSideRoadSwitchHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mainSideRoadSwitch();
      }
    });
    // Both small map containers are SquareRelativeLayout and both call enableOverview. The
    // Horizontal one is bound first; order makes no difference because each lookup is independent.
    view = Utils.findRequiredView(source, R.id.rl_smallMapViewContainerHorizontal, "field 'rl_smallMapViewContainerHorizontal' and method 'enableOverview'");
    target.rl_smallMapViewContainerHorizontal = Utils.castView(view, R.id.rl_smallMapViewContainerHorizontal, "field 'rl_smallMapViewContainerHorizontal'", SquareRelativeLayout.class);
    viewSmallMapContainerHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableOverview();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_smallMapViewContainer, "field 'rl_smallMapViewContainer' and method 'enableOverview'");
    target.rl_smallMapViewContainer = Utils.castView(view, R.id.rl_smallMapViewContainer, "field 'rl_smallMapViewContainer'", SquareRelativeLayout.class);
    viewSmallMapContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enableOverview();
      }
    });
    // The refresh container takes the click. Its icon, bound right after, is a plain field with no
    // listener of its own in this binding.
    view = Utils.findRequiredView(source, R.id.ll_refreshRouteExplorer, "field 'll_refreshRouteExplorer' and method 'refreshRouteExplorer'");
    target.ll_refreshRouteExplorer = Utils.castView(view, R.id.ll_refreshRouteExplorer, "field 'll_refreshRouteExplorer'", LinearLayout.class);
    viewRefreshRouteExplorer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshRouteExplorer();
      }
    });
    target.iv_refreshRouteExplorer = Utils.findRequiredViewAsType(source, R.id.iv_refreshRouteExplorer, "field 'iv_refreshRouteExplorer'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_refreshRouteExplorerHorizontal, "field 'll_refreshRouteExplorerHorizontal' and method 'refreshRouteExplorer'");
    target.ll_refreshRouteExplorerHorizontal = Utils.castView(view, R.id.ll_refreshRouteExplorerHorizontal, "field 'll_refreshRouteExplorerHorizontal'", LinearLayout.class);
    viewRefreshRouteExplorerHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshRouteExplorer();
      }
    });
    target.iv_refreshRouteExplorerHorizontal = Utils.findRequiredViewAsType(source, R.id.iv_refreshRouteExplorerHorizontal, "field 'iv_refreshRouteExplorerHorizontal'", ImageView.class);
    target.tv_wayRoadName = Utils.findRequiredViewAsType(source, R.id.tv_wayRoadName, "field 'tv_wayRoadName'", TextView.class);
    target.tv_timeDistanceComparisonInfo = Utils.findRequiredViewAsType(source, R.id.tv_timeDistanceComparisonInfo, "field 'tv_timeDistanceComparisonInfo'", TextView.class);
    target.tv_enroutePoiName = Utils.findRequiredViewAsType(source, R.id.tv_enroutePoiName, "field 'tv_enroutePoiName'", TextView.class);
    target.tv_enroutePoiDistance = Utils.findRequiredViewAsType(source, R.id.tv_enroutePoiDistance, "field 'tv_enroutePoiDistance'", TextView.class);
    target.tv_enroutePoiDetourDistance = Utils.findRequiredViewAsType(source, R.id.tv_enroutePoiDetourDistance, "field 'tv_enroutePoiDetourDistance'", TextView.class);
    target.mWayPointNameView = Utils.findRequiredViewAsType(source, R.id.wayPointNameView, "field 'mWayPointNameView'", TextView.class);
    target.iv_bottomTrafficLightHorizontal = Utils.findRequiredViewAsType(source, R.id.iv_bottomTrafficLightHorizontal, "field 'iv_bottomTrafficLightHorizontal'", ImageView.class);
    target.tv_trafficLightNumberHorizontal = Utils.findRequiredViewAsType(source, R.id.tv_trafficLightNumberHorizontal, "field 'tv_trafficLightNumberHorizontal'", TextView.class);
    // The residual time and distance LinearLayout gets no listener, while the TextView of the same
    // name a few bindings below does.
    target.ll_residualTimeDistanceHorizontal = Utils.findRequiredViewAsType(source, R.id.ll_residualTimeDistanceHorizontal, "field 'll_residualTimeDistanceHorizontal'", LinearLayout.class);
    // This view and the next two call switchNavingViewBottomInfo, while tv_arriveTimeHorizontal
    // calls switchNavingViewBottomInfo2. Moving a view between these groups means editing its
    // listener body here.
    view = Utils.findRequiredView(source, R.id.ll_timeDistanceHorizontal, "field 'll_timeDistanceHorizontal' and method 'switchNavingViewBottomInfo'");
    target.ll_timeDistanceHorizontal = Utils.castView(view, R.id.ll_timeDistanceHorizontal, "field 'll_timeDistanceHorizontal'", LinearLayout.class);
    viewTimeDistanceHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchNavingViewBottomInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_residualTimeDistanceHorizontal, "field 'tv_residualTimeDistanceHorizontal' and method 'switchNavingViewBottomInfo'");
    target.tv_residualTimeDistanceHorizontal = Utils.castView(view, R.id.tv_residualTimeDistanceHorizontal, "field 'tv_residualTimeDistanceHorizontal'", TextView.class);
    viewResidualTimeDistanceHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchNavingViewBottomInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_timeHorizontal, "field 'tv_timeHorizontal' and method 'switchNavingViewBottomInfo'");
    target.tv_timeHorizontal = Utils.castView(view, R.id.tv_timeHorizontal, "field 'tv_timeHorizontal'", TextView.class);
    viewTimeHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchNavingViewBottomInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_arriveTimeHorizontal, "field 'tv_arriveTimeHorizontal' and method 'switchNavingViewBottomInfo2'");
    target.tv_arriveTimeHorizontal = Utils.castView(view, R.id.tv_arriveTimeHorizontal, "field 'tv_arriveTimeHorizontal'", TextView.class);
    viewArriveTimeHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchNavingViewBottomInfo2();
      }
    });
    // resumeNavingView2 is reached only from this Horizontal text view in this binding.
    view = Utils.findRequiredView(source, R.id.tv_showNavingViewHorizontal, "field 'tv_showNavingViewHorizontal' and method 'resumeNavingView2'");
    target.tv_showNavingViewHorizontal = Utils.castView(view, R.id.tv_showNavingViewHorizontal, "field 'tv_showNavingViewHorizontal'", TextView.class);
    viewShowNavingViewHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resumeNavingView2();
      }
    });
    // From here on, views are bound for clicks only. findRequiredView still throws if the ID is
    // missing, but no castView runs, so any View class is accepted and the private field becomes
    // the sole reference.
    view = Utils.findRequiredView(source, R.id.ll_corner_detail_horizontal, "method 'doNothing'");
    viewCornerDetailHorizontal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNothing();
      }
    });
    // The close icon for the route switch info calls closeRoadSwitchInfoView. The target has no
    // field for the icon; its only reference is this binding.
    view = Utils.findRequiredView(source, R.id.iv_closeRoadSwitchInfoView, "method 'closeRoadSwitchInfoView'");
    viewCloseRoadSwitchInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeRoadSwitchInfoView();
      }
    });
    // The target has no field for this text view either. Its clicks go straight to
    // setEnroutePoiToWayPoint.
    view = Utils.findRequiredView(source, R.id.tv_setEnroutePoiToWayPoint, "method 'setEnroutePoiToWayPoint'");
    viewSetEnroutePoiToWayPoint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setEnroutePoiToWayPoint();
      }
    });
    // Confirm and cancel for deleting a way point use two different handlers. With the shared
    // debounce flag, a quick confirm followed by cancel may run only the first.
    view = Utils.findRequiredView(source, R.id.delete_way_point_confirm, "method 'confirmDeleteWayPoint'");
    viewDeleteWayPointConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmDeleteWayPoint();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_way_point_cancel, "method 'hideDeleteWayPointDecorView'");
    viewDeleteWayPointCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideDeleteWayPointDecorView();
      }
    });
  }

  /**
   * Releases everything the constructor set, in two passes: first the target fields, then the
   * listeners. A second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    // Copied to a local so this.target can be cleared at once while the rest of the method still
    // reaches the target's fields.
    NavigationView target = this.target;
    // Guards against repeat calls. After the first unbind, this.target is null, so a second call
    // fails here with this message instead of running the clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field work. Once this line runs, any later unbind call hits the guard,
    // even if a step below throws.
    this.target = null;

    // Drops the target's reference to each bound view, in constructor order, so the target no
    // longer holds the view tree. The five click-only views have no target field and do not appear
    // in this pass.
    target.mCameraOverSpeedView = null;
    target.mCameraOverSpeedViewHorizontal = null;
    target.navingViewStatusBar = null;
    target.fl_navingInfoBottomBarContainer = null;
    target.rl_unTouchedNavingViewCenterContainer = null;
    target.rl_touchedNavingViewCenterContainer = null;
    target.rl_routeSwitchInfoDecorView = null;
    target.ll_junctionViewDecorView = null;
    target.navigation_top_half_bar = null;
    target.laneViewJunctionView = null;
    target.laneViewTopContainer = null;
    target.laneViewTop = null;
    target.mNavigationSettingDialog = null;
    target.mWalkNaviSettingDialog = null;
    target.rl_enroutePoiDetailDecorView = null;
    target.mDeleteWayPointDecorView = null;
    target.tv_currentRoadName = null;
    target.mRoadNameView = null;
    target.mRoadNameHorizontalView = null;
    target.tv_currentRoadSpeedLimit = null;
    target.iv_northIconInSmallMap = null;
    target.highwayGuideView = null;
    target.ll_highwayGuideView = null;
    target.ll_navingViewTmc = null;
    target.ll_speed = null;
    target.mCarSpeedView = null;
    target.mCarSpeedViewHorizontal = null;
    target.mSpeedCameraZoneView = null;
    target.mSpeedCameraZoneViewHorizontal = null;
    target.tb_tmcBar = null;
    target.tb_tmcBarHorizontal = null;
    target.iv_tmcInNavingViewHorizontal = null;
    target.soundSettingView = null;
    target.soundSettingViewHorizontal = null;
    target.zoomViewInNavingView = null;
    target.zoomViewInNavingViewHorizontal = null;
    target.iv_navingViewGpsSearching = null;
    target.ll_navingInfoTopBar = null;
    target.guidanceTextTopBar = null;
    target.ll_corner_detail = null;
    target.mTopBarTurnIconView = null;
    target.tv_turnDistance = null;
    target.tv_turnDistanceHorizontal = null;
    target.tv_turnAction = null;
    target.tv_turnActionHorizontal = null;
    target.iv_guidanceIcon = null;
    target.tv_turnRoadName = null;
    target.tv_turnRoadNameHorizontal = null;
    target.mNavingExitPortTv = null;
    target.mNavingExitPortHorizontalTv = null;
    target.tv_turnDistanceInJunctionView = null;
    target.mTurnIconViewInJunctionView = null;
    target.tv_turnActionInJunctionView = null;
    target.tv_turnRoadNameInJunctionView = null;
    target.ll_details = null;
    target.rl_junctionViewContainer = null;
    target.rl_real3dViewContainer = null;
    target.iv_tmcInNavingView = null;
    target.rl_navingViewGpsSearching = null;
    target.tv_positioningRight = null;
    target.tv_positioningBottom = null;
    target.rl_navingViewDrifting = null;
    target.rl_navingViewRerouting = null;
    target.ll_navingViewTmcHorizontal = null;
    target.highwayGuideViewHorizontal = null;
    target.iv_northIconInSmallMapHorizontal = null;
    target.ll_navingInfoBottomBarHorizontal = null;
    target.customScaleViewNavingHorizontal = null;
    target.laneViewTopHorizontalContainer = null;
    target.laneViewHorizontal = null;
    target.navingViewStatusBarHorizontalGuidance = null;
    target.navingViewStatusBarHorizontalJunction = null;
    target.fl_navingInfoBottomBarContainerHorizontal = null;
    target.rl_touchedNavingViewCenterContainerHorizontal = null;
    target.ll_cityDistributionContainerHorizontal = null;
    target.customScaleViewNaving = null;
    target.rl_bottomControl = null;
    target.mEnrouteSearchShowFiltrateInfoView = null;
    target.mEnrouteSearchShowFiltrateInfoViewHorizontal = null;
    target.ll_traffic_report = null;
    target.ll_traffic_report_horizontal = null;
    target.mVoiceWakeUpButton = null;
    target.tv_exitNavingViewHorizontal = null;
    target.tv_simNaiPauseHorizontal = null;
    target.tv_settingInNavingViewHorizontal = null;
    target.tv_setSimSpeedHorizontal = null;
    target.roadBrideCommonSwitchView = null;
    target.roadBrideCommonSwitchViewHorizontal = null;
    target.mainSideRoadSwitchView = null;
    target.mainSideRoadSwitchViewHorizontal = null;
    target.rl_smallMapViewContainerHorizontal = null;
    target.rl_smallMapViewContainer = null;
    target.ll_refreshRouteExplorer = null;
    target.iv_refreshRouteExplorer = null;
    target.ll_refreshRouteExplorerHorizontal = null;
    target.iv_refreshRouteExplorerHorizontal = null;
    target.tv_wayRoadName = null;
    target.tv_timeDistanceComparisonInfo = null;
    target.tv_enroutePoiName = null;
    target.tv_enroutePoiDistance = null;
    target.tv_enroutePoiDetourDistance = null;
    target.mWayPointNameView = null;
    target.iv_bottomTrafficLightHorizontal = null;
    target.tv_trafficLightNumberHorizontal = null;
    target.ll_residualTimeDistanceHorizontal = null;
    target.ll_timeDistanceHorizontal = null;
    target.tv_residualTimeDistanceHorizontal = null;
    target.tv_timeHorizontal = null;
    target.tv_arriveTimeHorizontal = null;
    target.tv_showNavingViewHorizontal = null;

    // Listener removal goes through this binding's own references, because the target fields were
    // nulled above and five of the click views never had one. Each listener holds the target
    // through the captured constructor parameter. A listener left attached would keep calling into
    // a target whose fields are now null.
    viewNavingViewTmc.setOnClickListener(null);
    // Nulling the reference after detaching drops this binding's hold on the view. Each pair of
    // lines below repeats the same two steps for one listener view.
    viewNavingViewTmc = null;
    viewDetails.setOnClickListener(null);
    viewDetails = null;
    viewNavingViewGpsSearching.setOnClickListener(null);
    viewNavingViewGpsSearching = null;
    viewNavingViewDrifting.setOnClickListener(null);
    viewNavingViewDrifting = null;
    viewNavingViewRerouting.setOnClickListener(null);
    viewNavingViewRerouting = null;
    viewNavingViewTmcHorizontal.setOnClickListener(null);
    viewNavingViewTmcHorizontal = null;
    viewTrafficReport.setOnClickListener(null);
    viewTrafficReport = null;
    viewTrafficReportHorizontal.setOnClickListener(null);
    viewTrafficReportHorizontal = null;
    viewVoiceWakeUp.setOnClickListener(null);
    viewVoiceWakeUp = null;
    viewExitNavingViewHorizontal.setOnClickListener(null);
    viewExitNavingViewHorizontal = null;
    viewSimNaiPauseHorizontal.setOnClickListener(null);
    viewSimNaiPauseHorizontal = null;
    viewSettingInNavingViewHorizontal.setOnClickListener(null);
    viewSettingInNavingViewHorizontal = null;
    viewSetSimSpeedHorizontal.setOnClickListener(null);
    viewSetSimSpeedHorizontal = null;
    viewRoadBrideCommonSwitch.setOnClickListener(null);
    viewRoadBrideCommonSwitch = null;
    viewRoadBrideCommonSwitchHorizontal.setOnClickListener(null);
    viewRoadBrideCommonSwitchHorizontal = null;
    viewMainSideRoadSwitch.setOnClickListener(null);
    viewMainSideRoadSwitch = null;
    viewMainSideRoadSwitchHorizontal.setOnClickListener(null);
    viewMainSideRoadSwitchHorizontal = null;
    viewSmallMapContainerHorizontal.setOnClickListener(null);
    viewSmallMapContainerHorizontal = null;
    viewSmallMapContainer.setOnClickListener(null);
    viewSmallMapContainer = null;
    viewRefreshRouteExplorer.setOnClickListener(null);
    viewRefreshRouteExplorer = null;
    viewRefreshRouteExplorerHorizontal.setOnClickListener(null);
    viewRefreshRouteExplorerHorizontal = null;
    // The three views sharing switchNavingViewBottomInfo are detached one by one, since each
    // carries its own listener instance.
    viewTimeDistanceHorizontal.setOnClickListener(null);
    viewTimeDistanceHorizontal = null;
    viewResidualTimeDistanceHorizontal.setOnClickListener(null);
    viewResidualTimeDistanceHorizontal = null;
    viewTimeHorizontal.setOnClickListener(null);
    viewTimeHorizontal = null;
    viewArriveTimeHorizontal.setOnClickListener(null);
    viewArriveTimeHorizontal = null;
    viewShowNavingViewHorizontal.setOnClickListener(null);
    viewShowNavingViewHorizontal = null;
    // The last five views were bound for clicks only, so these private fields were the binding's
    // only references to them.
    viewCornerDetailHorizontal.setOnClickListener(null);
    viewCornerDetailHorizontal = null;
    viewCloseRoadSwitchInfo.setOnClickListener(null);
    viewCloseRoadSwitchInfo = null;
    viewSetEnroutePoiToWayPoint.setOnClickListener(null);
    viewSetEnroutePoiToWayPoint = null;
    viewDeleteWayPointConfirm.setOnClickListener(null);
    viewDeleteWayPointConfirm = null;
    // With this final detach, no view in the tree still has a listener from this binding, and the
    // binding itself holds no views or target.
    viewDeleteWayPointCancel.setOnClickListener(null);
    viewDeleteWayPointCancel = null;
  }
}
