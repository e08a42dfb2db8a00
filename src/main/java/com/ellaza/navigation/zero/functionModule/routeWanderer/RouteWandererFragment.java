/*
 * Runs the screen that stays active while this mode is on. It shows live speed, trip distance and
 * time, road names, lane hints and a blinking GPS icon over the map. onCreateView binds the views
 * and registers listeners with shared singletons, then calls setWandererEnabled(true).
 * onDestroyView reverses this with setWandererEnabled(false). Session data and GPS or route events
 * arrive through listener callbacks, and a Handler drives three 10-second timers: one acts on the
 * bottom bar, one returns to the locked view, and one closes the settings panel. Landscape and
 * portrait orientations switch between two sets of controls and margins.
 */
package com.ellaza.navigation.zero.functionModule.routeWanderer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.Dashboard;
import com.ellaza.navi.DashboardReadings;
import com.ellaza.navi.LaneDetector;
import com.ellaza.navi.LaneView;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteWanderer;
import com.ellaza.navi.RouteWandererProgress;
import com.ellaza.navi.RouteWandererRouteChangeParam;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.bean.DistanceBean;
import com.ellaza.navigation.zero.bean.TimeBean;
import com.ellaza.navigation.zero.event.RouteWandererClosedEvent;
import com.ellaza.navigation.zero.event.ZoomState;
import com.ellaza.navigation.zero.event.TmcChangedEvent;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.ScaleViewHelper;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.MapCameraPresenter;
import com.ellaza.navigation.zero.view.CarSpeedView;
import com.ellaza.navigation.zero.view.CustomScaleView;
import com.ellaza.navigation.zero.view.NaviBottomBarView;
import com.ellaza.navigation.zero.view.NavingRoadNameView;
import com.ellaza.navigation.zero.view.ZoomView;
import com.ellaza.navigation.zero.view.customDialog.RouteWandererSettingDialog;
import com.ellaza.navigation.zero.view.ToastHelper;
import com.ellaza.navigation.zero.view.StyledTextBuilder;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * initFields registers this fragment as the route-session listener, so MapCameraPresenter calls
 * back into it. onSessionData receives the live readings, and onLayoutChanged receives orientation
 * changes.
 */
public class RouteWandererFragment extends BaseFragment implements MapCameraPresenter.RouteSessionListener {

    private WindowBarHelper windowBarHelper;
    @BindView(R.id.zoom_view)
    ZoomView mZoomView;
    /**
     * isEnabled() on this presenter gates GPS events, every Handler message, and whether the
     * road-name views are shown. setWandererEnabled flips it on entry and exit.
     */
    private MapCameraPresenter mapCameraPresenter;
    private MapPresenter mapPresenter;
    /**
     * Every post first removes pending messages of the same what, so at most one of each kind (1,
     * 2, 3) is queued. Each fires 10 * 1000 ms = 10 s after the latest trigger.
     */
    private WandererHandler handler;

    @BindView(R.id.route_wanderer_top_bar)
    LinearLayout mTopBar;

    @BindView(R.id.car_speed_view)
    CarSpeedView mCarSpeed;

    @BindView(R.id.current_road_name_view)
    NavingRoadNameView mCurrentRoadNameHorizontalView;

    // 车道线
    @BindView(R.id.lane_view)
    LaneView mLaneView;

    @BindView(R.id.custom_scale)
    CustomScaleView mCustomScaleView;

    @BindView(R.id.naving_road_name_view)
    NavingRoadNameView mNavingRoadNameView;
    @BindView(R.id.bottom_bar_view_wanderer)
    NaviBottomBarView mBottomBar;
    @BindView(R.id.exit_navi_horizontal)
    TextView mExitHorizontal;
    @BindView(R.id.setting_horizontal)
    TextView mSettingHorizontal;
    @BindView(R.id.navi_message_wanderer_horizontal)
    TextView mMessageHorizontal;
    @BindView(R.id.message_container_wanderer_horizontal)
    RelativeLayout mMessageContainerHorizontal;
    @BindView(R.id.wanderer_setting_view)
    RouteWandererSettingDialog mSettingDialog;
    @BindView(R.id.gps_status)
    ImageView mGPSStatus;
    @BindView(R.id.inactivity_layout)
    RelativeLayout mTouchedViewContainer;
    @BindView(R.id.lock_horizontal)
    TextView mLockHorizontal;
    @BindView(R.id.lay_tmc_bt)
    LinearLayout mTmcBt;
    @BindView(R.id.iv_tmc)
    ImageView mTmcIv;
    @BindView(R.id.status_bar_view)
    View mStatusBarView;

