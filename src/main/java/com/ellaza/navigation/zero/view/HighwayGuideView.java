/*
 * Filters highway guide items down to service areas, parking areas, toll stations and, only when
 * NaviPresenter reports traffic enabled, exits. It shows at most two of them through the two
 * inflated HighwayGuideViewItem children. Call setTravelledDistance before setItems, because
 * setItems hands the stored value to each bind. With two items, the second child's top margin is
 * adjusted after layout so it sits below the first child's message or icon row. Clicks on either
 * child go to the single OnGuideClickListener.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellaza.navi.HighwayGuideItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.presenter.NaviPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 高速引导view，最多同时显示两个高速引导项
 */
public class HighwayGuideView extends RelativeLayout implements View.OnClickListener {

  /**
   * Rebuilt on every setItems call; only its first two entries are ever bound.
   */
  private List<HighwayGuideItem> items = new ArrayList<>();
  private HighwayGuideViewItem firstItem;
  private HighwayGuideViewItem secondItem;
  private Context context;
  private OnGuideClickListener clickListener;
  /**
   * Kept so the posted runnables can change the second child's top margin in place.
   */
  private RelativeLayout.LayoutParams secondItemParams;
  private int travelledDistance;

  public HighwayGuideView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public void setListener(OnGuideClickListener listener) {
    this.clickListener = listener;
  }

  private void initView(Context context) {
    this.context = context;
    View view = LayoutInflater.from(context).inflate(R.layout.highway_guide_view, this, true);
    firstItem = (HighwayGuideViewItem) view.findViewById(R.id.highway_guide_view_one);
    secondItem = (HighwayGuideViewItem) view.findViewById(R.id.highway_guide_view_two);
    secondItemParams = (LayoutParams) secondItem.getLayoutParams();
    firstItem.setOnClickListener(this);
    secondItem.setOnClickListener(this);
  }

  public void setItems(List<HighwayGuideItem> guideItems) {
    items.clear();
    for (HighwayGuideItem item : guideItems) {
      // 3 服务区，4 停车场，5 收费站，1 出口
      if (item.type == 3
          || item.type == 4
          || item.type == 5 ||
          (item.type == 1 &&  NaviPresenter.getInstance().isTrafficEnabled())) {
        items.add(item);
      }
    }
    // An empty or fully filtered input hides the whole view.
    if (items.size() < 1) {
      setVisibility(View.GONE);
      return;
    } else {
      setVisibility(View.VISIBLE);
    }
    if (items.size() == 1) {
      firstItem.bind(false, items.get(0),travelledDistance);
      secondItem.setVisibility(View.GONE);
    } else if (items.size() >= 2) {
      secondItem.setVisibility(View.VISIBLE);
      HighwayGuideItem firstGuideItem = items.get(0);
      HighwayGuideItem SecondGuideItem = items.get(1);
      // The nearer guide item goes to secondItem with first=false, and the next one goes to
      // firstItem with first=true.
      secondItem.bind(false, firstGuideItem,travelledDistance);
      firstItem.bind(true, SecondGuideItem,travelledDistance);
      if (SecondGuideItem.type == 4
          || SecondGuideItem.type == 3) {
        // Posted so the margin is read after firstItem has been laid out with its new content;
        // reading it now would give the previous layout's position.
        firstItem.post(updateMessageMarginRunnable);
      } else if (SecondGuideItem.type == 5
          || SecondGuideItem.type == 1) {
        // Toll and exit items bound with first=true hide the message container, so the icon row
        // bottom is used instead.
        firstItem.post(updateIconMarginRunnable);
      }
    }
  }

  public void setTravelledDistance(int travelledDistance){
    this.travelledDistance = travelledDistance;
  }

  @Override
  public void onClick(View v) {
    if (clickListener != null) {
      clickListener.onGuideClick();
    }
  }

  public interface OnGuideClickListener {
    void onGuideClick();
  }

  private Runnable updateMessageMarginRunnable = new Runnable() {
    @Override
    public void run() {
      secondItemParams.topMargin = firstItem.getMessageBottom();
      secondItem.setLayoutParams(secondItemParams);
      secondItem.requestLayout();
    }
  };
  private Runnable updateIconMarginRunnable = new Runnable() {
    @Override
    public void run() {
      secondItemParams.topMargin = firstItem.getIconBottom();
      secondItem.setLayoutParams(secondItemParams);
      secondItem.requestLayout();
    }
  };
}
