/*
 * Custom layout that shows a row of labels for a route preference text stored in AppPreferences.
 * It inflates its layout and binds the label container at construction. Labels appear only when
 * refreshPreferenceLabels is called, which replaces any earlier ones with one text view for each
 * recognised digit, or with a single default label when the stored text is empty.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanMainView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.presenter.AppPreferences;

public class RouteMainViewRoutePlanPreferenceItem extends RelativeLayout {

    @BindView(R.id.ll_routePlanPreferencesContainer)
    LinearLayout ll_routePlanPreferencesContainer;

    private Context context;
    private View contentView;
    private Unbinder unbinder;

    public RouteMainViewRoutePlanPreferenceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        bindViews();
    }
    private void bindViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.set_route_perference_in_main_view, this);
        unbinder = ButterKnife.bind(this, contentView);
    }
    /**
     * 刷新行程规划偏好标签
     */
    public void refreshPreferenceLabels() {
        // The text is read again on each call, so a refresh shows the value stored at that moment.
        String routePlanPreference = AppPreferences.getInstance().getDefaultStoragePath();
        // Clearing first keeps repeated refreshes from stacking duplicate labels.
        ll_routePlanPreferencesContainer.removeAllViews();
        //按键之间的间隔
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.rightMargin = 10;
        if (TextUtils.isEmpty(routePlanPreference)) {
            //如果为null或者是""，设置为“智能推荐”
            TextView labelTextView = (TextView) View.inflate(context, R.layout.route_plan_preference_textview, null);
            labelTextView.setText("智能推荐");
            ll_routePlanPreferencesContainer.addView(labelTextView, param);
        } else {
            //依次加判断，设置标签
            if (routePlanPreference.contains("1")) {
                //规避拥堵
                TextView labelTextView = (TextView) View.inflate(context, R.layout.route_plan_preference_textview, null);
                labelTextView.setText("规避拥堵");
                ll_routePlanPreferencesContainer.addView(labelTextView, param);
            }
            if (routePlanPreference.contains("2")) {
                //避免收费
                TextView labelTextView = (TextView) View.inflate(context, R.layout.route_plan_preference_textview, null);
                labelTextView.setText("避免收费");
                ll_routePlanPreferencesContainer.addView(labelTextView, param);
            }
            if (routePlanPreference.contains("3")) {
                //不走高速
                TextView labelTextView = (TextView) View.inflate(context, R.layout.route_plan_preference_textview, null);
                labelTextView.setText("不走高速");
                ll_routePlanPreferencesContainer.addView(labelTextView, param);
            }
            if (routePlanPreference.contains("4")) {
                //高速优先
                TextView labelTextView = (TextView) View.inflate(context, R.layout.route_plan_preference_textview, null);
                labelTextView.setText("高速优先");
                ll_routePlanPreferencesContainer.addView(labelTextView, param);
            }
        }
    }
}
