/*
 * Connects the bottom home/company view to its inflated layout; ButterKnife.bind, called in that
 * view, creates this class by its naming convention. The constructor looks up each required child
 * by id, stores it in the matching field, and wires the two containers' clicks to goToCompany and
 * goToHome. unbind reverses this, nulling those fields and removing both click listeners. It may
 * run once per binding; a second call throws.
 */
package com.ellaza.navigation.zero.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;

public class BottomHomeAndCompanySettingView_ViewBinding implements Unbinder {
    private BottomHomeAndCompanySettingView target;

    /**
     * The two containers are kept so that unbind can remove the click listeners from the same
     * views.
     */
    private View viewSetCompanyAddressContainer;

    private View viewSetHomeAddressContainer;

    /**
     * Every lookup is required: a missing id or a view of the wrong type makes ButterKnife throw,
     * and the description string names the field and method in the message.
     */
    public BottomHomeAndCompanySettingView_ViewBinding(BottomHomeAndCompanySettingView target,
            View source) {
        this.target = target;

        View view;
        target.tv_home = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tv_home'", TextView.class);
        target.tv_company = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tv_company'", TextView.class);
        target.tv_homeAddress = Utils.findRequiredViewAsType(source, R.id.tv_homeAddress, "field 'tv_homeAddress'", TextView.class);
        target.tv_goHomeTime = Utils.findRequiredViewAsType(source, R.id.tv_goHomeTime, "field 'tv_goHomeTime'", TextView.class);
        target.tmcBar_home = Utils.findRequiredViewAsType(source, R.id.tmcBar_home, "field 'tmcBar_home'", TmcBar.class);
        target.tv_companyAddress = Utils.findRequiredViewAsType(source, R.id.tv_companyAddress, "field 'tv_companyAddress'", TextView.class);
        target.tv_goCompanyTime = Utils.findRequiredViewAsType(source, R.id.tv_goCompanyTime, "field 'tv_goCompanyTime'", TextView.class);
        target.tmcBar_company = Utils.findRequiredViewAsType(source, R.id.tmcBar_company, "field 'tmcBar_company'", TmcBar.class);
        // The container is fetched as a plain View first, so the same view both fills the typed
        // field and receives the click listener.
        view = Utils.findRequiredView(source, R.id.rl_setCompanyAddressContainer, "field 'rl_setCompanyAddressContainer' and method 'goToCompany'");
        target.rl_setCompanyAddressContainer = Utils.castView(view, R.id.rl_setCompanyAddressContainer, "field 'rl_setCompanyAddressContainer'", RelativeLayout.class);
        viewSetCompanyAddressContainer = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one's frame has
        // passed, so a quick double tap calls goToCompany once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToCompany();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_setHomeAddressContainer, "field 'rl_setHomeAddressContainer' and method 'goToHome'");
        target.rl_setHomeAddressContainer = Utils.castView(view, R.id.rl_setHomeAddressContainer, "field 'rl_setHomeAddressContainer'", RelativeLayout.class);
        viewSetHomeAddressContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goToHome();
            }
        });
    }

    @Override
    public void unbind() {
        BottomHomeAndCompanySettingView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind fail on the null check instead of clearing
        // the fields again.
        this.target = null;

        target.tv_home = null;
        target.tv_company = null;
        target.tv_homeAddress = null;
        target.tv_goHomeTime = null;
        target.tmcBar_home = null;
        target.tv_companyAddress = null;
        target.tv_goCompanyTime = null;
        target.tmcBar_company = null;
        target.rl_setCompanyAddressContainer = null;
        target.rl_setHomeAddressContainer = null;

        // Removing the listeners stops the containers from calling back into a view whose bindings
        // are gone.
        viewSetCompanyAddressContainer.setOnClickListener(null);
        viewSetCompanyAddressContainer = null;
        viewSetHomeAddressContainer.setOnClickListener(null);
        viewSetHomeAddressContainer = null;
    }
}
