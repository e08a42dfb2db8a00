/*
 * Connects a PoiDetailFragment to an already inflated view tree using ButterKnife. The constructor
 * looks up each required view in the source tree by resource id, stores the typed view into a
 * field on the fragment, and attaches debounced click listeners that call back into fragment
 * methods. It also keeps its own reference to every view that got a listener, so unbind can later
 * remove those listeners. The constructor must run before the fragment reads any bound field, and
 * unbind may run only once after that; a second call throws.
 */
package com.ellaza.navigation.zero.functionModule.poiDetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.FlowLayout;
import com.ellaza.navigation.zero.view.SubPoiView;
import com.ellaza.navigation.zero.view.VoiceWakeUpButton;

/**
 * Implements ButterKnife's Unbinder so the owner can release the bound views once through
 * unbind(). Several fragment methods are reached from two views each, a regular layout view and a
 * horizontal_ counterpart, so both variants give the same behaviour.
 */
public class PoiDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views and click callbacks. It is non-null from construction
   * until the first unbind(), which sets it to null and so marks the bindings as cleared.
   */
  private PoiDetailFragment target;

  /**
   * Each of these fields holds a view that was given a click listener, whether or not the fragment
   * also keeps it in a field. unbind() needs them to detach listeners from views the fragment
   * never stores, such as horizontal_back or ll_collect.
   */
  private View topStateBackView;
  private View middleStateBackView;
  private View bottomStateBackView;
  private View bottomPoiNameView;
  private View bottomStateCancelView;
  private View callPhoneView;
  private View poiErrorFeedbackView;
  private View horizontalPoiErrorFeedbackView;
  private View newPoiFeedbackView;
  private View horizontalNewPoiFeedbackView;
  private View navigationView;
  private View horizontalContainerView;
  private View horizontalPoiNameView;
  private View voiceWakeUpView;
  private View topStateGotoHereView;
  private View horizontalBackView;
  private View poiInfoGotoHereView;
  private View horizontalGotoHereView;
  private View nearSearchView;
  private View horizontalNearSearchView;
  private View collectView;
  private View horizontalCollectView;

  /**
   * Every lookup uses findRequiredView or findRequiredViewAsType, so a missing id in source, or a
   * view of the wrong class, throws an IllegalStateException right away instead of leaving a null
   * field. The exception message includes the quoted field or method description passed in. The
   * order of steps within each block matters: find the view, cast it into the fragment field,
   * remember it locally, then attach the listener.
   */
  public PoiDetailFragment_ViewBinding(final PoiDetailFragment target, View source) {
    this.target = target;

    // Scratch variable reused by every block that needs both a field assignment and a listener, so
    // one untyped lookup serves both the cast and the listener setup.
    View view;
    // Views that need only a field and no click handling are fetched and cast in a single call,
    // and no local reference is kept because unbind() only has to null the fragment field.
    target.rl_poiInfoViewTopBar = Utils.findRequiredViewAsType(source, R.id.rl_poiInfoViewTopBar, "field 'rl_poiInfoViewTopBar'", RelativeLayout.class);
    target.rl_poiInfoViewTopBarTopState = Utils.findRequiredViewAsType(source, R.id.rl_poiInfoViewTopBarTopState, "field 'rl_poiInfoViewTopBarTopState'", RelativeLayout.class);
    // For a view that is both a field and a click target, the untyped view is found first, then
    // cast separately. This lets the same View instance be stored in topStateBackView and receive
    // the listener without a second lookup.
    view = Utils.findRequiredView(source, R.id.iv_poiInfoViewTopBarTopStateBarBack, "field 'iv_poiInfoViewTopBarTopStateBarBack' and method 'topStateBackToPoiSearchReviewView'");
    target.iv_poiInfoViewTopBarTopStateBarBack = Utils.castView(view, R.id.iv_poiInfoViewTopBarTopStateBarBack, "field 'iv_poiInfoViewTopBarTopStateBarBack'", ImageView.class);
    topStateBackView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances and re-enables it
    // by posting to the main thread. So if two bound views are tapped within the same frame, for
    // example the back arrow and then ll_navigation, only the first doClick runs and the second
    // tap is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.topStateBackToPoiSearchReviewView();
      }
    });
    target.tv_searchResultReviewTopBarTopStatePoiName = Utils.findRequiredViewAsType(source, R.id.tv_searchResultReviewTopBarTopStatePoiName, "field 'tv_searchResultReviewTopBarTopStatePoiName'", TextView.class);
    target.rl_poiInfoViewTopBarMiddleState = Utils.findRequiredViewAsType(source, R.id.rl_poiInfoViewTopBarMiddleState, "field 'rl_poiInfoViewTopBarMiddleState'", RelativeLayout.class);
    // The cast target here is ImageView although the field name starts with tv_. The layout view
    // with this id must be an ImageView or a subclass, or castView throws.
    view = Utils.findRequiredView(source, R.id.tv_poiInfoViewTopBarMiddleStateBack, "field 'tv_poiInfoViewTopBarMiddleStateBack' and method 'middleStateBackToPoiSearchView'");
    target.tv_poiInfoViewTopBarMiddleStateBack = Utils.castView(view, R.id.tv_poiInfoViewTopBarMiddleStateBack, "field 'tv_poiInfoViewTopBarMiddleStateBack'", ImageView.class);
    middleStateBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.middleStateBackToPoiSearchView();
      }
    });
    target.ll_poiInfoViewTopBarBottomState = Utils.findRequiredViewAsType(source, R.id.ll_poiInfoViewTopBarBottomState, "field 'll_poiInfoViewTopBarBottomState'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_poiInfoViewTopBarBottomStateBack, "field 'iv_poiInfoViewTopBarBottomStateBack' and method 'bottomStateBackToPoiSearchReviewView'");
    target.iv_poiInfoViewTopBarBottomStateBack = Utils.castView(view, R.id.iv_poiInfoViewTopBarBottomStateBack, "field 'iv_poiInfoViewTopBarBottomStateBack'", ImageView.class);
    bottomStateBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomStateBackToPoiSearchReviewView();
      }
    });
    // The bottom-state POI name text is also clickable and routes to textBack, so changing this
    // view to a non-clickable kind would still receive the listener set here.
    view = Utils.findRequiredView(source, R.id.tv_searchResultReviewTopBarBottomStatePoiName, "field 'tv_searchResultReviewTopBarBottomStatePoiName' and method 'textBack'");
    target.tv_searchResultReviewTopBarBottomStatePoiName = Utils.castView(view, R.id.tv_searchResultReviewTopBarBottomStatePoiName, "field 'tv_searchResultReviewTopBarBottomStatePoiName'", TextView.class);
    bottomPoiNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.textBack();
      }
    });
    // The cancel icon in the bottom state routes to bottomStateBackToMainView. The bottom-state
    // back icon above routes to bottomStateBackToPoiSearchReviewView instead, so the two icons
    // lead to different places.
    view = Utils.findRequiredView(source, R.id.iv_poiInfoViewTopBarTitleBarBottomStateCancel, "field 'iv_poiInfoViewTopBarTitleBarBottomStateCancel' and method 'bottomStateBackToMainView'");
    target.iv_poiInfoViewTopBarTitleBarBottomStateCancel = Utils.castView(view, R.id.iv_poiInfoViewTopBarTitleBarBottomStateCancel, "field 'iv_poiInfoViewTopBarTitleBarBottomStateCancel'", ImageView.class);
    bottomStateCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomStateBackToMainView();
      }
    });
    target.ll_poiInfoContainer = Utils.findRequiredViewAsType(source, R.id.ll_poiInfoContainer, "field 'll_poiInfoContainer'", LinearLayout.class);
    target.tv_poiInfoViewPoiName = Utils.findRequiredViewAsType(source, R.id.tv_poiInfoViewPoiName, "field 'tv_poiInfoViewPoiName'", TextView.class);
    target.tv_poiInfoViewType = Utils.findRequiredViewAsType(source, R.id.tv_poiInfoViewType, "field 'tv_poiInfoViewType'", TextView.class);
    target.tv_poiInfoViewAddressMessage = Utils.findRequiredViewAsType(source, R.id.tv_poiInfoViewAddressMessage, "field 'tv_poiInfoViewAddressMessage'", TextView.class);
    target.sp_poiInfoView = Utils.findRequiredViewAsType(source, R.id.sp_poiInfoView, "field 'sp_poiInfoView'", SubPoiView.class);
    target.tv_nearSearch = Utils.findRequiredViewAsType(source, R.id.tv_nearSearch, "field 'tv_nearSearch'", TextView.class);
    target.iv_collect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'iv_collect'", ImageView.class);
    target.tv_collect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tv_collect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_callPhone, "field 'll_callPhone' and method 'callPhone'");
    target.ll_callPhone = Utils.castView(view, R.id.ll_callPhone, "field 'll_callPhone'", LinearLayout.class);
    callPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callPhone();
      }
    });
    // This view and horizontal_feedback_poi_error_view both call showPoiErrorDialogView, so the
    // error-report dialog opens from either layout variant.
    view = Utils.findRequiredView(source, R.id.poi_error_feedback_view, "field 'mPoiErrorFeedbackView' and method 'showPoiErrorDialogView'");
    target.mPoiErrorFeedbackView = Utils.castView(view, R.id.poi_error_feedback_view, "field 'mPoiErrorFeedbackView'", LinearLayout.class);
    poiErrorFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPoiErrorDialogView();
      }
    });
    view = Utils.findRequiredView(source, R.id.horizontal_feedback_poi_error_view, "field 'mHorizontalFeedbackPoiErrorView' and method 'showPoiErrorDialogView'");
    target.mHorizontalFeedbackPoiErrorView = Utils.castView(view, R.id.horizontal_feedback_poi_error_view, "field 'mHorizontalFeedbackPoiErrorView'", LinearLayout.class);
    horizontalPoiErrorFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPoiErrorDialogView();
      }
    });
    // feedback_new_poi and horizontal_feedback_new_poi_view both route to showNewPoiDialogView.
    view = Utils.findRequiredView(source, R.id.feedback_new_poi, "field 'feedback_new_poi' and method 'showNewPoiDialogView'");
    target.feedback_new_poi = Utils.castView(view, R.id.feedback_new_poi, "field 'feedback_new_poi'", LinearLayout.class);
    newPoiFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showNewPoiDialogView();
      }
    });
    view = Utils.findRequiredView(source, R.id.horizontal_feedback_new_poi_view, "field 'mHorizontalFeedbackNewPoiView' and method 'showNewPoiDialogView'");
    target.mHorizontalFeedbackNewPoiView = Utils.castView(view, R.id.horizontal_feedback_new_poi_view, "field 'mHorizontalFeedbackNewPoiView'", LinearLayout.class);
    horizontalNewPoiFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showNewPoiDialogView();
      }
    });
    // Both FlowLayout containers are bound as plain fields with no listeners, one for the
    // horizontal layout and one for the regular layout.
    target.mHorizontalFlagContainer = Utils.findRequiredViewAsType(source, R.id.horizontal_flag_container, "field 'mHorizontalFlagContainer'", FlowLayout.class);
    target.mFlagContainer = Utils.findRequiredViewAsType(source, R.id.flag_container, "field 'mFlagContainer'", FlowLayout.class);
    // ll_navigation is the only view wired to the navigation method.
    view = Utils.findRequiredView(source, R.id.ll_navigation, "field 'll_navigation' and method 'navigation'");
    target.ll_navigation = Utils.castView(view, R.id.ll_navigation, "field 'll_navigation'", LinearLayout.class);
    navigationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navigation();
      }
    });
    // The go-to-here label and icon are bound for the fragment to update. The clicks for
    // go-to-here are attached further down to ll_poiInfoViewGotoHere and horizontal_goToHere, not
    // to these two views.
    target.mTvGotoHere = Utils.findRequiredViewAsType(source, R.id.tv_gotoHere, "field 'mTvGotoHere'", TextView.class);
    target.mIvGotoHere = Utils.findRequiredViewAsType(source, R.id.iv_gotoHere, "field 'mIvGotoHere'", ImageView.class);
    // The whole horizontal container gets a listener calling doNothing. Because the listener is on
    // the container itself, taps on the container go to doNothing.
    view = Utils.findRequiredView(source, R.id.horizontal_container, "field 'mHorizontalContainer' and method 'doNothing'");
    target.mHorizontalContainer = Utils.castView(view, R.id.horizontal_container, "field 'mHorizontalContainer'", RelativeLayout.class);
    horizontalContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doNothing();
      }
    });
    // The horizontal POI name text is clickable and routes to enterPoiSearchMainView.
    view = Utils.findRequiredView(source, R.id.horizontal_poi_name, "field 'mHorizontalhPoiName' and method 'enterPoiSearchMainView'");
    target.mHorizontalhPoiName = Utils.castView(view, R.id.horizontal_poi_name, "field 'mHorizontalhPoiName'", TextView.class);
    horizontalPoiNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterPoiSearchMainView();
      }
    });
    // The horizontal name, address, type, collection icon, collection text and sub-POI container
    // are display-only fields with no listeners, so unbind() only nulls them on the fragment.
    target.mHorizontalPoiInfoViewPoiName = Utils.findRequiredViewAsType(source, R.id.horizontal_poiInfoViewPoiName, "field 'mHorizontalPoiInfoViewPoiName'", TextView.class);
    target.mHorizontalhpoiInfoViewAddressMessage = Utils.findRequiredViewAsType(source, R.id.horizontal_poiInfoViewAddressMessage, "field 'mHorizontalhpoiInfoViewAddressMessage'", TextView.class);
    target.mHorizontalpoiInfoViewType = Utils.findRequiredViewAsType(source, R.id.horizontal_poiInfoViewType, "field 'mHorizontalpoiInfoViewType'", TextView.class);
    target.mHorizontalCollectionIcon = Utils.findRequiredViewAsType(source, R.id.horizontal_collection_icon, "field 'mHorizontalCollectionIcon'", ImageView.class);
    target.mHorizontalCollectionTv = Utils.findRequiredViewAsType(source, R.id.horizontal_collection_tv, "field 'mHorizontalCollectionTv'", TextView.class);
    target.mHorizontalSubPoiInfoContainer = Utils.findRequiredViewAsType(source, R.id.horizontal_sub_poi_info_container, "field 'mHorizontalSubPoiInfoContainer'", SubPoiView.class);
    // The cast to VoiceWakeUpButton requires the view with voice_wake_up_bt to be that class or a
    // subclass.
    view = Utils.findRequiredView(source, R.id.voice_wake_up_bt, "field 'mVoiceWakeUpButton' and method 'voiceWakeUpButtonClick'");
    target.mVoiceWakeUpButton = Utils.castView(view, R.id.voice_wake_up_bt, "field 'mVoiceWakeUpButton'", VoiceWakeUpButton.class);
    voiceWakeUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.voiceWakeUpButtonClick();
      }
    });
    // From here on, views are bound only for a click method: the fragment gets no field for them,
    // so the local reference kept here is the only handle unbind() has for clearing the listener.
    view = Utils.findRequiredView(source, R.id.tv_searchResultReviewTopBarTopStateGotoHere, "method 'searchResultReviewTopBarTopStateGotoHere'");
    topStateGotoHereView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchResultReviewTopBarTopStateGotoHere();
      }
    });
    // horizontal_back shares bottomStateBackToPoiSearchReviewView with
    // iv_poiInfoViewTopBarBottomStateBack, so both back controls return to the same screen.
    view = Utils.findRequiredView(source, R.id.horizontal_back, "method 'bottomStateBackToPoiSearchReviewView'");
    horizontalBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomStateBackToPoiSearchReviewView();
      }
    });
    // ll_poiInfoViewGotoHere and horizontal_goToHere both call goToHere. The separate top-state
    // go-to-here text above calls searchResultReviewTopBarTopStateGotoHere instead.
    view = Utils.findRequiredView(source, R.id.ll_poiInfoViewGotoHere, "method 'goToHere'");
    poiInfoGotoHereView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToHere();
      }
    });
    view = Utils.findRequiredView(source, R.id.horizontal_goToHere, "method 'goToHere'");
    horizontalGotoHereView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToHere();
      }
    });
    // ll_nearSearch and horizontal_nearSearch both call nearSearch. The tv_nearSearch field bound
    // earlier is the text inside, not the click target.
    view = Utils.findRequiredView(source, R.id.ll_nearSearch, "method 'nearSearch'");
    nearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nearSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.horizontal_nearSearch, "method 'nearSearch'");
    horizontalNearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nearSearch();
      }
    });
    // ll_collect and horizontal_collection both call collect. The icon and text fields bound
    // earlier for each variant are what the fragment updates to show the collected state.
    view = Utils.findRequiredView(source, R.id.ll_collect, "method 'collect'");
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collect();
      }
    });
    view = Utils.findRequiredView(source, R.id.horizontal_collection, "method 'collect'");
    horizontalCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collect();
      }
    });
  }

  /**
   * Must be called at most once per binding. It releases the fragment's view fields first, then
   * removes each listener it attached, so no view still refers to the fragment through an
   * anonymous listener.
   */
  @Override
  public void unbind() {
    // target is read into a local before the field is cleared, so the rest of the method can still
    // null the fragment's fields after this.target becomes null.
    PoiDetailFragment target = this.target;
    // A null target means unbind() already ran, so a second call, for example on both a
    // view-destroy path and a detach path, fails here with an IllegalStateException before
    // touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field first marks the binding as cleared up front, so a later call hits the
    // check above even if a step below throws.
    this.target = null;

    // Sets to null each fragment field assigned in the constructor, including those whose views
    // also had listeners. After this, fragment code that reads a bound view must handle null.
    target.rl_poiInfoViewTopBar = null;
    target.rl_poiInfoViewTopBarTopState = null;
    target.iv_poiInfoViewTopBarTopStateBarBack = null;
    target.tv_searchResultReviewTopBarTopStatePoiName = null;
    target.rl_poiInfoViewTopBarMiddleState = null;
    target.tv_poiInfoViewTopBarMiddleStateBack = null;
    target.ll_poiInfoViewTopBarBottomState = null;
    target.iv_poiInfoViewTopBarBottomStateBack = null;
    target.tv_searchResultReviewTopBarBottomStatePoiName = null;
    target.iv_poiInfoViewTopBarTitleBarBottomStateCancel = null;
    target.ll_poiInfoContainer = null;
    target.tv_poiInfoViewPoiName = null;
    target.tv_poiInfoViewType = null;
    target.tv_poiInfoViewAddressMessage = null;
    target.sp_poiInfoView = null;
    target.tv_nearSearch = null;
    target.iv_collect = null;
    target.tv_collect = null;
    target.ll_callPhone = null;
    target.mPoiErrorFeedbackView = null;
    target.mHorizontalFeedbackPoiErrorView = null;
    target.feedback_new_poi = null;
    target.mHorizontalFeedbackNewPoiView = null;
    target.mHorizontalFlagContainer = null;
    target.mFlagContainer = null;
    target.ll_navigation = null;
    target.mTvGotoHere = null;
    target.mIvGotoHere = null;
    target.mHorizontalContainer = null;
    target.mHorizontalhPoiName = null;
    target.mHorizontalPoiInfoViewPoiName = null;
    target.mHorizontalhpoiInfoViewAddressMessage = null;
    target.mHorizontalpoiInfoViewType = null;
    target.mHorizontalCollectionIcon = null;
    target.mHorizontalCollectionTv = null;
    target.mHorizontalSubPoiInfoContainer = null;
    target.mVoiceWakeUpButton = null;

    // Each remembered clickable view has its listener set to null and then its own reference
    // dropped. Views that appear twice in the constructor, as a field and as a click target, are
    // handled in both places: their field is nulled above and their listener is removed here.
    topStateBackView.setOnClickListener(null);
    topStateBackView = null;
    middleStateBackView.setOnClickListener(null);
    middleStateBackView = null;
    bottomStateBackView.setOnClickListener(null);
    bottomStateBackView = null;
    bottomPoiNameView.setOnClickListener(null);
    bottomPoiNameView = null;
    bottomStateCancelView.setOnClickListener(null);
    bottomStateCancelView = null;
    callPhoneView.setOnClickListener(null);
    callPhoneView = null;
    poiErrorFeedbackView.setOnClickListener(null);
    poiErrorFeedbackView = null;
    horizontalPoiErrorFeedbackView.setOnClickListener(null);
    horizontalPoiErrorFeedbackView = null;
    newPoiFeedbackView.setOnClickListener(null);
    newPoiFeedbackView = null;
    horizontalNewPoiFeedbackView.setOnClickListener(null);
    horizontalNewPoiFeedbackView = null;
    navigationView.setOnClickListener(null);
    navigationView = null;
    horizontalContainerView.setOnClickListener(null);
    horizontalContainerView = null;
    horizontalPoiNameView.setOnClickListener(null);
    horizontalPoiNameView = null;
    voiceWakeUpView.setOnClickListener(null);
    voiceWakeUpView = null;
    topStateGotoHereView.setOnClickListener(null);
    topStateGotoHereView = null;
    horizontalBackView.setOnClickListener(null);
    horizontalBackView = null;
    poiInfoGotoHereView.setOnClickListener(null);
    poiInfoGotoHereView = null;
    horizontalGotoHereView.setOnClickListener(null);
    horizontalGotoHereView = null;
    nearSearchView.setOnClickListener(null);
    nearSearchView = null;
    horizontalNearSearchView.setOnClickListener(null);
    horizontalNearSearchView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    horizontalCollectView.setOnClickListener(null);
    horizontalCollectView = null;
  }
}