    private View rootView;
    private Unbinder unbinder;
    private AppHelper appHelper;
    private AnimationDrawable gpsAnimation;
    private MapRenderer mapRenderer;
    private Context context;
    private RouteWanderer routeWanderer;
    private RouteBase currentRoute;
    /**
     * A value of -1 means no progress has arrived since the last reset. onSessionData allows the
     * overspeed highlight only while this is 0 or 1.
     */
    private int segmentPriority = -1;
    private Dashboard dashboard;
    /**
     * True after applyWandererLayout (portrait) and false after applyNaviLayout (landscape).
     * showLockView uses it to pick which road-name view to show, and the back key only toggles the
     * bottom bar while it is true.
     */
    private boolean normalLayout = true;
    /**
     * Set by GPS events, and read by showLockView.
     */
    private boolean topBarHidden = false;
    private NaviPresenter naviPresenter;

    /**
     * Events are ignored while the presenter is disabled. topBarHidden is recorded alongside the
     * visibility change so that a later showLockView does not re-show a top bar that a type-13
     * event has hidden.
     */
    private GpsTracker.GPSEventHandler gpsEventHandler = new GpsTracker.GPSEventHandler() {
        @Override
        public void onGPSEvent(int type, Object object) {
            if (!mapCameraPresenter.isEnabled()) return;
            // 13 隐藏顶部栏，14 恢复显示
            if (type == 13) {
                topBarHidden = true;
                mTopBar.setVisibility(View.GONE);
            } else if (type == 14) {
                topBarHidden = false;
                mTopBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * A route-change event stores the new route. Each progress event then looks up the priority of
     * its current segment on that stored route, so progress handling depends on a route-change
     * event having arrived first.
     */
    private RouteWanderer.RouteWandererListener routeWandererListener = new RouteWanderer.RouteWandererListener() {
        @Override
        public void onRouteWandererEventReceived(int eventType, Object data) {
            // 1: 路线变更，2: 行进进度
            if (eventType == 1) {
                RouteWandererRouteChangeParam param = (RouteWandererRouteChangeParam) data;
                currentRoute = param.currentRoute;
            } else if (eventType == 2) {
                RouteWandererProgress progress = (RouteWandererProgress) data;
                segmentPriority = currentRoute.getSegmentPriority(progress.currentSegmentIndex);
            }
        }
    };

    /**
     * Holds the fragment through a WeakReference, so a delayed message still in the queue does not
     * keep a destroyed fragment strongly reachable. A cleared reference makes the message a no-op.
     */
    private static class WandererHandler extends Handler {

        private WeakReference<RouteWandererFragment> fragmentRef;

        public WandererHandler(RouteWandererFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RouteWandererFragment fragment = fragmentRef.get();
            // Messages that fire after setWandererEnabled(false) has disabled the presenter are
            // dropped here, even if they were queued earlier.
            if (fragment == null || !fragment.mapCameraPresenter.isEnabled()) {
                return;
            }
            switch (msg.what) {
                // 收起底部栏
                case 1:
                    if (fragment.mBottomBar.isBottomBarHidden()) {
                        fragment.mBottomBar.toggleBottomBar();
                    }
                    break;
                // 恢复锁定视图
                case 2:
                    fragment.showLockView();
                    break;
                // 关闭设置面板
                case 3:
                    fragment.mSettingDialog.setDialogShown(false);
                    break;
            }
        }
    }

    /**
     * onShowExit and onBottomBarToggle restart the 10-second message-1 timer. onHintExit leaves
     * through the same path as the landscape exit button, and onLockTvClick returns to the locked
     * view.
     */
    private NaviBottomBarView.OnBottomBarContentClickListener contentClickListener = new NaviBottomBarView.OnBottomBarContentClickListener() {

        @Override
        public void onPauseClick() {
        }

        @Override
        public void onSpeedClick() {
        }

        @Override
        public void onHintExit() {
            exitRouteWanderer();
        }

        @Override
        public void onCancel() {
            mBottomBar.toggleBottomBar();
        }

        @Override
        public void onMessageContainer() {
        }

        @Override
        public void onShowExit() {
            mBottomBar.toggleBottomBar();
            handler.removeMessages(1);
            // Cancel, then re-post, so repeated taps push the deadline back instead of stacking
            // several timers.
            handler.sendEmptyMessageDelayed(1, 10 * 1000);
        }

        @Override
        public void onSetting() {
            showSettingView();
        }

        @Override
        public void onLockTvClick() {
            showLockView();
        }

        @Override
        public void onBottomBarToggle() {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 10 * 1000);
        }
    };

    /**
     * The order matters. setupViews needs the presenters and helpers that initFields fetches, and
     * setWandererEnabled needs both the bound views and the presenters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.route_wanderer_fragment, container, false);

        initFields();
        setupViews();

        setWandererEnabled(true);
        return rootView;
    }

    public void initFields() {
        // Binding must come first: every @BindView field is null until this runs, and the
        // listeners registered below touch those views.
        unbinder = ButterKnife.bind(this, rootView);
        context = getActivity();
        windowBarHelper = WindowBarHelper.getInstance();
        appHelper = AppHelper.getInstance();

        handler = new WandererHandler(this);
        mapPresenter = MapPresenter.getInstance();
        naviPresenter = NaviPresenter.getInstance();

        mapRenderer = mapPresenter.getMapRenderer();

        mapCameraPresenter = MapCameraPresenter.getInstance();
        // The presenter is initialised with the hosting activity as context before this fragment
        // registers itself as its listener.
        mapCameraPresenter.init(context);
        mapCameraPresenter.setRouteWandererPresenterListener(this);

        routeWanderer = RouteWanderer.getInstance();

        // Both registrations are undone in onDestroyView.
        GpsTracker.getInstance().registerGpsTrackerListener(gpsEventHandler, null);
        routeWanderer.addListener(routeWandererListener);
    }

    public void setupViews() {
        // 开始闪烁
        mGPSStatus.setBackgroundResource(R.drawable.gps_status);
        // The cast relies on gps_status, set as background just above, being an AnimationDrawable.
        // An animation that is already running is not restarted.
        if (gpsAnimation == null) {
            gpsAnimation = (AnimationDrawable) mGPSStatus.getBackground();
        }
        if (gpsAnimation != null && !gpsAnimation.isRunning()) {
            gpsAnimation.start();
        }
        // bottom view
        mCarSpeed.setSpeed("- -");
        // Placeholder text stays until the first session data reaches updateSpeedDisplay, which
        // overwrites both views. refreshSettingsView writes the same text again on each enable.
        mBottomBar.setDistanceMessage("已行驶--米 --分钟");
        mMessageHorizontal.setText("已行驶--米 --分钟");

        initLaneDetector();

        // The zoom view is handed out together with the current night flag through the event bus.
        // applyDayNightMode posts the same event again each time the mode is applied.
        EventBus.getDefault().post(new ZoomState(mZoomView, appHelper.isNightMode()));

        mBottomBar.setOnBottomBarContentClickListener(contentClickListener);  // 监听底部bar的几个按钮的点击事件
        mBottomBar.setHintExitText(getString(R.string.exit_route_wanderer));
        mBottomBar.setLockTvText(getString(R.string.continue_route_wanderer));

        mapPresenter.addOnDayOrNightCheckListener(dayNightListener);
    }

    /**
     * The callback carries no value, so the current mode is read back from appHelper each time.
     */
    private final MapPresenter.DayOrNightCheckListener dayNightListener = new MapPresenter.DayOrNightCheckListener() {
        @Override
        public void onDayOrNightChanged() {
            applyDayNightMode(appHelper.isNightMode());
        }
    };

    // Note: 设置模式
    public void applyDayNightMode(boolean isNight) {
        mBottomBar.setDayNightMode(isNight);
        mCurrentRoadNameHorizontalView.setDayNightMode(isNight);
        mNavingRoadNameView.setDayNightMode(isNight);
        mCustomScaleView.setDayNightMode(isNight);
        // 水平布局的逻辑在下面
        mExitHorizontal.setBackground(getResources().getDrawable(isNight ? R.drawable.radiu_shade_bg_night_selector : R.drawable.radiu_shade_bg_selector));
        mExitHorizontal.setTextColor(ContextCompat.getColor(context, isNight ? R.color.white : R.color.black));

        mSettingHorizontal.setBackground(getResources().getDrawable(isNight ? R.drawable.radiu_shade_bg_night_selector : R.drawable.radiu_shade_bg_selector));
        mSettingHorizontal.setTextColor(ContextCompat.getColor(context, isNight ? R.color.white : R.color.black));

        mMessageHorizontal.setTextColor(ContextCompat.getColor(context, isNight ? R.color.white : R.color.black));
        mMessageHorizontal.setBackground(getResources().getDrawable(isNight ? R.drawable.radiu_shade_bg_night_selector : R.drawable.radiu_shade_bg_selector));

        mLockHorizontal.setBackground(getResources().getDrawable(isNight ? R.drawable.radiu_shade_bg_night_selector : R.drawable.radiu_shade_bg_selector));
        // 设置UI
        mTmcBt.setBackgroundResource(isNight ? R.drawable.radiu_shade_bg_night_selector : R.drawable.radiu_shade_bg_selector);
        EventBus.getDefault().post(new ZoomState(mZoomView, isNight));
    }

    /**
     * Lane visibility is driven only by detector events here, but showLockView and hideUi also set
     * the lane view's visibility directly.
     */
    private void initLaneDetector() {
        mLaneView.addListener(new LaneDetector.OnLaneDetectorListener() {
            @Override
            public void onLaneDetectorEvent(int eventType, Object data) {
                // 1: 显示车道线，2: 隐藏车道线
                if (eventType == 1) {
                    Log.i("RouteWandererFragment", "onLaneDetectorEvent:  show ");
                    mLaneView.setVisibility(View.VISIBLE);
                } else if (eventType == 2) {
                    Log.i("RouteWandererFragment", "onLaneDetectorEvent:  hide ");
                    mLaneView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The bottom bar is reset to its shown state and all three pending timers are cancelled, so
     * none fires after closing. Closing itself is left to whoever receives
     * RouteWandererClosedEvent. onHintExit and exit() reach this as well.
     */
    @OnClick(R.id.exit_navi_horizontal)
    public void exitRouteWanderer() {
        mBottomBar.setBottomBarShowRootVisibility(View.VISIBLE);
        mBottomBar.setBottomBarHideRootVisibility(View.GONE);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        EventBus.getDefault().post(new RouteWandererClosedEvent());
    }

    /**
     * The panel auto-closes after 10 s through message 3. Opening it again restarts that
     * countdown.
     */
    @OnClick(R.id.setting_horizontal)
    public void showSettingView() {
        mSettingDialog.setDialogShown(true);
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 10 * 1000);
    }

    /**
     * Both branches end with routeWanderer.enable(enabled) and onLayoutChanged, so the layout
     * always matches the current orientation. The status-bar background flag is the inverse of
     * enabled, while keep-screen-on and the en-route sign layer follow it directly.
     */
    public void setWandererEnabled(boolean enabled) {
        windowBarHelper.setStatusBarBackground(!enabled);
        windowBarHelper.setKeepScreenOn(enabled);
        mapRenderer.enableEnrouteSignLayer(enabled);
        CameraSystem.enableVoice(enabled);
        mapCameraPresenter.setEnabled(enabled);
        mapCameraPresenter.registerListeners(enabled);

        // 日夜模式每次进入都需要设置
        applyDayNightMode(appHelper.isNightMode());
        if (enabled) {
            CameraSystem.setFilterMode(3);
            NaviSpeaker.setGuidanceMode(0);

            // Settings and texts are reset and the locked view is shown before the map style is
            // applied and the shared Dashboard is reset. updateSpeedDisplay later reads its
            // readings.
            refreshSettingsView();
            showLockView();
            ScaleViewHelper.attach(mCustomScaleView);
            mapPresenter.applyMapStyle(false, true, false);
            Dashboard.getInstance().reset();

            naviPresenter.applyTtsProfile();
            TTSManager.enableRequestAudioFocus(NaviSettings.isOtherMusicAppVolumeCover());

            // Only night mode changes the status-bar font here. In day mode the font setting is
            // left untouched on entry.
            if (appHelper.isNightMode()) {
                windowBarHelper.setStatusBarDarkFont((Activity) context, false);
            }

            // A default road name with a limit of 0 is shown until onSessionData supplies the real
            // one.
            mNavingRoadNameView.setRoadName("无名路", 0);
            mCurrentRoadNameHorizontalView.setRoadName("无名路", LocationPresenter.getInstance().getLocation(), 0);
        } else {
            // The exit path stops the camera, restores the normal frame rate and clears the speed
            // highlight. resetState then returns to the portrait layout and sets segmentPriority
            // back to -1, and finally the dark status-bar font is restored.
            mapCameraPresenter.stop();
            // 离开要设置成非低帧率
            mapCameraPresenter.setLowFrameRate(false);
            mCarSpeed.unhighlight();
            resetState();
            mapPresenter.applyMapStyle(false, false, false);
            windowBarHelper.setStatusBarDarkFont((Activity) context, true);
        }

        routeWanderer.enable(enabled);
        onLayoutChanged();
    }

    /**
     * A landscape screen gets the horizontal controls through applyNaviLayout. Any other
     * orientation gets the portrait layout through applyWandererLayout.
     */
    @Override
    public void onLayoutChanged() {
        if (windowBarHelper.isScreenLandscape()) {
            applyNaviLayout();
        } else {
            applyWandererLayout();
        }
    }

    /**
     * The layout is forced back to portrait and the segment priority is cleared, so a later
     * session cannot highlight overspeed on a stale priority.
     */
    private void resetState() {
        applyWandererLayout();
        segmentPriority = -1;
    }

    /**
     * The traffic icon mirrors the renderer's current state, not the stored setting. The speed and
     * trip texts and the dialog's heading, sound and sensor options are put back to their entry
     * values.
     */
    private void refreshSettingsView() {
        mTmcIv.setImageResource(!mapRenderer.isTmcEnabled() ? R.drawable.tmc_close : R.drawable.tmc_open);
        mCarSpeed.setSpeed("- -");
        mBottomBar.setDistanceMessage("已行驶--米 --分钟");
        mMessageHorizontal.setText("已行驶--米 --分钟");
        mSettingDialog.selectHeading3D();
        mSettingDialog.setSoundMode(false);
        mSettingDialog.setSensorDisable(!NaviSettings.isEnableMagneticSensor());
    }

    /**
     * The bottom bar is made INVISIBLE rather than GONE, so it keeps its layout space. The
     * horizontal road-name view is shown only while the presenter is enabled, and the portrait one
     * is always hidden.
     */
    public void applyNaviLayout() {
        normalLayout = false;
        mExitHorizontal.setVisibility(View.VISIBLE);
        mSettingHorizontal.setVisibility(View.VISIBLE);
        mMessageContainerHorizontal.setVisibility(View.VISIBLE);
        if (mapCameraPresenter.isEnabled()) {
            mCurrentRoadNameHorizontalView.setVisibility(View.VISIBLE);
        }

        mNavingRoadNameView.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.INVISIBLE);
        applyNaviMargins();
    }

    /**
     * This mirrors applyNaviLayout. The portrait road-name view appears only while the presenter
     * is enabled, and every landscape-only control is removed with GONE.
     */
    public void applyWandererLayout() {
        normalLayout = true;
        mBottomBar.setVisibility(View.VISIBLE);
        if (mapCameraPresenter.isEnabled()) {
            mNavingRoadNameView.setVisibility(View.VISIBLE);
        }

        mCurrentRoadNameHorizontalView.setVisibility(View.GONE);
        mExitHorizontal.setVisibility(View.GONE);
        mSettingHorizontal.setVisibility(View.GONE);
        mMessageContainerHorizontal.setVisibility(View.GONE);
        resetMargins();
    }

    /**
     * Every side margin uses the same small padding. The casts depend on the parents in the layout
     * XML, with the speed view inside a LinearLayout and the rest inside RelativeLayouts. Moving a
     * view to another parent type would throw ClassCastException here and in resetMargins.
     */
    private void applyNaviMargins() {
        int padding = windowBarHelper.getSmallPadding();
        RelativeLayout.LayoutParams params_topBar = (RelativeLayout.LayoutParams) mTopBar.getLayoutParams();
        params_topBar.leftMargin = padding;
        params_topBar.rightMargin = padding;
        mTopBar.setLayoutParams(params_topBar);

        LinearLayout.LayoutParams params_carSpeed = (LinearLayout.LayoutParams) mCarSpeed.getLayoutParams();
        params_carSpeed.leftMargin = padding;
        mCarSpeed.setLayoutParams(params_carSpeed);

        RelativeLayout.LayoutParams params_exitHorizontal = (RelativeLayout.LayoutParams) mExitHorizontal.getLayoutParams();
        params_exitHorizontal.leftMargin = padding;
        mExitHorizontal.setLayoutParams(params_exitHorizontal);

        RelativeLayout.LayoutParams params_customScale = (RelativeLayout.LayoutParams) mCustomScaleView.getLayoutParams();
        params_customScale.leftMargin = padding;
        mCustomScaleView.setLayoutParams(params_customScale);

        RelativeLayout.LayoutParams params_touchedContainer = (RelativeLayout.LayoutParams) mTouchedViewContainer.getLayoutParams();
        params_touchedContainer.rightMargin = padding;
        mTouchedViewContainer.setLayoutParams(params_touchedContainer);

        RelativeLayout.LayoutParams params_message = (RelativeLayout.LayoutParams) mMessageContainerHorizontal.getLayoutParams();
        params_message.rightMargin = padding;
        mMessageContainerHorizontal.setLayoutParams(params_message);

        mSettingDialog.applySafeAreaPadding();
    }

    /**
     * The top bar gets the large padding on both sides, the speed view and touch overlay go back
     * to 0, and the scale and message container use the nz_px_28 dimension. The exit button's
     * margin is not reset, because that button is GONE in this layout.
     */
    private void resetMargins() {
        RelativeLayout.LayoutParams params_topBar = (RelativeLayout.LayoutParams) mTopBar.getLayoutParams();
        params_topBar.leftMargin = windowBarHelper.getLargePadding();
        params_topBar.rightMargin = windowBarHelper.getLargePadding();
        mTopBar.setLayoutParams(params_topBar);

        LinearLayout.LayoutParams params_carSpeed = (LinearLayout.LayoutParams) mCarSpeed.getLayoutParams();
        params_carSpeed.leftMargin = 0;
        mCarSpeed.setLayoutParams(params_carSpeed);

        RelativeLayout.LayoutParams params_customScale = (RelativeLayout.LayoutParams) mCustomScaleView.getLayoutParams();
        params_customScale.leftMargin = this.getResources().getDimensionPixelSize(R.dimen.nz_px_28);
        mCustomScaleView.setLayoutParams(params_customScale);

        RelativeLayout.LayoutParams params_touchedContainer = (RelativeLayout.LayoutParams) mTouchedViewContainer.getLayoutParams();
        params_touchedContainer.rightMargin = 0;
        mTouchedViewContainer.setLayoutParams(params_touchedContainer);

        RelativeLayout.LayoutParams params_message = (RelativeLayout.LayoutParams) mMessageContainerHorizontal.getLayoutParams();
        params_message.rightMargin = this.getResources().getDimensionPixelSize(R.dimen.nz_px_28);
        mMessageContainerHorizontal.setLayoutParams(params_message);

        mSettingDialog.resetPadding();
    }

    /**
     * Only ACTION_DOWN is handled. Each touch hides the overlay and re-arms the 10-second return
     * to the locked view.
     */
    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideUi();
                break;
        }
    }

    /**
     * (changeType & 0x80) == 128 tests that single bit. For example, 0x81 & 0x80 = 0x80 = 128
     * matches, while 0x01 gives 0 and is ignored. The null checks cover calls that come before
     * initFields has bound the view or created the handler.
     */
    public void onCameraChanged(int changeType) {
        // 0x80: 缩放级别变化
        if ((changeType & 0x80) == 128) {
            if (null != mZoomView) {
                mZoomView.onZoomChanged(mapRenderer.getZoomLevel());
            }
            if (null != handler) {
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 10 * 1000);
            }
        }
    }

    /**
     * The status-bar height is added to the existing top margin, not assigned. With a margin of 0
     * and a 24 px status bar, the first call gives 24 and a second call gives 48.
     */
    @Override
    public void loadData(int index) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBarView.getLayoutParams();
        layoutParams.topMargin += windowBarHelper.getStatusBarHeight();
        mStatusBarView.setLayoutParams(layoutParams);
    }

    /**
     * Attaching a click handler makes these containers clickable, so taps on them are consumed
     * here rather than reaching whatever lies beneath.
     */
    @OnClick({R.id.top_horizontal_container, R.id.top_constraint_container, R.id.bottom_bar})
    public void doNothing() {
    }

    /**
     * Entered from the top area, the lock button, Handler message 2 and setWandererEnabled(true).
     * It stops map fling inertia, switches to the low frame rate and recentres the camera. The
     * pending restore timer is cancelled because the view is already locked.
     */
    @OnClick(R.id.route_wanderer_top_area)
    public void showLockView() {
        mapPresenter.getMapView().getMapGestureController().stopInertiaAnimation();
        mapCameraPresenter.setLowFrameRate(true);
        mapCameraPresenter.updateCamera();

        handler.removeMessages(2);
        // 显示顶部和底部视图
        if (!topBarHidden) {
            mTopBar.setVisibility(View.VISIBLE);
        }

        mCarSpeed.setVisibility(View.VISIBLE);
        mLaneView.setVisibility(View.VISIBLE); // 车道线

        mBottomBar.setMessageVisibility(View.VISIBLE, false);
        mMessageHorizontal.setVisibility(View.VISIBLE);

        mNavingRoadNameView.setVisibility(normalLayout ? View.VISIBLE : View.GONE);
        mCurrentRoadNameHorizontalView.setVisibility(normalLayout ? View.GONE : View.VISIBLE);

        // 隐藏解锁视图
        mBottomBar.setLockTvVisibility(View.GONE); // 底部的解锁按钮
        mLockHorizontal.setVisibility(View.GONE); // 水平模式下：顶部的解锁按钮
        mTouchedViewContainer.setVisibility(View.GONE); // 屏幕点击后的透明蒙层

        mCustomScaleView.showLogoNow();
    }

    /**
     * This is the counterpart of showLockView. It returns to the normal frame rate, hides the
     * driving overlays and shows the unlock controls and the transparent touch overlay, while
     * message 2 brings the locked view back after 10 s. The horizontal message is made INVISIBLE,
     * so it keeps its space.
     */
    public void hideUi() {
        mapCameraPresenter.setLowFrameRate(false);

        handler.removeMessages(2);

        // 10s后恢复锁定视图
        handler.sendEmptyMessageDelayed(2, 10 * 1000);

        mTopBar.setVisibility(View.GONE);

        mCarSpeed.setVisibility(View.GONE);
        mLaneView.setVisibility(View.GONE); // 车道线

        mNavingRoadNameView.setVisibility(View.GONE);
        mCurrentRoadNameHorizontalView.setVisibility(View.GONE);

        mBottomBar.setMessageVisibility(View.GONE, false);

        mMessageHorizontal.setVisibility(View.INVISIBLE);

        // 显示解锁界面
        mBottomBar.setLockTvVisibility(View.VISIBLE); // 底部的解锁按钮
        mLockHorizontal.setVisibility(View.VISIBLE); // 水平模式下：顶部的解锁按钮
        mTouchedViewContainer.setVisibility(View.VISIBLE); // 屏幕点击后的透明蒙层
    }

    /**
     * The Dashboard is fetched lazily on the first call. Trip length is truncated to int before
     * formatting. Numbers use the larger nz_px_40 size and labels the nz_px_32 size. The hour part
     * is left out when it is 0, and that choice also picks the minute label: hour 0 and minute 5
     * give "5分钟", while hour 1 and minute 5 give "1小时5分".
     */
    private void updateSpeedDisplay(int displaySpeed) {
        if (dashboard == null) {
            dashboard = Dashboard.getInstance();
        }
        DashboardReadings dashboardReadings = dashboard.getDashboardReadings();
        mCarSpeed.setSpeed(String.valueOf(displaySpeed));

        DistanceBean distanceBean = appHelper.formatDistance((int) dashboardReadings.tripLength, false);
        TimeBean timeBean = appHelper.formatTime(dashboardReadings.tripTime);

        boolean isNight = appHelper.isNightMode();
        Spannable spannable =
                StyledTextBuilder.create(context)
                        .appendSegment("已行驶", R.dimen.nz_px_32, isNight ? R.color.white : R.color.black)
                        .appendSegment(distanceBean.distanceValue, R.dimen.nz_px_40, isNight ? R.color.white : R.color.black)
                        .appendSegment(distanceBean.distanceUnit + "  ", R.dimen.nz_px_32, isNight ? R.color.white : R.color.black)
                        .appendSegment(timeBean.hour == 0 ? "" : timeBean.hour + "", R.dimen.nz_px_40, isNight ? R.color.white : R.color.black)
                        .appendSegment(timeBean.hour == 0 ? "" : "小时", R.dimen.nz_px_32, isNight ? R.color.white : R.color.black)
                        .appendSegment(timeBean.minute + "", R.dimen.nz_px_40, isNight ? R.color.white : R.color.black)
                        .appendSegment(timeBean.hour == 0 ? "分钟" : "分", R.dimen.nz_px_32, isNight ? R.color.white : R.color.black)
                        .build();
        mBottomBar.setDistanceMessage(spannable);
        mMessageHorizontal.setText(spannable);
    }

    /**
     * Overspeed is highlighted only when three things hold: segmentPriority is 0 or 1, speedLimit
     * is positive, and displaySpeed exceeds it. For example, limit 60, speed 65 and priority 1
     * highlight; limit 0 or priority -1 clears the highlight. A tunnel name takes precedence over
     * a bridge name, which takes precedence over the road name.
     */
    @Override
    public void onSessionData(NaviSessionData sessionData) {
        // 设置超速高亮
        if (segmentPriority == 0 || segmentPriority == 1) {
            if (sessionData.displaySpeed > sessionData.speedLimit && sessionData.speedLimit > 0) {
                mCarSpeed.highlight();
            } else {
                mCarSpeed.unhighlight();
            }
        } else {
            mCarSpeed.unhighlight();
        }

        updateSpeedDisplay(sessionData.displaySpeed);

        String roadName = sessionData.roadName;
        if (!TextUtils.isEmpty(sessionData.tunnelName)) {
            roadName = sessionData.tunnelName;
        } else if (!TextUtils.isEmpty(sessionData.bridgeName)) {
            roadName = sessionData.bridgeName;
        }

        // 当原路名与当前的路名不一致，或原 限速 与 传来的限速值 不一致的时候，更新 路名 与 路名的限速
        if (!mNavingRoadNameView.getCurrentRoadName().equals(roadName) ||
                !mCurrentRoadNameHorizontalView.getCurrentSpeedLimit().equals(String.valueOf(sessionData.speedLimit))) {
            // The portrait view is rewritten only when its name differs from the chosen one, or
            // when the horizontal view's stored limit differs from the new limit. The horizontal
            // view is updated on every call with the car position.
            mNavingRoadNameView.setRoadName(roadName, sessionData.speedLimit);
        }
        mCurrentRoadNameHorizontalView.setRoadName(roadName, sessionData.carPos, sessionData.speedLimit);
    }


    /**
     * The new state is the inverse of the renderer's current one. It is persisted in NaviSettings,
     * announced on the event bus, applied to the renderer, and reflected in the icon and a toast,
     * and then the map style is reapplied with the same arguments as on entry.
     */
    @OnClick(R.id.lay_tmc_bt)
    public void clickTmcBt() {
        boolean enable = mapPresenter.getMapRenderer().isTmcEnabled();
        NaviSettings.setEnableTmc(!enable);
        EventBus.getDefault().post(new TmcChangedEvent());
        mapPresenter.getMapRenderer().enableTmc(!enable);

        mTmcIv.setImageResource(!enable ? R.drawable.tmc_open : R.drawable.tmc_close);
        ToastHelper.showToast(context, "路况已" + (!enable ? "开启" : "关闭"), Toast.LENGTH_SHORT);
        mapPresenter.applyMapStyle(false, true, false);
    }

    /**
     * Back closes the settings panel first. With the panel closed, it toggles the bottom bar only
     * in the portrait layout and does nothing in landscape.
     */
    public void onKeyEvent(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mSettingDialog.isDialogShown()) {
                    mSettingDialog.setDialogShown(false);
                } else if (normalLayout) {
                    mBottomBar.toggleBottomBar();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // setWandererEnabled(false) must run before unbinder.unbind(), which clears the bound view
        // fields it touches.
        setWandererEnabled(false);
        unbinder.unbind();
        mapPresenter.removeOnDayOrNightCheckListener(dayNightListener);
        GpsTracker.getInstance().unregisterGpsTrackerListener();
        routeWanderer.removeListener(routeWandererListener);

        if (gpsAnimation != null && gpsAnimation.isRunning()) {
            gpsAnimation.stop();
        }
    }

    /**
     * This public entry point leaves through the same path as the exit buttons.
     */
    public void exit() {
        exitRouteWanderer();
    }
}
