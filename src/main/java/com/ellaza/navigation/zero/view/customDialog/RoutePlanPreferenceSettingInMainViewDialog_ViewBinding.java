/*
 * Wires RoutePlanPreferenceSettingInMainViewDialog to its layout. The constructor finds each
 * required view by id in source, fills the dialog's three bound fields, and attaches click
 * listeners that call dismiss, doNothing, cancelInSetRoutePlanPreference and
 * okInSetRoutePlanPreference. unbind clears those fields and all four listeners, and may run only
 * once per binding.
 */
package com.ellaza.navigation.zero.view.customDialog;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;

public class RoutePlanPreferenceSettingInMainViewDialog_ViewBinding implements Unbinder {
  private RoutePlanPreferenceSettingInMainViewDialog target;

  private View decorView;

  /**
   * The cancel and OK views have no field in the dialog; they are kept only here so that unbind
   * can detach their listeners.
   */
  private View cancelView;

  private View okView;

  private View contentContainerView;

  public RoutePlanPreferenceSettingInMainViewDialog_ViewBinding(
      final RoutePlanPreferenceSettingInMainViewDialog target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView call throws, naming the field or method in its message, if the id is
    // absent from source, so a mismatched layout fails during binding.
    view = Utils.findRequiredView(source, R.id.rl_setRoutePlanPreferencesDecorView, "field 'rl_setRoutePlanPreferencesDecorView' and method 'dismiss'");
    target.rl_setRoutePlanPreferencesDecorView = Utils.castView(view, R.id.rl_setRoutePlanPreferencesDecorView, "field 'rl_setRoutePlanPreferencesDecorView'", RelativeLayout.class);
    decorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_routePlanPreferenceContentContainer, "field 'rl_routePlanPreferenceContentContainer' and method 'doNothing'");
    target.rl_routePlanPreferenceContentContainer = Utils.castView(view, R.id.rl_routePlanPreferenceContentContainer, "field 'rl_routePlanPreferenceContentContainer'", RelativeLayout.class);
    contentContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNothing();
      }
    });
    target.rl_routePlanPreferenceSettingViewContainer = Utils.findRequiredViewAsType(source, R.id.rl_routePlanPreferenceSettingViewContainer, "field 'rl_routePlanPreferenceSettingViewContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancelInSetRoutePlanPerferenceDialog, "method 'cancelInSetRoutePlanPreference'");
    cancelView = view;
    // The debouncing listener drops a second click that arrives before the main thread re-enables
    // clicks, so a rapid double tap calls cancelInSetRoutePlanPreference once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelInSetRoutePlanPreference();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_OkInSetRoutePlanPerferenceDialog, "method 'okInSetRoutePlanPreference'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.okInSetRoutePlanPreference();
      }
    });
  }

  @Override
  public void unbind() {
    RoutePlanPreferenceSettingInMainViewDialog target = this.target;
    // target is nulled first, so any later unbind throws instead of clearing the views a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_setRoutePlanPreferencesDecorView = null;
    target.rl_routePlanPreferenceContentContainer = null;
    // Only bound fields are cleared here; the dialog's preferenceSettingView is not bound and is
    // left as it is.
    target.rl_routePlanPreferenceSettingViewContainer = null;

    decorView.setOnClickListener(null);
    decorView = null;
    contentContainerView.setOnClickListener(null);
    contentContainerView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
