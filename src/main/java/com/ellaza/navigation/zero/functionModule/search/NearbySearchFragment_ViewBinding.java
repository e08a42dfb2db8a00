/*
 * Binds NearbySearchFragment's annotated fields to the views in its layout. Clicks on the back
 * button, the root view and the title root go to nearSearchBackClick, doNothing and titleClick
 * through debouncing listeners. ButterKnife.bind in the fragment's initViews creates this binding,
 * and unbind in onDestroyView clears it; a second unbind throws.
 */
package com.ellaza.navigation.zero.functionModule.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;

public class NearbySearchFragment_ViewBinding implements Unbinder {
  private NearbySearchFragment target;

  /**
   * The three clickable views, kept so that unbind can remove their listeners.
   */
  private View view0;

  private View view1;

  private View view2;

  public NearbySearchFragment_ViewBinding(final NearbySearchFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.near_search_list, "field 'mListView'", ListView.class);
    target.mTitleText1 = Utils.findRequiredViewAsType(source, R.id.near_search_title_1, "field 'mTitleText1'", TextView.class);
    target.mTitleText2 = Utils.findRequiredViewAsType(source, R.id.near_search_title_2, "field 'mTitleText2'", TextView.class);
    target.mTitleText3 = Utils.findRequiredViewAsType(source, R.id.near_search_title_3, "field 'mTitleText3'", TextView.class);
    target.mMoreTitleText = Utils.findRequiredViewAsType(source, R.id.near_search_more_title, "field 'mMoreTitleText'", TextView.class);
    // The status-bar spacer and the title line are bound as plain Views, because their fields have
    // that type.
    target.mNearSearchStatusBarView = Utils.findRequiredView(source, R.id.near_search_status_bar_view, "field 'mNearSearchStatusBarView'");
    View view = Utils.findRequiredView(source, R.id.near_search_back, "field 'mNearSearchBack' and method 'nearSearchBackClick'");
    target.mNearSearchBack = Utils.castView(view, R.id.near_search_back, "field 'mNearSearchBack'", ImageView.class);
    view0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nearSearchBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.root_view, "field 'mRootView' and method 'doNothing'");
    target.mRootView = Utils.castView(view, R.id.root_view, "field 'mRootView'", LinearLayout.class);
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doNothing();
      }
    });
    target.mNearbySearchTitleLine = Utils.findRequiredView(source, R.id.nearby_search_title_line, "field 'mNearbySearchTitleLine'");
    // Setting this listener makes title_root clickable. initViews then sets it clickable only
    // outside more mode, so that call must come after binding.
    view = Utils.findRequiredView(source, R.id.title_root, "field 'mTitleRoot' and method 'titleClick'");
    target.mTitleRoot = Utils.castView(view, R.id.title_root, "field 'mTitleRoot'", RelativeLayout.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.titleClick();
      }
    });
  }

  @Override
  public void unbind() {
    NearbySearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what lets the fragment's updateTitleAndCenter see that its views are
    // gone.
    target.mListView = null;
    target.mTitleText1 = null;
    target.mTitleText2 = null;
    target.mTitleText3 = null;
    target.mMoreTitleText = null;
    target.mNearSearchStatusBarView = null;
    target.mNearSearchBack = null;
    target.mRootView = null;
    target.mNearbySearchTitleLine = null;
    target.mTitleRoot = null;

    // Detaching the listeners drops each view's reference to the captured fragment.
    view0.setOnClickListener(null);
    view0 = null;
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
  }
}
