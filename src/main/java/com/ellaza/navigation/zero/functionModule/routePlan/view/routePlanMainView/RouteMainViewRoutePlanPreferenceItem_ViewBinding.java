/*
 * Binds one view, the LinearLayout with id ll_routePlanPreferencesContainer, from a source view
 * into the matching field of a RouteMainViewRoutePlanPreferenceItem, and unbind() clears that
 * field again; the constructor fails at once if the id is missing or the view is not a
 * LinearLayout.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanMainView;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;

public class RouteMainViewRoutePlanPreferenceItem_ViewBinding implements Unbinder {
  private RouteMainViewRoutePlanPreferenceItem target;

  public RouteMainViewRoutePlanPreferenceItem_ViewBinding(
      RouteMainViewRoutePlanPreferenceItem target, View source) {
    this.target = target;

    target.ll_routePlanPreferencesContainer = Utils.findRequiredViewAsType(source, R.id.ll_routePlanPreferencesContainer, "field 'll_routePlanPreferencesContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RouteMainViewRoutePlanPreferenceItem target = this.target;
    // Unbinding is one-shot: the target is nulled just below, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_routePlanPreferencesContainer = null;
  }
}
