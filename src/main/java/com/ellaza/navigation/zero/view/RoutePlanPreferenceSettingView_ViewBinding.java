/*
 * Connects a RoutePlanPreferenceSettingView to the views of its inflated layout for ButterKnife,
 * which finds this class from the target's class name with _ViewBinding appended. The constructor
 * looks up each annotated view by id, stores it in the target's field and wires the clicks of the
 * four toggle layouts to the target's handlers. unbind undoes all of that. The click views are
 * also kept here, so unbind can still detach their listeners after it has cleared the target's
 * fields.
 */
package com.ellaza.navigation.zero.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;

public class RoutePlanPreferenceSettingView_ViewBinding implements Unbinder {
  private RoutePlanPreferenceSettingView target;

  /**
   * Second references to the four clickable layouts, kept only so unbind can remove their
   * listeners.
   */
  private View avoidJamView;

  private View avoidTollView;

  private View avoidFreewayView;

  private View freewayView;

  public RoutePlanPreferenceSettingView_ViewBinding(final RoutePlanPreferenceSettingView target,
      View source) {
    // Kept until unbind, which clears it and so can detect a second call.
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException if the id is missing from source or the view
    // has another type, so a layout without any of these views fails at bind time.
    target.iv_perference_avoid_jam = Utils.findRequiredViewAsType(source, R.id.iv_perference_avoid_jam, "field 'iv_perference_avoid_jam'", ImageView.class);
    target.iv_perference_avoid_toll = Utils.findRequiredViewAsType(source, R.id.iv_perference_avoid_toll, "field 'iv_perference_avoid_toll'", ImageView.class);
    target.iv_perference_avoid_highway = Utils.findRequiredViewAsType(source, R.id.iv_perference_avoid_highway, "field 'iv_perference_avoid_highway'", ImageView.class);
    target.iv_perference_highway = Utils.findRequiredViewAsType(source, R.id.iv_perference_highway, "field 'iv_perference_highway'", ImageView.class);
    target.tv_perference_avoid_jam = Utils.findRequiredViewAsType(source, R.id.tv_perference_avoid_jam, "field 'tv_perference_avoid_jam'", TextView.class);
    target.tv_perference_avoid_toll = Utils.findRequiredViewAsType(source, R.id.tv_perference_avoid_toll, "field 'tv_perference_avoid_toll'", TextView.class);
    target.tv_perference_avoid_highway = Utils.findRequiredViewAsType(source, R.id.tv_perference_avoid_highway, "field 'tv_perference_avoid_highway'", TextView.class);
    target.tv_perference_highway = Utils.findRequiredViewAsType(source, R.id.tv_perference_highway, "field 'tv_perference_highway'", TextView.class);
    // The view is looked up untyped once, so the same reference serves as the field, the click
    // source and the unbind handle; the description names both the field and the method for the
    // error message.
    view = Utils.findRequiredView(source, R.id.ll_RoutePlanPerferenceAvoidJam, "field 'll_RoutePlanPerferenceAvoidJam' and method 'setRoutePlanPerferenceAvoidJam'");
    target.ll_RoutePlanPerferenceAvoidJam = Utils.castView(view, R.id.ll_RoutePlanPerferenceAvoidJam, "field 'll_RoutePlanPerferenceAvoidJam'", LinearLayout.class);
    avoidJamView = view;
    // DebouncingOnClickListener drops a click that arrives before the reset posted by the previous
    // click has run, and all such listeners share that flag, so two toggles tapped at the same
    // moment register only one click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setRoutePlanPerferenceAvoidJam();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_RoutePlanPerferenceAvoidToll, "field 'll_RoutePlanPerferenceAvoidToll' and method 'setRoutePlanPerferenceAvoidToll'");
    target.ll_RoutePlanPerferenceAvoidToll = Utils.castView(view, R.id.ll_RoutePlanPerferenceAvoidToll, "field 'll_RoutePlanPerferenceAvoidToll'", LinearLayout.class);
    avoidTollView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setRoutePlanPerferenceAvoidToll();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_RoutePlanPerferenceAvoidFreeway, "field 'll_RoutePlanPerferenceAvoidFreeway' and method 'setRoutePlanPerferenceAvoidFreeway'");
    target.ll_RoutePlanPerferenceAvoidFreeway = Utils.castView(view, R.id.ll_RoutePlanPerferenceAvoidFreeway, "field 'll_RoutePlanPerferenceAvoidFreeway'", LinearLayout.class);
    avoidFreewayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setRoutePlanPerferenceAvoidFreeway();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_RoutePlanPerferenceFreeway, "field 'll_RoutePlanPerferenceFreeway' and method 'setRoutePlanPerferenceFreeway'");
    target.ll_RoutePlanPerferenceFreeway = Utils.castView(view, R.id.ll_RoutePlanPerferenceFreeway, "field 'll_RoutePlanPerferenceFreeway'", LinearLayout.class);
    freewayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setRoutePlanPerferenceFreeway();
      }
    });
  }

  @Override
  public void unbind() {
    RoutePlanPreferenceSettingView target = this.target;
    // The target is cleared first, so a second unbind fails here instead of touching the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This drops the target's field references to the views; the arrays built in the target's init
    // are left as they are.
    target.iv_perference_avoid_jam = null;
    target.iv_perference_avoid_toll = null;
    target.iv_perference_avoid_highway = null;
    target.iv_perference_highway = null;
    target.tv_perference_avoid_jam = null;
    target.tv_perference_avoid_toll = null;
    target.tv_perference_avoid_highway = null;
    target.tv_perference_highway = null;
    target.ll_RoutePlanPerferenceAvoidJam = null;
    target.ll_RoutePlanPerferenceAvoidToll = null;
    target.ll_RoutePlanPerferenceAvoidFreeway = null;
    target.ll_RoutePlanPerferenceFreeway = null;

    // Each listener calls a method on the target, so removing the listeners cuts the path from
    // each view back to it.
    avoidJamView.setOnClickListener(null);
    avoidJamView = null;
    avoidTollView.setOnClickListener(null);
    avoidTollView = null;
    avoidFreewayView.setOnClickListener(null);
    avoidFreewayView = null;
    freewayView.setOnClickListener(null);
    freewayView = null;
  }
}
