/*
 * Builds the user-center screen: an avatar and name header, a four-column grid of six shortcuts, a
 * running total of trip distance, and setting rows that replace the main panel with sub panels for
 * map, navigation, voice, debug and feedback. onCreateView inflates the layout, then initViews
 * binds views, fetches the presenter singletons, registers with EventBus and wires the click
 * handlers, and initItemList fills the grid, loads the avatar and subscribes to trip history
 * changes. The map, navigation and debug panels are ViewStubs inflated on first open and only
 * re-shown afterwards, and every open copies the saved settings back into their widgets.
 * handleBack closes whichever panel is visible, checking them in a fixed order, while EventBus
 * subscribers refresh the avatar and name on the main thread. The host must call setPageSwitcher
 * before any row that opens a page by path is tapped.
 */
package com.ellaza.navigation.zero.functionModule.userCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.mapdal.LocationManager;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.navi.ExpandView3;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.AboutActivity;
import com.ellaza.navigation.zero.activity.DataStoresActivity;
import com.ellaza.navigation.zero.activity.LoginActivity;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.activity.NavigationSpeechActivity;
import com.ellaza.navigation.zero.activity.UserInfoActivity;
import com.ellaza.navigation.zero.adapter.BaseClickAdapter;
import com.ellaza.navigation.zero.adapter.UserCenterAdapter;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.bean.DistanceBean;
import com.ellaza.navigation.zero.cache.SyncBase;
import com.ellaza.navigation.zero.event.text.LabelHolder;
import com.ellaza.navigation.zero.event.text.SearchTextHolder;
import com.ellaza.navigation.zero.event.text.LogoutEvent;
import com.ellaza.navigation.zero.event.text.RefreshUserNameEvent;
import com.ellaza.navigation.zero.functionModule.feedback.FeedbackBrowserView;
import com.ellaza.navigation.zero.functionModule.routePlan.data.FlagHolder;
import com.ellaza.navigation.zero.functionModule.trip.TripHistory;
import com.ellaza.navigation.zero.functionModule.trip.TripRecordExt;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAssistantManager;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.LoginPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.PoiPresenter;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.presenter.UserInfoManager;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.CacheCleaner;
import com.ellaza.navigation.zero.util.FileUtils;
import com.ellaza.navigation.zero.util.ImageUtils;
import com.ellaza.navigation.zero.util.NetworkClient;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.MultipleChoiceButton;
import com.ellaza.navigation.zero.view.NavingSettingView;
import com.ellaza.navigation.zero.view.SettingItemView;
import com.ellaza.navigation.zero.view.StyledTextBuilder;
import com.ellaza.navigation.zero.view.customDialog.ClearHistoryDialog;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterFragment extends BaseFragment implements BaseClickAdapter.ItemClickListener {
    @BindView(R.id.mTitleBar)
    CommonTitleBar mTitleBar;
    @BindView(R.id.iv_userHead)
    ImageView mIvUserHead;
    @BindView(R.id.tv_userName)
    TextView mTvUserName;
    @BindView(R.id.user_center_password_setting)
    SettingItemView user_center_password_setting;
    @BindView(R.id.userCenter_voiceWakeUp)
    SettingItemView mUserCenterVoiceWakeUp;
    @BindView(R.id.setting_view_fb)
    SettingItemView mSettingViewFeedback;
    @BindView(R.id.userCenter_voiceHelpCenter)
    SettingItemView mUserCenterVoiceHelpCenter;
    @BindView(R.id.userCenter_voicePacket)
    SettingItemView muserCentervoicepacket;
    /**
     * Holds the main panel. Every sub panel hides it when opened, and showMainPanel shows it
     * again.
     */
    @BindView(R.id.ll_weChat_login_parent)
    LinearLayout mLlWeChatLoginParent;
    /**
     * The feedback view is added here on the first feedback tap by a logged-in user. handleBack
     * hides this container only when the feedback view reports that it has handled back.
     */
    @BindView(R.id.fbBrowserView_container)
    RelativeLayout mFeedbackBrowserContainer;
    @BindView(R.id.ll_voice_setup)
    LinearLayout mLlVoiceSetUp;
    /**
     * Set to the hosting activity in initViews. Handlers cast it to Activity, and the voice help
     * row casts it to MainActivity, so it must be that activity.
     */
    public Context context;
    /**
     * Held only in this field and never stored in preferences, so the renderer-debug switch shows
     * the right state when the debug panel is reopened, but not after a new fragment instance is
     * made.
     */
    private boolean mapRendererDebugEnabled = false;
    @BindView(R.id.rv_user_center)
    RecyclerView mRvItem;
    @BindView(R.id.tv_tripRecordEnter)
    TextView mTripRecordEnter;

    @BindView(R.id.ll_user_info)
    LinearLayout mLlUserInfo;

    @BindView(R.id.setting_view_voice)
    SettingItemView mSettingViewVoiceSetting;

    @BindView(R.id.setting_view_map)
    SettingItemView mSettingViewMapSetting;

    @BindView(R.id.setting_view_navi)
    SettingItemView mSettingViewNavigationSetting;

    @BindView(R.id.setting_view_changeLog)
    SettingItemView mSettingViewChangeLog;

    @BindView(R.id.setting_view_about_NaviZero)
    SettingItemView mSettingViewAboutNaviZero;

    @BindView(R.id.setting_view_address_book)
    SettingItemView mSettingViewNavigationGroup;

    @BindView(R.id.setting_view_carProductionSelect)
    SettingItemView mSettingViewCarProductionSelect;

    @BindView(R.id.userCenter_debugMode)
    SettingItemView mUserCenterDebugMode;

    /**
     * These three stubs are inflated once. After that, setVisibility on a ViewStub is passed on to
     * the inflated view, which is how later opens re-show a panel.
     */
    @BindView(R.id.sv_map)
    ViewStub mLlMapSetUp;

    @BindView(R.id.sv_navi_setting)
    ViewStub mRlNavigationSetUp;

    @BindView(R.id.ll_debug_parent)
    ViewStub mLlDebugMode;

    /**
     * Created lazily on the first clear-cache tap and reused afterwards.
     */
    private ClearHistoryDialog clearCacheDialog;
    private MapPresenter mapController;
    private PoiPresenter navigationManager;
    private NaviPresenter settingPresenter;
    private AppPreferences prefs;
    private View debugView;
    private View mapSetUpView;
    private View navigationSetUpView;
    private FeedbackBrowserView feedbackView;
    /**
     * Read only when the debug panel is first inflated, to decide whether the GPS-log entry is
     * shown.
     */
    private boolean navigationActive;
    /**
     * Used without a null check by the change-log, traffic-statistics and GPS-log rows.
     */
    private PageSwitcher pageSwitcher;
    /**
     * The order of these labels must match the position cases in onItemClick: index 0 opens the
     * data stores screen and index 5 posts the restriction view label.
     */
    private String[] menuItems = {"离线地图", "导航语音", "漫游模式", "收藏夹", "我的车辆", "限行"};
    private Unbinder unbinder;
    private View rootView;
    // Added with each view and removed in onDestroyView, so the long-lived history keeps no closed page.
    private final SyncBase.DataChangeListener<TripRecordExt> tripListener = (data) -> scheduleTripRefresh(data);

    //调试模式
    MultipleChoiceButton satelliteSourceButton;
    /**
     * Debug-panel widgets. They are looked up inside showDebugMode on first inflation and stay
     * null until then.
     */
    MultipleChoiceButton naviServerTypeButton;
    MultipleChoiceButton userServerTypeButton;
    MultipleChoiceButton searchSourceButton;
    SettingItemView recordGpsSetting;
    SettingItemView offlineSearchSetting;
    SettingItemView newExpandViewSetting;
    SettingItemView mapRendererDebugSetting;
    SettingItemView gpsLogNavigationSetting;
    SettingItemView onlineMapMatchingSetting;
    SettingItemView hadLayerSetting;
    SettingItemView trafficStatisticsSetting;
    SettingItemView clearCacheSetting;
    SettingItemView gaotongSetting;

    //地图设置
    MultipleChoiceButton mcb_mapTextSize;
    /**
     * Map-panel widgets. They stay null until showMapSettings inflates its stub, and
     * setMapStyleVisible and selectMapStyle depend on them.
     */
    LinearLayout ll_map_style_container;
    TextView tv_day;
    TextView tv_night;
    TextView tv_auto;
    SettingItemView setting_view_2d_locking;
    SettingItemView setting_view_mapViewFor3D;
    SettingItemView setting_view_3dr;
    SettingItemView setting_view_vehicle_mode;
    SettingItemView setting_change_data_storage_path;

    //导航设置
    NavingSettingView navingSettingView;

    //数据存储路径
    private SelectDialog storagePathDialog;
    /**
     * Holds the tag of the path row picked in the selector until the confirm dialog saves it. The
     * picker dialog is rebuilt on every tap, while the confirm dialog is built once.
     */
    private String selectedPath;
    private ClearHistoryDialog storageChangeDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must exist before initViews, because ButterKnife binds against it, and
        // initItemList then uses the bound RecyclerView.
        rootView = inflater.inflate(R.layout.fragment_user_center, container, false);
        initViews();
        initItemList();
        return rootView;
    }

    public void initItemList() {
        // Four columns across, so the six menu items lay out as a row of four and a row of two.
        GridLayoutManager manager = new GridLayoutManager(context, 4, RecyclerView.VERTICAL, false);
        UserCenterAdapter adapter = new UserCenterAdapter(context, menuItems);
        mRvItem.setHasFixedSize(true);
        mRvItem.setNestedScrollingEnabled(false);
        mRvItem.setLayoutManager(manager);
        mRvItem.setAdapter(adapter);
        // Grid taps come back to this fragment's onItemClick, where the position decides the
        // action.
        adapter.setOnItemClickedListener(this);

        refreshUserHead();
        // onDestroyView removes this listener again, so each created view adds it exactly once.
        TripHistory.getInstance().addOnDataChangeListener(tripListener);
    }

    /**
     * The list passed in is ignored; refreshTripRecord rereads the whole history. Posting with
     * zero delay through AppHelper runs the refresh as a separate task instead of inside the
     * history's own notification call.
     */
    private void scheduleTripRefresh(List<TripRecordExt> data) {
        AppHelper.getInstance().postDelayed(this::refreshTripRecord, 0L);
    }

    public void initViews() {
        context = UserCenterFragment.this.getActivity();
        // Every @BindView field and @OnClick method is wired here, so no code above this line in
        // the method may touch bound views.
        unbinder = ButterKnife.bind(this, rootView);

        prefs = AppPreferences.getInstance();
        settingPresenter = NaviPresenter.getInstance();
        mapController = MapPresenter.getInstance();
        navigationManager = PoiPresenter.getInstance();
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initViews from failing. onDestroyView unregisters, which lets a new view register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mTitleBar.setOnTitleBarItemClickListener(new CommonTitleBar.OnTitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                // The title bar's back arrow goes through the same handleBack as the hardware back
                // key.
                handleBack();
            }

            @Override
            public void onRightClick() {

            }
        });

        bindClickListeners();
        // Runs after the listeners are in place, so the wake-up switch starts out showing the
        // saved flag.
        refreshSettings();
    }

    /**
     * Syncs the voice wake-up switch and engine with the saved flag, shows the debug row only when
     * the "isDebugMode" preference is true, and recomputes the trip total. The engine is started
     * or stopped here, not only the switch, so both match the saved flag each time the view is
     * built.
     */
    public void refreshSettings() {
        if (NaviSettings.isEnableVoiceWakeUp()) {
            VoiceAssistantManager.getInstance().startWakeUp();
            mUserCenterVoiceWakeUp.setLockChecked(true);
        } else {
            VoiceAssistantManager.getInstance().stopWakeUp();
            mUserCenterVoiceWakeUp.setLockChecked(false);
        }
        if (AppPreferences.getInstance().loadBoolean("isDebugMode", false)) {
            mUserCenterDebugMode.setVisibility(View.VISIBLE);
        } else {
            mUserCenterDebugMode.setVisibility(View.GONE);
        }
        refreshTripRecord();
    }

    /**
     * Only valid after the map panel has been inflated, because ll_map_style_container is null
     * before that.
     */
    private void setMapStyleVisible(boolean visible) {
        ll_map_style_container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null until the feedback row has been opened once by a logged-in user.
     */
    public FeedbackBrowserView getFeedbackView() {
        return feedbackView;
    }

    private void bindClickListeners() {
        mSettingViewNavigationGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.getInstance().showToast(context, "敬请期待！");
            }
        });
        mUserCenterVoiceWakeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch, the saved flag and the wake-up engine together, so all three
                // stay in step whichever state they start in.
                if (mUserCenterVoiceWakeUp.isLockChecked()) {
                    mUserCenterVoiceWakeUp.setLockChecked(false);
                    NaviSettings.setEnableVoiceWakeUp(false);
                    VoiceAssistantManager.getInstance().stopWakeUp();
                } else {
                    mUserCenterVoiceWakeUp.setLockChecked(true);
                    NaviSettings.setEnableVoiceWakeUp(true);
                    VoiceAssistantManager.getInstance().startWakeUp();
                }
            }
        });
        mSettingViewCarProductionSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.getInstance().showToast(context, "敬请期待！");
            }
        });
        // Needs context to be MainActivity, because the click casts it to that class.
        mUserCenterVoiceHelpCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).showVoiceHelpCenter();
            }
        });
        muserCentervoicepacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition(0, 0) turns off the enter and exit animations for this
                // activity switch. The same pair follows each startActivity in this class.
                startActivity(new Intent(context, NavigationSpeechActivity.class));
                ((Activity) context).overridePendingTransition(0, 0);
            }
        });
        mSettingViewFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback is only for logged-in users; anyone else gets a short toast and the
                // container stays hidden.
                if (AppHelper.getInstance().isLoggedIn()) {
                    // The first open builds the view, links it to this fragment and adds it to the
                    // container. Later opens reuse it and call loadFeedbacks(true, true, 0) on it
                    // instead.
                    if (feedbackView == null) {
                        feedbackView = new FeedbackBrowserView(context);
                        feedbackView.setBaseFragment(UserCenterFragment.this);
                        feedbackView.setOnFeedbackBrowserViewClickListener(new FeedbackBrowserView.OnFeedbackBrowserViewClickListener() {
                            @Override
                            public void onBackClick() {
                                AppHelper.getInstance().showLoadingDialog(false);
                                // The feedback view's own back button goes through handleBack,
                                // which decides whether the container closes.
                                handleBack();
                            }
                        });
                        mFeedbackBrowserContainer.addView(feedbackView);
                    } else {
                        feedbackView.loadFeedbacks(true, true, 0);
                    }
                    mFeedbackBrowserContainer.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(context, "请先登入", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mSettingViewMapSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapSettings();
            }
        });
        mSettingViewNavigationSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNavigationSettings();
            }
        });
        mSettingViewVoiceSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice panel is a plain layout rather than a stub, so opening it only toggles
                // visibility.
                mLlWeChatLoginParent.setVisibility(View.GONE);
                mLlVoiceSetUp.setVisibility(View.VISIBLE);
                mTitleBar.setTitleName("语音设置");
            }
        });
        user_center_password_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, LoginActivity.class));
                ((Activity) context).overridePendingTransition(0, 0);
            }
        });
        mUserCenterDebugMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDebugMode();
            }
        });
        mSettingViewAboutNaviZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AboutActivity.class));
                ((Activity) context).overridePendingTransition(0, 0);
            }
        });
        mSettingViewChangeLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the change-log page by path through pageSwitcher, which must already be
                // set.
                pageSwitcher.openPage("logActivity");
            }
        });
    }

    /**
     * The first call inflates the debug stub, looks up its widgets and attaches the listeners.
     * Every call then copies the saved flags back into the switches (the block after the if), so
     * values persist when the panel is reopened.
     */
    private void showDebugMode() {
        mLlWeChatLoginParent.setVisibility(View.GONE);
        mTitleBar.setTitleName("调试模式");
        if (debugView == null) {
            debugView = mLlDebugMode.inflate();
            satelliteSourceButton = debugView.findViewById(R.id.mcb_satelliteSource);
            naviServerTypeButton = debugView.findViewById(R.id.mcb_navi_serverType);
            userServerTypeButton = debugView.findViewById(R.id.mcb_user_serverType);
            searchSourceButton = debugView.findViewById(R.id.mcb_searchSource);
            recordGpsSetting = debugView.findViewById(R.id.setting_view_recordGps);
            gpsLogNavigationSetting = debugView.findViewById(R.id.setting_view_gpsLogNavigation);
            offlineSearchSetting = debugView.findViewById(R.id.setting_view_offlineSearch);
            newExpandViewSetting = debugView.findViewById(R.id.setting_view_newExpandView);
            mapRendererDebugSetting = debugView.findViewById(R.id.setting_maprenderer_debug);
            onlineMapMatchingSetting = debugView.findViewById(R.id.setting_view_onlineMapMatching);
            hadLayerSetting = debugView.findViewById(R.id.setting_HadLayer);
            gaotongSetting = debugView.findViewById(R.id.setting_gaotong);
            trafficStatisticsSetting = debugView.findViewById(R.id.setting_view_trafficStatistics);
            clearCacheSetting = debugView.findViewById(R.id.setting_view_clear_cache);

            // The confirmation dialog is built once. Confirm calls clean(false), dismisses the
            // dialog and rewrites the size label. Cancel only dismisses it.
            clearCacheSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clearCacheDialog == null) {
                        clearCacheDialog = new ClearHistoryDialog(context);
                        clearCacheDialog.setupCompactContent("", getResources().getString(R.string.clear_cache_message),
                                getResources().getString(R.string.cancel),
                                getResources().getString(R.string.confirm),
                                new ClearHistoryDialog.ButtonClickListener() {
                                    @Override
                                    public void onCancel() {
                                        clearCacheDialog.dismiss();
                                    }

                                    @Override
                                    public void onConfirm() {
                                        CacheCleaner.getInstance().clean(false);
                                        clearCacheDialog.dismiss();
                                        // The cache size is read again after cleaning, so the
                                        // label shows what remains.
                                        clearCacheSetting.setRightMessage(AppHelper.getInstance().formatFileSize(CacheCleaner.getInstance().getCacheSize()));

                                    }
                                });
                    }
                    clearCacheDialog.show();
                }
            });
            trafficStatisticsSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageSwitcher.openPage("httpTrafficActivity");
                }
            });
            hadLayerSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // enabled is the state before the click. The new value goes to the switch, the
                    // map's HAD layer and the preference; then the map style is applied again and
                    // a redraw is requested so the change shows at once.
                    boolean enabled = hadLayerSetting.isLockChecked();
                    hadLayerSetting.setLockChecked(!enabled);
                    mapController.getHadLayer().enableHadLayer(!enabled);
                    AppPreferences.getInstance().setHadLayer(!enabled);
                    mapController.applyMapStyle(false, false, false);
                    mapController.getMapView().onNeedsDisplay();
                }
            });
            gaotongSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean enabled = gaotongSetting.isLockChecked();
                    gaotongSetting.setLockChecked(!enabled);
                    // Only the switch and the stored preference change here; nothing else in this
                    // class reads it.
                    AppPreferences.getInstance().setGaotong(!enabled);
                }
            });
            onlineMapMatchingSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean enabled = onlineMapMatchingSetting.isLockChecked();
                    // Applies the new value to LocationManager, then to the switch, then stores it
                    // under "onlineMapMatching". showDebugMode reads that key again on each open.
                    LocationManager.enableOnlineMapMatching(!enabled);
                    onlineMapMatchingSetting.setLockChecked(!enabled);
                    prefs.saveBoolean("onlineMapMatching", !enabled);
                }
            });
            mapRendererDebugSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean enabled = mapRendererDebugSetting.isLockChecked();
                    mapRendererDebugSetting.setLockChecked(!enabled);
                    // The renderer debug flag goes to the renderer, with a redraw request, and to
                    // the in-memory field, not to preferences.
                    mapRendererDebugEnabled = !enabled;

                    mapController.getMapRenderer().enableDebug(!enabled);
                    mapController.getMapView().onNeedsDisplay();
                }
            });
            newExpandViewSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean enabled = newExpandViewSetting.isLockChecked();
                    newExpandViewSetting.setLockChecked(!enabled);
                    com.ellaza.navi.ExpandView3.enableV4(!enabled);
                    prefs.saveBoolean("debugExpandView", !enabled);
                }
            });
            offlineSearchSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean enabled = offlineSearchSetting.isLockChecked();
                    offlineSearchSetting.setLockChecked(!enabled);
                    prefs.saveBoolean("offlineSearch", !enabled);
                    // enabled is the old state. For example, a switch that was on (enabled true)
                    // is being turned off and sets data preference 3; a switch that was off is
                    // being turned on and sets 0.
                    if (enabled) {
                        navigationManager.getPoiSearch().setDataPreference(3);
                    } else {
                        navigationManager.getPoiSearch().setDataPreference(0);
                    }
                }
            });
            gpsLogNavigationSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pageSwitcher.openPage("gpsLogFragment");
                }
            });
            // Evaluated only on first inflation, so later calls to setNavigationActive do not
            // change this row until a new view is built.
            gpsLogNavigationSetting.setVisibility(navigationActive ? View.VISIBLE : View.GONE);

            //卫星图源
            satelliteSourceButton.setOnChoiceListener(new MultipleChoiceButton.OnChoiceListener() {
                @Override
                public void onChoice(int choice) {
                    // The choice is saved first. Cases 0 to 2 pass the same number to the
                    // renderer, and any other value is saved but not applied.
                    prefs.saveInt("satelliteSource", choice);
                    switch (choice) {
                        case 0:
                            mapController.getMapView().getMapRenderer().setSatelliteImageType(0);
                            break;
                        case 1:
                            mapController.getMapView().getMapRenderer().setSatelliteImageType(1);
                            break;
                        case 2:
                            mapController.getMapView().getMapRenderer().setSatelliteImageType(2);
                            break;
                    }
                }
            });

            // Queued with post so the labels and the restored choice are set on a later turn of
            // the UI loop, after the freshly inflated panel is attached.
            satelliteSourceButton.post(new Runnable() {
                @Override
                public void run() {
                    String[] satelliteBtnItems = new String[]{"必应", "谷歌", "地形"};
                    satelliteSourceButton.setContent(satelliteBtnItems);

                    // -1 means nothing has been saved yet, so the first entry is selected.
                    int satelliteChoice = prefs.loadIntOrMinusOne("satelliteSource");
                    if (satelliteChoice == -1) {
                        satelliteSourceButton.setChoice(0);
                    } else {
                        satelliteSourceButton.setChoice(satelliteChoice);
                    }
                }
            });

            //服务器选择
            naviServerTypeButton.setOnChoiceListener(new MultipleChoiceButton.OnChoiceListener() {
                @Override
                public void onChoice(int choice) {
                    // Switches the client first, then stores the index and sets the button's
                    // choice again so the display matches.
                    NetworkClient.getInstance().switchServer(choice);
                    //选择结束后保存所选择的首选项
                    prefs.saveInt("serviceType", choice);
                    naviServerTypeButton.setChoice(choice);
                }
            });

            naviServerTypeButton.post(new Runnable() {
                @Override
                public void run() {
                    String[] satelliteBtnItems = new String[]{"内网", "外网", "k8s"};
                    naviServerTypeButton.setContent(satelliteBtnItems);

                    // With nothing stored, the default is 2, which selects the third entry.
                    int naviChoice = prefs.loadInt("serviceType", 2);
                    naviServerTypeButton.setChoice(naviChoice);
                }
            });

            //用户中心服务器选择
            userServerTypeButton.setOnChoiceListener(new MultipleChoiceButton.OnChoiceListener() {
                @Override
                public void onChoice(int choice) {
                    //当用户已登录时，强制退出
                    if (AppHelper.getInstance().isLoggedIn()) {
                        LoginPresenter.getInstance().logout();
                        Toast.makeText(context, "服务器切换，请重新登录", Toast.LENGTH_SHORT).show();
                    }
                    // Index 0 stores "k8s" and index 1 stores "navicore". The restore code maps
                    // "k8s" back to 0 and any other stored string to 1.
                    switch (choice) {
                        case 0:
                            prefs.saveString("userCenterBaseUrl", "k8s");
                            break;
                        case 1:
                            prefs.saveString("userCenterBaseUrl", "navicore");
                            break;
                    }
                }
            });

            userServerTypeButton.post(new Runnable() {
                @Override
                public void run() {
                    String[] satelliteBtnItems = new String[]{"k8s", "内网"};
                    userServerTypeButton.setContent(satelliteBtnItems);
                    String baseUrl = prefs.loadString("userCenterBaseUrl", "k8s");
                    if (baseUrl.equals("k8s")) {
                        userServerTypeButton.setChoice(0);
                    } else {
                        userServerTypeButton.setChoice(1);
                    }
                }
            });

            //搜索源选择
            searchSourceButton.setOnChoiceListener(new MultipleChoiceButton.OnChoiceListener() {
                @Override
                public void onChoice(int choice) {
                    //设置查询源
                    prefs.setDefaultSearchHost(choice);
                    //刷新语音查询
                    VoiceAssistantManager.getInstance().registerPoiSearch();
                    //刷新实时路况
                    TrafficFeedbackPresenter.getInstance().releasePoiSearch();
                    navigationManager.configureSearchHost(navigationManager.getPoiSearch());
                }
            });

            searchSourceButton.post(new Runnable() {
                @Override
                public void run() {
                    String[] satelliteBtnItems = new String[]{"NaviCore", "2015", "2021"};
                    searchSourceButton.setContent(satelliteBtnItems);

                    // The stored host is compared with three fixed strings. If none of them
                    // matches, no choice is set and the button keeps whatever it showed before.
                    if (prefs.getDefaultSearchHost().equals("${poi.scheme}://${poi.host}/nc/v1/poi/search")) {
                        searchSourceButton.setChoice(0);
                    } else if (prefs.getDefaultSearchHost().equals("https://search.example/search2015/search")) {
                        searchSourceButton.setChoice(1);
                    } else if (prefs.getDefaultSearchHost().equals("http://203.0.113.10:6003/search")) {
                        searchSourceButton.setChoice(2);
                    }
                }
            });

            //采集GPS
            recordGpsSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean enabled = recordGpsSetting.isLockChecked();
                    recordGpsSetting.setLockChecked(!enabled);
                    prefs.saveBoolean("debugRecordGps", !enabled);
                }
            });
        } else {
            mLlDebugMode.setVisibility(View.VISIBLE);
        }

        // Everything from here runs on every open, so switches reflect stored values even when
        // they changed elsewhere.
        boolean debugRecordGps = prefs.loadBoolean("debugRecordGps", false);
        recordGpsSetting.setLockChecked(debugRecordGps);
        boolean debugOfflineSearch = prefs.loadBoolean("offlineSearch", false);
        offlineSearchSetting.setLockChecked(debugOfflineSearch);
        //扩展面板
        boolean debugExpandView = prefs.loadBoolean("debugExpandView", true);
        newExpandViewSetting.setLockChecked(debugExpandView);
        // Applies the stored flag to ExpandView3 itself, not only to the switch.
        com.ellaza.navi.ExpandView3.enableV4(debugExpandView);
        //地图调试
        mapRendererDebugSetting.setLockChecked(mapRendererDebugEnabled);
        //在线匹配
        boolean onlineMapMatching = prefs.loadBoolean("onlineMapMatching", false);
        LocationManager.enableOnlineMapMatching(onlineMapMatching);
        onlineMapMatchingSetting.setLockChecked(onlineMapMatching);
        //hadLayer
        boolean hadLayer = AppPreferences.getInstance().isHadLayer();
        hadLayerSetting.setLockChecked(hadLayer);
        boolean gaotong = AppPreferences.getInstance().isGaotong();
        gaotongSetting.setLockChecked(gaotong);
        //缓存
        clearCacheSetting.setRightMessage(AppHelper.getInstance().formatFileSize(CacheCleaner.getInstance().getCacheSize()));
    }

    /**
     * The stub is inflated and the setting listener is bound only the first time. Every open then
     * calls refreshSettings and refreshSmallMapIcons on the navigation setting view.
     */
    private void showNavigationSettings() {
        mLlWeChatLoginParent.setVisibility(View.GONE);
        mTitleBar.setTitleName("导航设置");
        if (navigationSetUpView == null) {
            navigationSetUpView = mRlNavigationSetUp.inflate();
            navingSettingView = navigationSetUpView.findViewById(R.id.naving_setting_view);
            bindNavigationSettingListener();
        } else {
            mRlNavigationSetUp.setVisibility(View.VISIBLE);
        }
        navingSettingView.refreshSettings();
        navingSettingView.refreshSmallMapIcons();
    }

    /**
     * Uses the same inflate-once pattern as the debug panel. The code after the if runs on every
     * open: it resyncs the switches from NaviSettings and preferences, and re-applies the rotation
     * lock and the 3DR flag to the map itself.
     */
    private void showMapSettings() {
        mLlWeChatLoginParent.setVisibility(View.GONE);
        mTitleBar.setTitleName("地图设置");

        if (mapSetUpView == null) {
            mapSetUpView = mLlMapSetUp.inflate();

            setting_view_2d_locking = mapSetUpView.findViewById(R.id.setting_view_2d_locking);
            setting_view_mapViewFor3D = mapSetUpView.findViewById(R.id.setting_view_mapViewForBall);
            mcb_mapTextSize = mapSetUpView.findViewById(R.id.mcb_mapTextSize);
            setting_view_vehicle_mode = mapSetUpView.findViewById(R.id.setting_view_vehicle_mode);
            setting_view_3dr = mapSetUpView.findViewById(R.id.setting_view_3dr);
            ll_map_style_container = mapSetUpView.findViewById(R.id.map_style_setting_container);
            setting_change_data_storage_path = mapSetUpView.findViewById(R.id.setting_change_data_storage_path);
            tv_day = mapSetUpView.findViewById(R.id.tv_day);
            tv_night = mapSetUpView.findViewById(R.id.tv_night);
            tv_auto = mapSetUpView.findViewById(R.id.tv_auto);
            setting_change_data_storage_path.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new picker dialog is built for each tap, but they all share
                    // storagePathClickListener.
                    storagePathDialog = new SelectDialog(context);
                    storagePathDialog.initDataStorePathSelectItemDialog(storagePathClickListener);
                    storagePathDialog.showAtActivityWindow();
                }
            });

            tv_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the tile that is already selected does nothing. Otherwise the
                    // highlight moves first, and then the style is saved and applied.
                    if (!tv_day.isSelected()) {
                        selectMapStyle(0);
                        applyMapStyle(0);
                    }
                }
            });
            tv_night.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!tv_night.isSelected()) {
                        selectMapStyle(1);
                        applyMapStyle(1);
                    }
                }
            });
            tv_auto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!tv_auto.isSelected()) {
                        selectMapStyle(2);
                        applyMapStyle(2);
                    }
                }
            });

            setting_view_2d_locking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean lock2D = setting_view_2d_locking.isLockChecked();
                    setting_view_2d_locking.setLockChecked(!lock2D);
                    // Saves the lock in NaviSettings and applies it to the map at once.
                    NaviSettings.setLock2DRotation(!lock2D);
                    mapController.setRotationLocked(!lock2D);
                }
            });
            setting_view_mapViewFor3D.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean enable3D = setting_view_mapViewFor3D.isLockChecked();
                    setting_view_mapViewFor3D.setLockChecked(!enable3D);
                    // Only saves the globe-map flag; the toast tells the user the change takes
                    // effect after a restart.
                    NaviSettings.setEnableGlobeMap(!enable3D);
                    Toast.makeText(context, "重启应用后查看效果", Toast.LENGTH_SHORT).show();
                }
            });
            setting_view_vehicle_mode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean enabled = setting_view_vehicle_mode.isLockChecked();
                    setting_view_vehicle_mode.setLockChecked(!enabled);
                    setMapStyleVisible(!enabled);
                    NaviSettings.setVehicleMode(!enabled);
                    // Turning vehicle mode on passes "[p500]" to
                    // TTSManager.appendContentToTTSText, and turning it off passes null. The value
                    // is read back from NaviSettings after it has been set.
                    TTSManager.appendContentToTTSText(NaviSettings.isVehicleMode() ? "[p500]" : null);
                    AppHelper.getInstance().setLandscape(!enabled);
                    // enabled is the old state. Turning vehicle mode off sets text-size index 0,
                    // and turning it on sets index 1. The button, the map DPI scale and the stored
                    // factor all get the same index.
                    if (enabled) {//车模式对应地图文字大小
                        mcb_mapTextSize.setChoice(0);
                        mapController.setDpiScale(mapController.getZoomScale(0));
                        NaviSettings.setMapTextSizeFactor(0);
                    } else {
                        mcb_mapTextSize.setChoice(1);
                        mapController.setDpiScale(mapController.getZoomScale(1));
                        NaviSettings.setMapTextSizeFactor(1);
                    }
                    mapController.applyMapStyle(false, false, false);//车机模式切换后更新地图状态
                }
            });
            setting_view_3dr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean enabled = setting_view_3dr.isLockChecked();
                    // The new value goes to the renderer, to the switch, and to preferences under
                    // "debug3DR".
                    mapController.getMapRenderer().enableTdr(!enabled);
                    setting_view_3dr.setLockChecked(!enabled);
                    prefs.saveBoolean("debug3DR", !enabled);
                }
            });
        } else {
            mLlMapSetUp.setVisibility(View.VISIBLE);
        }

        // Re-reads the vehicle mode, the rotation lock and the globe flag, so the map panel
        // reflects current settings each time it opens.
        boolean locked = NaviSettings.isLock2DRotation();
        boolean vehicleModeEnabled = NaviSettings.isVehicleMode();
        setting_view_vehicle_mode.setLockChecked(vehicleModeEnabled);
        setMapStyleVisible(vehicleModeEnabled);

        setting_view_2d_locking.setLockChecked(locked);
        mapController.setRotationLocked(locked);
        setting_view_mapViewFor3D.setLockChecked(NaviSettings.isEnableGlobeMap());

        // selectMapStyle only changes the highlight for 0, 1 or 2; any other stored mode leaves
        // the tiles as they were.
        selectMapStyle(NaviSettings.getDayNightMode());

        boolean tdr = prefs.loadBoolean("debug3DR", false);
        mapController.getMapRenderer().enableTdr(tdr);
        setting_view_3dr.setLockChecked(tdr);

        // The listener is set again on every open, replacing the previous one. Each choice goes
        // straight to the map DPI scale and the stored factor.
        mcb_mapTextSize.setOnChoiceListener(new MultipleChoiceButton.OnChoiceListener() {
            @Override
            public void onChoice(int choice) {
                mapController.setDpiScale(mapController.getZoomScale(choice));
                NaviSettings.setMapTextSizeFactor(choice);
            }
        });
        mcb_mapTextSize.post(new Runnable() {
            @Override
            public void run() {
                // Five size labels. The stored factor is used directly as the button index.
                String[] mapTextSizeBtnItems = new String[]{"1X", "2X", "3X", "4X", "5X"};
                mcb_mapTextSize.setContent(mapTextSizeBtnItems);
                int mapTextSizeChoice = NaviSettings.getMapTextSizeFactor();
                mcb_mapTextSize.setChoice(mapTextSizeChoice);
            }
        });
    }

    /**
     * Confirm stores the new data path and then kills this app's own process, so the path takes
     * effect only when the app starts again.
     */
    private ClearHistoryDialog.ButtonClickListener storageChangeCallback = new ClearHistoryDialog.ButtonClickListener() {
        @Override
        public void onCancel() {
            storageChangeDialog.dismiss();
        }

        @Override
        public void onConfirm() {
            prefs.setDataStoragePath(selectedPath);
            //将当前进程杀死
            Process.killProcess(Process.myPid());
        }
    };


    /**
     * The row tag is the path string. The confirm dialog is shown only when that path differs from
     * the current one, and the picker is dismissed in both cases.
     */
    private View.OnClickListener storagePathClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //取消
            if (v.getId() == R.id.cancel) {
                storagePathDialog.dismiss();
            } else {
                selectedPath = (String) v.getTag();
                if (!prefs.getDataStoragePath().equals(selectedPath)) {
                    showStorageChangeDialog();
                    storageChangeDialog.show();
                }
                storagePathDialog.dismiss();
            }
        }
    };

    /**
     * Marks exactly one of the day, night and auto tiles as selected and clears the other two. It
     * only changes the UI and saves nothing.
     */
    public void selectMapStyle(int style) {
        switch (style) {
            case 0:
                tv_day.setSelected(true);
                tv_night.setSelected(false);
                tv_auto.setSelected(false);
                break;
            case 1:
                tv_night.setSelected(true);
                tv_day.setSelected(false);
                tv_auto.setSelected(false);
                break;
            case 2:
                tv_auto.setSelected(true);
                tv_night.setSelected(false);
                tv_day.setSelected(false);
                break;
        }
    }

    /**
     * Saves the mode. Day (0) and night (1) stop the night-mode timer. Auto (2) starts the timer
     * only in vehicle mode and otherwise leaves it as it is.
     */
    public void applyMapStyle(int mapStyle) {
        boolean vehicle = NaviSettings.isVehicleMode();
        switch (mapStyle) {
            case 0:
                NaviSettings.setDayNightMode(0);
                settingPresenter.stopNightModeTimer();
                break;
            case 1:
                NaviSettings.setDayNightMode(1);
                settingPresenter.stopNightModeTimer();
                break;
            case 2:
                NaviSettings.setDayNightMode(2);
                if (vehicle) {
                    settingPresenter.startNightModeTimer();
                }
                break;
        }
        // Re-applies the style with the current route-active flag, then removes the car and
        // compass and draws them again at the current position and heading.
        mapController.applyMapStyle(false, settingPresenter.isRouteActive(), false);
        mapController.removeCarAndCompass();
        mapController.updateCarPosition(mapController.getPosition(), mapController.getHeading());
        // Only in vehicle mode with no active route is the status bar background set.
        if (!settingPresenter.isRouteActive() && vehicle) {
            WindowBarHelper.getInstance().setStatusBarBackground(true);
        }
    }


    /**
     * Of these callbacks only onHeadingChanged acts: it applies the view mode to the navi
     * presenter and stores it as the navigation car mode.
     */
    private void bindNavigationSettingListener() {
        navingSettingView.setOnSettingChangeListener(new NavingSettingView.OnSettingChangeListener() {
            @Override
            public void onPreferenceChanged() {

            }

            @Override
            public void onHeadingChanged(int viewMode) {
                settingPresenter.setViewMode(viewMode);
                NaviSettings.setNavigationCarMode(viewMode);//记住用户选择的界面模式
            }

            @Override
            public void onMapDisplayChanged(int visibility) {

            }

            @Override
            public void onReportModeChanged(int mode) {
            }

            @Override
            public void onEnrouteSearch() {

            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 111, 222 and 333 are passed to the feedback view when it exists. 666 is
        // the login request started from ll_userInfo.
        switch (requestCode) {
            case 111:
            case 222:
            case 333:
                if (feedbackView != null) {
                    feedbackView.handleActivityResult(requestCode, resultCode, data);
                }
                break;
            case 666:
                // After a successful login, posts a SearchTextHolder carrying the stored "userId",
                // which is an empty string when none is saved.
                if (AppHelper.getInstance().isLoggedIn()) {
                    AppHelper.getInstance().showLoadingDialog(false);
                    String userId = AppPreferences.getInstance().loadString("userId", "");
                    EventBus.getDefault().post(new SearchTextHolder(userId));
                }
                break;
        }
        // super runs after the switch, whatever the request code was.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setPageSwitcher(PageSwitcher pageSwitcher) {
        this.pageSwitcher = pageSwitcher;
    }

    public void setNavigationActive(boolean active) {
        this.navigationActive = active;
    }

    /**
     * Checks the panels in this order: map, navigation, voice, debug, feedback. The first one
     * visible is closed. When none is open, a "MainView" label is posted on the bus.
     */
    public void handleBack() {
        if (mapSetUpView != null && mapSetUpView.getVisibility() == View.VISIBLE) {
            showMainPanel();
        } else if (navigationSetUpView != null && navigationSetUpView.getVisibility() == View.VISIBLE) {
            // Pending route preference changes from the navigation panel are applied before it
            // closes.
            navingSettingView.applyRoutePreferenceChange();
            showMainPanel();
        } else if (mLlVoiceSetUp.getVisibility() == View.VISIBLE) {
            showMainPanel();
        } else if (debugView != null && debugView.getVisibility() == View.VISIBLE) {
            showMainPanel();
        } else if (mFeedbackBrowserContainer.getVisibility() == View.VISIBLE) {
            // The container stays open when the feedback view's onBackPressed returns false, which
            // lets that view handle its own inner back steps.
            if (feedbackView != null && feedbackView.onBackPressed()) {
                mFeedbackBrowserContainer.setVisibility(View.GONE);
            }
        } else {
            EventBus.getDefault().post(new LabelHolder("MainView"));
        }
        // The title is cleared in every branch, including when the feedback view keeps handling
        // back.
        mTitleBar.setTitleName("");
    }

    /**
     * Hides every sub panel except the feedback container. Calling setVisibility(GONE) on a stub
     * that was never inflated does not inflate it, because a ViewStub inflates only when it is
     * made VISIBLE or INVISIBLE.
     */
    public void showMainPanel() {
        mLlWeChatLoginParent.setVisibility(View.VISIBLE);
        mLlDebugMode.setVisibility(View.GONE);
        mLlMapSetUp.setVisibility(View.GONE);
        mRlNavigationSetUp.setVisibility(View.GONE);
        mLlVoiceSetUp.setVisibility(View.GONE);
    }

    @Override
    public void onLayoutChanged() {

    }

    /**
     * A logged-in user goes to the profile screen. Anyone else gets the login screen for a result
     * with request code 666, which onActivityResult then handles.
     */
    @OnClick(R.id.ll_user_info)
    public void ll_userInfo() {
        if (AppHelper.getInstance().isLoggedIn()) {
            context.startActivity(new Intent(context, UserInfoActivity.class));
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            startActivityForResult(new Intent(context, LoginActivity.class), 666);
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @OnClick(R.id.tv_tripRecordEnter)
    public void enterTripRecordView() {
        // The trip-record preview is opened by posting its page label on the bus, the same way as
        // the grid items.
        EventBus.getDefault().post(new LabelHolder("TripRecordPreview"));
    }

    /**
     * Adds up tripLength as an int over every history record, skipping those whose tripRecord is
     * null. For example, 1200 and 800 plus one null record gives 2000, which is passed to
     * formatDistance and shown as a large value segment and a smaller unit segment.
     */
    public void refreshTripRecord() {
        int totalTripLength = 0;
        List<TripRecordExt> tripRecords = TripHistory.getInstance().getItems();
        for (TripRecordExt tripRecord : tripRecords) {
            if (tripRecord.tripRecord != null) {
                totalTripLength += tripRecord.tripRecord.tripLength;
            }
        }
        DistanceBean distanceBean = AppHelper.getInstance().formatDistance(totalTripLength, false);
        CharSequence message = StyledTextBuilder.create(context)
                .appendSegment(distanceBean.distanceValue, R.dimen.nz_px_36, R.color.white)
                .appendSegment(" " + distanceBean.distanceUnit, R.dimen.nz_px_26, R.color.white)
                .build();

        mTripRecordEnter.setText(message);
    }

    /**
     * The dialog is built only once, with storageChangeCallback. Showing it is left to the caller.
     */
    private void showStorageChangeDialog() {
        if (storageChangeDialog == null) {
            storageChangeDialog = new ClearHistoryDialog(context);
            storageChangeDialog.setupContent("", "更改存储目录需要重启app才生效(已经下载的数据需要到文件管理器手动删除，所有数据要重新下载),确认更改吗？",
                    "取消", "确认", storageChangeCallback);
        }
    }

    @Override
    public void loadData(int height) {
        // The height given by the base fragment is used as the title bar's spacer height.
        mTitleBar.setSpacerHeight(height);
    }

    /**
     * showMainPanel runs first, so handleBack finds no map, navigation, voice or debug panel open.
     * It then closes the feedback container if that is showing, and otherwise posts "MainView".
     */
    public void resetPanels() {
        showMainPanel();
        handleBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshUserInfo(FlagHolder holder) {
        // Only a true flag reloads the avatar and name.
        if (holder.flag) {
            refreshUserHead();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Hides the password row and resets the image and name label. refreshUserHead runs in
        // between, using the login state that AppHelper reports at that moment.
        user_center_password_setting.setVisibility(View.GONE);
        mIvUserHead.setImageResource(R.drawable.user);
        refreshUserHead();
        mTvUserName.setText("点击登录");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshUserName(RefreshUserNameEvent event) {
        // Shows the stored login name, or an empty label when none is saved.
        String wechatLoginName = AppPreferences.getInstance().loadString("wechatLoginName", "");
        mTvUserName.setText(wechatLoginName);
    }

    /**
     * Logged out means the default image, the login prompt and a hidden password row. Logged in
     * with no stored head image id means the stored image URL is loaded circle-cropped, or the
     * sex-based avatar from UserInfoManager is used when the URL is empty. With an id, a local
     * file is decoded as RGB565 if it exists; otherwise the avatar is fetched through
     * LoginPresenter.
     */
    private void refreshUserHead() {
        if (AppHelper.getInstance().isLoggedIn()) {
            String headImgId = AppPreferences.getInstance().loadString("headImgId", "");
            if (TextUtils.isEmpty(headImgId)) {//微信登录
                String wechatLoginImgUrl = AppPreferences.getInstance().loadString("wechatLoginImgUrl", "");
                if (!TextUtils.isEmpty(wechatLoginImgUrl)) {
                    com.bumptech.glide.Glide.with(this)
                            .load(wechatLoginImgUrl)
                            .apply(new com.bumptech.glide.request.RequestOptions().circleCrop())
                            .into(mIvUserHead);
                } else {//手机号登录
                    mIvUserHead.setImageResource(UserInfoManager.getInstance().getSexAvatar());
                }
            } else {
                if (FileUtils.fileExists(UserInfoManager.getInstance().getHeadImagePath())) {
                    Bitmap bitmap = ImageUtils.decodeRgb565(UserInfoManager.getInstance().getHeadImagePath());
                    com.bumptech.glide.Glide.with(context)
                            .load(bitmap)
                            .apply(new com.bumptech.glide.request.RequestOptions().circleCrop())
                            .into(mIvUserHead);
                } else {
                    LoginPresenter.getInstance().loadAvatar(headImgId, new LoginPresenter.AvatarCallback() {
                        @Override
                        public void onAvatarLoaded(Bitmap bitmap) {
                            // The fetched bitmap is handed to Glide from a task posted to the main
                            // looper, so the ImageView is always updated on the UI thread.
                            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    com.bumptech.glide.Glide.with(context)
                                            .load(bitmap)
                                            .apply(new com.bumptech.glide.request.RequestOptions().circleCrop())
                                            .into(mIvUserHead);
                                }
                            });
                        }

                        @Override
                        public void onAvatarError(int error) {

                        }
                    });
                }
            }

            // The password row is shown only for phone logins. This branch never hides it; that
            // happens in the logged-out branch and in onLogout.
            mTvUserName.setText(AppPreferences.getInstance().loadString("wechatLoginName", ""));
            if (AppPreferences.getInstance().loadBoolean("isLoginByPhone", false)) {
                user_center_password_setting.setVisibility(View.VISIBLE);
            }
        } else {
            user_center_password_setting.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(this)
                    .load(R.drawable.user)
                    .into(mIvUserHead);
            mTvUserName.setText("点击登录");
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions match the order of menuItems. Positions 0 and 1 start activities, 2 to 5 post
        // page labels on the bus, and any other position does nothing.
        switch (position) {
            case 0:
                startActivity(new Intent(context, DataStoresActivity.class));
                ((Activity) context).overridePendingTransition(0, 0);
                break;
            case 1:
                startActivity(new Intent(context, NavigationSpeechActivity.class));
                ((Activity) context).overridePendingTransition(0, 0);
                break;
            case 2:
                EventBus.getDefault().post(new LabelHolder("WandererView"));
                break;
            case 3:
                EventBus.getDefault().post(new LabelHolder("FavoriteView"));
                break;
            case 4:
                EventBus.getDefault().post(new LabelHolder("VehicleManagementView"));
                break;
            case 5:
                EventBus.getDefault().post(new LabelHolder("RestrictionBrowserView"));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The debug row is checked again on each resume, so enabling debug mode elsewhere shows
        // the row when the user returns.
        if (AppPreferences.getInstance().loadBoolean("isDebugMode", false)) {
            mUserCenterDebugMode.setVisibility(View.VISIBLE);
        } else {
            mUserCenterDebugMode.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the EventBus registration from initViews and the trip listener from initItemList
        // before the view goes away.
        EventBus.getDefault().unregister(this);
        TripHistory.getInstance().removeOnDataChangeListener(tripListener);
        super.onDestroyView();
    }

    public void handleKeyDown(int keyCode, KeyEvent keyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. All other keys are ignored.
        if (keyCode == 4) {
            handleBack();
        }
    }

    /**
     * Supplied by the host through setPageSwitcher. This class passes it the paths "logActivity",
     * "httpTrafficActivity" and "gpsLogFragment".
     */
    public interface PageSwitcher {
        void openPage(String path);
    }
}
