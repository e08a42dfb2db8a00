/*
 * Fills the eight view fields of a HomeAndCompanySettingView from its layout. It sends clicks on
 * the two edit icons and the two address rows to changeHomeAddress, changeCompanyAddress, goToHome
 * and goToCompany. Each clickable view is also kept here, so unbind, which may run only once, can
 * detach its listener after clearing the target's fields. Every id looked up must exist in the
 * layout with the expected type, or construction throws.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanMainView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.TmcBar;

public class HomeAndCompanySettingView_ViewBinding implements Unbinder {
  private HomeAndCompanySettingView target;

  /**
   * Views that received click listeners, kept so unbind can detach them; the two row containers
   * have no field on the target.
   */
  private View homeAddressEditIconView;

  private View companyAddressEditIconView;

  private View homeAddressContainerView;

  private View companyAddressContainerView;

  public HomeAndCompanySettingView_ViewBinding(final HomeAndCompanySettingView target, View source) {
    this.target = target;

    View view;
    target.tv_homeAddress = Utils.findRequiredViewAsType(source, R.id.tv_homeAddress, "field 'tv_homeAddress'", TextView.class);
    target.tv_goHomeTime = Utils.findRequiredViewAsType(source, R.id.tv_goHomeTime, "field 'tv_goHomeTime'", TextView.class);
    // The edit icons get both a field and a listener, so the lookup description names both, and a
    // missing icon reports both uses.
    view = Utils.findRequiredView(source, R.id.iv_homeAddressEditIcon, "field 'iv_homeAddressEditIcon' and method 'changeHomeAddress'");
    target.iv_homeAddressEditIcon = Utils.castView(view, R.id.iv_homeAddressEditIcon, "field 'iv_homeAddressEditIcon'", ImageView.class);
    homeAddressEditIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeHomeAddress();
      }
    });
    target.tmcBar_home = Utils.findRequiredViewAsType(source, R.id.tmcBar_home, "field 'tmcBar_home'", TmcBar.class);
    target.tv_companyAddress = Utils.findRequiredViewAsType(source, R.id.tv_companyAddress, "field 'tv_companyAddress'", TextView.class);
    target.tv_goCompanyTime = Utils.findRequiredViewAsType(source, R.id.tv_goCompanyTime, "field 'tv_goCompanyTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_companyAddressEditIcon, "field 'iv_companyAddressEditIcon' and method 'changeCompanyAddress'");
    target.iv_companyAddressEditIcon = Utils.castView(view, R.id.iv_companyAddressEditIcon, "field 'iv_companyAddressEditIcon'", ImageView.class);
    companyAddressEditIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeCompanyAddress();
      }
    });
    target.tmcBar_company = Utils.findRequiredViewAsType(source, R.id.tmcBar_company, "field 'tmcBar_company'", TmcBar.class);
    // A tap on the whole row goes to goToHome, while a tap on the edit icon inside it goes to
    // changeHomeAddress through its own listener.
    view = Utils.findRequiredView(source, R.id.rl_setHomeAddressContainer, "method 'goToHome'");
    homeAddressContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setCompanyAddressContainer, "method 'goToCompany'");
    companyAddressContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToCompany();
      }
    });
  }

  @Override
  public void unbind() {
    HomeAndCompanySettingView target = this.target;
    // A second call fails here, before it can reach the listener views that the first call already
    // set to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After this the target's bound fields are null, so its methods that read them must not run
    // after unbind.
    target.tv_homeAddress = null;
    target.tv_goHomeTime = null;
    target.iv_homeAddressEditIcon = null;
    target.tmcBar_home = null;
    target.tv_companyAddress = null;
    target.tv_goCompanyTime = null;
    target.iv_companyAddressEditIcon = null;
    target.tmcBar_company = null;

    homeAddressEditIconView.setOnClickListener(null);
    homeAddressEditIconView = null;
    companyAddressEditIconView.setOnClickListener(null);
    companyAddressEditIconView = null;
    homeAddressContainerView.setOnClickListener(null);
    homeAddressContainerView = null;
    companyAddressContainerView.setOnClickListener(null);
    companyAddressContainerView = null;
  }
}
