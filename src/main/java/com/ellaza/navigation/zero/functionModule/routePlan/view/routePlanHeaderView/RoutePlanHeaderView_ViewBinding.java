/*
 * Connects a RoutePlanHeaderView to the views of its inflated layout and sends clicks on eleven of
 * those views to methods on it. The constructor looks up every required view in source and writes
 * most of them into fields of the target. Wherever a target method handles clicks, it also
 * attaches a debouncing click listener and keeps the clicked view in one of its own fields. Those
 * kept views let unbind detach each listener later. Unbind may be called only once, after the
 * constructor, and it clears both the target's view fields and this object's references.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanHeaderView;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;

public class RoutePlanHeaderView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released, so unbind can succeed only once.
   */
  private RoutePlanHeaderView target;

  /**
   * Each View field below holds a view that received a click listener and is kept only so unbind
   * can detach that listener; several of them have no matching field on the target.
   */
  private View showWayPointView;

  private View pointChangeView;

  private View carRoutePlanView;

  private View walkRoutePlanView;

  private View routePlanMainViewBackView;

  private View whiteBackGroundView;

  private View setMyPositionToRoutePointView;

  private View backInSetHomeAndCompanyView;

  private View searchViewBackView;

  private View selectRoutePointInFavoriteView;

  private View selectRoutePointOnMapView;

  public RoutePlanHeaderView_ViewBinding(final RoutePlanHeaderView target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click handler: the view is found once,
    // cast into the target field, stored here, then given its listener.
    View view;
    // Each lookup throws an exception naming the quoted field if the id is missing from source or
    // the view has another type, so the layout must contain every id listed here.
    target.rl_editTextContainer = Utils.findRequiredViewAsType(source, R.id.rl_editTextContainer, "field 'rl_editTextContainer'", RelativeLayout.class);
    target.ll_naviPointEditTextContainer = Utils.findRequiredViewAsType(source, R.id.ll_naviPointEditTextContainer, "field 'll_naviPointEditTextContainer'", LinearLayout.class);
    target.ll_childView = Utils.findRequiredViewAsType(source, R.id.ll_childView, "field 'll_childView'", LinearLayout.class);
    target.rl_way_point_container = Utils.findRequiredViewAsType(source, R.id.rl_way_point_container, "field 'rl_way_point_container'", RelativeLayout.class);
    target.ll_start = Utils.findRequiredViewAsType(source, R.id.ll_start, "field 'll_start'", RelativeLayout.class);
    target.et_startPoint = Utils.findRequiredViewAsType(source, R.id.et_startPoint, "field 'et_startPoint'", EditTextWithKeyboard.class);
    target.et_endPoint = Utils.findRequiredViewAsType(source, R.id.et_endPoint, "field 'et_endPoint'", EditTextWithKeyboard.class);
    // The description names both the field and the method, so an error for a missing view reports
    // both uses.
    view = Utils.findRequiredView(source, R.id.tv_show_way_point, "field 'tv_show_way_point' and method 'show'");
    target.tv_show_way_point = Utils.castView(view, R.id.tv_show_way_point, "field 'tv_show_way_point'", TextView.class);
    showWayPointView = view;
    // The debouncing listener drops a further click that arrives before it re-enables itself on
    // the main thread, so a quick double tap calls show only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.show();
      }
    });
    target.ll_naviPointContainer = Utils.findRequiredViewAsType(source, R.id.ll_naviPointContainer, "field 'll_naviPointContainer'", LinearLayout.class);
    target.space_line = Utils.findRequiredView(source, R.id.space_line, "field 'space_line'");
    view = Utils.findRequiredView(source, R.id.iv_pointChange, "field 'iv_pointChange' and method 'pointChange'");
    target.iv_pointChange = Utils.castView(view, R.id.iv_pointChange, "field 'iv_pointChange'", ImageView.class);
    pointChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pointChange();
      }
    });
    target.iv_addWayPoint = Utils.findRequiredViewAsType(source, R.id.iv_addWayPoint, "field 'iv_addWayPoint'", ImageView.class);
    target.et_setHomeAndCompanyKeyword = Utils.findRequiredViewAsType(source, R.id.et_setHomeAndCompanyKeyword, "field 'et_setHomeAndCompanyKeyword'", EditTextWithKeyboard.class);
    target.et_keyWord = Utils.findRequiredViewAsType(source, R.id.et_keyWord, "field 'et_keyWord'", EditTextWithKeyboard.class);
    // Both route-type icons call the same target method and pass the clicked view, which lets
    // selectRoutePlanType tell the car icon from the walk icon by the view it receives.
    view = Utils.findRequiredView(source, R.id.iv_car_routePlan, "field 'iv_car_routePlan' and method 'selectRoutePlanType'");
    target.iv_car_routePlan = Utils.castView(view, R.id.iv_car_routePlan, "field 'iv_car_routePlan'", ImageView.class);
    carRoutePlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectRoutePlanType(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_walkRoutePlan, "field 'iv_walkRoutePlan' and method 'selectRoutePlanType'");
    target.iv_walkRoutePlan = Utils.castView(view, R.id.iv_walkRoutePlan, "field 'iv_walkRoutePlan'", ImageView.class);
    walkRoutePlanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectRoutePlanType(v);
      }
    });
    target.tv_routePlanType = Utils.findRequiredViewAsType(source, R.id.tv_routePlanType, "field 'tv_routePlanType'", TextView.class);
    // The target field name differs from the id it is bound to; the quoted name is the one that
    // appears in a lookup error.
    target.mRlSelectMyPositionAndMapPositionEnterView = Utils.findRequiredViewAsType(source, R.id.rl_selectMyPositionAndMapPositionEnterView, "field 'mRlSelectMyPositionAndMapPositionEnterView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_whiteBackGround, "field 'll_whiteBackGround' and method 'll_whiteBackGround'");
    target.ll_whiteBackGround = Utils.castView(view, R.id.ll_whiteBackGround, "field 'll_whiteBackGround'", LinearLayout.class);
    whiteBackGroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ll_whiteBackGround();
      }
    });
    // From here on the views are bound only for clicks: the target gets no field for them, and
    // this class keeps the only reference, in the matching View field.
    view = Utils.findRequiredView(source, R.id.iv_routePlanMainViewBack, "method 'back'");
    routePlanMainViewBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_backInSetHomeAndCompanyView, "method 'backInSetHomeAndCompanyView'");
    backInSetHomeAndCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backInSetHomeAndCompanyView();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_searchViewBack, "method 'iv_searchViewBack'");
    searchViewBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.iv_searchViewBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setMyPositionToRoutePoint, "method 'setMyPositionToRoutePoint'");
    setMyPositionToRoutePointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setMyPositionToRoutePoint();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_selectRoutePointInFavorite, "method 'selectRoutePointInFavorite'");
    selectRoutePointInFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectRoutePointInFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_selectRoutePointOnMap, "method 'selectRoutePointOnMap'");
    selectRoutePointOnMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectRoutePointOnMap();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local before clearing the field, so the view fields below can still be
    // nulled on it.
    RoutePlanHeaderView target = this.target;
    if (target == null) {
      // A second call fails here instead of reaching the listener views below, which the first
      // call already set to null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulls every view field that the constructor assigned, so the target holds no references into
    // the released layout; the target must not read these fields after unbind.
    target.rl_editTextContainer = null;
    target.ll_naviPointEditTextContainer = null;
    target.ll_childView = null;
    target.rl_way_point_container = null;
    target.ll_start = null;
    target.et_startPoint = null;
    target.et_endPoint = null;
    target.tv_show_way_point = null;
    target.ll_naviPointContainer = null;
    target.space_line = null;
    target.iv_pointChange = null;
    target.iv_addWayPoint = null;
    target.et_setHomeAndCompanyKeyword = null;
    target.et_keyWord = null;
    target.iv_car_routePlan = null;
    target.iv_walkRoutePlan = null;
    target.tv_routePlanType = null;
    target.mRlSelectMyPositionAndMapPositionEnterView = null;
    target.ll_whiteBackGround = null;

    // Detaches each click listener before dropping the view, so a later click can no longer reach
    // the target through a listener that captured it.
    showWayPointView.setOnClickListener(null);
    showWayPointView = null;
    pointChangeView.setOnClickListener(null);
    pointChangeView = null;
    carRoutePlanView.setOnClickListener(null);
    carRoutePlanView = null;
    walkRoutePlanView.setOnClickListener(null);
    walkRoutePlanView = null;
    whiteBackGroundView.setOnClickListener(null);
    whiteBackGroundView = null;
    routePlanMainViewBackView.setOnClickListener(null);
    routePlanMainViewBackView = null;
    backInSetHomeAndCompanyView.setOnClickListener(null);
    backInSetHomeAndCompanyView = null;
    searchViewBackView.setOnClickListener(null);
    searchViewBackView = null;
    setMyPositionToRoutePointView.setOnClickListener(null);
    setMyPositionToRoutePointView = null;
    selectRoutePointInFavoriteView.setOnClickListener(null);
    selectRoutePointInFavoriteView = null;
    selectRoutePointOnMapView.setOnClickListener(null);
    selectRoutePointOnMapView = null;
  }
}
