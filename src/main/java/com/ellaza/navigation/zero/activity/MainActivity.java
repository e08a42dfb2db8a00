package com.ellaza.navigation.zero.activity;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.map.Annotation;
import com.ellaza.map.CompassView;
import com.ellaza.map.MapPoiDetail;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;
import com.ellaza.map.TrafficEventInfo;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseActivity;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.event.RouteWandererClosedEvent;
import com.ellaza.navigation.zero.event.VehiclePickerClosedEvent;
import com.ellaza.navigation.zero.event.TmcToggleEvent;
import com.ellaza.navigation.zero.event.PointCoords;
import com.ellaza.navigation.zero.event.TripRecordHolder;
import com.ellaza.navigation.zero.event.TmcChangedEvent;
import com.ellaza.navigation.zero.event.RoutePlanClosedEvent;
import com.ellaza.navigation.zero.event.VehicleManagementChosenEvent;
import com.ellaza.navigation.zero.event.RouteSearchClearedEvent;
import com.ellaza.navigation.zero.event.navi.SelectPositionVisibleEvent;
import com.ellaza.navigation.zero.event.placeholder.TripPreviewShownEvent;
import com.ellaza.navigation.zero.event.search.TextHolder;
import com.ellaza.navigation.zero.functionModule.routePlan.data.BackEvent;
import com.ellaza.navigation.zero.event.ZoomState;
import com.ellaza.navigation.zero.event.detail.PoiDetailEvent;
import com.ellaza.navigation.zero.event.detail.RegionPoiHolder;
import com.ellaza.navigation.zero.event.detail.SearchClosedEvent;
import com.ellaza.navigation.zero.event.dialog.FeedbackMenuEvent;
import com.ellaza.navigation.zero.event.dialog.FeedbackDismissEvent;
import com.ellaza.navigation.zero.event.dialog.FeedbackPoiSelectEvent;
import com.ellaza.navigation.zero.event.dialog.PointOffset;
import com.ellaza.navigation.zero.event.dialog.FeedbackPositionEvent;
import com.ellaza.navigation.zero.event.enabled.GpsLogClosedEvent;
import com.ellaza.navigation.zero.event.mapevent.WmrObjectHolder;
import com.ellaza.navigation.zero.event.detail.RoutePointsSetEvent;
import com.ellaza.navigation.zero.event.favorite.FavoritePoiHolder;
import com.ellaza.navigation.zero.event.poi.PoiShownEvent;
import com.ellaza.navigation.zero.event.poi.IndexHolder;
import com.ellaza.navigation.zero.event.poi.PoiPanelStateEvent;
import com.ellaza.navigation.zero.event.poi.RectBounds;
import com.ellaza.navigation.zero.event.poi.PoiDetailToMainViewEvent;
import com.ellaza.navigation.zero.event.poi.RouteToPoiEvent;
import com.ellaza.navigation.zero.event.poi.OpenFavoritesEvent;
import com.ellaza.navigation.zero.event.poi.OpenRouteEvent;
import com.ellaza.navigation.zero.event.poi.VisibilityFlags;
import com.ellaza.navigation.zero.event.search.PoiFlagHolder;
import com.ellaza.navigation.zero.event.search.PoiItemHolder;
import com.ellaza.navigation.zero.event.search.NearbyMoreEvent;
import com.ellaza.navigation.zero.event.search.StringPairHolder;
import com.ellaza.navigation.zero.event.text.LabelHolder;
import com.ellaza.navigation.zero.event.text.SearchTextHolder;
import com.ellaza.navigation.zero.event.touch.PointFHolder;
import com.ellaza.navigation.zero.event.touch.PoiTouchHolder;
import com.ellaza.navigation.zero.event.voice.AssistantFlags;
import com.ellaza.navigation.zero.event.voice.AssistantLabel;
import com.ellaza.navigation.zero.event.voice.AssistantState;
import com.ellaza.navigation.zero.event.voice.RoutePointsForNavigationEvent;
import com.ellaza.navigation.zero.event2.PageBackEvent;
import com.ellaza.navigation.zero.functionModule.favorites.FavoriteFragment;
import com.ellaza.navigation.zero.functionModule.feedback.FeedbackFragment;
import com.ellaza.navigation.zero.functionModule.feedback.FeedbackRouteErrorFragment;
import com.ellaza.navigation.zero.functionModule.feedback.modelView.FeedbackPoiSearchView;
import com.ellaza.navigation.zero.adapter.BaseClickAdapter;
import com.ellaza.navigation.zero.adapter.UserCenterAdapter;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;
import com.ellaza.navigation.zero.functionModule.gpsLog.GpsLogFragment;
import com.ellaza.navigation.zero.functionModule.poiDetail.PoiDetailFragment;
import com.ellaza.navigation.zero.functionModule.poiDetail.PoiDetailInfo;
import com.ellaza.navigation.zero.functionModule.restrictionBrowser.RestrictionBrowserFragment;
import com.ellaza.navigation.zero.functionModule.routePlan.RoutePlanFragment;
import com.ellaza.navigation.zero.functionModule.routePlan.SelectNaviPointFragment;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.functionModule.routePlan.data.BackToFutureViewEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.CloseRestrictionBrowserEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RestrictionAskedEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.PoiResult;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RouteErrorReportEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RoutePlanBackEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RoutePlanEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RouteToHomeOrCompanyEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.SeeRouteDetailsEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.ShowRestrictionDetailsEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.ShowVehicleManagementEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.StartRoutePlanEvent;
import com.ellaza.navigation.zero.functionModule.routeWanderer.RouteWandererFragment;
import com.ellaza.navigation.zero.functionModule.search.NearbySearchFragment;
import com.ellaza.navigation.zero.functionModule.search.PoiSearchFragment;
import com.ellaza.navigation.zero.functionModule.trip.TripDetailCache;
import com.ellaza.navigation.zero.functionModule.trip.TripHistory;
import com.ellaza.navigation.zero.functionModule.trip.TripRecordExt;
import com.ellaza.navigation.zero.functionModule.trip.TripRecordPreviewFragment;
import com.ellaza.navigation.zero.functionModule.userCenter.UserCenterFragment;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.VehicleManagementFragment;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.SelectDestinationFragment;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.SpeechResult;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAnalysisLexeme;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAssistantCallback;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAssistantHelpView;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAssistantManager;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.FavoritePresenter;
import com.ellaza.navigation.zero.presenter.IndoorFloorPresenter;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.PoiPresenter;
import com.ellaza.navigation.zero.presenter.SettingManager;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.presenter.TtsManager;
import com.ellaza.navigation.zero.presenter.WeChatShare;
import com.ellaza.navigation.zero.view.BottomHomeAndCompanySettingView;
import com.ellaza.navigation.zero.view.CustomScaleView;
import com.ellaza.navigation.zero.view.EnrouteSearchShowFiltrateInfoView;
import com.ellaza.navigation.zero.view.HomePageNavigationView;
import com.ellaza.navigation.zero.view.LockPositionView;
import com.ellaza.navigation.zero.view.MyMapView;
import com.ellaza.navigation.zero.view.PoiAnnotation;
import com.ellaza.navigation.zero.view.SettingView;
import com.ellaza.navigation.zero.view.ToastHelper;
import com.ellaza.navigation.zero.view.TrafficEventView;
import com.ellaza.navigation.zero.view.VoiceAssistantView;
import com.ellaza.navigation.zero.view.VoiceWakeUpButton;
import com.ellaza.navigation.zero.view.WeatherRestrictionView;
import com.ellaza.navigation.zero.view.ZoomView;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.ScaleViewHelper;
import com.ellaza.navigation.zero.util.WindowBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 主界面：地图、顶部搜索栏、底部家/公司栏，以及各功能页的容器。
 * Pages are fragments shown in the fragmentContainer_* frames; screens ask for a switch by posting
 * EventBus messages, and the open frames form a stack that back and PageBackEvent pop.
 */
