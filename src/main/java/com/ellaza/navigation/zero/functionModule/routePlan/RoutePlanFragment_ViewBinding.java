/*
 * Binds the views of a route-planning fragment's layout to that fragment with Butter Knife. The
 * constructor finds each required view in `source` by id, checks its type, and stores it in a
 * field of `target`. Eight of those views also get a debouncing click listener that calls a
 * no-argument method on the fragment, and the binding keeps each of those views in its own field.
 * `unbind()` must run at most once: it nulls the fragment's view fields, detaches those eight
 * listeners, and throws if called again.
 */
package com.ellaza.navigation.zero.functionModule.routePlan;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanHeaderView.RoutePlanHeaderView;
import com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanMainView.RouteMainViewRoutePlanPreferenceItem;
import com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanMainView.RoutePlanMainView;
import com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanResultView.FutureTimeView;
import com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanResultView.RoutePlanResultView;
import com.ellaza.navigation.zero.functionModule.routePlan.view.routeResultSelectSubPoiView.RouteResultSelectSubPoiView;
import com.ellaza.navigation.zero.view.VoiceWakeUpButton;

public class RoutePlanFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by `unbind()`, which then treats null as the sign that the bindings are already
   * cleared.
   */
  private RoutePlanFragment target;

  /**
   * The views that receive click listeners are kept here only so `unbind()` can detach their
   * listeners later.
   */
  private View messageCenterView;

  private View preferenceItemView;

  private View countDownView;

  private View seeDetailsView;

  private View futureTimeButtonView;

  private View voiceWakeUpButtonView;

  /**
   * The `ll_future_time` view has no field on the fragment, so this is its only reference. It is a
   * different view from `R.id.futureTime`, which is bound to `target.futureTime`.
   */
  private View futureTimeContainerView;

  private View addWayPointView;

  /**
   * Precondition: `source` must contain every id used below. `findRequiredView` fails with an
   * error built from the quoted description if an id is absent, and `castView` fails if the view
   * is not of the stated class. So a layout change that drops or retypes one of these views breaks
   * binding at construction time.
   */
  public RoutePlanFragment_ViewBinding(final RoutePlanFragment target, View source) {
    this.target = target;

    View view;
    target.ll_naviPointContainer = Utils.findRequiredViewAsType(source, R.id.ll_naviPointContainer, "field 'll_naviPointContainer'", LinearLayout.class);
    // One view serves as both a field and a click target, so it is looked up once and the
    // description names both. That way a lookup failure reports both uses.
    view = Utils.findRequiredView(source, R.id.iv_messageCenter, "field 'iv_messageCenter' and method 'messageCenter'");
    target.iv_messageCenter = Utils.castView(view, R.id.iv_messageCenter, "field 'iv_messageCenter'", ImageView.class);
    messageCenterView = view;
    // Each anonymous listener captures the final `target` parameter. That is why `unbind()` must
    // remove them, or the views would keep the fragment reachable. `DebouncingOnClickListener`
    // drops a repeated click that arrives before it re-enables itself on the main thread, so a
    // quick double tap calls `messageCenter()` only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.messageCenter();
      }
    });
    target.rl_editTextContainer = Utils.findRequiredViewAsType(source, R.id.rl_editTextContainer, "field 'rl_editTextContainer'", RelativeLayout.class);
    target.horizontal_background = Utils.findRequiredViewAsType(source, R.id.horizontal_background, "field 'horizontal_background'", RelativeLayout.class);
    // The layout id `routePlanPerferencesSettingView` is spelled differently from the field it
    // fills. Renaming either side must keep the `R.id` reference and the fragment field in step.
    view = Utils.findRequiredView(source, R.id.routePlanPerferencesSettingView, "field 'mRouteMainViewRoutePlanPreferenceItem' and method 'showRoutePlanPreferencesSettingDialogInMainView'");
    target.mRouteMainViewRoutePlanPreferenceItem = Utils.castView(view, R.id.routePlanPerferencesSettingView, "field 'mRouteMainViewRoutePlanPreferenceItem'", RouteMainViewRoutePlanPreferenceItem.class);
    preferenceItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRoutePlanPreferencesSettingDialogInMainView();
      }
    });
    target.mSelectSubPoiView = Utils.findRequiredViewAsType(source, R.id.select_sub_poi_view, "field 'mSelectSubPoiView'", RouteResultSelectSubPoiView.class);
    target.mRestrictionTips = Utils.findRequiredViewAsType(source, R.id.restriction_tips, "field 'mRestrictionTips'", RelativeLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mTvSubtitle'", TextView.class);
    // Tapping the countdown text calls `countDown()` on the fragment. The same view is also stored
    // as `mTvCountDown`.
    view = Utils.findRequiredView(source, R.id.tv_countDown, "field 'mTvCountDown' and method 'countDown'");
    target.mTvCountDown = Utils.castView(view, R.id.tv_countDown, "field 'mTvCountDown'", TextView.class);
    countDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.countDown();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_seeDetails, "field 'mTvSeeDetails' and method 'showRestrictionDetails'");
    target.mTvSeeDetails = Utils.castView(view, R.id.tv_seeDetails, "field 'mTvSeeDetails'", TextView.class);
    seeDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRestrictionDetails();
      }
    });
    // These divider views are bound with `findRequiredView` and no cast, so the fragment fields
    // only need the plain `View` type.
    target.mLine = Utils.findRequiredView(source, R.id.my_line, "field 'mLine'");
    target.mLine2 = Utils.findRequiredView(source, R.id.my_line2, "field 'mLine2'");
    target.mLlDescribe = Utils.findRequiredViewAsType(source, R.id.ll_describe, "field 'mLlDescribe'", LinearLayout.class);
    target.iv_tmcSettingInRoutePlanResultView = Utils.findRequiredViewAsType(source, R.id.iv_tmcSettingInRoutePlanResultView, "field 'iv_tmcSettingInRoutePlanResultView'", ImageView.class);
    target.rl_routePlanViewDecorView = Utils.findRequiredViewAsType(source, R.id.rl_routePlanViewDecorView, "field 'rl_routePlanViewDecorView'", FrameLayout.class);
    target.routePlanHeaderView = Utils.findRequiredViewAsType(source, R.id.routePlanHeaderView, "field 'routePlanHeaderView'", RoutePlanHeaderView.class);
    target.routePlanMainView = Utils.findRequiredViewAsType(source, R.id.routePlanMainView, "field 'routePlanMainView'", RoutePlanMainView.class);
    target.ll_naviPointEditTextDecorView = Utils.findRequiredViewAsType(source, R.id.ll_naviPointEditTextDecorView, "field 'll_naviPointEditTextDecorView'", LinearLayout.class);
    target.rl_inputKeywordInSetHomeAndCompanyViewContainer = Utils.findRequiredViewAsType(source, R.id.rl_inputKeywordInSetHomeAndCompanyViewContainer, "field 'rl_inputKeywordInSetHomeAndCompanyViewContainer'", RelativeLayout.class);
    target.ll_keywordSearchViewTopBar = Utils.findRequiredViewAsType(source, R.id.ll_keywordSearchViewTopBar, "field 'll_keywordSearchViewTopBar'", LinearLayout.class);
    target.rl_routeTypeContainer = Utils.findRequiredViewAsType(source, R.id.rl_routeTypeContainer, "field 'rl_routeTypeContainer'", RelativeLayout.class);
    target.mRoutePlanMainLine = Utils.findRequiredView(source, R.id.route_plan_main_line, "field 'mRoutePlanMainLine'");
    target.routePlanResultView = Utils.findRequiredViewAsType(source, R.id.routePlanResultView, "field 'routePlanResultView'", RoutePlanResultView.class);
    target.futureTime = Utils.findRequiredViewAsType(source, R.id.futureTime, "field 'futureTime'", FutureTimeView.class);
    // The stub itself is bound here, not whatever view it may inflate later.
    target.navigationViewViewStub = Utils.findRequiredViewAsType(source, R.id.navigationViewViewStub, "field 'navigationViewViewStub'", ViewStub.class);
    // The field and the click-handler method share the name `tv_futureTimeButton`. The field is
    // assigned first, then the handler is attached to the same view.
    view = Utils.findRequiredView(source, R.id.tv_futureTimeButton, "field 'tv_futureTimeButton' and method 'tv_futureTimeButton'");
    target.tv_futureTimeButton = Utils.castView(view, R.id.tv_futureTimeButton, "field 'tv_futureTimeButton'", TextView.class);
    futureTimeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_futureTimeButton();
      }
    });
    target.routePlanPreferenceSettingInMainViewDialogViewStub = Utils.findRequiredViewAsType(source, R.id.routePlanPreferenceSettingInMainViewDialogViewStub, "field 'routePlanPreferenceSettingInMainViewDialogViewStub'", ViewStub.class);
    // The voice wake-up button is cast to the custom `VoiceWakeUpButton` type. Its click is
    // forwarded to `voiceWakeUpButtonClick()`.
    view = Utils.findRequiredView(source, R.id.voice_wake_up_bt, "field 'mVoiceWakeUpButton' and method 'voiceWakeUpButtonClick'");
    target.mVoiceWakeUpButton = Utils.castView(view, R.id.voice_wake_up_bt, "field 'mVoiceWakeUpButton'", VoiceWakeUpButton.class);
    voiceWakeUpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.voiceWakeUpButtonClick();
      }
    });
    target.line_2 = Utils.findRequiredView(source, R.id.line_2, "field 'line_2'");
    // This view and `iv_addWayPoint` below are only click targets, so the description names just a
    // method and nothing is assigned to the fragment.
    view = Utils.findRequiredView(source, R.id.ll_future_time, "method 'futureTime'");
    futureTimeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.futureTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_addWayPoint, "method 'addWayPoint'");
    addWayPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addWayPoint();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared before any other work. A second call
    // therefore sees null and stops at the check below instead of nulling fields again.
    RoutePlanFragment target = this.target;
    // Calling `unbind()` twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned on the fragment is nulled, so the fragment no longer
    // references these views. A field added to the constructor needs a matching line here.
    target.ll_naviPointContainer = null;
    target.iv_messageCenter = null;
    target.rl_editTextContainer = null;
    target.horizontal_background = null;
    target.mRouteMainViewRoutePlanPreferenceItem = null;
    target.mSelectSubPoiView = null;
    target.mRestrictionTips = null;
    target.mTvTitle = null;
    target.mTvSubtitle = null;
    target.mTvCountDown = null;
    target.mTvSeeDetails = null;
    target.mLine = null;
    target.mLine2 = null;
    target.mLlDescribe = null;
    target.iv_tmcSettingInRoutePlanResultView = null;
    target.rl_routePlanViewDecorView = null;
    target.routePlanHeaderView = null;
    target.routePlanMainView = null;
    target.ll_naviPointEditTextDecorView = null;
    target.rl_inputKeywordInSetHomeAndCompanyViewContainer = null;
    target.ll_keywordSearchViewTopBar = null;
    target.rl_routeTypeContainer = null;
    target.mRoutePlanMainLine = null;
    target.routePlanResultView = null;
    target.futureTime = null;
    target.navigationViewViewStub = null;
    target.tv_futureTimeButton = null;
    target.routePlanPreferenceSettingInMainViewDialogViewStub = null;
    target.mVoiceWakeUpButton = null;
    target.line_2 = null;

    // Removing each listener breaks the link from the view back to the fragment captured in the
    // anonymous listener. This relies on the constructor having run fully, since every stored view
    // is assumed non-null. Nulling the binding's own field afterwards drops its reference to the
    // view as well.
    messageCenterView.setOnClickListener(null);
    messageCenterView = null;
    preferenceItemView.setOnClickListener(null);
    preferenceItemView = null;
    countDownView.setOnClickListener(null);
    countDownView = null;
    seeDetailsView.setOnClickListener(null);
    seeDetailsView = null;
    futureTimeButtonView.setOnClickListener(null);
    futureTimeButtonView = null;
    voiceWakeUpButtonView.setOnClickListener(null);
    voiceWakeUpButtonView = null;
    futureTimeContainerView.setOnClickListener(null);
    futureTimeContainerView = null;
    addWayPointView.setOnClickListener(null);
    addWayPointView = null;
  }
}
