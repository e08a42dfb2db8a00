/*
 * Binds the fragment's view fields to views found by id in the inflated layout and routes clicks
 * on four views to the fragment's handlers. The constructor fills the fields and registers
 * debounced click listeners, keeping each clicked view in a field; unbind reverses this by nulling
 * the fragment's fields and detaching the listeners. A binding can be unbound only once, and a
 * second call throws.
 */
package com.ellaza.navigation.zero.functionModule.routePlan;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.CustomScaleView;

public class SelectNaviPointFragment_ViewBinding implements Unbinder {
  private SelectNaviPointFragment target;

  private View selectPointView;

  private View backView;

  private View locateView;

  private View geocoderInfoView;

  /**
   * Each lookup throws an exception naming the field when the id is missing or the view has
   * another type, so the layout must contain every id used here.
   */
  public SelectNaviPointFragment_ViewBinding(final SelectNaviPointFragment target, View source) {
    this.target = target;

    View view;
    target.rl_topTitle = Utils.findRequiredViewAsType(source, R.id.rl_topTitle, "field 'rl_topTitle'", RelativeLayout.class);
    target.rl_positionIconContainer = Utils.findRequiredViewAsType(source, R.id.rl_positionIconContainer, "field 'rl_positionIconContainer'", RelativeLayout.class);
    target.iv_positionIcon = Utils.findRequiredViewAsType(source, R.id.iv_positionIcon, "field 'iv_positionIcon'", ImageView.class);
    target.rl_selectNaviPointOnMapContainer = Utils.findRequiredViewAsType(source, R.id.rl_selectNaviPointOnMapContainer, "field 'rl_selectNaviPointOnMapContainer'", RelativeLayout.class);
    target.ll_pointInfoContainer = Utils.findRequiredViewAsType(source, R.id.ll_pointInfoContainer, "field 'll_pointInfoContainer'", LinearLayout.class);
    target.ll_bottom_view = Utils.findRequiredViewAsType(source, R.id.ll_bottom_view, "field 'll_bottom_view'", LinearLayout.class);
    target.tv_loading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tv_loading'", TextView.class);
    target.ll_pointInfo = Utils.findRequiredViewAsType(source, R.id.ll_pointInfo, "field 'll_pointInfo'", LinearLayout.class);
    target.tv_area = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tv_area'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    // tv_selectPoint is both a field and a click source, so it is found once, cast for the field,
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_selectPoint, "field 'tv_selectPoint' and method 'selectPoint'");
    target.tv_selectPoint = Utils.castView(view, R.id.tv_selectPoint, "field 'tv_selectPoint'", TextView.class);
    selectPointView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap reaches selectPoint once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPoint();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.customScaleSelectPoint = Utils.findRequiredViewAsType(source, R.id.customScaleSelectPoint, "field 'customScaleSelectPoint'", CustomScaleView.class);
    // The back, locate and address views are click sources only and are not stored on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.iv_backInSelectPointOnMap, "method 'backInSelectPointOnMap'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backInSelectPointOnMap();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_locateToMyPosition, "method 'locateToMyPosition'");
    locateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.locateToMyPosition();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_geocoder_info, "method 'doNothing'");
    geocoderInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNothing();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target before the fields are nulled makes any second unbind throw.
    SelectNaviPointFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_topTitle = null;
    target.rl_positionIconContainer = null;
    target.iv_positionIcon = null;
    target.rl_selectNaviPointOnMapContainer = null;
    target.ll_pointInfoContainer = null;
    target.ll_bottom_view = null;
    target.tv_loading = null;
    target.ll_pointInfo = null;
    target.tv_area = null;
    target.tv_address = null;
    target.tv_selectPoint = null;
    target.tv_title = null;
    target.customScaleSelectPoint = null;

    // Listeners are detached so the views no longer hold the fragment through these handlers.
    selectPointView.setOnClickListener(null);
    selectPointView = null;
    backView.setOnClickListener(null);
    backView = null;
    locateView.setOnClickListener(null);
    locateView = null;
    geocoderInfoView.setOnClickListener(null);
    geocoderInfoView = null;
  }
}
