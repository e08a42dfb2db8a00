/*
 * Shows a road-position badge whose icon and text come from a bit mask. Its day or night colours
 * follow the app's night mode flag at the moment setSwitchType is called.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.AppHelper;

/**
 * 主辅路切换盘
 */
public class MainSideRoadSwitchView extends LinearLayout{
    private Context context;
    private SquareLinearLayout contentLayout;
    private int switchType;
    private ImageView switchIcon;
    private TextView switchInfo;

    public MainSideRoadSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout into this view itself; setSwitchType depends on the three child views
     * looked up here.
     */
    public void initView(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.main_side_road_switch_view, this);
        contentLayout = (SquareLinearLayout)findViewById(R.id.content);
        switchIcon = (ImageView)findViewById(R.id.iv_switchIcon);
        switchInfo = (TextView)findViewById(R.id.tv_switchInfo);
    }

    /**
     * Bits are tested in the order 1, 2, 8, 4, and each match overwrites icon and text, so the
     * last set bit wins: type 3 shows 在辅路 and type 12 shows 在桥上. Type 0 leaves icon and text as
     * they were but still refreshes the text colour and background.
     */
    public void setSwitchType(int type) {
        this.switchType = type;
        boolean night = AppHelper.getInstance().isNightMode();
        switchInfo.setTextColor(ContextCompat.getColor(context, night ? R.color.white : R.color.black));
        contentLayout.setBackgroundResource(night ? R.drawable.radiu_shade_bg_night_selector :
                R.drawable.radiu_shade_bg_selector);
        if ((type & 1) != 0) {
            switchIcon.setImageResource(night ? R.drawable.to_main_road_night : R.drawable.to_main_road);
            switchInfo.setText("在主路");
        }

        if ((type & 2) != 0) {
            switchIcon.setImageResource(night ? R.drawable.to_side_road_night : R.drawable.to_side_road);
            switchInfo.setText("在辅路");
        }

        if ((type & 8) != 0) {
            switchIcon.setImageResource(night ? R.drawable.to_down_bridge_night : R.drawable.to_down_bridge);
            switchInfo.setText("在桥下");
        }

        if ((type & 4) != 0) {
            switchIcon.setImageResource(night ? R.drawable.to_up_bridge_night : R.drawable.to_up_bridge);
            switchInfo.setText("在桥上");
        }
    }

    /**
     * Returns whatever text the last matching bit set, or the layout's initial text if no call has
     * matched a bit yet.
     */
    public String getSwitchText(){
        return switchInfo.getText().toString();
    }

    public int getSwitchType(){
        return switchType;
    }
}
