/*
 * Wires a RoutePlanResultView to the children of its layout root through ButterKnife. The
 * constructor resolves every id in source and writes most of the views into the target's fields,
 * some typed as custom view classes or a ViewStub. It gives twelve of them debounced click
 * listeners that forward to handler methods on the target. unbind runs once, after construction,
 * and clears each target field. It then removes and forgets each listener so the views stop
 * holding the target. Four of the clickable views are referenced only by this binding and not by
 * the target.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanResultView;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.RouteDetailScrollView;
import com.ellaza.navigation.zero.view.RouteDetailSlideView;
import com.ellaza.navigation.zero.view.customDialog.RoutePlanPreferenceSettingInResultViewDialog;

public class RoutePlanResultView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the guard there relies on this to reject a second call.
   */
  private RoutePlanResultView target;

  /**
   * Each of these twelve references exists so unbind can detach the listener set in the
   * constructor. The views behind llSelectVehicleView, llInformationEnrouteSearchView,
   * llRoutePreferencesView and tvSetEnroutePoiToWayPointView have no target field, so only these
   * fields reach them.
   */
  private View llDeleteEnrouteSearchView;

  private View ivTmcSettingView;

  private View tvHadButtonView;

  private View enrouteCityDownloadView;

  private View rlShowRouteDetailView;

  private View rlRoutePlaningView;

  private View llRoutePlanFaileView;

  private View routePreferenceSettingRootView;

  private View llSelectVehicleView;

  private View llInformationEnrouteSearchView;

  private View llRoutePreferencesView;

  private View tvSetEnroutePoiToWayPointView;

  /**
   * Lookups throw through ButterKnife's required helpers if an id is absent from source or a view
   * is not of the named class; the description strings only feed those error messages. Assignments
   * happen in sequence, so an exception leaves earlier fields and listeners in place, with no
   * binding returned to undo them.
   */
  public RoutePlanResultView_ViewBinding(final RoutePlanResultView target, View source) {
    this.target = target;

    View view;
    // The view is fetched once as a plain View and then cast for the field, so the same instance
    // gets both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.ll_deleteEnrouteSearch, "field 'mLlDeleteEnrouteSearch' and method 'll_deleteEnrouteSearch'");
    target.mLlDeleteEnrouteSearch = Utils.castView(view, R.id.ll_deleteEnrouteSearch, "field 'mLlDeleteEnrouteSearch'", LinearLayout.class);
    llDeleteEnrouteSearchView = view;
    // Debouncing drops a second click that arrives before the listener re-enables on the next
    // main-thread pass. The anonymous class keeps a reference to target until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ll_deleteEnrouteSearch();
      }
    });
    // One ImageView serves as both the target's iv_tmcSettingInRoutePlanResultView field and the
    // trigger for enableTmcInRoutePlanResultView.
    view = Utils.findRequiredView(source, R.id.iv_tmcSettingInRoutePlanResultView, "field 'iv_tmcSettingInRoutePlanResultView' and method 'enableTmcInRoutePlanResultView'");
    target.iv_tmcSettingInRoutePlanResultView = Utils.castView(view, R.id.iv_tmcSettingInRoutePlanResultView, "field 'iv_tmcSettingInRoutePlanResultView'", ImageView.class);
    ivTmcSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enableTmcInRoutePlanResultView();
      }
    });
    target.ll_rightButtonSet = Utils.findRequiredViewAsType(source, R.id.ll_rightButtonSet, "field 'll_rightButtonSet'", LinearLayout.class);
    target.iv_messageCenter = Utils.findRequiredViewAsType(source, R.id.iv_messageCenter, "field 'iv_messageCenter'", ImageView.class);
    // The field and id names differ here: limitation_tips is filled from R.id.restriction_tips, so
    // renaming the layout id must be mirrored in this line.
    target.limitation_tips = Utils.findRequiredViewAsType(source, R.id.restriction_tips, "field 'limitation_tips'", RelativeLayout.class);
    target.rl_tmcAndScale = Utils.findRequiredViewAsType(source, R.id.rl_tmcAndScale, "field 'rl_tmcAndScale'", RelativeLayout.class);
    target.ll_future_time = Utils.findRequiredViewAsType(source, R.id.ll_future_time, "field 'll_future_time'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_hadButton, "field 'tv_hadButton' and method 'tv_hadButton'");
    target.tv_hadButton = Utils.castView(view, R.id.tv_hadButton, "field 'tv_hadButton'", TextView.class);
    tvHadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_hadButton();
      }
    });
    target.iv_trafficRestriction = Utils.findRequiredViewAsType(source, R.id.iv_trafficRestriction, "field 'iv_trafficRestriction'", ImageView.class);
    target.tv_carNumber = Utils.findRequiredViewAsType(source, R.id.tv_carNumber, "field 'tv_carNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.enroute_city_download, "field 'mEnrouteCityDownload' and method 'enterEnrouteCityDownload'");
    target.mEnrouteCityDownload = Utils.castView(view, R.id.enroute_city_download, "field 'mEnrouteCityDownload'", TextView.class);
    enrouteCityDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterEnrouteCityDownload();
      }
    });
    target.mRouteStartTimeTv = Utils.findRequiredViewAsType(source, R.id.start_time_tv, "field 'mRouteStartTimeTv'", TextView.class);
    target.tv_routePreferences = Utils.findRequiredViewAsType(source, R.id.tv_routePreferences, "field 'tv_routePreferences'", TextView.class);
    // A custom dialog class is found in the layout as a view; the cast succeeds only if the layout
    // declares that class, or a subclass, at this id.
    target.mRoutePlanPreferenceSettingInResultViewDialog = Utils.findRequiredViewAsType(source, R.id.routePlanPreferencesSettingDialogInResultView, "field 'mRoutePlanPreferenceSettingInResultViewDialog'", RoutePlanPreferenceSettingInResultViewDialog.class);
    target.routeDetailSlideView = Utils.findRequiredViewAsType(source, R.id.routeDetailSlideView, "field 'routeDetailSlideView'", RouteDetailSlideView.class);
    view = Utils.findRequiredView(source, R.id.rl_showRouteDetailView, "field 'rl_showRouteDetailView' and method 'showRouteDetailView'");
    target.rl_showRouteDetailView = Utils.castView(view, R.id.rl_showRouteDetailView, "field 'rl_showRouteDetailView'", RelativeLayout.class);
    rlShowRouteDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRouteDetailView();
      }
    });
    target.mRlRouteDetailBottomViewContainer = Utils.findRequiredViewAsType(source, R.id.rl_routeDetailBottomViewContainer, "field 'mRlRouteDetailBottomViewContainer'", LinearLayout.class);
    target.rl_routeDetail = Utils.findRequiredViewAsType(source, R.id.rl_routeDetail, "field 'rl_routeDetail'", RelativeLayout.class);
    // ll_routeDetail is typed ScrollView despite its prefix. The layout must declare a ScrollView
    // or subclass at this id, or the lookup throws.
    target.ll_routeDetail = Utils.findRequiredViewAsType(source, R.id.ll_routeDetail, "field 'll_routeDetail'", ScrollView.class);
    target.mRouteNaviContainerSolid = Utils.findRequiredViewAsType(source, R.id.route_navi_container_solid, "field 'mRouteNaviContainerSolid'", RelativeLayout.class);
    // Plain findRequiredView with no cast, so any View type is accepted here; v_leftLine and
    // routeDetailBottomViewSpaceLine are bound the same way.
    target.mDetailSpaceView = Utils.findRequiredView(source, R.id.space, "field 'mDetailSpaceView'");
    target.routeDetailScrollView = Utils.findRequiredViewAsType(source, R.id.routeDetailScrollView, "field 'routeDetailScrollView'", RouteDetailScrollView.class);
    // doNothing is attached here and to the preference settings root. Setting a listener makes the
    // view clickable, so taps on it are consumed instead of reaching views underneath.
    view = Utils.findRequiredView(source, R.id.rl_routePlaning, "field 'rl_routePlaning' and method 'doNothing'");
    target.rl_routePlaning = Utils.castView(view, R.id.rl_routePlaning, "field 'rl_routePlaning'", RelativeLayout.class);
    rlRoutePlaningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doNothing();
      }
    });
    // Tapping the failure panel calls routePlanAgain; the same LinearLayout is also kept on the
    // target as ll_routePlanFaile.
    view = Utils.findRequiredView(source, R.id.ll_routePlanFaile, "field 'll_routePlanFaile' and method 'routePlanAgain'");
    target.ll_routePlanFaile = Utils.castView(view, R.id.ll_routePlanFaile, "field 'll_routePlanFaile'", LinearLayout.class);
    llRoutePlanFaileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.routePlanAgain();
      }
    });
    target.tv_routingFailureReason = Utils.findRequiredViewAsType(source, R.id.tv_routingFailureReason, "field 'tv_routingFailureReason'", TextView.class);
    target.ll_routeList = Utils.findRequiredViewAsType(source, R.id.ll_routeList, "field 'll_routeList'", LinearLayout.class);
    target.ll_routeListHorizontal = Utils.findRequiredViewAsType(source, R.id.ll_routeListHorizontal, "field 'll_routeListHorizontal'", LinearLayout.class);
    target.v_leftLine = Utils.findRequiredView(source, R.id.v_leftLine, "field 'v_leftLine'");
    // Bound as a ViewStub, so the stub itself must still be in the hierarchy under this id when
    // binding runs, not the content it inflates.
    target.rl_routeError = Utils.findRequiredViewAsType(source, R.id.rl_routeError, "field 'rl_routeError'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.route_preference_setting_root_view, "field 'mRoutePreferenceSettingRootView' and method 'doNothing'");
    target.mRoutePreferenceSettingRootView = Utils.castView(view, R.id.route_preference_setting_root_view, "field 'mRoutePreferenceSettingRootView'", RelativeLayout.class);
    routePreferenceSettingRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doNothing();
      }
    });
    target.routeDetailBottomViewSpaceLine = Utils.findRequiredView(source, R.id.routeDetailBottomViewSpaceLine, "field 'routeDetailBottomViewSpaceLine'");
    target.iv_showRouteDetailView = Utils.findRequiredViewAsType(source, R.id.iv_showRouteDetailView, "field 'iv_showRouteDetailView'", ImageView.class);
    target.tv_showRouteDetailView = Utils.findRequiredViewAsType(source, R.id.tv_showRouteDetailView, "field 'tv_showRouteDetailView'", TextView.class);
    target.rl_enroutePoiDetailDecorView = Utils.findRequiredViewAsType(source, R.id.rl_enroutePoiDetailDecorView, "field 'rl_enroutePoiDetailDecorView'", RelativeLayout.class);
    target.tv_enroutePoiName = Utils.findRequiredViewAsType(source, R.id.tv_enroutePoiName, "field 'tv_enroutePoiName'", TextView.class);
    target.tv_enroutePoiDistance = Utils.findRequiredViewAsType(source, R.id.tv_enroutePoiDistance, "field 'tv_enroutePoiDistance'", TextView.class);
    target.tv_enroutePoiDetourDistance = Utils.findRequiredViewAsType(source, R.id.tv_enroutePoiDetourDistance, "field 'tv_enroutePoiDetourDistance'", TextView.class);
    // Bound for its click only; the listener calls tv_selectVehicle even though the view id is
    // ll_selectVehicle.
    view = Utils.findRequiredView(source, R.id.ll_selectVehicle, "method 'tv_selectVehicle'");
    llSelectVehicleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_selectVehicle();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_informationEnrouteSearch, "method 'll_informationEnrouteSearch'");
    llInformationEnrouteSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ll_informationEnrouteSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_routePreferences, "method 'setRoutePreferences'");
    llRoutePreferencesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setRoutePreferences();
      }
    });
    // This is the last of the four method-only bindings; like the three before it, it leaves no
    // field on the target.
    view = Utils.findRequiredView(source, R.id.tv_setEnroutePoiToWayPoint, "method 'setEnroutePoiToWayPoint'");
    tvSetEnroutePoiToWayPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setEnroutePoiToWayPoint();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local and nulling the field first makes a second unbind throw
    // IllegalStateException rather than repeat the clearing.
    RoutePlanResultView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here. A field added there needs a matching
    // line, or the target keeps holding that view after unbind.
    target.mLlDeleteEnrouteSearch = null;
    target.iv_tmcSettingInRoutePlanResultView = null;
    target.ll_rightButtonSet = null;
    target.iv_messageCenter = null;
    target.limitation_tips = null;
    target.rl_tmcAndScale = null;
    target.ll_future_time = null;
    target.tv_hadButton = null;
    target.iv_trafficRestriction = null;
    target.tv_carNumber = null;
    target.mEnrouteCityDownload = null;
    target.mRouteStartTimeTv = null;
    target.tv_routePreferences = null;
    target.mRoutePlanPreferenceSettingInResultViewDialog = null;
    target.routeDetailSlideView = null;
    target.rl_showRouteDetailView = null;
    target.mRlRouteDetailBottomViewContainer = null;
    target.rl_routeDetail = null;
    target.ll_routeDetail = null;
    target.mRouteNaviContainerSolid = null;
    target.mDetailSpaceView = null;
    target.routeDetailScrollView = null;
    target.rl_routePlaning = null;
    target.ll_routePlanFaile = null;
    target.tv_routingFailureReason = null;
    target.ll_routeList = null;
    target.ll_routeListHorizontal = null;
    target.v_leftLine = null;
    target.rl_routeError = null;
    target.mRoutePreferenceSettingRootView = null;
    target.routeDetailBottomViewSpaceLine = null;
    target.iv_showRouteDetailView = null;
    target.tv_showRouteDetailView = null;
    target.rl_enroutePoiDetailDecorView = null;
    target.tv_enroutePoiName = null;
    target.tv_enroutePoiDistance = null;
    target.tv_enroutePoiDetourDistance = null;

    // Each listener is removed before its reference is dropped. Removing it releases the anonymous
    // class that holds the target, and nulling the field releases the view from this binding.
    llDeleteEnrouteSearchView.setOnClickListener(null);
    llDeleteEnrouteSearchView = null;
    ivTmcSettingView.setOnClickListener(null);
    ivTmcSettingView = null;
    tvHadButtonView.setOnClickListener(null);
    tvHadButtonView = null;
    enrouteCityDownloadView.setOnClickListener(null);
    enrouteCityDownloadView = null;
    rlShowRouteDetailView.setOnClickListener(null);
    rlShowRouteDetailView = null;
    rlRoutePlaningView.setOnClickListener(null);
    rlRoutePlaningView = null;
    llRoutePlanFaileView.setOnClickListener(null);
    llRoutePlanFaileView = null;
    routePreferenceSettingRootView.setOnClickListener(null);
    routePreferenceSettingRootView = null;
    llSelectVehicleView.setOnClickListener(null);
    llSelectVehicleView = null;
    llInformationEnrouteSearchView.setOnClickListener(null);
    llInformationEnrouteSearchView = null;
    llRoutePreferencesView.setOnClickListener(null);
    llRoutePreferencesView = null;
    tvSetEnroutePoiToWayPointView.setOnClickListener(null);
    tvSetEnroutePoiToWayPointView = null;
  }
}
