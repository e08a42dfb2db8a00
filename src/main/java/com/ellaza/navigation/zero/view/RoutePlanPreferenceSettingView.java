/*
 * Shows four route-preference toggles inflated from a layout and turns their selection into a
 * preference code string. The toggles' only state is the selected flag on each LinearLayout.
 * Clicks reach selectPreference, which flips one toggle and clears the ones that conflict with it,
 * and getTempSettingPreferences reads the four flags back in a fixed order. savePreferences passes
 * that string to both NaviPresenter and AppPreferences, and setDayNightMode restyles labels, icons
 * and backgrounds without changing the selection.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.util.AppHelper;

public class RoutePlanPreferenceSettingView extends RelativeLayout {

    /**
     * Kept for the ContextCompat color lookups in setDayNightMode.
     */
    private Context context;
    private View rootView;

    private AppHelper settingsStore;
    /**
     * Singletons fetched once in init; savePreferences hands both of them the same preference
     * string.
     */
    private NaviPresenter routePlanPresenter;
    private AppPreferences preferencePresenter;

    /**
     * ButterKnife.bind in init fills these fields, so they must not be private, because the binder
     * assigns them directly.
     */
    @BindView(R.id.iv_perference_avoid_jam)
    ImageView iv_perference_avoid_jam;
    @BindView(R.id.iv_perference_avoid_toll)
    ImageView iv_perference_avoid_toll;
    @BindView(R.id.iv_perference_avoid_highway)
    ImageView iv_perference_avoid_highway;
    @BindView(R.id.iv_perference_highway)
    ImageView iv_perference_highway;

    @BindView(R.id.tv_perference_avoid_jam)
    TextView tv_perference_avoid_jam;
    @BindView(R.id.tv_perference_avoid_toll)
    TextView tv_perference_avoid_toll;
    @BindView(R.id.tv_perference_avoid_highway)
    TextView tv_perference_avoid_highway;
    @BindView(R.id.tv_perference_highway)
    TextView tv_perference_highway;

    @BindView(R.id.ll_RoutePlanPerferenceAvoidJam)
    LinearLayout ll_RoutePlanPerferenceAvoidJam;
    @BindView(R.id.ll_RoutePlanPerferenceAvoidToll)
    LinearLayout ll_RoutePlanPerferenceAvoidToll;
    @BindView(R.id.ll_RoutePlanPerferenceAvoidFreeway)
    LinearLayout ll_RoutePlanPerferenceAvoidFreeway;
    @BindView(R.id.ll_RoutePlanPerferenceFreeway)
    LinearLayout ll_RoutePlanPerferenceFreeway;

    /**
     * Groupings of the bound views that let setDayNightMode restyle labels and backgrounds in
     * loops.
     */
    private TextView preferenceTextViews[];
    private ImageView preferenceImageViews[];
    private LinearLayout preferenceLayouts[];

    public RoutePlanPreferenceSettingView(Context context) {
        super(context);
        init(context);
    }

    public RoutePlanPreferenceSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors run this. Given a root, inflate attaches the layout's views as children of
     * this view and returns this view, so rootView is the view itself.
     */
    public void init(Context context) {
        this.context = context;
        settingsStore = AppHelper.getInstance();
        routePlanPresenter = NaviPresenter.getInstance();
        preferencePresenter = AppPreferences.getInstance();

        rootView = LayoutInflater.from(context).inflate(R.layout.route_plan_preference_setting_view, this);
        // Binding must come before the arrays below, since they copy the field values as they are
        // at this moment.
        ButterKnife.bind(this, rootView);

        // The null checks fill each array only on the first call; if init runs again, the fields
        // are rebound but the arrays keep the earlier views.
        if(preferenceTextViews == null) {
            preferenceTextViews = new TextView[]{
                    tv_perference_avoid_jam,
                    tv_perference_avoid_toll,
                    tv_perference_avoid_highway,
                    tv_perference_highway,
            };
        }

        if(preferenceImageViews == null) {
            preferenceImageViews = new ImageView[]{
                    iv_perference_avoid_jam,
                    iv_perference_avoid_toll,
                    iv_perference_avoid_highway,
                    iv_perference_highway,
            };
        }

        if(preferenceLayouts == null) {
            preferenceLayouts = new LinearLayout[]{
                    ll_RoutePlanPerferenceAvoidJam,
                    ll_RoutePlanPerferenceAvoidToll,
                    ll_RoutePlanPerferenceAvoidFreeway,
                    ll_RoutePlanPerferenceFreeway,
            };
        }
    }

    public void setDayNightMode(boolean isNightMode) {
        // Night mode gives every label one white color; day mode gives a ColorStateList, so the
        // label color can change with view state.
        for(TextView textView : preferenceTextViews) {
            if(isNightMode) {
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                textView.setTextColor(ContextCompat.getColorStateList(context, R.color.route_plan_perference_tv_selector));
            }
        }

        // Each mode loads one fixed drawable resource per icon; the selected flags of the toggles
        // are not touched.
        if(isNightMode) {
            iv_perference_avoid_jam.setImageResource(R.drawable.route_plan_perference_avoid_jam_selected);
            iv_perference_avoid_toll.setImageResource(R.drawable.route_plan_perference_avoid_toll_selected);
            iv_perference_avoid_highway.setImageResource(R.drawable.route_plan_perference_avoid_freeway_selected);
            iv_perference_highway.setImageResource(R.drawable.route_plan_perference_freeway_selected);
        } else {
            iv_perference_avoid_jam.setImageDrawable(getResources().getDrawable(R.drawable.route_plan_perference_avoid_jam_iv_selector));
            iv_perference_avoid_toll.setImageDrawable(getResources().getDrawable(R.drawable.route_plan_perference_avoid_toll_iv_selector));
            iv_perference_avoid_highway.setImageDrawable(getResources().getDrawable(R.drawable.route_plan_perference_avoid_freeway_iv_selector));
            iv_perference_highway.setImageDrawable(getResources().getDrawable(R.drawable.route_plan_perference_freeway_iv_selector));
        }

        for(LinearLayout linearLayout : preferenceLayouts) {
            // The selected flag stays on the layout when its background is replaced, and it is
            // applied to the new drawable's state.
            linearLayout.setBackground(getResources().getDrawable(isNightMode ? R.drawable.route_plan_perference_night_bg_selector : R.drawable.route_plan_perference_bg_selector));
        }
    }

    /**
     * ButterKnife wires each click handler, and each one toggles a single fixed code through
     * selectPreference.
     */
    @OnClick(R.id.ll_RoutePlanPerferenceAvoidJam)
    public void setRoutePlanPerferenceAvoidJam() {
        selectPreference(1);
    }

    @OnClick(R.id.ll_RoutePlanPerferenceAvoidToll)
    public void setRoutePlanPerferenceAvoidToll() {
        selectPreference(2);
    }

    @OnClick(R.id.ll_RoutePlanPerferenceAvoidFreeway)
    public void setRoutePlanPerferenceAvoidFreeway() {
        selectPreference(3);
    }

    @OnClick(R.id.ll_RoutePlanPerferenceFreeway)
    public void setRoutePlanPerferenceFreeway() {
        selectPreference(4);
    }


    /**
     * 切换路线偏好的选中状态：-1 全部取消，1 躲避拥堵，2 避免收费，3 避开高速，4 高速优先
     */
    public void selectPreference(int type) {
        // Codes 2 and 3 clear 4, and 4 clears 2 and 3, but only when a toggle is turned on; 1
        // stands alone, turning a toggle off affects only it, and unlisted codes change nothing.
        // Example: with 2 and 3 selected, code 4 leaves only 4, and a following code 2 leaves only
        // 2.
        switch (type) {
            case -1:
                ll_RoutePlanPerferenceAvoidJam.setSelected(false);
                ll_RoutePlanPerferenceAvoidToll.setSelected(false);
                ll_RoutePlanPerferenceAvoidFreeway.setSelected(false);
                ll_RoutePlanPerferenceFreeway.setSelected(false);
                break;
            case 1:
                if (ll_RoutePlanPerferenceAvoidJam.isSelected()) {
                    ll_RoutePlanPerferenceAvoidJam.setSelected(false);
                } else {
                    ll_RoutePlanPerferenceAvoidJam.setSelected(true);
                }
                break;
            case 2:
                if (ll_RoutePlanPerferenceAvoidToll.isSelected()) {
                    ll_RoutePlanPerferenceAvoidToll.setSelected(false);
                } else {
                    ll_RoutePlanPerferenceAvoidToll.setSelected(true);
                    ll_RoutePlanPerferenceFreeway.setSelected(false);
                }
                break;
            case 3:
                if (ll_RoutePlanPerferenceAvoidFreeway.isSelected()) {
                    ll_RoutePlanPerferenceAvoidFreeway.setSelected(false);
                } else {
                    ll_RoutePlanPerferenceAvoidFreeway.setSelected(true);
                    ll_RoutePlanPerferenceFreeway.setSelected(false);
                }
                break;
            case 4:
                if (ll_RoutePlanPerferenceFreeway.isSelected()) {
                    ll_RoutePlanPerferenceFreeway.setSelected(false);
                } else {
                    ll_RoutePlanPerferenceFreeway.setSelected(true);
                    ll_RoutePlanPerferenceAvoidToll.setSelected(false);
                    ll_RoutePlanPerferenceAvoidFreeway.setSelected(false);
                }
                break;
        }
    }

    public void savePreferences() {
        // The string is built once, so both receivers get the same value.
        String tempSettingPreferences = getTempSettingPreferences();
        routePlanPresenter.setRoutePreference(tempSettingPreferences);
        preferencePresenter.applyStoragePath(tempSettingPreferences);
    }


    /**
     * A comma goes before each selected code, in fixed order 1 to 4, so a non-empty result starts
     * with a comma: 1 and 4 selected gives ",1,4", and no selection gives no codes at all.
     */
    public String getTempSettingPreferences() {
        StringBuilder curPreferenceStrBuilder = new StringBuilder();
        if (ll_RoutePlanPerferenceAvoidJam.isSelected()) {
            curPreferenceStrBuilder.append(",1");
        }
        if (ll_RoutePlanPerferenceAvoidToll.isSelected()) {
            curPreferenceStrBuilder.append(",2");
        }
        if (ll_RoutePlanPerferenceAvoidFreeway.isSelected()) {
            curPreferenceStrBuilder.append(",3");
        }
        if (ll_RoutePlanPerferenceFreeway.isSelected()) {
            curPreferenceStrBuilder.append(",4");
        }

        return curPreferenceStrBuilder.toString();
    }
}
