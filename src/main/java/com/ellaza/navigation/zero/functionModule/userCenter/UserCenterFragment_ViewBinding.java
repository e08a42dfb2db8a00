/*
 * Connects UserCenterFragment's view fields to views found by id in a source view and routes two
 * of those views to click handlers. The constructor fills every field at once and fails with an
 * exception if any id is missing or has the wrong type. The target and the two clickable views are
 * kept as state so that unbind can null the fragment's fields and detach the listeners. unbind may
 * run only once; a second call throws IllegalStateException.
 */
package com.ellaza.navigation.zero.functionModule.userCenter;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.SettingItemView;

public class UserCenterFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment that receives the bindings. It is set to null in unbind, which is also how
   * a repeated unbind is detected.
   */
  private UserCenterFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View tripRecordEnterView;

  /**
   * Kept only so unbind can remove the user-info view's click listener.
   */
  private View userInfoView;

  public UserCenterFragment_ViewBinding(final UserCenterFragment target, View source) {
    this.target = target;

    // Each description string names the field and appears in the exception message when the lookup
    // fails.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", CommonTitleBar.class);
    target.mRvItem = Utils.findRequiredViewAsType(source, R.id.rv_item, "field 'mRvItem'", RecyclerView.class);
    target.mIvUserHead = Utils.findRequiredViewAsType(source, R.id.iv_userHead, "field 'mIvUserHead'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_userName, "field 'mTvUserName'", TextView.class);
    View view;
    // The view is looked up untyped first so the same View can be cast into mTripRecordEnter and
    // also be given a listener.
    view = Utils.findRequiredView(source, R.id.trip_record_enter, "field 'mTripRecordEnter' and method 'enterTripRecordView'");
    target.mTripRecordEnter = Utils.castView(view, R.id.trip_record_enter, "field 'mTripRecordEnter'", TextView.class);
    tripRecordEnterView = view;
    // The debouncing listener drops clicks that arrive in quick succession and forwards the rest
    // to the fragment's enterTripRecordView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.enterTripRecordView();
      }
    });
    target.mLlWeChatLoginParent = Utils.findRequiredViewAsType(source, R.id.rl_weChatLoginParent, "field 'mLlWeChatLoginParent'", LinearLayout.class);
    // These three fields receive ViewStub instances as found; nothing here inflates them.
    target.mLlMapSetUp = Utils.findRequiredViewAsType(source, R.id.rl_mapSetUp, "field 'mLlMapSetUp'", ViewStub.class);
    target.mRlNavigationSetUp = Utils.findRequiredViewAsType(source, R.id.rl_navigationSetUp, "field 'mRlNavigationSetUp'", ViewStub.class);
    target.mLlVoiceSetUp = Utils.findRequiredViewAsType(source, R.id.rl_voiceSetUp, "field 'mLlVoiceSetUp'", LinearLayout.class);
    target.mLlDebugMode = Utils.findRequiredViewAsType(source, R.id.rl_debugMode, "field 'mLlDebugMode'", ViewStub.class);
    target.mFeedbackBrowserContainer = Utils.findRequiredViewAsType(source, R.id.feedback_browser_container, "field 'mFeedbackBrowserContainer'", RelativeLayout.class);
    target.mSettingViewChangeLog = Utils.findRequiredViewAsType(source, R.id.setting_view_change_log, "field 'mSettingViewChangeLog'", SettingItemView.class);
    target.mSettingViewNavigationGroup = Utils.findRequiredViewAsType(source, R.id.user_center_navigation_group, "field 'mSettingViewNavigationGroup'", SettingItemView.class);
    target.mSettingViewCarProductionSelect = Utils.findRequiredViewAsType(source, R.id.user_center_car_production_select, "field 'mSettingViewCarProductionSelect'", SettingItemView.class);
    target.mSettingViewFeedback = Utils.findRequiredViewAsType(source, R.id.user_center_feedback, "field 'mSettingViewFeedback'", SettingItemView.class);
    target.mSettingViewMapSetting = Utils.findRequiredViewAsType(source, R.id.user_center_map_setting, "field 'mSettingViewMapSetting'", SettingItemView.class);
    target.mSettingViewNavigationSetting = Utils.findRequiredViewAsType(source, R.id.user_center_navigation_setting, "field 'mSettingViewNavigationSetting'", SettingItemView.class);
    target.mSettingViewVoiceSetting = Utils.findRequiredViewAsType(source, R.id.user_center_voice_setting, "field 'mSettingViewVoiceSetting'", SettingItemView.class);
    target.user_center_password_setting = Utils.findRequiredViewAsType(source, R.id.user_center_password_setting, "field 'user_center_password_setting'", SettingItemView.class);
    target.mUserCenterDebugMode = Utils.findRequiredViewAsType(source, R.id.user_center_debug_mode, "field 'mUserCenterDebugMode'", SettingItemView.class);
    target.mSettingViewAboutNaviZero = Utils.findRequiredViewAsType(source, R.id.user_center_about_navizero, "field 'mSettingViewAboutNaviZero'", SettingItemView.class);
    target.muserCentervoicepacket = Utils.findRequiredViewAsType(source, R.id.user_center_voice_packet, "field 'muserCentervoicepacket'", SettingItemView.class);
    target.mUserCenterVoiceWakeUp = Utils.findRequiredViewAsType(source, R.id.user_center_voice_wake_up, "field 'mUserCenterVoiceWakeUp'", SettingItemView.class);
    target.mUserCenterVoiceHelpCenter = Utils.findRequiredViewAsType(source, R.id.user_center_voice_help_center, "field 'mUserCenterVoiceHelpCenter'", SettingItemView.class);
    // The local view is reused for the second clickable view, so tripRecordEnterView must already
    // hold the first one.
    view = Utils.findRequiredView(source, R.id.ll_userInfo, "field 'mLlUserInfo' and method 'll_userInfo'");
    target.mLlUserInfo = Utils.castView(view, R.id.ll_userInfo, "field 'mLlUserInfo'", LinearLayout.class);
    userInfoView = view;
    // Click on the user-info block forwards, debounced, to the fragment's ll_userInfo method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ll_userInfo();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the fragment's fields below
    // can still be nulled.
    UserCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the views it no longer owns.
    target.mTitleBar = null;
    target.mRvItem = null;
    target.mIvUserHead = null;
    target.mTvUserName = null;
    target.mTripRecordEnter = null;
    target.mLlWeChatLoginParent = null;
    target.mLlMapSetUp = null;
    target.mRlNavigationSetUp = null;
    target.mLlVoiceSetUp = null;
    target.mLlDebugMode = null;
    target.mFeedbackBrowserContainer = null;
    target.mSettingViewChangeLog = null;
    target.mSettingViewNavigationGroup = null;
    target.mSettingViewCarProductionSelect = null;
    target.mSettingViewFeedback = null;
    target.mSettingViewMapSetting = null;
    target.mSettingViewNavigationSetting = null;
    target.mSettingViewVoiceSetting = null;
    target.user_center_password_setting = null;
    target.mUserCenterDebugMode = null;
    target.mSettingViewAboutNaviZero = null;
    target.muserCentervoicepacket = null;
    target.mUserCenterVoiceWakeUp = null;
    target.mUserCenterVoiceHelpCenter = null;
    target.mLlUserInfo = null;

    // Removing the listeners stops the views from calling back into the fragment; the stored view
    // references are then released.
    tripRecordEnterView.setOnClickListener(null);
    tripRecordEnterView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
  }
}
