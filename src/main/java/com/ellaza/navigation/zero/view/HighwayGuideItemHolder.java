/*
 * Fills one row of the highway guide list from a HighwayGuideItem. bind picks a per-type helper
 * from the item's type, which sets the leading icon, the exit label, the facility icons, the
 * background and the name, and then sets the distance text. Each type helper explicitly shows or
 * hides icon1, the exit label and all eight facility icons, because rows are recycled and still
 * carry the previous item's state. Distances are rendered with the number before the unit
 * enlarged.
 */
package com.ellaza.navigation.zero.view;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.navi.HighwayGuideItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 高速详情条目ViewHolder
 */
public class HighwayGuideItemHolder {

    public LinearLayout iconRoot;
    public ImageView icon1;
    public TextView messageText;
    public TextView distanceText;
    public RelativeLayout itemRoot;
    private TextView exitText;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;
    public ImageView icon5;
    public ImageView icon6;
    public ImageView icon7;
    public ImageView icon8;
    public ImageView icon9;
    /**
     * Index-aligned with serviceIcons and with the showIcons flags in bindServiceArea; all three
     * have eight entries.
     */
    private int[] iconResIds={
            R.drawable.highway_petrol_station_icon,
            R.drawable.highway_restaurant_icon,
            R.drawable.highway_toilet_icon,
            R.drawable.highway_shopping_icon,
            R.drawable.highway_auto_repair_icon,
            R.drawable.highway_charging_station_icon,
            R.drawable.highway_hotel_icon,
            R.drawable.highway_shopping_icon,

    };

    /**
     * icon2 to icon9 in slot order; icon1 is the separate leading type icon.
     */
    private ImageView[] serviceIcons;
    /**
     * Rebuilt by bindServiceArea on each bind to hold the facility icons it made visible.
     */
    private List<ImageView> shownIcons;
    public HighwayGuideItemHolder(View itemView) {
        iconRoot = (LinearLayout) itemView.findViewById(R.id.content_item_icon_root);
        messageText = (TextView) itemView.findViewById(R.id.content_item_message);
        distanceText = (TextView) itemView.findViewById(R.id.content_item_distance);
        itemRoot = (RelativeLayout) itemView.findViewById(R.id.content_item_root);
        exitText=(TextView) itemView.findViewById(R.id.content_item_exit_text);

        icon1 = (ImageView) itemView.findViewById(R.id.content_item_icon1);
        icon2 = (ImageView) itemView.findViewById(R.id.content_item_icon2);
        icon3 = (ImageView) itemView.findViewById(R.id.content_item_icon3);
        icon4 = (ImageView) itemView.findViewById(R.id.content_item_icon4);
        icon5 = (ImageView) itemView.findViewById(R.id.content_item_icon5);
        icon6 = (ImageView) itemView.findViewById(R.id.content_item_icon6);
        icon7 = (ImageView) itemView.findViewById(R.id.content_item_icon7);
        icon8 = (ImageView) itemView.findViewById(R.id.content_item_icon8);
        icon9 = (ImageView) itemView.findViewById(R.id.content_item_icon9);

        serviceIcons=new ImageView[]{
                icon2,icon3,icon4,icon5,icon6,icon7,icon8,icon9
        };

        shownIcons=new ArrayList<>();
    }


    /**
     * distOffset is subtracted from absDistance before formatting; e.g. absDistance 12000 with
     * offset 2000 passes 10000 to distance2String.
     */
    public void bind(HighwayGuideItem item,int distOffset) {

        // 1: 出口, 3: 服务区, 4: 停车区, 5: 收费站
        switch (item.type) {
            case 1:
                bindExit(item);

                break;
            case 3:
                bindServiceArea(item);
                break;
            case 4:
                bindStopStation(item);
                break;
            case 5:
                bindTollStation(item);
                break;
            default:
                break;
        }


            distanceText.setText(formatDistance(NaviCoreUtil.distance2String(item.absDistance-distOffset, 1, false).distanceString));

    }

