/*
 * Renders one highway guide entry into an inflated layout. bind picks a background, a leading
 * icon, optional facility icons and text from the item type, and the first flag switches between a
 * name layout and a distance layout. Distances are shown relative to the travelled distance stored
 * by bind. buildDistanceText splits each distance into a number and a unit drawn at different
 * sizes. getMessageBottom and getIconBottom expose child positions so HighwayGuideView can stack a
 * second item below this one after layout.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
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

public class HighwayGuideViewItem extends RelativeLayout{
  private Context context;
  private LinearLayout rootLayout;
  private LinearLayout iconRoot;
  private ImageView icon1;
  private ImageView icon2;
  private ImageView icon3;
  private ImageView icon4;
  private ImageView icon5;
  private ImageView icon6;
  private ImageView icon7;
  private ImageView icon8;
  private ImageView icon9;
  /**
   * Facility slots icon2 to icon9, in the same order as iconResources and the flags array in
   * bindServiceArea; icon1 is the leading type icon and is not part of this array.
   */
  private ImageView[] icons;
  /**
   * Facility icons made visible by the last service area bind, used to cap how many are shown.
   */
  private List<ImageView> visibleIcons;
  private TextView firstText;
  private TextView messageText;
  private TextView distanceText;
  private RelativeLayout messageContainer;
  private int travelledDistance;

  public HighwayGuideViewItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context){
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.highway_guide_item, this, true);
    rootLayout = (LinearLayout) view.findViewById(R.id.highway_root);
    iconRoot = (LinearLayout) view.findViewById(R.id.highway_icon_root);
    messageContainer = (RelativeLayout) view.findViewById(R.id.highway_content_message_container);
    firstText = (TextView)view.findViewById(R.id.highway_first_text);
    messageText = (TextView) view.findViewById(R.id.highway_content_message);
    distanceText = (TextView) view.findViewById(R.id.highway_content_distance);
    icon1 = (ImageView)view.findViewById(R.id.highway_guide_icon1);
    icon2 = (ImageView)view.findViewById(R.id.highway_guide_icon2);
    icon3 = (ImageView)view.findViewById(R.id.highway_guide_icon3);
    icon4 = (ImageView)view.findViewById(R.id.highway_guide_icon4);
    icon5 = (ImageView)view.findViewById(R.id.highway_guide_icon5);
    icon6 = (ImageView)view.findViewById(R.id.highway_guide_icon6);
    icon7 = (ImageView)view.findViewById(R.id.highway_guide_icon7);
    icon8 = (ImageView)view.findViewById(R.id.highway_guide_icon8);
    icon9 = (ImageView)view.findViewById(R.id.highway_guide_icon9);
    icons = new ImageView[]{icon2, icon3, icon4, icon5, icon6, icon7, icon8, icon9};
    visibleIcons = new ArrayList<>();
  }


  public void bind(boolean first, HighwayGuideItem item,int travelledDistance){
    // Stored before dispatch because buildDistanceText subtracts it from the item's absolute
    // distance. A type other than 3, 4, 5 or 1 matches no case and leaves the view as it was last
    // bound.
    this.travelledDistance = travelledDistance;
    switch (item.type){
      case 3:// 服务区
        bindServiceArea(first, item);
        break;
      case 4:// 停车场
        bindParkingArea(first, item);
        break;
      case 5:// 收费站
        bindTollStation(first, item);
        break;
      case 1:// 出口
        bindExit(first, item);
        break;
    }
  }

  private void bindServiceArea(boolean first, HighwayGuideItem item){
    //bg
    rootLayout.setBackgroundResource(
        first ? R.drawable.highway_rest_area_unselected_bg : R.drawable.highway_rest_area_selected_bg
    );
    //icons
    visibleIcons.clear();
    firstText.setVisibility(GONE);
    // Each bit of the mask sets one facility flag; for example a mask of 0x19 sets the petrol
    // station (0x10), toilet (8) and restaurant (1) flags.
    int establishment = item.serviceAreaEstablishment;
    boolean havePetrolStation = (establishment & 0x10) != 0;
    boolean haveRestaurant = (establishment & 1) != 0;
    boolean haveToilet = (establishment & 8) != 0;
    boolean haveShopping = (establishment & 2) != 0;
    boolean haveRepair = (establishment & 0x40) != 0;
    boolean haveChargingStation = (establishment & 0x20) != 0;
    boolean haveHotel = (establishment & 4) != 0;
    boolean haveATM = (establishment & 0x80) != 0;

    icon1.setVisibility(VISIBLE);
    icon1.setImageResource(R.drawable.highway_stop_station_icon);
    // The flags line up index by index with icons and iconResources, so reordering one array
    // without the others shows the wrong picture.
    boolean[] flags = new boolean []{
      havePetrolStation,
      haveRestaurant,
      haveToilet,
      haveShopping,
      haveRepair,
      haveChargingStation,
      haveHotel,
      haveATM
    };
    for (int i = 0; i < icons.length; i++) {
      if (flags[i]){
        icons[i].setVisibility(VISIBLE);
        icons[i].setImageResource(iconResources[i]);
        visibleIcons.add(icons[i]);
      } else {
        icons[i].setVisibility(GONE);
      }
    }
    // Only the first three present facilities stay visible; with five flags set, the loop runs
    // twice and hides visibleIcons entries 3 and 4.
    if (visibleIcons.size() > 3){
      for (int i = 0; i < visibleIcons.size() - 3; i++) {
        visibleIcons.get(i + 3).setVisibility(GONE);
      }
    }

    //text
    if (!first)
      setHighwayContentMessage(item.name);//第一个引导项在message中显示名称
    else
      setHighwayContentMessage(buildDistanceText(item, first));//第二个引导项在message中显示距离

    // distanceText is filled in every type's bind, even when the message row already holds the
    // same distance.
    distanceText.setText(buildDistanceText(item, first));
  }

  private void bindParkingArea(boolean first, HighwayGuideItem item){
    //bg
    rootLayout.setBackgroundResource(
        first ? R.drawable.highway_rest_area_unselected_bg : R.drawable.highway_rest_area_selected_bg
    );
    //icon
    icon1.setVisibility(VISIBLE);
    icon1.setImageResource(R.drawable.highway_stop_station_icon);
    // All facility slots are hidden here because an earlier service area bind may have left some
    // visible.
    for (ImageView icon : icons) {
      icon.setVisibility(GONE);
    }
    //text
    firstText.setVisibility(VISIBLE);
    firstText.setText(item.name);
    if (!first){
      // With first=false the item's name goes in firstText and a fixed parking label goes in the
      // message row.
      setHighwayContentMessage("停车场");
    } else {
      setHighwayContentMessage(buildDistanceText(item, first));
    }
    distanceText.setText(buildDistanceText(item, first));
  }

  private void bindTollStation(boolean first, HighwayGuideItem item){
    //bg
    rootLayout.setBackgroundResource(
        first ? R.drawable.highway_toll_station_unselected_bg : R.drawable.highway_toll_station_selected_bg
    );
    //icon
    icon1.setVisibility(VISIBLE);
    icon1.setImageResource(R.drawable.highway_toll_station_icon);
    for (ImageView icon : icons) {
      icon.setVisibility(GONE);
    }
    firstText.setVisibility(VISIBLE);
    //message
    messageContainer.setVisibility(GONE);
    //text
    if (!first){
      // Toll stations hide the message container, so firstText carries either the name aligned to
      // the start or the distance aligned to the end.
      firstText.setGravity(Gravity.START);
      firstText.setText(item.name);
    } else {
      firstText.setGravity(Gravity.END);
      firstText.setText(buildDistanceText(item, first));
    }
    distanceText.setText(buildDistanceText(item, first));
  }

  private void bindExit(boolean first, HighwayGuideItem item){
    //bg
    rootLayout.setBackgroundResource(
        first ? R.drawable.highway_rest_area_unselected_bg : R.drawable.highway_rest_area_selected_bg
    );
    //icon
    icon1.setVisibility(VISIBLE);
    icon1.setImageResource(R.drawable.highway_exit_icon);
    for (ImageView icon : icons) {
      icon.setVisibility(GONE);
    }

    // With first=false the exit name goes in the message row; with first=true the message row is
    // hidden and the distance goes into end-aligned firstText.
    if (!first){
      firstText.setVisibility(GONE);
      setHighwayContentMessage(item.name);
    } else {
      firstText.setVisibility(VISIBLE);
      messageContainer.setVisibility(GONE);
      firstText.setGravity(Gravity.END);
      firstText.setText(buildDistanceText(item, first));
    }
    distanceText.setText(buildDistanceText(item, first));
  }

  private int getRelativeDistance(HighwayGuideItem item){
    // Remaining distance; it turns negative once travelledDistance passes the item's absDistance.
    return item.absDistance - travelledDistance;
  }

  private void setHighwayContentMessage(CharSequence text){
    messageContainer.setVisibility(VISIBLE);
    String str = String.valueOf(text);
    // Semicolons become slashes before the text is converted to half-width.
    if (str.contains(";")) str = str.replace(";", "/");
    messageText.setText(AppHelper.getInstance().toHalfWidth(str));
  }

  public int getMessageBottom(){
    return messageContainer.getBottom();
  }

  public int getIconBottom(){
    return iconRoot.getBottom();
  }

  private int[]  iconResources = {
      R.drawable.highway_petrol_station_icon,
      R.drawable.highway_restaurant_icon,
      R.drawable.highway_toilet_icon,
      R.drawable.highway_shopping_icon,
      R.drawable.highway_auto_repair_icon,
      R.drawable.highway_charging_station_icon,
      R.drawable.highway_hotel_icon,
      R.drawable.highway_atm_icon
  };


  private Spannable buildDistanceText(HighwayGuideItem first,boolean showSmall){
    // The formatted distance is split at the first unit word found, trying kilometres, metres,
    // miles and feet in that order; for 1.5公里 the figure is 1.5 and the unit 公里. If no unit word
    // is found, index stays 0, so the figure is empty and the whole string becomes the unit.
    String disText = NaviCoreUtil.distance2String(getRelativeDistance(first), 1, false).distanceString;
    int index = 0;
    if (disText.contains("公里")){
      index = disText.indexOf("公里");
    } else if (disText.contains("米")){
      index = disText.indexOf("米");
    }else if (disText.contains("英里")){
      index = disText.indexOf("英里");
    }else if (disText.contains("英尺")){
      index = disText.indexOf("英尺");
    }
    String figure = disText.substring(0, index);
    String unit = disText.substring(index, disText.length());
    // The figure is drawn larger than the unit, and at the smaller of its two sizes when showSmall
    // is true; callers pass their first flag as showSmall.
    return StyledTextBuilder.create(context)
        .appendSegment(figure, showSmall ? R.dimen.nz_px_35 : R.dimen.nz_px_42, R.color.white)
        .appendSegment(unit, R.dimen.nz_px_25, R.color.white)
        .build();
  }
}
