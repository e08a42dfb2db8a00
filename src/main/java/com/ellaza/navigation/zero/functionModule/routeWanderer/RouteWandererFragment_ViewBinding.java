/*
 * Binds a RouteWandererFragment's view fields to the views of its inflated layout and wires clicks
 * on seven of those views back to fragment methods. The constructor does all the work at once.
 * Each view is looked up by resource id, checked against the field's type and assigned straight
 * onto the fragment, so the fields are usable as soon as the constructor returns. The seven
 * clickable views are also kept in view0 to view6 so that unbind can detach their listeners.
 * unbind reverses the constructor and may run only once, because a second call throws.
 */
package com.ellaza.navigation.zero.functionModule.routeWanderer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navi.LaneView;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.CarSpeedView;
import com.ellaza.navigation.zero.view.CustomScaleView;
import com.ellaza.navigation.zero.view.NaviBottomBarView;
import com.ellaza.navigation.zero.view.NavingRoadNameView;
import com.ellaza.navigation.zero.view.ZoomView;
import com.ellaza.navigation.zero.view.customDialog.RouteWandererSettingDialog;

public class RouteWandererFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private RouteWandererFragment target;

  /**
   * view0 to view6 hold the views that got a click listener, in the order they are bound. unbind
   * needs them to remove those listeners after the fragment's fields are cleared.
   */
  private View view0;

  private View view1;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  private View view6;

  /**
   * source is the root of the fragment's layout. Every lookup is required, so a missing id or a
   * view of the wrong class fails here with ButterKnife's exception, whose message quotes the
   * description string passed in.
   */
  public RouteWandererFragment_ViewBinding(final RouteWandererFragment target, View source) {
    this.target = target;

    target.mStatusBarView = Utils.findRequiredView(source, R.id.status_bar_view, "field 'mStatusBarView'");
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.route_wanderer_bottom_bar, "field 'mBottomBar'", NaviBottomBarView.class);
    // A view that needs both a field and a listener is found first as a plain View and then cast
    // for the field. The same instance is also stored in view0 and given the listener.
    View view = Utils.findRequiredView(source, R.id.route_wanderer_top_bar, "field 'mTopBar' and method 'doNothing'");
    target.mTopBar = Utils.castView(view, R.id.route_wanderer_top_bar, "field 'mTopBar'", LinearLayout.class);
    view0 = view;
    // The anonymous listener captures target, so the fragment stays reachable from the view until
    // unbind removes the listener. The debouncing base class drops clicks that follow another too
    // closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doNothing();
      }
    });
    target.mGPSStatus = Utils.findRequiredViewAsType(source, R.id.route_wanderer_gps_status_icon, "field 'mGPSStatus'", ImageView.class);
    // The local variable view is reused for each clickable view, and its value is saved into the
    // matching viewN field before it is overwritten.
    view = Utils.findRequiredView(source, R.id.route_wanderer_speed_view, "field 'mCarSpeed' and method 'doNothing'");
    target.mCarSpeed = Utils.castView(view, R.id.route_wanderer_speed_view, "field 'mCarSpeed'", CarSpeedView.class);
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doNothing();
      }
    });
    target.mSettingDialog = Utils.findRequiredViewAsType(source, R.id.route_wanderer_setting_dialog, "field 'mSettingDialog'", RouteWandererSettingDialog.class);
    target.mCustomScaleView = Utils.findRequiredViewAsType(source, R.id.route_wanderer_custom_scale_view, "field 'mCustomScaleView'", CustomScaleView.class);
    // The TMC control is bound in two parts. The LinearLayout takes the click and calls
    // clickTmcBt, while the ImageView mTmcIv is bound separately below with no listener.
    view = Utils.findRequiredView(source, R.id.route_wanderer_tmc, "field 'mTmcBt' and method 'clickTmcBt'");
    target.mTmcBt = Utils.castView(view, R.id.route_wanderer_tmc, "field 'mTmcBt'", LinearLayout.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTmcBt();
      }
    });
    target.mTmcIv = Utils.findRequiredViewAsType(source, R.id.iv_route_wanderer_tmc, "field 'mTmcIv'", ImageView.class);
    target.mZoomView = Utils.findRequiredViewAsType(source, R.id.route_wanderer_zoom_view, "field 'mZoomView'", ZoomView.class);
    target.mTouchedViewContainer = Utils.findRequiredViewAsType(source, R.id.route_wanderer_touched_view_container, "field 'mTouchedViewContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.route_wanderer_exit_horizontal, "field 'mExitHorizontal' and method 'exitRouteWanderer'");
    target.mExitHorizontal = Utils.castView(view, R.id.route_wanderer_exit_horizontal, "field 'mExitHorizontal'", TextView.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exitRouteWanderer();
      }
    });
    view = Utils.findRequiredView(source, R.id.route_wanderer_setting_horizontal, "field 'mSettingHorizontal' and method 'showSettingView'");
    target.mSettingHorizontal = Utils.castView(view, R.id.route_wanderer_setting_horizontal, "field 'mSettingHorizontal'", TextView.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSettingView();
      }
    });
    view = Utils.findRequiredView(source, R.id.route_wanderer_message_horizontal, "field 'mMessageHorizontal' and method 'doNothing'");
    target.mMessageHorizontal = Utils.castView(view, R.id.route_wanderer_message_horizontal, "field 'mMessageHorizontal'", TextView.class);
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doNothing();
      }
    });
    view = Utils.findRequiredView(source, R.id.route_wanderer_Lock_horizontal, "field 'mLockHorizontal' and method 'showLockView'");
    target.mLockHorizontal = Utils.castView(view, R.id.route_wanderer_Lock_horizontal, "field 'mLockHorizontal'", TextView.class);
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showLockView();
      }
    });
    // These last four views take no clicks and need only the field assignment. Two of them share
    // the NavingRoadNameView class but come from different container ids.
    target.mMessageContainerHorizontal = Utils.findRequiredViewAsType(source, R.id.route_wanderer_message_container_horizontal, "field 'mMessageContainerHorizontal'", RelativeLayout.class);
    target.mLaneView = Utils.findRequiredViewAsType(source, R.id.lane_view, "field 'mLaneView'", LaneView.class);
    target.mNavingRoadNameView = Utils.findRequiredViewAsType(source, R.id.road_name_container, "field 'mNavingRoadNameView'", NavingRoadNameView.class);
    target.mCurrentRoadNameHorizontalView = Utils.findRequiredViewAsType(source, R.id.horizontal_road_name_container, "field 'mCurrentRoadNameHorizontalView'", NavingRoadNameView.class);
  }

  @Override
  public void unbind() {
    // target is copied to a local and the field is nulled before the clearing starts, so a second
    // unbind reaches the check below and throws.
    RouteWandererFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field drops the fragment's references to the old view hierarchy, and
    // from then on those fields read as null.
    target.mStatusBarView = null;
    target.mBottomBar = null;
    target.mTopBar = null;
    target.mGPSStatus = null;
    target.mCarSpeed = null;
    target.mSettingDialog = null;
    target.mCustomScaleView = null;
    target.mTmcBt = null;
    target.mTmcIv = null;
    target.mZoomView = null;
    target.mTouchedViewContainer = null;
    target.mExitHorizontal = null;
    target.mSettingHorizontal = null;
    target.mMessageHorizontal = null;
    target.mLockHorizontal = null;
    target.mMessageContainerHorizontal = null;
    target.mLaneView = null;
    target.mNavingRoadNameView = null;
    target.mCurrentRoadNameHorizontalView = null;

    // Removing each listener breaks the link from the view back to the captured target, and
    // nulling viewN drops this binding's own reference to the view.
    view0.setOnClickListener(null);
    view0 = null;
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view6.setOnClickListener(null);
    view6 = null;
  }
}