    /**
     * Enlarges everything before the first unit found to 1.6 times its size; e.g. "12.5公里" has its
     * unit at index 4, so "12.5" is enlarged. With no listed unit, endIndex stays 0, the span
     * covers nothing, and the text keeps its size.
     */
    private SpannableString formatDistance(String distance) {
        SpannableString spannableString = new SpannableString(distance);

        int endIndex = 0;
        if (distance.contains("公里")) {
            endIndex = distance.indexOf("公里");

        } else if (distance.contains("米")) {
            endIndex = distance.indexOf("米");

        }else if (distance.contains("英里")){
            endIndex = distance.indexOf("英里");

        }else if (distance.contains("英尺")){
            endIndex = distance.indexOf("英尺");

        }
        spannableString.setSpan(new RelativeSizeSpan(1.6f), 0, endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;


    }

    /**
     * Uses the same leading icon and background as a service area but hides every facility icon.
     */
    private void bindStopStation(HighwayGuideItem item) {
        icon1.setVisibility(View.VISIBLE);
        icon1.setImageResource(R.drawable.highway_stop_station_icon);

        exitText.setVisibility(View.GONE);
        for (ImageView serviceIcon : serviceIcons) {
            serviceIcon.setVisibility(View.GONE);
        }

        itemRoot.setBackgroundResource(R.drawable.highway_rest_area_selected_bg);

        String message = item.name;
        messageText.setText(message);
    }

    /**
     * 加载服务区信息
     * @param item 要显示到界面上的对象
     */
    private void bindServiceArea(HighwayGuideItem item) {
        // Cleared first so that icons from a recycled row's earlier bind are not carried over.
        shownIcons.clear();
        itemRoot.setBackgroundResource(R.drawable.highway_rest_area_selected_bg);
        icon1.setVisibility(View.VISIBLE);
        icon1.setImageResource(R.drawable.highway_stop_station_icon);

        exitText.setVisibility(View.GONE);
        // A bit mask of facilities; each flag below decides the icon in the same slot of
        // serviceIcons and iconResIds.
        int facility = item.serviceAreaEstablishment;
        // 判断是否存在厕所、商店之类的小图标
        boolean[] showIcons={
                (facility & 0x10) != 0,         //加油站图标
                (facility & 0x01) != 0,         //餐厅图标
                (facility & 0x08) != 0,         //厕所图标
                (facility & 0x02) != 0,         //商店图标
                (facility & 0x40) != 0,         //汽车修理图标
                (facility & 0x20) != 0,         //充电站图标
                (facility & 0x04) != 0,         //宾馆图标
                (facility & 0x80) != 0,
        };

        // E.g. facility 0x11 sets bits 0x10 and 0x01, so slots 0 and 1 (icon2, icon3) show and the
        // other six are hidden.
        for (int i = 0; i < serviceIcons.length; i++) {

            if (showIcons[i]){
                serviceIcons[i].setVisibility(View.VISIBLE);
                // The image is set on every bind because a recycled view may hold a different
                // icon.
                serviceIcons[i].setImageResource(iconResIds[i]);
                shownIcons.add(serviceIcons[i]);
            }else {
                serviceIcons[i].setVisibility(View.GONE);
            }


        }


        String message = item.name;
        messageText.setText(message);
    }

    /**
     * 加载出口信息
     * @param item 要显示到界面上的对象
     */
    private void bindExit(HighwayGuideItem item) {
        // Exit rows show the text label in place of the leading icon.
        icon1.setVisibility(View.GONE);

        exitText.setVisibility(View.VISIBLE);

        // A null or empty exit number gives the bare label; otherwise the number is passed through
        // toHalfWidth and appended.
        if (TextUtils.isEmpty(item.exitNumber)) {
            exitText.setText("出口");
        }else {
            exitText.setText(String.format("出口 %s",AppHelper.getInstance().toHalfWidth(item.exitNumber)));
        }

        for (ImageView serviceIcon : serviceIcons) {
            serviceIcon.setVisibility(View.GONE);
        }

        itemRoot.setBackgroundResource(R.drawable.highway_rest_area_selected_bg);

        String message = item.name;
        // Semicolons become slashes, e.g. "A;B" shows as "A/B"; name must not be null, since
        // contains would throw.
        if (message.contains(";")) {
            message = message.replace(";","/");
        }

        messageText.setText(AppHelper.getInstance().toHalfWidth(message));
    }

    private void bindTollStation(HighwayGuideItem item) {
        icon1.setVisibility(View.VISIBLE);
        icon1.setImageResource(R.drawable.highway_toll_station_icon);

        exitText.setVisibility(View.GONE);
        for (ImageView serviceIcon : serviceIcons) {
            serviceIcon.setVisibility(View.GONE);
        }

        // Toll stations are the only type here with their own background drawable.
        itemRoot.setBackgroundResource(R.drawable.highway_toll_station_selected_bg);

        String message = item.name;
        messageText.setText(message);
    }
}
