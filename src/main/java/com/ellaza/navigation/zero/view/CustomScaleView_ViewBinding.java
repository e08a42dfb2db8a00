/*
 * Connects CustomScaleView's scaleView and iv_logo fields to views found by id in the inflated
 * layout, and clears both fields again on unbind.
 */
package com.ellaza.navigation.zero.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellaza.map.ScaleView;
import com.ellaza.navigation.zero.R;

public class CustomScaleView_ViewBinding implements Unbinder {
  private CustomScaleView target;

  public CustomScaleView_ViewBinding(CustomScaleView target, View source) {
    this.target = target;

    // Fails if the id is missing or the view has another type; the string names the field in that
    // error.
    target.scaleView = Utils.findRequiredViewAsType(source, R.id.scaleView, "field 'scaleView'", ScaleView.class);
    target.iv_logo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'iv_logo'", ImageView.class);
  }

  @Override
  public void unbind() {
    CustomScaleView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scaleView = null;
    target.iv_logo = null;
  }
}