public class MainActivity extends BaseActivity implements UserCenterFragment.PageSwitcher, VoiceAssistantCallback {

    FrameLayout fragmentContainer_poiSearchView;
    FrameLayout fragmentContainer_routePlanView;
    FrameLayout fragmentContainer_poiDetailView;
    FrameLayout fragmentContainer_restrictionbrowserView;
    FrameLayout fragmentContainer_vehicleManagementView;
    FrameLayout fragmentContainer_nearbySearchView;
    FrameLayout fragmentContainer_gpsLog;
    FrameLayout fragmentContainer_selectNaviPointView;
    FrameLayout fragmentContainer_FeedbackRouteErrorView;
    FrameLayout fragmentContainer_voiceSelectDestination;
    FrameLayout fragmentContainer_userFeedback;
    VoiceAssistantHelpView mVoiceAssistantHelpView;
    FrameLayout fragmentContainer_favoriteView;
    FrameLayout fragmentContainer_userCenter;
    FrameLayout fragmentContainer_routeWandererView;
    FrameLayout fragmentContainer_TripRecordPreview;
    VoiceAssistantView mVoiceAssistantView;
    RelativeLayout rl_topBar;
    RelativeLayout rl_topSearchBarContainer;
    ImageView mIvWeChatLoginHorizontal;
    LinearLayout ll_mianViewEnterSearchViewTopBar;
    TextView tv_mainTopSearchBar;
    RelativeLayout rl_mainViewTollBarContainer;
    LinearLayout ll_tmcAndLayer;
    MyMapView mMapView;
    ImageView iv_tmc;
    TextView tv_tmc_last_refresh_time;
    LockPositionView mLockPositionView;
    WeatherRestrictionView weatherRestrictionView;
    LinearLayout ll_enterRoutePlanView;
    ZoomView mZoomView;
    CustomScaleView customScaleView;
    CompassView mCompassView;
    RelativeLayout mCompassViewContainer;
    LinearLayout mLlVoiceWakeUpButton;
    VoiceWakeUpButton mVoiceWakeUpButton;
    EnrouteSearchShowFiltrateInfoView mGeoJsonOverlaySwitchView;
    TrafficEventView mTrafficEventContainer;
    DrawerLayout drawerLayout;
    SettingView settingView;
    LinearLayout ll_jumpRegionViewTopBar;
    ImageView iv_jumpRegionBack;
    TextView tv_jumpRegionViewRegionName;
    ImageView iv_jumpRegionViewTopbarCancel;
    RelativeLayout rl_routeDetail;
    HomePageNavigationView mHomePageNavigationView;
    RecyclerView mRvItem;
    RelativeLayout rl_bottomControl;
    RelativeLayout rl_setHomeAddressContainer;
    BottomHomeAndCompanySettingView homeAndCompanySettingView;

    /**
     * The last recognised voice command; RoutePlanFragment reads it when a voice "go home/company"
     * opens the home and company setting.
     */
    public VoiceAnalysisLexeme currentVoiceCommand;
    /**
     * Which of the two bottom bar entries opened the route plan page: true for home, false for
     * company. RoutePlanFragment reads it.
     */
    public boolean isSettingHomeAddress;

    private static final String[] ZOOM_IN_IMAGES = {"navicore/res/zoomin.png", "navicore/res/zoomin_disable.png",
            "navicore/res/zoomin_pressed.png"};
    private static final String[] ZOOM_OUT_IMAGES = {"navicore/res/zoomout.png", "navicore/res/zoomout_disable.png",
            "navicore/res/zoomout_pressed.png"};
    private static final int[] ZOOM_IMAGE_TYPES = {ZoomView.ZoomBackgroundImgType.ENABLED,
            ZoomView.ZoomBackgroundImgType.DISABLED, ZoomView.ZoomBackgroundImgType.PRESSED};

