/*
 * Binds the views of a SettingView layout to the target's fields and routes clicks on the
 * satellite, 2D and 3D map image views to the target's setSatellite, setMap2d and setMap3d
 * methods. The constructor does all lookups and listener wiring in one pass from the given root
 * view. unbind clears every bound field and removes the three click listeners. A second unbind
 * throws because the target reference has already been cleared.
 */
package com.ellaza.navigation.zero.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;

public class SettingView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. null means the bindings have already been cleared.
   */
  private SettingView target;

  /**
   * The satellite, 2D and 3D views are kept only so that unbind can detach their click listeners.
   */
  private View satelliteView;

  private View map2dView;

  private View map3dView;

  public SettingView_ViewBinding(final SettingView target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field if the id is missing or the view
    // has a different type.
    target.mSettingViewCollectPoi = Utils.findRequiredViewAsType(source, R.id.setting_view_collectPoi, "field 'mSettingViewCollectPoi'", SettingItemView.class);
    target.mSettingViewTraffic = Utils.findRequiredViewAsType(source, R.id.setting_view_traffic, "field 'mSettingViewTraffic'", SettingItemView.class);
    target.mSettingViewHeatMap = Utils.findRequiredViewAsType(source, R.id.setting_view_heatMap, "field 'mSettingViewHeatMap'", SettingItemView.class);
    target.mSettingViewMultiPoints = Utils.findRequiredViewAsType(source, R.id.setting_view_multiPoints, "field 'mSettingViewMultiPoints'", SettingItemView.class);
    target.mSettingViewSupercluster = Utils.findRequiredViewAsType(source, R.id.setting_view_supercluster, "field 'mSettingViewSupercluster'", SettingItemView.class);
    target.mCheckBox1 = Utils.findRequiredViewAsType(source, R.id.checkbox_1, "field 'mCheckBox1'", CheckBox.class);
    target.mCheckBox2 = Utils.findRequiredViewAsType(source, R.id.checkbox_2, "field 'mCheckBox2'", CheckBox.class);
    target.mCheckBox3 = Utils.findRequiredViewAsType(source, R.id.checkbox_3, "field 'mCheckBox3'", CheckBox.class);
    target.mCheckBox4 = Utils.findRequiredViewAsType(source, R.id.checkbox_4, "field 'mCheckBox4'", CheckBox.class);
    target.mCheckBox5 = Utils.findRequiredViewAsType(source, R.id.checkbox_5, "field 'mCheckBox5'", CheckBox.class);
    target.mCheckBox6 = Utils.findRequiredViewAsType(source, R.id.checkbox_6, "field 'mCheckBox6'", CheckBox.class);
    target.traffic_source_container = Utils.findRequiredViewAsType(source, R.id.traffic_source_container, "field 'traffic_source_container'", LinearLayout.class);
    target.title_space_view = Utils.findRequiredView(source, R.id.title_space_view, "field 'title_space_view'");
    // The view is first found as a plain View, so the same reference can be cast into the field
    // and can also receive the click listener.
    view = Utils.findRequiredView(source, R.id.iv_satellite, "field 'iv_satellite' and method 'setSatellite'");
    target.iv_satellite = Utils.castView(view, R.id.iv_satellite, "field 'iv_satellite'", MyCheckImageView.class);
    satelliteView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so the
    // target method runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSatellite();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_map2d, "field 'iv_map2d' and method 'setMap2d'");
    target.iv_map2d = Utils.castView(view, R.id.iv_map2d, "field 'iv_map2d'", MyCheckImageView.class);
    map2dView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setMap2d();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_map3d, "field 'iv_map3d' and method 'setMap3d'");
    target.iv_map3d = Utils.castView(view, R.id.iv_map3d, "field 'iv_map3d'", MyCheckImageView.class);
    map3dView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setMap3d();
      }
    });
    target.mSettingScrollView = Utils.findRequiredViewAsType(source, R.id.setting_scroll_view, "field 'mSettingScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    // A local copy is taken so the field can be nulled before the target's fields are cleared.
    SettingView target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingViewCollectPoi = null;
    target.mSettingViewTraffic = null;
    target.mSettingViewHeatMap = null;
    target.mSettingViewMultiPoints = null;
    target.mSettingViewSupercluster = null;
    target.mCheckBox1 = null;
    target.mCheckBox2 = null;
    target.mCheckBox3 = null;
    target.mCheckBox4 = null;
    target.mCheckBox5 = null;
    target.mCheckBox6 = null;
    target.traffic_source_container = null;
    target.title_space_view = null;
    target.iv_satellite = null;
    target.iv_map2d = null;
    target.iv_map3d = null;
    target.mSettingScrollView = null;

    // Detaching the listeners stops these views from calling back into a target that is no longer
    // bound.
    satelliteView.setOnClickListener(null);
    satelliteView = null;
    map2dView.setOnClickListener(null);
    map2dView = null;
    map3dView.setOnClickListener(null);
    map3dView = null;
  }
}
