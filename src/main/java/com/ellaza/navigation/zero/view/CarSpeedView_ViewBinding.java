/*
 * Copies four child views of a CarSpeedView into its @BindView fields by id and nulls them again
 * on unbind. Each required lookup fails if the id is absent or of the wrong type. unbind works
 * only once: a second call throws because the target reference is already null.
 */
package com.ellaza.navigation.zero.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;

public class CarSpeedView_ViewBinding implements Unbinder {
  private CarSpeedView target;

  public CarSpeedView_ViewBinding(CarSpeedView target, View source) {
    this.target = target;

    target.mSpeedRootView = Utils.findRequiredViewAsType(source, R.id.ll_speed, "field 'mSpeedRootView'", LinearLayout.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mSpeedTv'", TextView.class);
    target.mSpeedUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_speed_unit, "field 'mSpeedUnitTv'", TextView.class);
    target.mSpeedAnimView = Utils.findRequiredView(source, R.id.speed_anim_view, "field 'mSpeedAnimView'");
  }

  @Override
  public void unbind() {
    CarSpeedView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpeedRootView = null;
    target.mSpeedTv = null;
    target.mSpeedUnitTv = null;
    target.mSpeedAnimView = null;
  }
}