    private Unbinder unbinder;
    private boolean mapInited;
    // 当前打开的页面容器，最后一个在最上层
    private final ArrayList<FrameLayout> openPages = new ArrayList<>();
    // The last bounds each details or results page's panel reported.
    private final HashMap<Fragment, RectBounds> panelBounds = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity finishes a second launcher copy; it must not start anything.
        if (isFinishing()) {
            return;
        }
        EventBus.getDefault().register(this);
        // The chain ends in initAfterPermissions, which runs initView and initData.
        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, "导航零号向您申请定位权限，以提供更加精确的定位和导航服务");
    }

    @Override
    public void initView() {
        // The map view needs the native environment, which init2 has just started.
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);
        mMapView.setController(mapEventListener);
        mMapView.setCompassView(mCompassView);
        mCompassView.setMapView(mMapView);
        mZoomView.setMapView(mMapView);
        loadZoomImages(mZoomView);
        initHomeGrid();
        if (mMapView.getMapRenderer() != null) {
            initMap();
        }
    }

    @Override
    public void initData() {
        LocationPresenter.getInstance().start(this);
        PoiPresenter.getInstance().init(this);
        // The engine's answers for the details page: a tapped point's address and a POI's details.
        PoiPresenter.getInstance().setOnReverseGeocodeListener(new PoiPresenter.ReverseGeocodeListener() {
            @Override
            public void onReverseGeocodeResult(boolean succ) {
                Fragment page = getFragmentManager().findFragmentById(R.id.fragmentContainer_poiDetailView);
                if (page instanceof PoiDetailFragment) {
                    ((PoiDetailFragment) page).refreshReverseGeocode(succ);
                }
                Fragment picker = getFragmentManager().findFragmentById(R.id.fragmentContainer_selectNaviPointView);
                if (succ && picker instanceof SelectNaviPointFragment) {
                    ((SelectNaviPointFragment) picker).showGeocodeResult(PoiPresenter.getInstance().getReverseGeocoder().getResult());
                }
            }

            @Override
            public void onReverseGeocodeStart() {
            }
        });
        PoiPresenter.getInstance().setOnPoiDetailFetcherListener(new PoiPresenter.PoiDetailListener() {
            @Override
            public void onPoiDetailFetched(boolean succ, PoiItem result) {
                Fragment page = getFragmentManager().findFragmentById(R.id.fragmentContainer_poiDetailView);
                if (page instanceof PoiDetailFragment) {
                    ((PoiDetailFragment) page).onPoiItemResolved(true, result);
                }
            }
        });
        FavoritePresenter.getInstance().init(this, loadUserId());
        TrafficFeedbackPresenter.getInstance().init(this);
        TtsManager.getInstance().init4(this);
        WeChatShare.getInstance().init(this);
        VoiceAssistantManager.getInstance().setListener(this);
        VoiceAssistantManager.getInstance().init(this);
    }

    /**
     * The main screen's grid: the user center's entries, then the user center itself and the
     * feedback menu, after the adapter's last two icons.
     */
    private void initHomeGrid() {
        UserCenterAdapter adapter = new UserCenterAdapter(this, new String[]{"离线地图", "导航语音", "漫游模式", "收藏夹", "我的车辆", "限行", "个人中心", "意见反馈"});
        adapter.setOnItemClickedListener(new BaseClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0) {
                    startActivity(new Intent(MainActivity.this, DataStoresActivity.class));
                } else if (position == 1) {
                    startActivity(new Intent(MainActivity.this, NavigationSpeechActivity.class));
                } else if (position < 6) {
                    onLabel(new LabelHolder(new String[]{"WandererView", "FavoriteView", "VehicleManagementView", "RestrictionBrowserView"}[position - 2]));
                } else if (position == 6) {
                    weChatLogin();
                } else {
                    openFeedback("FEEDBACK_MAIN", null, false);
                }
            }
        });
        mRvItem.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        mRvItem.setAdapter(adapter);
    }

    /**
     * 地图渲染器创建后初始化地图相关模块，只执行一次
     */
    private void initMap() {
        if (mapInited) {
            return;
        }
        mapInited = true;
        MapPresenter mapPresenter = MapPresenter.getInstance();
        mapPresenter.init(this, mMapView, mapEventListener);
        // The route presenter keeps the renderers that the map presenter has just taken.
        NaviPresenter.getInstance().init(this);
        MapRenderer renderer = mapPresenter.getMapRenderer();
        renderer.enableTmc(NaviSettings.isEnableTmc());
        mapPresenter.setFavoritePoiEnabled(NaviSettings.isShowFavoriteLayer(), true);
        mapPresenter.applyMapStyle(false, false, true);
        ScaleViewHelper.attach(customScaleView);
        // The map updates this scale on each zoom.
        mMapView.setScaleView(customScaleView.getScaleView());
        settingView.refreshMapState();
        updateTmcView();
        IndoorFloorPresenter.getInstance().init(mGeoJsonOverlaySwitchView);
        mapPresenter.showMyPosition(true);
        // The navi presenter starts its session in a post; a navigation cut off by a restart resumes after it.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                if (NaviSession.getInstance().canResumeNavigation()) {
                    resumeNavigation();
                }
            }
        });
    }

    private String loadUserId() {
        if (AppPreferences.getInstance().loadBoolean("loginState", false)) {
            return AppPreferences.getInstance().loadString("userId", null);
        }
        return null;
    }

    @Override
    public void onPageChanged(int statusBarHeight) {
        rl_topBar.setPadding(rl_topBar.getPaddingLeft(), statusBarHeight, rl_topBar.getPaddingRight(), rl_topBar.getPaddingBottom());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------- 页面切换

    private <T extends BaseFragment> T openPage(FrameLayout container, T fragment) {
        // The page re-lays out on a rotation and refreshes on its data's changes.
        fragment.setPendingConfigChange(true);
        getFragmentManager().beginTransaction().replace(container.getId(), fragment).commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
        showOnTop(container);
        return fragment;
    }

    private void showOnTop(FrameLayout container) {
        openPages.remove(container);
        // Frames overlap in layout order, so the page beneath is hidden until it is on top again.
        if (!openPages.isEmpty()) {
            openPages.get(openPages.size() - 1).setVisibility(View.GONE);
        }
        openPages.add(container);
        container.setVisibility(View.VISIBLE);
        setMainViewVisible(false);
    }

    private void closePage(FrameLayout container) {
        Fragment fragment = getFragmentManager().findFragmentById(container.getId());
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            panelBounds.remove(fragment);
        }
        container.setVisibility(View.GONE);
        openPages.remove(container);
        if (openPages.isEmpty()) {
            setMainViewVisible(true);
        } else {
            openPages.get(openPages.size() - 1).setVisibility(View.VISIBLE);
            // The map controls take the place the panel of the page beneath last gave them.
            setMainViewVisible(false);
            if (panelBounds.containsKey(topPage())) {
                onPanelBounds(panelBounds.get(topPage()));
            }
        }
    }

    private void closeTopPage() {
        if (!openPages.isEmpty()) {
            closePage(openPages.get(openPages.size() - 1));
        }
    }

    private void closeAllPages() {
        while (!openPages.isEmpty()) {
            closeTopPage();
        }
        ll_jumpRegionViewTopBar.setVisibility(View.GONE);
    }

    private Fragment topPage() {
        return openPages.isEmpty() ? null : getFragmentManager().findFragmentById(openPages.get(openPages.size() - 1).getId());
    }

    private void setMainViewVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // The region bar goes with the region's map: a page opened over it, or the main view back.
        ll_jumpRegionViewTopBar.setVisibility(View.GONE);
        rl_topBar.setVisibility(visibility);
        rl_mainViewTollBarContainer.setVisibility(visibility);
        rl_bottomControl.setVisibility(visibility);
        rl_routeDetail.setVisibility(visibility);
        if (visible) {
            // A home or company saved on a page shows on the bar.
            homeAndCompanySettingView.refresh();
            // A page (the user center's settings) may have applied another screen's style.
            MapPresenter.getInstance().applyMapStyle(false, false, true);
            // The controls leave the place a page's panel gave them.
            placeMapControls(0, 0, 0);
        }
    }

    private void placeMapControls(int left, int top, int bottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_mainViewTollBarContainer.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;
        params.bottomMargin = bottom;
        rl_mainViewTollBarContainer.setLayoutParams(params);
    }

    private PoiDetailFragment openPoiDetail() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragmentContainer_poiDetailView);
        if (fragment instanceof PoiDetailFragment && openPages.contains(fragmentContainer_poiDetailView)) {
            showOnTop(fragmentContainer_poiDetailView);
            return (PoiDetailFragment) fragment;
        }
        return openPage(fragmentContainer_poiDetailView, new PoiDetailFragment());
    }

    private static <T extends Fragment> T withArguments(T fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        return fragment;
    }

    private RoutePlanFragment openRoutePlan(boolean showMainView, boolean directNavigation, boolean voiceControl, boolean setHomeOrCompany) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("isShowMainView", showMainView);
        arguments.putBoolean("isDirectNavigation", directNavigation);
        arguments.putBoolean("isVoiceControl", voiceControl);
        arguments.putBoolean("isVoiceControlSetHomeAndCompany", voiceControl && setHomeOrCompany);
        arguments.putBoolean("isBottomMenuSetHomeOrCompany", !voiceControl && setHomeOrCompany);
        return openPage(fragmentContainer_routePlanView, withArguments(new RoutePlanFragment(), arguments));
    }

    private PoiSearchFragment openPoiSearch() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("isEnterFromRoutePlanView", false);
        return openPage(fragmentContainer_poiSearchView, withArguments(new PoiSearchFragment(), arguments));
    }

    /**
     * The city list, or with showRestrictionList false the restrictions along the planned route.
     */
    private void openRestrictionBrowser(boolean showRestrictionList, boolean comeFromFutureView) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("showRestrictionList", showRestrictionList);
        arguments.putBoolean("comeFromFutureView", comeFromFutureView);
        openPage(fragmentContainer_restrictionbrowserView, withArguments(new RestrictionBrowserFragment(), arguments));
    }

    private void openSelectDestination(ArrayList<PoiItem> poiItems, String title, String navigation) {
        Bundle arguments = new Bundle();
        arguments.putString("titleName", title);
        arguments.putString("navigation", navigation);
        SelectDestinationFragment fragment = withArguments(new SelectDestinationFragment(), arguments);
        fragment.setPoiItems(poiItems);
        openPage(fragmentContainer_voiceSelectDestination, fragment);
    }

    // ---------------------------------------------------------------- 主界面按钮

    public void weChatLogin() {
        UserCenterFragment userCenterFragment = openPage(fragmentContainer_userCenter, new UserCenterFragment());
        userCenterFragment.setPageSwitcher(this);
        userCenterFragment.setNavigationActive(NaviPresenter.getInstance().isNavigating());
    }

    // The navigation settings' 个人中心 (android:onClick): the user center opens over the navigation.
    public void openUserCenter(View view) {
        weChatLogin();
    }

    public void showKeywordSearchView() {
        openPoiSearch().initSearch(true, null, false, false, true);
    }

    public void enableTmc() {
        MapRenderer renderer = MapPresenter.getInstance().getMapRenderer();
        boolean enable = !renderer.isTmcEnabled();
        NaviSettings.setEnableTmc(enable);
        renderer.enableTmc(enable);
        updateTmcView();
        ToastHelper.showToast(this, "路况已" + (enable ? "开启" : "关闭"), Toast.LENGTH_SHORT);
        MapPresenter.getInstance().applyMapStyle(false, false, true);
    }

    private void updateTmcView() {
        boolean enabled = MapPresenter.getInstance().getMapRenderer().isTmcEnabled();
        iv_tmc.setImageResource(enabled ? R.drawable.tmc_open : R.drawable.tmc_close);
        tv_tmc_last_refresh_time.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            tv_tmc_last_refresh_time.setText(NaviCoreUtil.relativeTimeStringFromNow(0, AppHelper.getInstance().is24HourFormat()) + "更新");
        }
    }

    public void enterRoutePlanView() {
        // The page opens with 我的位置 as its start, as the other ways onto it set it.
        Point position = LocationPresenter.getInstance().getLocation();
        NaviPresenter.getInstance().setRoutePlanPoint(new RoutePlanPointDetail(4, new PoiItem("我的位置", position, position)));
        openRoutePlan(true, false, false, false);
    }

    public void voiceWakeUpButtonClick() {
        startVoiceAssistant("“导航回家”");
    }

    public void reviewRegionViewToKeywordSearchView() {
        ll_jumpRegionViewTopBar.setVisibility(View.GONE);
        if (openPages.contains(fragmentContainer_poiSearchView)) {
            setMainViewVisible(false);
            fragmentContainer_poiSearchView.setVisibility(View.VISIBLE);
        } else {
            showKeywordSearchView();
        }
    }


    public void reviewRegionViewToMainView() {
        closeAllPages();
    }

    /**
     * The bottom bar's home entry: a saved home starts the route there, otherwise the route plan
     * page opens to set it.
     */
    public void setHomeAddressContainer() {
        isSettingHomeAddress = true;
        if (SettingManager.getInstance().getHomePoi() != null) {
            homeAndCompanySettingView.goToHome();
        } else {
            openRoutePlan(true, false, false, true);
        }
    }

    public void setCompanyAddressContainer() {
        isSettingHomeAddress = false;
        if (SettingManager.getInstance().getCompanyPoi() != null) {
            homeAndCompanySettingView.goToCompany();
        } else {
            openRoutePlan(true, false, false, true);
        }
    }

    public void showSettingView() {
        settingView.refreshMapState();
        settingView.adjustTitleSpace();
        drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * 语音助手面板距顶部的距离：主界面顶部栏之下
     */
    public int createAppSettingsIntent() {
        return rl_topBar.getBottom();
    }

    public void showVoiceHelpCenter() {
        mVoiceAssistantHelpView.setTitleBarText(1);
        mVoiceAssistantHelpView.resetTab();
        mVoiceAssistantHelpView.setVisibility(View.VISIBLE);
    }

    public void showVoiceAssistantHelp() {
        resetVoiceAssistant();
        mVoiceAssistantHelpView.setTitleBarText(0);
        mVoiceAssistantHelpView.resetTab();
        mVoiceAssistantHelpView.setVisibility(View.VISIBLE);
    }

    public void resetVoiceAssistant() {
        VoiceAssistantManager.getInstance().cancelRecognition();
        VoiceAssistantManager.getInstance().stopPlayback();
        mVoiceAssistantView.hide();
    }

    @Override
    public void openPage(String path) {
        switch (path) {
            case "logActivity":
                startActivity(new Intent(this, LogActivity.class));
                break;
            case "httpTrafficActivity":
                startActivity(new Intent(this, HttpTrafficActivity.class));
                break;
            case "gpsLogFragment":
                openPage(fragmentContainer_gpsLog, new GpsLogFragment());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else if (mVoiceAssistantHelpView != null && mVoiceAssistantHelpView.getVisibility() == View.VISIBLE) {
            mVoiceAssistantHelpView.setVisibility(View.GONE);
        } else if (mVoiceAssistantView != null && mVoiceAssistantView.isVisible()) {
            resetVoiceAssistant();
        } else if (ll_jumpRegionViewTopBar != null && ll_jumpRegionViewTopBar.getVisibility() == View.VISIBLE) {
            reviewRegionViewToKeywordSearchView();
        } else if (!openPages.isEmpty()) {
            dispatchBackKey(topPage(), keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Each page handles back itself and posts the event that closes it.
     */
    private void dispatchBackKey(Fragment page, int keyCode, KeyEvent event) {
        if (page instanceof PoiSearchFragment) {
            ((PoiSearchFragment) page).handleBackKey(keyCode, event);
        } else if (page instanceof PoiDetailFragment) {
            ((PoiDetailFragment) page).onKeyDown(keyCode, event);
        } else if (page instanceof RoutePlanFragment) {
            ((RoutePlanFragment) page).onBackKey(keyCode, event);
        } else if (page instanceof UserCenterFragment) {
            ((UserCenterFragment) page).handleKeyDown(keyCode, event);
        } else if (page instanceof FavoriteFragment) {
            ((FavoriteFragment) page).handleKeyEvent(keyCode, event);
        } else if (page instanceof TripRecordPreviewFragment) {
            ((TripRecordPreviewFragment) page).handleKeyEvent(keyCode, event);
        } else if (page instanceof RestrictionBrowserFragment) {
            ((RestrictionBrowserFragment) page).onBackKey(keyCode, event);
        } else if (page instanceof VehicleManagementFragment) {
            ((VehicleManagementFragment) page).onKeyDown(keyCode, event);
        } else if (page instanceof FeedbackFragment) {
            ((FeedbackFragment) page).onKeyDown(keyCode, event);
        } else if (page instanceof FeedbackRouteErrorFragment) {
            ((FeedbackRouteErrorFragment) page).onKeyDown(keyCode, event);
        } else if (page instanceof SelectNaviPointFragment) {
            ((SelectNaviPointFragment) page).handleKeyEvent(keyCode, event);
        } else if (page instanceof RouteWandererFragment) {
            ((RouteWandererFragment) page).onKeyEvent(keyCode, event);
        } else {
            closeTopPage();
        }
    }

    // ---------------------------------------------------------------- 页面消息

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabel(LabelHolder holder) {
        switch (holder.label) {
            case "MainView":
                closeAllPages();
                break;
            case "TripRecordPreview":
                openPage(fragmentContainer_TripRecordPreview, new TripRecordPreviewFragment());
                break;
            case "WandererView":
                openPage(fragmentContainer_routeWandererView, new RouteWandererFragment());
                break;
            case "FavoriteView":
                openPage(fragmentContainer_favoriteView, new FavoriteFragment());
                break;
            case "VehicleManagementView":
                openPage(fragmentContainer_vehicleManagementView, new VehicleManagementFragment());
                break;
            case "RestrictionBrowserView":
                openRestrictionBrowser(true, false);
                break;
            default:
                break;
        }
    }

    /**
     * A page's back: the page on top closes and the one beneath shows again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageBack(PageBackEvent event) {
        closeTopPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPoiDetail(PoiDetailEvent event) {
        PoiDetailFragment poiDetailFragment = openPoiDetail();
        poiDetailFragment.setActionLog(event.actionLog);
        poiDetailFragment.showPoiResult(event.poiItem, event.dataType, event.viewType, event.bottomStateTitleName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegionPoi(RegionPoiHolder holder) {
        fragmentContainer_poiSearchView.setVisibility(View.GONE);
        // The region bar lies in the top bar, which an open page hides. The map controls serve the
        // region's map at their main-screen places, above the bottom bar's room.
        rl_topBar.setVisibility(View.VISIBLE);
        rl_mainViewTollBarContainer.setVisibility(View.VISIBLE);
        rl_bottomControl.setVisibility(View.INVISIBLE);
        placeMapControls(0, 0, 0);
        tv_jumpRegionViewRegionName.setText(holder.regionPoi.completeName);
        ll_jumpRegionViewTopBar.setVisibility(View.VISIBLE);
        MapPresenter.getInstance().getMapAnimator().beginAnimation().setWorldCenter(holder.regionPoi.center).setDuration(0.5f).commitAnimation();
    }

    /**
     * 数据管理页“查看地图”：回到主界面并显示该行政区
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWmrObject(WmrObjectHolder holder) {
        closeAllPages();
        mLockPositionView.unlock();
        MapPresenter.getInstance().getMapRenderer().fitWorldArea(holder.wmrObject.area);
    }

    /**
     * 1 offers a new place or a new road, 2 the kinds of POI error; the picked kind opens its form.
     * A flagged count comes from the feedback page's own search, which is open and holds the POI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedback(final FeedbackMenuEvent flag) {
        PoiItem poiItem = null;
        Fragment page = topPage();
        if (flag.flagged) {
            poiItem = ((FeedbackFragment) page).getSelectedPoi();
        } else if (page instanceof PoiDetailFragment && ((PoiDetailFragment) page).getPoiState() != null) {
            poiItem = ((PoiDetailFragment) page).getPoiState().poiItem;
        }
        final PoiItem poi = flag.count == 1 ? null : poiItem;
        final SelectDialog dialog = new SelectDialog(this);
        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openFeedback((String) v.getTag(), poi, flag.flagged);
            }
        };
        if (flag.count == 1) {
            dialog.initFeedbackNewPoiOrRouteSelectDialog(pick);
        } else {
            dialog.initFeedbackPoiErrorSelectDialog(pick);
        }
        dialog.showAtActivityWindow();
    }

    private void openFeedback(String feedbackType, PoiItem poiItem, boolean pageOpen) {
        String name = poiItem == null ? "" : poiItem.name;
        String address = poiItem == null ? "" : poiItem.address;
        String phoneNum = poiItem == null ? "" : poiItem.phoneNum;
        // Without a POI the form starts at the user's position, which counts as none picked.
        TrafficFeedbackPresenter.getInstance().setNavPoint(poiItem != null ? poiItem.position : new Point(LocationPresenter.getInstance().getLocation()));
        if (pageOpen) {
            ((FeedbackFragment) topPage()).showFeedback(feedbackType, name, address, phoneNum);
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putString("feedbackType", feedbackType);
        arguments.putString("name", name);
        arguments.putString("address", address);
        arguments.putString("phoneNum", phoneNum);
        openPage(fragmentContainer_userFeedback, withArguments(new FeedbackFragment(), arguments));
    }

    // A feedback form's position: the map point picker; 7 picks a new road's two ends, 9 a closure's.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackPosition(FeedbackPositionEvent label) {
        int pointType = "NEW_ROUTE".equals(label.label) ? 7 : label.pending ? 9 : 6;
        openPage(fragmentContainer_selectNaviPointView, new SelectNaviPointFragment()).setupSelectMode(pointType, -1);
    }

    // The picker answered a feedback form (a null point: cancelled); the form shows the map there.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackPointPicked(PointOffset offset) {
        closePage(fragmentContainer_selectNaviPointView);
        if (offset.point != null) {
            if (offset.offset == 6) {
                TrafficFeedbackPresenter.getInstance().setNavPoint(offset.point);
            }
            ((FeedbackFragment) topPage()).refreshCurrentView();
        }
    }

    // A place picked in the new place's name search names it.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackPoiSelect(FeedbackPoiSelectEvent event) {
        if (event.selected) {
            ((FeedbackPoiSearchView) topPage().getView().findViewById(R.id.poi_search_view)).finishWithKeyword(event.poiItem.name);
        }
    }

    // The GPS log page's back, or a log loaded to replay.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGpsLogClosed(GpsLogClosedEvent event) {
        closePage(fragmentContainer_gpsLog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackDismiss(FeedbackDismissEvent event) {
        if (openPages.contains(fragmentContainer_userFeedback)) {
            closePage(fragmentContainer_userFeedback);
        } else if (openPages.contains(fragmentContainer_FeedbackRouteErrorView)) {
            // A route error was reported: the page steps back to the map and closes.
            ((FeedbackRouteErrorFragment) getFragmentManager().findFragmentById(R.id.fragmentContainer_FeedbackRouteErrorView)).backToMap();
        } else if (topPage() instanceof UserCenterFragment && ((UserCenterFragment) topPage()).getFeedbackView() != null) {
            // A supplement to a past feedback was sent: its form closes.
            ((UserCenterFragment) topPage()).getFeedbackView().onBackPressed();
        }
    }

    /**
     * A restricted keyword ("<城市>限行") leaves the search for the restriction browser.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestrictedKeyword(RoutePlanEvent event) {
        closeAllPages();
        openRestrictionBrowser(true, false);
    }

    // The route page's own 家 / 公司, on the main view it opens with from the main screen: the
    // page plans from there (outside its results it takes the event as back).
    @Subscribe(priority = 1)
    public void onStartRoutePlan(StartRoutePlanEvent event) {
        Fragment page = topPage();
        if (page instanceof RoutePlanFragment && ((RoutePlanFragment) page).getRoutePlanResultView().getVisibility() != View.VISIBLE) {
            EventBus.getDefault().cancelEventDelivery(event);
            ((RoutePlanFragment) page).startRoutePlanInMainView(null);
        }
    }

    // The bottom bar set the route points to home or company; the route plan page plans it.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRouteToHomeOrCompany(RouteToHomeOrCompanyEvent event) {
        openRoutePlan(false, false, false, false);
    }

    // A zoom control of a page (navigation, wanderer) gets the map it zooms and its button images.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZoomViewShown(ZoomState state) {
        state.zoomView.setMapView(mMapView);
        loadZoomImages(state.zoomView);
    }

    // Until its images are loaded a ZoomView keeps asking for another layout.
    private static void loadZoomImages(ZoomView zoomView) {
        zoomView.loadZoomInImages(ZOOM_IN_IMAGES, ZOOM_IMAGE_TYPES);
        zoomView.loadZoomOutImages(ZOOM_OUT_IMAGES, ZOOM_IMAGE_TYPES);
    }

    // The route result view's TMC button leaves the switch to this handler.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTmcToggle(TmcToggleEvent event) {
        enableTmc();
    }

    // The navigation views switched TMC themselves; the main button follows.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTmcChanged(TmcChangedEvent event) {
        updateTmcView();
    }

    /**
     * 登录后切换到该用户的设置与收藏数据库
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(SearchTextHolder holder) {
        SettingManager.getInstance().init(this, holder.text);
        FavoritePresenter.getInstance().init(this, holder.text);
        TripHistory.getInstance().enqueueEmptyRequest(holder.text);
        TripDetailCache.getInstance().enqueueEmptyRequest(holder.text);
    }

    // A navigation ended with a recorded trip: it joins the trip history.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTripRecorded(TripRecordHolder holder) {
        TripHistory.getInstance().saveTrip(new TripRecordExt(holder.getTripRecord()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowVehicleManagement(ShowVehicleManagementEvent event) {
        openPage(fragmentContainer_vehicleManagementView, new VehicleManagementFragment());
    }

    // The route plan's restriction tip and the future time view's details show the restrictions along the route.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRestrictionDetails(ShowRestrictionDetailsEvent event) {
        openRestrictionBrowser(false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeeRouteDetails(SeeRouteDetailsEvent event) {
        openRestrictionBrowser(false, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseRestrictionBrowser(CloseRestrictionBrowserEvent event) {
        closePage(fragmentContainer_restrictionbrowserView);
    }

    // The future time view lies beneath the browser.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackToFutureView(BackToFutureViewEvent event) {
        closePage(fragmentContainer_restrictionbrowserView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRouteErrorReport(RouteErrorReportEvent event) {
        final FeedbackRouteErrorFragment page = openPage(fragmentContainer_FeedbackRouteErrorView, new FeedbackRouteErrorFragment());
        // The page fits the route between its title and bottom views, so it waits for their layout.
        fragmentContainer_FeedbackRouteErrorView.post(new Runnable() {
            @Override
            public void run() {
                page.enterPointSelectMode();
            }
        });
    }

    // The route plan page picks a point on the map: x is the point type, y the way point index.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPointOnMap(PointCoords coords) {
        openPage(fragmentContainer_selectNaviPointView, new SelectNaviPointFragment()).setupSelectMode(coords.x, coords.y);
    }

    // The map point picker answered (a null point: cancelled); a null point also leaves the route error feedback.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointTouched(PoiTouchHolder holder) {
        if (openPages.contains(fragmentContainer_selectNaviPointView)) {
            closePage(fragmentContainer_selectNaviPointView);
        } else if (holder.poiItem == null && openPages.contains(fragmentContainer_FeedbackRouteErrorView)) {
            closePage(fragmentContainer_FeedbackRouteErrorView);
        }
    }

    // The main screen's search closed; a search inside another page posts it too.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchClosed(SearchClosedEvent event) {
        if (!openPages.isEmpty() && openPages.get(openPages.size() - 1) == fragmentContainer_poiSearchView) {
            closePage(fragmentContainer_poiSearchView);
        }
    }

    // "Go here" on the detail of the own position: the route plan page opens to choose a destination.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenRoute(OpenRouteEvent event) {
        enterRoutePlanView();
    }

    // "Go here" from a search result, a POI's details or a logged route set the route points; the route plan page plans them.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoutePointsSet(RoutePointsSetEvent event) {
        openRoutePlan(false, false, false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRouteToPoi(RouteToPoiEvent event) {
        openRoutePlan(false, false, false, false);
    }

    // The details page's backs: to the search page (visible: its main view), or to the main screen.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPoiDetailBack(VisibilityFlags flags) {
        closePage(fragmentContainer_poiDetailView);
        // A favourite's details left only that favourite on its layer.
        MapPresenter.getInstance().setFavoritePoiEnabled(NaviSettings.isShowFavoriteLayer(), true);
        if (flags.visible && !openPages.contains(fragmentContainer_poiSearchView)) {
            showKeywordSearchView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPoiDetailToMainView(PoiDetailToMainViewEvent event) {
        closeAllPages();
        MapPresenter.getInstance().setFavoritePoiEnabled(NaviSettings.isShowFavoriteLayer(), true);
    }

    // The search's "更多" chip: the nearby categories around the map centre.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNearbyMore(NearbyMoreEvent event) {
        openNearbySearch(null, MapPresenter.getInstance().getMapRenderer().getWorldCenter());
    }

    // A POI's details: the nearby categories around it. A tapped point or a favorite comes without a PoiItem, so the page's state names it.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNearbyPoi(PoiItemHolder holder) {
        PoiDetailInfo state = openPoiDetail().getPoiState();
        openNearbySearch(state.title, state.position);
    }

    private void openNearbySearch(String titleName, Point point) {
        Bundle arguments = new Bundle();
        arguments.putString("titleName", titleName);
        arguments.putInt("pointX", point.x);
        arguments.putInt("pointY", point.y);
        openPage(fragmentContainer_nearbySearchView, withArguments(new NearbySearchFragment(), arguments));
    }

    // A nearby category: the search page searches it around the nearby page's point.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNearbyCategory(StringPairHolder holder) {
        closePage(fragmentContainer_nearbySearchView);
        Fragment page = topPage();
        PoiSearchFragment search = page instanceof PoiSearchFragment ? (PoiSearchFragment) page : openPoiSearch();
        search.initSearch(false, holder.title, true, true, false);
    }

    // The nearby page's title, "在…附近搜索": the search page searches a typed word around the nearby page's point.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNearbyTitle(TextHolder holder) {
        closePage(fragmentContainer_nearbySearchView);
        Fragment page = topPage();
        PoiSearchFragment search = page instanceof PoiSearchFragment ? (PoiSearchFragment) page : openPoiSearch();
        search.initSearch(false, null, false, false, true);
        PoiPresenter.getInstance().setModeFlag(true);
        search.setHint(holder.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNearbyBack(PoiFlagHolder holder) {
        closePage(fragmentContainer_nearbySearchView);
    }

    // The search's "收藏夹" chip.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoritesChip(OpenFavoritesEvent event) {
        openPage(fragmentContainer_favoriteView, new FavoriteFragment());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteClicked(FavoritePoiHolder holder) {
        openPoiDetail().showFavoritePoi(holder.favoritePoi, 1);
    }

    // Voice search results from the route plan page, to pick a destination from.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceDestinations(PoiResult result) {
        openSelectDestination(result.poiItems, result.label, result.address);
    }

    /**
     * A page's voice message shows the listening panel at the page's top margin; otherwise the
     * panel closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAssistantShown(AssistantFlags flags) {
        if (flags.active) {
            mVoiceAssistantView.show(true, flags.mode);
        } else {
            mVoiceAssistantView.hide();
        }
    }

    // A page's voice button: the assistant starts with the page's example phrase.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAssistantHint(AssistantLabel label) {
        startVoiceAssistant(label.label);
    }

    // POI details' 导航, a voice "go" or a picked voice destination set the route points; enabled: navigate at once.
    // A spoken 回家 or 去公司 sets them on the route page, which plans them itself.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoutePointsForNavigation(RoutePointsForNavigationEvent toggle) {
        if (topPage() instanceof RoutePlanFragment) {
            ((RoutePlanFragment) topPage()).showRoutePlanPage(false, toggle.enabled, true, false, false);
        } else {
            openRoutePlan(false, toggle.enabled, false, false);
        }
    }

    // The route page went back to the main screen: from its results, after navigation or on arrival.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoutePlanClosed(RoutePlanClosedEvent event) {
        // Its routes leave the map with it.
        NaviPresenter.getInstance().clearPreviewRoutes();
        closePage(fragmentContainer_routePlanView);
    }

    // Cruise's 退出.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWandererClosed(RouteWandererClosedEvent event) {
        closePage(fragmentContainer_routeWandererView);
    }

    // The map point picker's centre came to rest: the engine names the point there (see onReverseGeocodeResult).
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPickerCentreSettled(PointFHolder holder) {
        PoiPresenter.getInstance().reverseGeocode(MapPresenter.getInstance().getMapRenderer().screen2World(holder.pointF));
    }

    // The vehicle picker's last row, 车辆管理.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehicleManagementChosen(VehicleManagementChosenEvent event) {
        openPage(fragmentContainer_vehicleManagementView, new VehicleManagementFragment());
    }

    // A spoken 限行 outside navigation, when the route has no restriction details to show: the restriction browser.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestrictionAsked(RestrictionAskedEvent event) {
        openRestrictionBrowser(true, false);
    }

    // The vehicle page's back from its list, or the route page header's back: the page on top steps back.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehicleManagementBack(RoutePlanBackEvent event) {
        Fragment page = topPage();
        if (page instanceof VehicleManagementFragment) {
            closePage(fragmentContainer_vehicleManagementView);
        } else if (page instanceof RoutePlanFragment) {
            ((RoutePlanFragment) page).back(new BackEvent());
        }
    }

    // A search spoken on the details page, which went back to the search page: the search page takes it.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetailsVoiceSearch(AssistantState state) {
        Fragment page = topPage();
        (page instanceof PoiSearchFragment ? (PoiSearchFragment) page : openPoiSearch()).onVoiceCommand(state.assistant);
    }

    private void startVoiceAssistant(String hint) {
        mVoiceAssistantView.show(true, createAppSettingsIntent());
        mVoiceAssistantView.setHintContent(hint);
        VoiceAssistantManager.getInstance().startRecognition();
    }

    // ---------------------------------------------------------------- 语音助手回调

    @Override
    public void showPermissionDeniedDialog(String on) {
        // Partial recognition text while the user is still speaking.
        mVoiceAssistantView.setResultContent(on);
    }

    @Override
    public void showPoiList(ArrayList<PoiItem> poiList) {
        openSelectDestination(poiList, currentVoiceCommand == null ? null : currentVoiceCommand.searchKeyWord,
                currentVoiceCommand == null ? null : currentVoiceCommand.navigation);
    }

    @Override
    public void showHint(String hint) {
        mVoiceAssistantView.setResultContent(hint);
    }

    /**
     * The understanding result (JSON) of a finished recognition; the page on top handles it, or,
     * when only the main screen shows, the route page, the destination list or the search page.
     */
    @Override
    public void showError(String error) {
        currentVoiceCommand = SpeechResult.getInstance().toIntent(error);
        mVoiceAssistantView.hide();
        Fragment page = topPage();
        if (page instanceof BaseFragment) {
            ((BaseFragment) page).onVoiceCommand(currentVoiceCommand);
        } else if ("GO_HOME".equals(currentVoiceCommand.intent) || "GO_COMPANY".equals(currentVoiceCommand.intent)) {
            // Without that address the page asks for it once it has opened; with it, the page
            // plans there once it has inflated its navigation view, 100 ms after it opens.
            boolean unsaved = AppPreferences.getInstance().loadHomeCompanyPoi("GO_HOME".equals(currentVoiceCommand.intent)) == null;
            final RoutePlanFragment plan = openRoutePlan(true, false, true, unsaved);
            if (!unsaved) {
                fragmentContainer_routePlanView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        plan.onVoiceCommand(currentVoiceCommand);
                    }
                }, 100L);
            }
        } else if ("ROUTE".equals(currentVoiceCommand.intent)) {
            // as the route page does: the destinations found are listed (showPoiList) to pick from
            VoiceAssistantManager.getInstance().searchPoi(currentVoiceCommand.endNaviKeyWord, LocationPresenter.getInstance().getLocation());
        } else {
            openPoiSearch().initSearch(false, null, false, false, true);
            ((PoiSearchFragment) topPage()).onVoiceCommand(currentVoiceCommand);
        }
    }

    // The recogniser is ready to listen.
    @Override
    public void onStart2() {
        mVoiceAssistantView.show(true, createAppSettingsIntent());
    }

    // The wake-up word was heard.
    @Override
    public void onStop2() {
        startVoiceAssistant("“导航回家”");
    }

    @Override
    public void onCancel() {
        resetVoiceAssistant();
    }

    /**
     * A navigation that a restart cut off goes on: the engine answers the route page with its last
     * route, whose plan's destination is the end point; the page plans until it comes, then shows
     * it as a recovered navigation.
     */
    private void resumeNavigation() {
        final RoutePlanFragment page = openRoutePlan(true, false, false, false);
        page.jumpView("RoutePlanMainView", "RoutePlanViewResultView", false, false);
        page.getRoutePlanResultView().showLoading();
        NaviSession session = NaviSession.getInstance();
        // The navigation starts once the engine's resumed route is complete, 100 ms on, as the
        // page inflates its navigation view 100 ms after it opens.
        session.addEventHandler(new NaviSession.EventHandler() {
            @Override
            public void onNaviSessionEvent(int event, Object data) {
                if (event == NaviSession.Event.routeComplete) {
                    NaviSession.getInstance().removeEventHandler(this);
                    fragmentContainer_routePlanView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page.getRoutePlanResultView().startSimulationMode();
                        }
                    }, 100L);
                }
            }
        });
        session.resumeNavigation();
        RoutePlan plan = session.getRoute().getPlan();
        PoiFavorite destination = plan.getDestination(plan.getDestinationNum() - 1);
        Point position = LocationPresenter.getInstance().getLocation();
        NaviPresenter.getInstance().setRoutePlanPoint(new RoutePlanPointDetail(4, new PoiItem("我的位置", position, position)));
        NaviPresenter.getInstance().setRoutePlanPoint(new RoutePlanPointDetail(6,
                new PoiItem(destination.name, destination.displayPos, destination.entryPoint)));
    }

    // The route page's search field emptied: its 我的位置 and 地图选点 entries show again, as when
    // the field was first tapped. The search page's reset after the post, and the clearing it
    // queues, hide them (VisibilityHolder(false), as typing does), so this waits for both.
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onRouteSearchCleared(RouteSearchClearedEvent event) {
        final Fragment page = getFragmentManager().findFragmentById(fragmentContainer_routePlanView.getId());
        if (page instanceof RoutePlanFragment) {
            fragmentContainer_routePlanView.post(new Runnable() {
                @Override
                public void run() {
                    ((RoutePlanFragment) page).changeSelectMyPositionAndMapPositionVisible(new SelectPositionVisibleEvent(true));
                }
            });
        }
    }

    // The trip page draws its own track and scale over the map: the main screen's controls step aside.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTripPreviewShown(TripPreviewShownEvent event) {
        setMainViewVisible(false);
    }

    // The results' vehicle picker closed: the routes follow a new default vehicle.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehiclePickerClosed(VehiclePickerClosedEvent event) {
        Fragment page = getFragmentManager().findFragmentById(fragmentContainer_routePlanView.getId());
        if (page instanceof RoutePlanFragment) {
            ((RoutePlanFragment) page).getRoutePlanResultView().refreshOnPreferenceChange();
        }
    }

    // Leaving for the main screen ends route planning first (before onLabel closes the pages), so
    // the route page opens afresh.
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onLeaveRoutePlan(LabelHolder holder) {
        Fragment page = getFragmentManager().findFragmentById(fragmentContainer_routePlanView.getId());
        if ("MainView".equals(holder.label) && page instanceof RoutePlanFragment) {
            ((RoutePlanFragment) page).exitRoutePlan();
        }
    }

    // ---------------------------------------------------------------- 详情与搜索结果面板旁的地图控件

    // The POI details show over the map: its controls (zoom, locate, compass, scale) show with them.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPoiShown(PoiShownEvent event) {
        rl_mainViewTollBarContainer.setVisibility(View.VISIBLE);
    }

    // The details panel went low (2): the controls show. Half open (1), a tap above it only lowers it.
    // The page's kept bounds take the panel's last state, so a page closing onto it shows the
    // controls only when the panel came to rest low.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPoiPanelState(PoiPanelStateEvent state) {
        rl_mainViewTollBarContainer.setVisibility(state.index == 2 ? View.VISIBLE : View.GONE);
        if (panelBounds.containsKey(topPage())) {
            panelBounds.get(topPage()).top = state.index;
        }
    }

    // A details or results panel moved (left: 0 details, 1 results; top: its state, 0 full screen;
    // right: its height): the controls show below the page's top bar (bottom, -1 none) while the
    // panel is low (2), lifted above its top where it reaches into their place.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPanelBounds(RectBounds bounds) {
        Fragment page = topPage();
        // The route page's own search reports its panel too.
        if (!(page instanceof PoiDetailFragment || page instanceof PoiSearchFragment)) {
            return;
        }
        panelBounds.put(page, bounds);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_mainViewTollBarContainer.getLayoutParams();
        int top = Math.max(bounds.bottom, WindowBarHelper.getInstance().getStatusBarHeight());
        int panelTop = mMapView.getHeight() - bounds.right;
        int lift = Math.max(((View) rl_mainViewTollBarContainer.getParent()).getBottom() - panelTop, 0);
        placeMapControls(params.leftMargin, top, lift);
        rl_mainViewTollBarContainer.setVisibility(bounds.top == 2 && panelTop > top ? View.VISIBLE : View.GONE);
    }

    // In landscape the panel stands at the left: the controls start past its width (-1: portrait).
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPanelWidth(IndexHolder width) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_mainViewTollBarContainer.getLayoutParams();
        placeMapControls(Math.max(width.index, 0), params.topMargin, params.bottomMargin);
    }

    // ---------------------------------------------------------------- 地图事件

    // Activity.onTouchEvent returns boolean, so the map events come to this listener instead.
    private final MapPresenter.MapEventListener mapEventListener = new MapPresenter.MapEventListener() {
        @Override
        public void onMapReady() {
            // A gesture took over the camera, so the position lock ends.
            mLockPositionView.unlock();
        }

        @Override
        public void onMapResumed() {
        }

        @Override
        public void onPoiSelected(PoiItem poiItem, boolean animate) {
            openPoiDetail().showPoiItem(poiItem, null);
        }

        @Override
        public void onLevelChanged(int level) {
            mZoomView.onZoomChanged(MapPresenter.getInstance().getMapRenderer().getZoomLevel());
            if (topPage() instanceof RouteWandererFragment) {
                ((RouteWandererFragment) topPage()).onCameraChanged(level);
            }
        }

        // The route explorer layer tapped: the alternative route of that index is chosen.
        @Override
        public void onScaleChanged(int scale) {
            if (topPage() instanceof RoutePlanFragment) {
                ((RoutePlanFragment) topPage()).clickRouteOverlay(scale);
            }
        }

        // A scroll starts, then ends: the route error page snaps its centre to the route once the map rests.
        @Override
        public void onMapIdle() {
            if (topPage() instanceof FeedbackRouteErrorFragment) {
                ((FeedbackRouteErrorFragment) topPage()).cancelCenterTimer();
            }
        }

        @Override
        public void onMapStateChanged(boolean visible) {
            if (topPage() instanceof FeedbackRouteErrorFragment) {
                ((FeedbackRouteErrorFragment) topPage()).startTimerIfRoadBlocked();
            }
        }

        @Override
        public void onMapPaused() {
        }

        // An annotation deselected; the route page handles its own (PoiAnnotation) ones.
        @Override
        public void onAnnotationClicked(Annotation overlay) {
            if (topPage() instanceof RoutePlanFragment && overlay instanceof PoiAnnotation) {
                ((RoutePlanFragment) topPage()).onAnnotationCalloutHide(overlay);
            }
        }

        // An annotation tapped.
        @Override
        public void onAnnotationUpdated(Annotation overlay, int levelBeforeUpdate) {
            if (topPage() instanceof RoutePlanFragment && overlay instanceof PoiAnnotation) {
                ((RoutePlanFragment) topPage()).onAnnotationClick(overlay, levelBeforeUpdate);
            }
        }

        @Override
        public void onOverlayClicked(Overlay overlay) {
            if (topPage() instanceof RoutePlanFragment) {
                ((RoutePlanFragment) topPage()).onOverlayClick(overlay);
            }
        }

        @Override
        public void onPoiDetailShown(MapPoiDetail poiDetail) {
            openPoiDetail().showMapPoiDetail(poiDetail, 1, null);
        }

        @Override
        public void onMapPointClicked(Point point) {
            PoiPresenter.getInstance().reverseGeocode(point);
            openPoiDetail().showPoiWithType(2, null);
        }

        @Override
        public void onTrafficEvent(int priority, TrafficEventInfo info) {
            mTrafficEventContainer.show2(info);
        }

        @Override
        public void onTouchEvent(MotionEvent motionEvent) {
            if (topPage() instanceof RoutePlanFragment) {
                ((RoutePlanFragment) topPage()).onTouchEvent(motionEvent);
            } else if (topPage() instanceof RouteWandererFragment) {
                ((RouteWandererFragment) topPage()).handleTouch(motionEvent);
            } else if (topPage() instanceof SelectNaviPointFragment && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // A pan ended: the picker names the point where the map comes to rest.
                ((SelectNaviPointFragment) topPage()).startMapCenterWatch();
            }
        }

        /**
         * Called on the GL thread once the surface and its renderer exist.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initMap();
                }
            });
        }

        @Override
        public void onFavoritePoiClicked(NcPoiFavoriteItem item) {
            openPoiDetail().showFavoritePoi(item, 1);
        }
    };
}
