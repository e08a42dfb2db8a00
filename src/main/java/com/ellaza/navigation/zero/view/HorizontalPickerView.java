/*
 * Builds a horizontal picker from two TabScrollView strips filled with the same string-array data.
 * One strip is full-width with small grey text; the other is small and centered, with larger bold
 * blue text over a highlight background. The strips are linked to each other and share one select
 * and one scroll listener. These forward events to the outer SelectListener and ScrollListener
 * when those are set. A background band is added first and a shadow overlay last, so the shadow is
 * drawn above both strips.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.navigation.zero.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HorizontalPickerView extends RelativeLayout {

  private Context context;
  private TabScrollView startPicker;
  private TabScrollView centerPicker;
  private ScrollListener scrollListener;
  private SelectListener selectListener;

  /**
   * Lets a selection from either strip reach the one outer listener; nothing happens while that
   * listener is null.
   */
  private TabScrollView.TabSelectListener innerSelectListener = new TabScrollView.TabSelectListener() {
    @Override
    public void onItemSelected(String value, int position) {
      if (selectListener != null)
        selectListener.onSelect(value, position);
    }
  };

  private TabScrollView.TabScrollListener innerScrollListener = new TabScrollView.TabScrollListener() {
    @Override
    public void onItemCentered(String value) {
      if (scrollListener != null){
        scrollListener.onScroll(value);
      }
    }
  };

  public HorizontalPickerView(Context context, AttributeSet attrs) {
    this(context,attrs,0);
  }

  public HorizontalPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context c){
    this.context = c;
    setGravity(Gravity.CENTER);
    initBackground();
    // Child order sets drawing order: background band, wide strip, centered strip, then the shadow
    // overlay on top.
    initStartPicker();

    View bothShadow = new View(c);
    bothShadow.setBackgroundResource(R.drawable.eta_picker_view_both_bg);
    RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    addView(bothShadow, lp);
  }

  private void initStartPicker() {
    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    lp.addRule(CENTER_IN_PARENT);
    startPicker = new TabScrollView(context);
    // Both strips are created before linking because each linkWith call takes the other instance.
    centerPicker = new TabScrollView(context);
    startPicker.linkWith(centerPicker, false);
    centerPicker.linkWith(startPicker, true);
    startPicker.setSelectListener(innerSelectListener);
    startPicker.setTextColor(Color.parseColor("#646669"));
    startPicker.setTextSize(12);
    startPicker.setTextBold(false);
    startPicker.setScrollListener(innerScrollListener);
    startPicker.setTextSpace(10);
    // Both strips get the same list from getData, so their positions correspond.
    startPicker.setItems(context, getData());
    addView(startPicker, lp);
    initCenterPicker();
  }

  private void initCenterPicker() {
    LayoutParams lp = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.nz_px_144), getResources().getDimensionPixelSize(R.dimen.nz_px_74));
    lp.addRule(CENTER_IN_PARENT);
    centerPicker.setBackgroundResource(R.drawable.eta_picker_view_center_bg);
    centerPicker.setTextColor(Color.parseColor("#3c78ff"));
    centerPicker.setTextSize(17);
    centerPicker.setTextSpace(10);
    centerPicker.setTextBold(true);
    centerPicker.setScrollListener(innerScrollListener);
    centerPicker.setSelectListener(innerSelectListener);
    centerPicker.setItems(context, getData());
    addView(centerPicker, lp);
  }

  private void initBackground(){
    View background = new View(context);
    background.setBackgroundResource(R.drawable.eta_picker_view_bg);
    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.nz_px_50));
    lp.addRule(CENTER_IN_PARENT);
    addView(background, lp);
  }

  public void scrollToPosition(int position) {
    // Scrolls both strips to the same index so they stay aligned.
    startPicker.scrollToItem(false, position);
    centerPicker.scrollToItem(false, position);
  }

  public void setMeasured(boolean measured) {
    startPicker.setMeasured(measured);
    centerPicker.setMeasured(measured);
  }

  public void setSelectListener(SelectListener listener) {
    this.selectListener = listener;
  }

  public void setScrollListener(ScrollListener listener) {
    this.scrollListener = listener;
  }

  public boolean isScrolling() {
    // Reads both strips' scrolling fields directly; true while either strip is moving.
    return centerPicker.scrolling || startPicker.scrolling;
  }

  public List<String> getData() {
    List<String> data = new ArrayList<>();
    // A new list is built on each call, copied from the time string-array resource.
    data.addAll(Arrays.asList(getResources().getStringArray(R.array.time)));
    return data;
  }

  public interface SelectListener {
    void onSelect(String value, int position);
  }

  public interface ScrollListener {
    void onScroll(String value);
  }
}
