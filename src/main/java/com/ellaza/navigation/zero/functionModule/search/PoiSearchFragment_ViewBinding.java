/*
 * Wires PoiSearchFragment's view fields and click handlers to a layout and later undoes it. The
 * constructor finds each id in source, checks or casts its type, assigns it to the matching
 * fragment field, and for seven views also attaches a debouncing click listener that calls a
 * fragment method, keeping that view in a field of its own. unbind nulls every fragment field and
 * removes those seven listeners; it works once and throws on any later call. The constructor
 * therefore has to run after the layout is inflated, and unbind before the fragment drops its
 * views.
 */
package com.ellaza.navigation.zero.functionModule.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.CityDistributionViewListView;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;
import com.ellaza.navigation.zero.view.KeywordSearchMainViewListView;
import com.ellaza.navigation.zero.view.PoiSearchResultListView;
import com.ellaza.navigation.zero.view.PoiSearchResultSlideView;
import com.ellaza.navigation.zero.view.SearchMainViewVerticalSlideView;
import com.ellaza.navigation.zero.view.VoiceWakeUpButton;

 public class PoiSearchFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it as its "already cleared" guard.
   */
  private PoiSearchFragment fragment;

  /**
   * These view fields exist only so unbind can take each click listener back off.
   */
  private View backButtonView;

  private View clearTextView;

  private View cancelTopbarView;

  private View voiceWakeUpView;

  private View showSearchView;

  private View bottomBarView;

  private View areaSearchView;

  public PoiSearchFragment_ViewBinding(final PoiSearchFragment fragment, View source) {
    this.fragment = fragment;

    // findRequiredView throws IllegalStateException naming the quoted field if the id is absent
    // from source, so a layout missing any of these ids fails at bind time, not later.
    fragment.searchResultViewBg = Utils.findRequiredView(source, R.id.searchResultViewBg, "field 'searchResultViewBg'");
    fragment.view_searchMainViewBg = Utils.findRequiredView(source, R.id.view_searchMainViewBg, "field 'view_searchMainViewBg'");
    // findRequiredViewAsType also fails if the found view is not of the given class.
    fragment.ll_keywordSearchViewTopBar = Utils.findRequiredViewAsType(source, R.id.ll_keywordSearchViewTopBar, "field 'll_keywordSearchViewTopBar'", LinearLayout.class);
    View view;
    // The same view serves as both a field and a click target, so it is found once, cast for the
    // field, kept for unbind, and then given its listener; the description names both uses for the
    // error message.
    view = Utils.findRequiredView(source, R.id.iv_searchViewBack, "field 'iv_searchViewBack' and method 'backUpInPoiSearchView'");
    fragment.iv_searchViewBack = Utils.castView(view, R.id.iv_searchViewBack, "field 'iv_searchViewBack'", ImageView.class);
    backButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The only handler here that receives the clicked view; the other six take no arguments.
        fragment.backUpInPoiSearchView(v);
      }
    });
    fragment.et_keyWord = Utils.findRequiredViewAsType(source, R.id.et_keyWord, "field 'et_keyWord'", EditTextWithKeyboard.class);
    view = Utils.findRequiredView(source, R.id.iv_clearText, "field 'iv_clearText' and method 'clearKeywords'");
    fragment.iv_clearText = Utils.castView(view, R.id.iv_clearText, "field 'iv_clearText'", ImageView.class);
    clearTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clearKeywords();
      }
    });
    fragment.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_searchResultViewTopbarCancel, "field 'iv_searchResultViewTopbarCancel' and method 'searchResultTopBarCancel'");
    fragment.iv_searchResultViewTopbarCancel = Utils.castView(view, R.id.iv_searchResultViewTopbarCancel, "field 'iv_searchResultViewTopbarCancel'", ImageView.class);
    cancelTopbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.searchResultTopBarCancel();
      }
    });
    fragment.v_vertical_line = Utils.findRequiredView(source, R.id.v_vertical_line, "field 'v_vertical_line'");
    // The field name differs from the layout id; the description string uses the field name.
    view = Utils.findRequiredView(source, R.id.voice_wake_up_bt, "field 'mVoiceWakeUpButton' and method 'voiceWakeUpButtonClick'");
    fragment.mVoiceWakeUpButton = Utils.castView(view, R.id.voice_wake_up_bt, "field 'mVoiceWakeUpButton'", VoiceWakeUpButton.class);
    voiceWakeUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.voiceWakeUpButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_showSearchView, "field 'rl_showSearchView' and method 'clickSearchView'");
    fragment.rl_showSearchView = Utils.castView(view, R.id.rl_showSearchView, "field 'rl_showSearchView'", RelativeLayout.class);
    showSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.clickSearchView();
      }
    });
    fragment.tv_showSearchButtonClickView = Utils.findRequiredViewAsType(source, R.id.tv_showSearchButtonClickView, "field 'tv_showSearchButtonClickView'", TextView.class);
    fragment.vsv_searchMainView = Utils.findRequiredViewAsType(source, R.id.vsv_searchMainView, "field 'vsv_searchMainView'", SearchMainViewVerticalSlideView.class);
    fragment.mLvKeywordSearchMainView = Utils.findRequiredViewAsType(source, R.id.lv_keywordSearchMainView, "field 'mLvKeywordSearchMainView'", KeywordSearchMainViewListView.class);
    fragment.poiSearchResultSlideView = Utils.findRequiredViewAsType(source, R.id.poiSearchResultSlideView, "field 'poiSearchResultSlideView'", PoiSearchResultSlideView.class);
    fragment.searchkeywordViewResultViewListViewBg = Utils.findRequiredViewAsType(source, R.id.searchkeywordViewResultViewListViewBg, "field 'searchkeywordViewResultViewListViewBg'", RelativeLayout.class);
    fragment.lv_searchResult = Utils.findRequiredViewAsType(source, R.id.lv_searchResult, "field 'lv_searchResult'", PoiSearchResultListView.class);
    fragment.tv_noResult = Utils.findRequiredViewAsType(source, R.id.tv_noResult, "field 'tv_noResult'", TextView.class);
    fragment.rl_cityDistributionContainer = Utils.findRequiredViewAsType(source, R.id.rl_cityDistributionContainer, "field 'rl_cityDistributionContainer'", RelativeLayout.class);
    fragment.lv_CityDistribution = Utils.findRequiredViewAsType(source, R.id.lv_CityDistribution, "field 'lv_CityDistribution'", CityDistributionViewListView.class);
    // Tapping the bottom bar calls slideMiddle.
    view = Utils.findRequiredView(source, R.id.tv_serchResultReviewViewBottomBar, "field 'tv_serchResultReviewViewBottomBar' and method 'slideMiddle'");
    fragment.tv_serchResultReviewViewBottomBar = Utils.castView(view, R.id.tv_serchResultReviewViewBottomBar, "field 'tv_serchResultReviewViewBottomBar'", TextView.class);
    bottomBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.slideMiddle();
      }
    });
    // Tapping the area-search view calls areaSearch; mAreaSearchTv below is bound separately as a
    // field only.
    view = Utils.findRequiredView(source, R.id.poi_area_search_view, "field 'mPoiAreaSearchView' and method 'areaSearch'");
    fragment.mPoiAreaSearchView = Utils.castView(view, R.id.poi_area_search_view, "field 'mPoiAreaSearchView'", LinearLayout.class);
    areaSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.areaSearch();
      }
    });
    fragment.mAreaSearchTv = Utils.findRequiredViewAsType(source, R.id.area_search_tv, "field 'mAreaSearchTv'", TextView.class);
    fragment.mHorizontalBg = Utils.findRequiredView(source, R.id.horizontal_bg, "field 'mHorizontalBg'");
  }

  @Override
  public void unbind() {
    PoiSearchFragment fragment = this.fragment;
    // A second unbind call, or one after a failed constructor, throws here.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so any repeat call hits the guard above.
    this.fragment = null;

    // Nulling the fields lets the fragment outlive its view hierarchy without holding on to the
    // old views.
    fragment.searchResultViewBg = null;
    fragment.view_searchMainViewBg = null;
    fragment.ll_keywordSearchViewTopBar = null;
    fragment.iv_searchViewBack = null;
    fragment.et_keyWord = null;
    fragment.iv_clearText = null;
    fragment.pb_loading = null;
    fragment.iv_searchResultViewTopbarCancel = null;
    fragment.v_vertical_line = null;
    fragment.mVoiceWakeUpButton = null;
    fragment.rl_showSearchView = null;
    fragment.tv_showSearchButtonClickView = null;
    fragment.vsv_searchMainView = null;
    fragment.mLvKeywordSearchMainView = null;
    fragment.poiSearchResultSlideView = null;
    fragment.searchkeywordViewResultViewListViewBg = null;
    fragment.lv_searchResult = null;
    fragment.tv_noResult = null;
    fragment.rl_cityDistributionContainer = null;
    fragment.lv_CityDistribution = null;
    fragment.tv_serchResultReviewViewBottomBar = null;
    fragment.mPoiAreaSearchView = null;
    fragment.mAreaSearchTv = null;
    fragment.mHorizontalBg = null;

    // Each anonymous listener captures the fragment, so removing it stops the views from
    // referencing the fragment; the view field is then dropped as well.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    clearTextView.setOnClickListener(null);
    clearTextView = null;
    cancelTopbarView.setOnClickListener(null);
    cancelTopbarView = null;
    voiceWakeUpView.setOnClickListener(null);
    voiceWakeUpView = null;
    showSearchView.setOnClickListener(null);
    showSearchView = null;
    bottomBarView.setOnClickListener(null);
    bottomBarView = null;
    areaSearchView.setOnClickListener(null);
    areaSearchView = null;
  }
}
