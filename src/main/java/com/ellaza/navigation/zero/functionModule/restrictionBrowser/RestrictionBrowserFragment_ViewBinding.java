/*
 * Binds a RestrictionBrowserFragment to its inflated layout by looking up each view by id and
 * assigning it to the matching fragment field. Eight of these views also get debounced click
 * listeners that call fragment methods. The constructor must run once the source view exists.
 * unbind must be called once to drop every field reference and listener, and a second call throws.
 * The views kept in private fields let unbind reach the clickable views after the fragment fields
 * are already null.
 */
package com.ellaza.navigation.zero.functionModule.restrictionBrowser;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.SideBar;

/**
 * 限行查询界面的视图绑定
 */

public class RestrictionBrowserFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as already cleared.
   */
  private RestrictionBrowserFragment target;
  
  /**
   * Each clickable view is also kept here, apart from the fragment field, so its listener can be
   * removed in unbind.
   */
  private View viewLoadFailed;
  
  private View viewLoadDetailFailed;
  
  private View viewClose;
  
  private View viewBack;
  
  private View viewClearEditText;
  
  private View viewDelete;
  
  private View viewSearch;
  
  private View viewShowState;
  
  public RestrictionBrowserFragment_ViewBinding(final RestrictionBrowserFragment target, View source) {
    this.target = target;
    
    // Reused for every clickable view, because the raw View is needed both to cast into the field
    // and to attach the listener.
    View view;
    // A required lookup fails with an error that includes the quoted description if the id is
    // missing or the view has another type.
    target.mRlRestrictionDetail = Utils.findRequiredViewAsType(source, R.id.rl_restriction_Detail, "field 'mRlRestrictionDetail'", RelativeLayout.class);
    target.mLlRestrictionList = Utils.findRequiredViewAsType(source, R.id.ll_restriction_list, "field 'mLlRestrictionList'", LinearLayout.class);
    target.mTvRestrictionDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_restriction_detail_title, "field 'mTvRestrictionDetailTitle'", TextView.class);
    target.mTvTipsNoDetail = Utils.findRequiredViewAsType(source, R.id.tv_tips_no_detail, "field 'mTvTipsNoDetail'", TextView.class);
    target.mLvRestrictionDetail = Utils.findRequiredViewAsType(source, R.id.lv_restriction_detail, "field 'mLvRestrictionDetail'", ListView.class);
    target.mCitiesTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_cityTabs, "field 'mCitiesTabLayout'", TabLayout.class);
    target.mLlRestrictionDetail = Utils.findRequiredViewAsType(source, R.id.ll_restriction_Detail, "field 'mLlRestrictionDetail'", RelativeLayout.class);
    target.mRlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'mRlTop'", RelativeLayout.class);
    // Looked up without a type first, because the same View is stored, cast into the field and
    // given the click handler.
    view = Utils.findRequiredView(source, R.id.ll_loadFaile, "field 'mLlLoadFaile' and method 'loadFailed'");
    target.mLlLoadFaile = Utils.castView(view, R.id.ll_loadFaile, "field 'mLlLoadFaile'", LinearLayout.class);
    viewLoadFailed = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one fast
    // double tap does not call loadFailed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadFailed();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_loadDetailFaile, "field 'mLlloadDetailFaile' and method 'loadDetailFailed'");
    target.mLlloadDetailFaile = Utils.castView(view, R.id.ll_loadDetailFaile, "field 'mLlloadDetailFaile'", LinearLayout.class);
    viewLoadDetailFailed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadDetailFailed();
      }
    });
    // Kept as a plain View with no cast, since only visibility or layout is needed.
    target.mDividerLine = Utils.findRequiredView(source, R.id.v_divider_line, "field 'mDividerLine'");
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'ivClose'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvReturn' and method 'ivBack'");
    target.mIvReturn = Utils.castView(view, R.id.iv_back, "field 'mIvReturn'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivBack();
      }
    });
    // The side bar, the letter TextView and the list are bound without handlers; the fragment
    // connects them itself.
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'mSideBar'", SideBar.class);
    target.mTvCentralLetterDialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'mTvCentralLetterDialog'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.country_lvcountry, "field 'mListView'", ListView.class);
    // The edit text gets a click handler as well as being bound, so tapping the field calls
    // clearEditText.
    view = Utils.findRequiredView(source, R.id.filter_edit, "field 'mEdClearEditText' and method 'clearEditText'");
    target.mEdClearEditText = Utils.castView(view, R.id.filter_edit, "field 'mEdClearEditText'", EditText.class);
    viewClearEditText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearEditText();
      }
    });
    view = Utils.findRequiredView(source, R.id.ig_delete, "field 'mIgDelete' and method 'igDelete'");
    target.mIgDelete = Utils.castView(view, R.id.ig_delete, "field 'mIgDelete'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.igDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "field 'mIgSearch' and method 'igSearch'");
    target.mIgSearch = Utils.castView(view, R.id.search, "field 'mIgSearch'", ImageView.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.igSearch();
      }
    });
    // These ids must exist in the layout with the declared types, or construction fails before the
    // later bindings.
    target.mRlTopTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mRlTopTitle'", RelativeLayout.class);
    target.mLlcontent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlcontent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_show_state, "field 'mLlShowState' and method 'llShowState'");
    target.mLlShowState = Utils.castView(view, R.id.ll_show_state, "field 'mLlShowState'", LinearLayout.class);
    viewShowState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.llShowState();
      }
    });
    target.mTvCarState = Utils.findRequiredViewAsType(source, R.id.tv_car_state, "field 'mTvCarState'", TextView.class);
    target.mImShowState = Utils.findRequiredViewAsType(source, R.id.im_show_state, "field 'mImShowState'", ImageView.class);
    // Both top containers are bound as RelativeLayout, so the layout must declare them with that
    // type.
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", RelativeLayout.class);
    target.mLlTop2 = Utils.findRequiredViewAsType(source, R.id.ll_top2, "field 'mLlTop2'", RelativeLayout.class);
  }
  
  @Override
  public void unbind() {
    // The target is read and cleared before any other work, so a second unbind throws rather than
    // clearing an already released fragment.
    RestrictionBrowserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    // Dropping these references lets the views be collected while the fragment object lives on,
    // for example on the back stack.
    target.mRlRestrictionDetail = null;
    target.mLlRestrictionList = null;
    target.mTvRestrictionDetailTitle = null;
    target.mTvTipsNoDetail = null;
    target.mLvRestrictionDetail = null;
    target.mCitiesTabLayout = null;
    target.mLlRestrictionDetail = null;
    target.mRlTop = null;
    target.mLlLoadFaile = null;
    target.mLlloadDetailFaile = null;
    target.mDividerLine = null;
    target.mIvClose = null;
    target.mIvReturn = null;
    target.mSideBar = null;
    target.mTvCentralLetterDialog = null;
    target.mListView = null;
    target.mEdClearEditText = null;
    target.mIgDelete = null;
    target.mIgSearch = null;
    target.mRlTopTitle = null;
    target.mLlcontent = null;
    target.mLlShowState = null;
    target.mTvCarState = null;
    target.mImShowState = null;
    target.mLlTop = null;
    target.mLlTop2 = null;
    
    // Listeners are removed from the stored views, not from the fragment fields, which are already
    // null at this point.
    viewLoadFailed.setOnClickListener(null);
    viewLoadFailed = null;
    viewLoadDetailFailed.setOnClickListener(null);
    viewLoadDetailFailed = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewClearEditText.setOnClickListener(null);
    viewClearEditText = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewShowState.setOnClickListener(null);
    viewShowState = null;
  }
}
