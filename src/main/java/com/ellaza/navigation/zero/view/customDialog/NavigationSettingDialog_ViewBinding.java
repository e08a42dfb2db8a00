/*
 * Binds NavigationSettingDialog's annotated fields and click handlers. The constructor looks up
 * each view by id in source, stores it in the dialog's field, and attaches click listeners that
 * call dismiss, doNothing and saveSetting. unbind reverses this by clearing the fields and the
 * listeners, and may run only once per binding.
 */
package com.ellaza.navigation.zero.view.customDialog;

import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.SettingViewInNavigationScrollView;
import com.ellaza.navigation.zero.view.SettingViewInNavigationSlideView;

public class NavigationSettingDialog_ViewBinding implements Unbinder {
  private NavigationSettingDialog target;

  /**
   * The three clickable views are kept here so that unbind can still remove their listeners after
   * it has cleared the dialog's own fields.
   */
  private View decorView;

  private View contentContainerView;

  private View saveSettingView;

  public NavigationSettingDialog_ViewBinding(final NavigationSettingDialog target, View source) {
    this.target = target;

    // findRequiredView and its typed form throw, with the quoted description in the message, if
    // the id is missing from source. A layout lacking any of these views therefore fails at bind
    // time rather than later.
    target.mNavingSettingViewStub = Utils.findRequiredViewAsType(source, R.id.naving_setting_view_stub, "field 'mNavingSettingViewStub'", ViewStub.class);
    View view;
    view = Utils.findRequiredView(source, R.id.rl_decorView, "field 'rl_decorView' and method 'dismiss'");
    target.rl_decorView = Utils.castView(view, R.id.rl_decorView, "field 'rl_decorView'", RelativeLayout.class);
    decorView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks after the previous one, so a rapid double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_contentContainer, "field 'rl_contentContainer' and method 'doNothing'");
    target.rl_contentContainer = Utils.castView(view, R.id.rl_contentContainer, "field 'rl_contentContainer'", RelativeLayout.class);
    contentContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNothing();
      }
    });
    target.slideView = Utils.findRequiredViewAsType(source, R.id.slideView, "field 'slideView'", SettingViewInNavigationSlideView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", SettingViewInNavigationScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_saveSetting, "field 'tv_saveSetting' and method 'saveSetting'");
    target.tv_saveSetting = Utils.castView(view, R.id.tv_saveSetting, "field 'tv_saveSetting'", TextView.class);
    saveSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveSetting();
      }
    });
  }

  @Override
  public void unbind() {
    NavigationSettingDialog target = this.target;
    // target is cleared before anything else, so a second unbind throws instead of touching views
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavingSettingViewStub = null;
    target.rl_decorView = null;
    target.rl_contentContainer = null;
    target.slideView = null;
    target.scrollView = null;
    target.tv_saveSetting = null;

    decorView.setOnClickListener(null);
    decorView = null;
    contentContainerView.setOnClickListener(null);
    contentContainerView = null;
    saveSettingView.setOnClickListener(null);
    saveSettingView = null;
  }
}
