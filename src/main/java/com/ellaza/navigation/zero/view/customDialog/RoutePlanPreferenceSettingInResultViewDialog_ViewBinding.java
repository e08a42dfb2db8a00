/*
 * Binds RoutePlanPreferenceSettingInResultViewDialog. The constructor looks up the decor view and
 * the preference container by id in source, stores both in the dialog, and makes a tap on the
 * decor view call dismiss. unbind clears both fields and the listener, and throws if it is called
 * again.
 */
package com.ellaza.navigation.zero.view.customDialog;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;

public class RoutePlanPreferenceSettingInResultViewDialog_ViewBinding implements Unbinder {
  private RoutePlanPreferenceSettingInResultViewDialog target;

  private View decorView;

  public RoutePlanPreferenceSettingInResultViewDialog_ViewBinding(
      final RoutePlanPreferenceSettingInResultViewDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_setRoutePlanPreferencesDecorView, "field 'rl_setRoutePlanPreferencesDecorView' and method 'dismiss'");
    target.rl_setRoutePlanPreferencesDecorView = Utils.castView(view, R.id.rl_setRoutePlanPreferencesDecorView, "field 'rl_setRoutePlanPreferencesDecorView'", RelativeLayout.class);
    decorView = view;
    // Clicks that arrive before the main thread re-enables them are dropped, so a rapid double tap
    // runs dismiss once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    target.rl_routePlanPerferenceSettingViewContainer = Utils.findRequiredViewAsType(source, R.id.rl_routePlanPreferenceSettingViewContainer, "field 'rl_routePlanPerferenceSettingViewContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RoutePlanPreferenceSettingInResultViewDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_setRoutePlanPreferencesDecorView = null;
    target.rl_routePlanPerferenceSettingViewContainer = null;

    decorView.setOnClickListener(null);
    decorView = null;
  }
}
