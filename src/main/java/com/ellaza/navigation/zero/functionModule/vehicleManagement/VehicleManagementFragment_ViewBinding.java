/*
 * Connects a VehicleManagementFragment to its inflated layout. The constructor finds each required
 * view in the source view by ID, casts it to the field's type and stores it in the fragment, and
 * wires four of those views to the fragment's click handlers. unbind reverses this by nulling
 * every fragment field and detaching those listeners. The constructor must therefore run before
 * unbind, and unbind may run only once.
 */
package com.ellaza.navigation.zero.functionModule.vehicleManagement;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;
import com.ellaza.navigation.zero.view.MyCheckImageView;

public class VehicleManagementFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks that the bindings are already gone.
   */
  private VehicleManagementFragment target;

  public VehicleManagementFragment_ViewBinding(VehicleManagementFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is absent from source or the view is not of the
    // given class; the quoted text names the field in that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", CommonTitleBar.class);
    target.mEdCarNumber = Utils.findRequiredViewAsType(source, R.id.ed_carNumber, "field 'mEdCarNumber'", EditTextWithKeyboard.class);
    target.mEdBrandModel = Utils.findRequiredViewAsType(source, R.id.ed_brandModel, "field 'mEdBrandModel'", EditTextWithKeyboard.class);
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", MyCheckImageView.class);
    target.iv_showCarType = Utils.findRequiredViewAsType(source, R.id.iv_showCarType, "field 'iv_showCarType'", MyCheckImageView.class);
    target.iv_showPowerType = Utils.findRequiredViewAsType(source, R.id.iv_showPowerType, "field 'iv_showPowerType'", MyCheckImageView.class);
    View view;
    // A clickable view is fetched untyped, cast for the fragment field, and then kept in a private
    // View field, so that unbind can still remove its listener after the fragment field has been
    // nulled.
    view = Utils.findRequiredView(source, R.id.ll_checkProvince, "field 'll_checkProvince' and method 'checkProvince'");
    target.ll_checkProvince = Utils.castView(view, R.id.ll_checkProvince, "field 'll_checkProvince'", LinearLayout.class);
    checkProvinceView = view;
    // The debouncing listener keeps rapid repeated taps from each reaching checkProvince.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures the constructor's target parameter rather than the field, so it
        // keeps calling the fragment until unbind detaches it.
        target.checkProvince();
      }
    });
    target.ll_listContainer = Utils.findRequiredViewAsType(source, R.id.ll_listcontainer, "field 'll_listContainer'", LinearLayout.class);
    target.ll_editCar = Utils.findRequiredViewAsType(source, R.id.ll_editCar, "field 'll_editCar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_carType, "field 'rl_carType' and method 'carType'");
    target.rl_carType = Utils.castView(view, R.id.rl_carType, "field 'rl_carType'", RelativeLayout.class);
    carTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.carType();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addSuccess, "field 'tv_addSuccess' and method 'addSuccess'");
    target.tv_addSuccess = Utils.castView(view, R.id.tv_addSuccess, "field 'tv_addSuccess'", TextView.class);
    addSuccessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSuccess();
      }
    });
    target.tv_province = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'tv_province'", TextView.class);
    target.tv_carType = Utils.findRequiredViewAsType(source, R.id.tv_carType, "field 'tv_carType'", TextView.class);
    target.tv_powerType = Utils.findRequiredViewAsType(source, R.id.tv_powerType, "field 'tv_powerType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_powerType, "field 'rl_powerType' and method 'powerType'");
    target.rl_powerType = Utils.castView(view, R.id.rl_powerType, "field 'rl_powerType'", RelativeLayout.class);
    powerTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.powerType();
      }
    });
  }

  @Override
  public void unbind() {
    VehicleManagementFragment target = this.target;
    // A second unbind finds target null and throws, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mEdCarNumber = null;
    target.mEdBrandModel = null;
    target.iv_arrow = null;
    target.iv_showCarType = null;
    target.iv_showPowerType = null;
    target.ll_checkProvince = null;
    target.ll_listContainer = null;
    target.ll_editCar = null;
    target.rl_carType = null;
    target.tv_addSuccess = null;
    target.tv_province = null;
    target.tv_carType = null;
    target.tv_powerType = null;
    target.rl_powerType = null;

    // The listeners are removed only after the fragment fields are cleared, which is why these
    // views were held separately; without this, a later tap would still call into the fragment.
    checkProvinceView.setOnClickListener(null);
    checkProvinceView = null;
    carTypeView.setOnClickListener(null);
    carTypeView = null;
    addSuccessView.setOnClickListener(null);
    addSuccessView = null;
    powerTypeView.setOnClickListener(null);
    powerTypeView = null;
  }

  /**
   * Holds one of the four clickable views, needed only by unbind.
   */
  private View checkProvinceView;

  private View carTypeView;

  private View addSuccessView;

  private View powerTypeView;
}
