/*
 * Connects RoutePlanMainView's annotated fields to the views found by id under source, throwing at
 * construction if any required view is missing or of another type. It also routes clicks on
 * vehicleManagementView to showVehicleManagementView through a DebouncingOnClickListener, which
 * drops rapid repeat clicks. unbind() undoes all of this: it clears every bound field and the
 * click listener, and it may run only once.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanMainView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;

public class RoutePlanMainView_ViewBinding implements Unbinder {
  private RoutePlanMainView target;

  /**
   * The target has no field for this view, so it is kept here only so that unbind can remove its
   * click listener.
   */
  private View vehicleManagementView;

  public RoutePlanMainView_ViewBinding(final RoutePlanMainView target, View source) {
    this.target = target;

    View view;
    target.tv_vehiclesNotYetInstalled = Utils.findRequiredViewAsType(source, R.id.tv_vehiclesNotYetInstalled,
        "field 'tv_vehiclesNotYetInstalled'", TextView.class);
    target.tv_vehicleTitle = Utils.findRequiredViewAsType(source, R.id.tv_vehicleTitle,
        "field 'tv_vehicleTitle'", TextView.class);
    target.mRoutePlanMainViewScrollView = Utils.findRequiredViewAsType(source, R.id.route_plan_main_view_scroll_view,
        "field 'mRoutePlanMainViewScrollView'", ScrollView.class);
    target.homeAndCompanySettingView = Utils.findRequiredViewAsType(source, R.id.homeAndCompanySettingView,
        "field 'homeAndCompanySettingView'", HomeAndCompanySettingView.class);
    target.mRouteHistoryTitle = Utils.findRequiredViewAsType(source, R.id.route_history_title,
        "field 'mRouteHistoryTitle'", TextView.class);
    target.mRouteHistoryContainer = Utils.findRequiredViewAsType(source, R.id.route_history_container,
        "field 'mRouteHistoryContainer'", LinearLayout.class);
    target.mRlPoiSearchContainer = Utils.findRequiredViewAsType(source, R.id.rl_poiSearchContainer,
        "field 'mRlPoiSearchContainer'", RelativeLayout.class);
    target.ll_homeAndCompanyParent = Utils.findRequiredViewAsType(source, R.id.ll_homeAndCompanyParent,
        "field 'll_homeAndCompanyParent'", LinearLayout.class);
    target.rl_setHomeAddressContainer = Utils.findRequiredViewAsType(source, R.id.rl_setHomeAddressContainer,
        "field 'rl_setHomeAddressContainer'", RelativeLayout.class);
    target.rl_setCompanyAddressContainer = Utils.findRequiredViewAsType(source, R.id.rl_setCompanyAddressContainer,
        "field 'rl_setCompanyAddressContainer'", RelativeLayout.class);
    // The description string names the method that needs the view and appears in the exception
    // message if the id is not found.
    view = Utils.findRequiredView(source, R.id.vehicleManagementView, "method 'showVehicleManagementView'");
    vehicleManagementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showVehicleManagementView();
      }
    });
  }

  @Override
  public void unbind() {
    RoutePlanMainView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_vehiclesNotYetInstalled = null;
    target.tv_vehicleTitle = null;
    target.mRoutePlanMainViewScrollView = null;
    target.homeAndCompanySettingView = null;
    target.mRouteHistoryTitle = null;
    target.mRouteHistoryContainer = null;
    target.mRlPoiSearchContainer = null;
    target.ll_homeAndCompanyParent = null;
    target.rl_setHomeAddressContainer = null;
    target.rl_setCompanyAddressContainer = null;

    // Removing the listener drops its reference to target, so the view no longer holds on to the
    // detached RoutePlanMainView.
    vehicleManagementView.setOnClickListener(null);
    vehicleManagementView = null;
  }
}
