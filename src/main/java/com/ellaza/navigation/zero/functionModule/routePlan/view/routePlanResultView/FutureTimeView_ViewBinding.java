/*
 * Connects a FutureTimeView to the child views of a layout root using ButterKnife. The constructor
 * looks up each required child by id and stores most of them in the target's fields. It also gives
 * five of them debounced click listeners that call the target's handler methods. unbind reverses
 * this by nulling the target's fields and then detaching and forgetting each listener. It can
 * succeed only once, and only after the constructor has returned.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanResultView;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.CommonTitleBar;

public class FutureTimeView_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value here is how unbind detects that the binding was already
   * cleared.
   */
  private FutureTimeView target;

  /**
   * These five references exist so unbind can detach the listeners set in the constructor.
   * tv_seeDetails and ll_start_time get no field on the target, so these references are the only
   * handle on those two views.
   */
  private View rlFutureTimeView;

  private View tvReloadView;

  private View rlNoticeView;

  private View tvSeeDetailsView;

  private View llStartTimeView;

  /**
   * Every lookup uses ButterKnife's required helpers, which throw when the id is absent from
   * source or the view is not of the named class. A throw midway leaves the fields and listeners
   * assigned so far in place, with no binding returned to undo them.
   */
  public FutureTimeView_ViewBinding(final FutureTimeView target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", CommonTitleBar.class);
    // The view is fetched once as a plain View and then cast, so the same instance receives both
    // the field and the click listener.
    view = Utils.findRequiredView(source, R.id.rl_future_time, "field 'mRlFutureTime' and method 'rl_future_time'");
    target.mRlFutureTime = Utils.castView(view, R.id.rl_future_time, "field 'mRlFutureTime'", RelativeLayout.class);
    rlFutureTimeView = view;
    // The debouncing listener drops a further click that arrives before it re-enables on the next
    // main-thread pass, so a double tap runs rl_future_time once. The anonymous class captures
    // target, which is why unbind detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rl_future_time();
      }
    });
    target.mTimeRecyclerView = Utils.findRequiredViewAsType(source, R.id.timeRecyclerView, "field 'mTimeRecyclerView'", RecyclerView.class);
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mTvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'mTvDistance'", TextView.class);
    target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mTvUnit'", TextView.class);
    target.mTvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'mTvData'", TextView.class);
    target.mTvArriveTime = Utils.findRequiredViewAsType(source, R.id.tv_arrive_time, "field 'mTvArriveTime'", TextView.class);
    target.mTvArriveWeek = Utils.findRequiredViewAsType(source, R.id.tv_arrive_week, "field 'mTvArriveWeek'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_reload, "field 'mTvReload' and method 'tv_reload'");
    target.mTvReload = Utils.castView(view, R.id.tv_reload, "field 'mTvReload'", TextView.class);
    tvReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_reload();
      }
    });
    target.mLlArriveTime = Utils.findRequiredViewAsType(source, R.id.ll_arrive_time, "field 'mLlArriveTime'", LinearLayout.class);
    target.mProArriveTime = Utils.findRequiredViewAsType(source, R.id.pro_arrive_time, "field 'mProArriveTime'", ProgressBar.class);
    target.mLlDistance = Utils.findRequiredViewAsType(source, R.id.ll_distance, "field 'mLlDistance'", LinearLayout.class);
    target.mRlListParent = Utils.findRequiredViewAsType(source, R.id.rl_list_parent, "field 'mRlListParent'", RelativeLayout.class);
    // rl_notice invokes the same handler as rl_future_time, so tapping either view has the same
    // effect.
    view = Utils.findRequiredView(source, R.id.rl_notice, "field 'rl_notice' and method 'rl_future_time'");
    target.rl_notice = Utils.castView(view, R.id.rl_notice, "field 'rl_notice'", RelativeLayout.class);
    rlNoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rl_future_time();
      }
    });
    target.ll_describe = Utils.findRequiredViewAsType(source, R.id.ll_describe, "field 'll_describe'", LinearLayout.class);
    // Bound for its click only: the target gets no field for this view.
    view = Utils.findRequiredView(source, R.id.tv_seeDetails, "method 'tv_seeDetails'");
    tvSeeDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_seeDetails();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_start_time, "method 'll_start_time'");
    llStartTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ll_start_time();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before anything is cleared, so a
    // second unbind call throws IllegalStateException instead of touching the views again.
    FutureTimeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRlFutureTime = null;
    target.mTimeRecyclerView = null;
    target.mTvStartTime = null;
    target.mTvDistance = null;
    target.mTvUnit = null;
    target.mTvData = null;
    target.mTvArriveTime = null;
    target.mTvArriveWeek = null;
    target.mTvReload = null;
    target.mLlArriveTime = null;
    target.mProArriveTime = null;
    target.mLlDistance = null;
    target.mRlListParent = null;
    target.rl_notice = null;
    target.ll_describe = null;

    // Removing the listeners drops the anonymous classes that hold the target, so these views no
    // longer keep it reachable.
    rlFutureTimeView.setOnClickListener(null);
    rlFutureTimeView = null;
    tvReloadView.setOnClickListener(null);
    tvReloadView = null;
    rlNoticeView.setOnClickListener(null);
    rlNoticeView = null;
    tvSeeDetailsView.setOnClickListener(null);
    tvSeeDetailsView = null;
    llStartTimeView.setOnClickListener(null);
    llStartTimeView = null;
  }
}
