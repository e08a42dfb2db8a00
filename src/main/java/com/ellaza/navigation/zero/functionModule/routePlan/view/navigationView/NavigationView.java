package com.ellaza.navigation.zero.functionModule.routePlan.view.navigationView;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

import com.gyf.immersionbar.ImmersionBar;
import com.ellaza.map.Annotation;
import com.ellaza.map.Real3d;
import com.ellaza.map.Real3dView;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navi.ExpandView3;
import com.ellaza.navi.GuidanceText;
import com.ellaza.navi.HighwayGuide;
import com.ellaza.navi.HighwayGuideItem;
import com.ellaza.navi.JunctionView;
import com.ellaza.navi.LaneDetector;
import com.ellaza.navi.LaneView;
import com.ellaza.navi.NaviProgressData;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteExplorer;
import com.ellaza.navi.RouteExplorerRefreshStatus;
import com.ellaza.navi.RouteStatus;
import com.ellaza.navi.SpeedCameraZoneData;
import com.ellaza.navi.TmcSections;
import com.ellaza.navi.TurnIconView;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.LoginActivity;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.bean.DistanceBean;
import com.ellaza.navigation.zero.bean.TimeBean;
import com.ellaza.navigation.zero.event.TmcChangedEvent;
import com.ellaza.navigation.zero.event.ZoomState;
import com.ellaza.navigation.zero.event.voice.AssistantFlags;
import com.ellaza.navigation.zero.event.voice.AssistantLabel;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAnalysisLexeme;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.TtsManager;
import com.ellaza.navigation.zero.service.NaviForegroundService;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.NotificationHelper;
import com.ellaza.navigation.zero.util.ScaleViewHelper;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.CameraOverSpeedView;
import com.ellaza.navigation.zero.view.CarSpeedView;
import com.ellaza.navigation.zero.view.CustomScaleView;
import com.ellaza.navigation.zero.view.EnrouteSearchShowFiltrateInfoView;
import com.ellaza.navigation.zero.view.HighwayGuideDialog;
import com.ellaza.navigation.zero.view.HighwayGuideView;
import com.ellaza.navigation.zero.view.MainSideRoadSwitchView;
import com.ellaza.navigation.zero.view.NaviBottomBarView;
import com.ellaza.navigation.zero.view.NavigationViewStatusBar;
import com.ellaza.navigation.zero.view.NavingRoadNameView;
import com.ellaza.navigation.zero.view.NavingSettingView;
import com.ellaza.navigation.zero.view.PoiAnnotation;
import com.ellaza.navigation.zero.view.SoundSettingView;
import com.ellaza.navigation.zero.view.SpeedCameraZoneView;
import com.ellaza.navigation.zero.view.SquareRelativeLayout;
import com.ellaza.navigation.zero.view.StyledTextBuilder;
import com.ellaza.navigation.zero.view.TmcBar;
import com.ellaza.navigation.zero.view.ToastHelper;
import com.ellaza.navigation.zero.view.TrafficReportDialog;
import com.ellaza.navigation.zero.view.VoiceWakeUpButton;
import com.ellaza.navigation.zero.view.ZoomView;
import com.ellaza.navigation.zero.view.customDialog.ClearHistoryDialog;
import com.ellaza.navigation.zero.view.customDialog.NavigationSettingDialog;
import com.ellaza.navigation.zero.view.customDialog.WalkNaviSettingDialog;
import com.ellaza.poiquery.TopicFilterChoice;
import com.ellaza.poiquery.TopicFilterItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * RelativeLayout that owns the whole navigation screen; the host activity or fragment supplies
 * data through the public methods and must call release when the view goes away.
 */
public class NavigationView extends RelativeLayout {

    /**
     * Callback to the host. exitNaving calls onNavigationExit and enableTmcInNavingView calls
     * onTmcToggled on navingListener with no null check, so setOnNavigationViewListener has to run
     * before either can be clicked.
     */
    public interface OnNavigationViewListener {
        void onNavigationExit();

        void onTmcToggled(boolean isTmcEnabled);
    }

    private Context context;
    private View rootView;
    private Unbinder unbinder;

    /**
     * NavigationHandler created in initView; what 0 drives the landscape bottom-info rotation and
     * the return from a free map view, and what 1 dismisses the highway guide dialog. Both are
     * always sent delayed, after removeMessages of the same what, so at most one of each is
     * pending.
     */
    private Handler handler;

    /**
     * Singletons fetched once in initView; screenMetrics supplies screen, status bar, navigation
     * bar and padding sizes for every layout calculation below.
     */
    private WindowBarHelper screenMetrics;
    private AppPreferences preferenceManager;
    private AppHelper userSettings;

    private MapPresenter mapPresenter;
    private NaviPresenter naviPresenter;
    private BaseFragment baseFragment;

    /**
     * Swaps the scale view that setDayNightMode recolours and registers it with ScaleViewHelper;
     * the layout switches call it with the portrait or landscape instance.
     */
    public void setScaleView(CustomScaleView scaleView) {
        this.scaleView = scaleView;
        ScaleViewHelper.register(scaleView);
    }

    private CustomScaleView scaleView;

    /**
     * True by default; only switchToHorizontalLayout and switchToVerticalLayout change it. Most
     * methods use it to decide which widget of each portrait/landscape pair gets shown.
     */
    private boolean isVertical = true;
    /**
     * Width of the landscape side column (nz_px_372). It stays 0 until the first switch to
     * landscape, and updateMapRenderDisplayArea and updateSpeedViewMargins use it for landscape
     * offsets.
     */
    private int sideBarWidth;
    /**
     * Offset stored by applyTopMargin so switchToVerticalLayout can put the top bar and junction
     * view back at the same distance from the top.
     */
    private int topMarginOffset;
    /**
     * Natural height of the top bar, measured in applyTopMargin; it stays 0 until that runs and is
     * used as the top of the map display area and in the speed view margin under a junction view.
     */
    private int topBarMeasuredHeight;
    /**
     * Height of the portrait top lane view, set to screenHeight / 15 in initLaneDetector;
     * updateMapRenderDisplayArea reserves this band when lanes are shown.
     */
    private int laneTopHeight;
    /**
     * junctionViewHeight is set in initJunctionView (screenHeight * 3 / 8 + screenHeight / 15,
     * e.g. 720 + 128 = 848 on a 1920 px screen); junctionViewWidth only in
     * switchToHorizontalLayout. Both are 0 before then.
     */
    private int junctionViewHeight, junctionViewWidth;

    /**
     * Reused list that updateHighwayGuideItems clears and refills; getHighwayGuideItems hands out
     * this same list, so callers see later refills.
     */
    private ArrayList<HighwayGuideItem> highwayGuideItems = new ArrayList<HighwayGuideItem>();
    private HighwayGuideDialog highwayGuideDialog;
    private ViewGroup.MarginLayoutParams junctionLayoutParams;
    private int screenHeight;

    /**
     * Last sections received by updateTmc, kept so the landscape bar can be filled after a layout
     * switch; null until the first update.
     */
    private TmcSections tmcSections;

    private JunctionView junctionView;
    private Real3dView real3dView;
    private LaneDetector.OnLaneDetectorListener laneDetectorListener;

    /**
     * Last code passed to updateGpsState; while it is 14, updateSessionData shows "- -" instead of
     * a speed outside simulation.
     */
    private int naviStatus;

    /**
     * Built lazily from the gps_status background on the first showGpsSearching and reused;
     * started there and stopped when session data arrives or the navigation is reset.
     */
    private AnimationDrawable gpsAnimation;
    private OnNavigationViewListener navingListener;

    /**
     * Set by lane detector event 1 and cleared by event 2 or resetNavigationState. Every path that
     * hides a junction, real 3D view or touched state reads it to decide whether a lane view comes
     * back.
     */
    private boolean laneShown;
    /**
     * True from Real3d event 1 until event 4, a click on the real 3D view or resetNavigationState;
     * restoreNavingView uses it to choose between the real 3D view and the junction view.
     */
    private boolean real3dShown;
    /**
     * Guards the one-time listener registration in startNavi and keeps updateZoomLevel inactive
     * until that has happened.
     */
    private boolean listenersAdded;
    /**
     * Kept so release can remove the same listener instance from the map presenter.
     */
    private MapPresenter.DayOrNightCheckListener dayNightListener;
    /**
     * Way point index found in onAnnotationClick for confirmDeleteWayPoint; if no way point
     * matches the clicked position it keeps its earlier value.
     */
    private int deleteWayPointIndex;
    /**
     * Top of the untouched centre container, captured in a post after startNavi lays it out; it is
     * the portrait top margin of the navigation setting dialog and is 0 until that post runs.
     */
    private int unTouchedCenterTop;
    /**
     * Computed once in initView; see the calculation there.
     */
    private int voiceAssistantTopMargin;
    /**
     * True between camera events 5 and 6. It decides whether the speed camera zone view or the car
     * speed view is shown, and which of them the landscape lane view is placed to the right of.
     */
    private boolean speedCameraShowing;

    /**
     * Time of the last user interaction; updateSessionData compares it with the current time to
     * return to the follow view after 10 s without touches.
     */
    private long lastInteractionTime;
    /**
     * Throttles highway dialog refreshes in onTravelledDistanceChanged to at most one per 5000 ms.
     */
    private long lastHighwayRefreshTime;
    /**
     * Makes initLayoutsOnce run its set-up only once per instance.
     */
    private boolean initialized;

    /**
     * Five strings handed to the highway guide dialog: slot 0 a title, slots 1 and 2 the remaining
     * distance value and unit, slots 3 and 4 the counts of items of type 3 and type 5. Slots 0, 3
     * and 4 are only filled when a non-empty item list arrives and stay null before that.
     */
    private String[] guideTexts = new String[5];
    /**
     * Registered in initView and removed in release. Only event 1 is handled; its object must be a
     * HighwayGuideItem array or the cast throws.
     */
    private HighwayGuide.HighwayGuideListener highwayGuideListener = new HighwayGuide.HighwayGuideListener() {
        @Override
        public void onHighwayGuideItemsChanged(int event, Object object) {
            switch (event) {
                case 1:
                    updateHighwayGuideItems((HighwayGuideItem[]) object);
                    break;
            }
        }
    };

    /**
     * Last item shown by updateEnroutePoiInfo; setEnroutePoiToWayPoint passes it to the presenter
     * when the user adds it as a way point.
     */
    private PoiItem selectedPoiItem;
    /**
     * Confirmation dialog created on first use in setEnroutePoiToWayPoint and reused afterwards.
     */
    private ClearHistoryDialog addWayPointDialog;
    /**
     * Annotation picked in onAnnotationClick; confirmDeleteWayPoint removes the way point at its
     * position.
     */
    private Annotation selectedAnnotation;

    /**
     * Created once on the first low volume prompt and reused; its checkbox is reset each time it
     * opens.
     */
    private ClearHistoryDialog lowVolumeDialog;
    private TrafficReportDialog feedbackDialog;
    /**
     * Strings exposed through getArriveTime and getArriveDistance; null until updateArriveTime and
     * setResidualDistance first run.
     */
    private String arriveTime, arriveDistance;
    /**
     * Latest remaining distance split into value and unit, copied into guideTexts for the highway
     * dialog.
     */
    private String residualDistanceValue, residualDistanceUnit;

    /**
     * Horizontal and vertical shift handed to the map renderer as fractions of the screen;
     * viewShiftX is reused when the heading mode changes in landscape.
     */
    float viewShiftX;
    float viewShiftY;
    /**
     * Make the setting listeners of the two dialogs register only once.
     */
    private boolean walkSettingListenerSet, navSettingListenerSet;
    /**
     * Filter item currently bound to the en route filter views; when non-null, showTopicFilters
     * rebinds it instead of the first item passed in.
     */
    private TopicFilterItem topicFilterItem;
    /**
     * Display text of the last chosen filter, used by getSelectedTopicFilter to mark the default
     * choice; starts and is reset as an empty string.
     */
    private String filterText = "";

    /**
     * Routes the portrait bottom bar actions: both exit entries end navigation, the message
     * container and cancel both fold or unfold the bar, and the simulation buttons reuse the
     * landscape click handlers.
     */
    private NaviBottomBarView.OnBottomBarContentClickListener bottomBarListener =
            new NaviBottomBarView.OnBottomBarContentClickListener() {
                @Override
                public void onShowExit() {
                    exitNaving();
                }

                @Override
                public void onMessageContainer() {
                    fl_navingInfoBottomBarContainer.toggleBottomBar();
                }

                @Override
                public void onCancel() {
                    fl_navingInfoBottomBarContainer.toggleBottomBar();
                }

                @Override
                public void onSetting() {
                    settingInNavingView();
                }

                @Override
                public void onLockTvClick() {
                    // Stops any fling animation of the map first, so the camera does not keep
                    // moving after the follow view is restored.
                    mapPresenter.getMapView().getMapGestureController().stopInertiaAnimation();
                    resumeNavingView2();
                }

                @Override
                public void onSpeedClick() {
                    setSimSpeed();
                }

                @Override
                public void onPauseClick() {
                    simNaiPause();
                }

                @Override
                public void onBottomBarToggle() {
                }

                @Override
                public void onHintExit() {
                    exitNaving();
                }
            };

    /**
     * Opens the highway guide dialog, created once with the touch listener, sized to the space
     * left by the current layout, and arms a 10 s auto-dismiss.
     */
    private HighwayGuideView.OnGuideClickListener guideClickListener = new HighwayGuideView.OnGuideClickListener() {
        @Override
        public void onGuideClick() {
            if (highwayGuideDialog == null) {
                highwayGuideDialog = new HighwayGuideDialog(context);
                highwayGuideDialog.setOnDialogTouchListener(dialogTouchListener);
            }
            // Portrait: height is the screen height minus the top bar bottom minus the status bar,
            // e.g. 1920 - 400 - 60 = 1460, and position -1. Landscape: content height minus the
            // large padding, placed at screen height minus (nz_px_34 + nz_px_372 + status bar).
            int availableHeight;
            int offset;
            if (isVertical) {
                availableHeight = screenMetrics.getScreenHeight() - ll_navingInfoTopBar.getBottom();
                offset = screenMetrics.getStatusBarHeight();
            } else {
                availableHeight = screenMetrics.getContentHeight();
                offset = screenMetrics.getLargePadding();
            }
            int dialogHeight = availableHeight - offset;
            int dialogPosition = isVertical ? -1
                    : screenMetrics.getScreenHeight() - (getResources().getDimensionPixelSize(R.dimen.nz_px_34)
                    + getResources().getDimensionPixelSize(R.dimen.nz_px_372) + screenMetrics.getStatusBarHeight());
            highwayGuideDialog.showAt(dialogHeight, dialogPosition);
            updateHighwayGuideDialog();
            // Any earlier pending dismiss is dropped, so the dialog closes 10 s after the latest
            // open.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 10000L);
        }
    };

    /**
     * Each touch inside the dialog pushes the 10 s auto-dismiss back.
     */
    private HighwayGuideDialog.OnDialogTouchListener dialogTouchListener = new HighwayGuideDialog.OnDialogTouchListener() {
        @Override
        public void onDialogTouch() {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 10000L);
        }
    };

    /**
     * Widgets bound by ButterKnife in initView. Most come in portrait/landscape pairs, and update
     * methods write both so a layout switch shows current data without waiting for the next
     * update.
     */
    @BindView(R.id.mNavigationSettingDialog)
    NavigationSettingDialog mNavigationSettingDialog;

    @BindView(R.id.naving_view_status_bar)
    NavigationViewStatusBar navingViewStatusBar;

    @BindView(R.id.naving_view_status_bar_horizontal_guidance)
    NavigationViewStatusBar navingViewStatusBarHorizontalGuidance;

    @BindView(R.id.naving_view_status_bar_horizontal_junction)
    NavigationViewStatusBar navingViewStatusBarHorizontalJunction;

    @BindView(R.id.mCarSpeedView)
    CarSpeedView mCarSpeedView;

    @BindView(R.id.carSpeedViewHorizontal)
    CarSpeedView mCarSpeedViewHorizontal;

    @BindView(R.id.mRoadNameView)
    NavingRoadNameView mRoadNameView;

    @BindView(R.id.mRoadNameHorizontalView)
    NavingRoadNameView mRoadNameHorizontalView;

    @BindView(R.id.mNavingExitPortTv)
    TextView mNavingExitPortTv;

    @BindView(R.id.mNavingExitPortHorizontalTv)
    TextView mNavingExitPortHorizontalTv;

    @BindView(R.id.ll_highwayGuideView)
    LinearLayout ll_highwayGuideView;

    @BindView(R.id.highwayGuideView)
    HighwayGuideView highwayGuideView;

    @BindView(R.id.highwayGuideViewHorizontal)
    HighwayGuideView highwayGuideViewHorizontal;

    @BindView(R.id.iv_northIconInSmallMap)
    ImageView iv_northIconInSmallMap;

    @BindView(R.id.iv_northIconInSmallMapHorizontal)
    ImageView iv_northIconInSmallMapHorizontal;

    @BindView(R.id.ll_details)
    LinearLayout ll_details;

    @BindView(R.id.mCameraOverSpeedView)
    CameraOverSpeedView mCameraOverSpeedView;

    @BindView(R.id.mCameraOverSpeedViewHorizontal)
    CameraOverSpeedView mCameraOverSpeedViewHorizontal;

    @BindView(R.id.iv_navingViewGpsSearching)
    ImageView iv_navingViewGpsSearching;

    @BindView(R.id.iv_guidanceIcon)
    ImageView iv_guidanceIcon;

    @BindView(R.id.mSpeedCameraZoneView)
    SpeedCameraZoneView mSpeedCameraZoneView;

    @BindView(R.id.speed_camera_zone_view_horizontal)
    SpeedCameraZoneView mSpeedCameraZoneViewHorizontal;

    @BindView(R.id.tv_turnAction)
    TextView tv_turnAction;

    @BindView(R.id.tv_turnActionHorizontal)
    TextView tv_turnActionHorizontal;

    @BindView(R.id.tv_turnActionInJunctionView)
    TextView tv_turnActionInJunctionView;

    @BindView(R.id.tv_turnDistance)
    TextView tv_turnDistance;

    @BindView(R.id.tv_turnDistanceHorizontal)
    TextView tv_turnDistanceHorizontal;

    @BindView(R.id.tv_turnDistanceInJunctionView)
    TextView tv_turnDistanceInJunctionView;

    @BindView(R.id.tv_turnRoadName)
    TextView tv_turnRoadName;

    @BindView(R.id.tv_turnRoadNameHorizontal)
    TextView tv_turnRoadNameHorizontal;

    @BindView(R.id.tv_turnRoadNameInJunctionView)
    TextView tv_turnRoadNameInJunctionView;

    @BindView(R.id.tv_currentRoadSpeedLimit)
    TextView tv_currentRoadSpeedLimit;

    @BindView(R.id.tv_timeHorizontal)
    TextView tv_timeHorizontal;

    @BindView(R.id.tv_exitNavingViewHorizontal)
    TextView tv_exitNavingViewHorizontal;

    @BindView(R.id.tv_showNavingViewHorizontal)
    TextView tv_showNavingViewHorizontal;

    @BindView(R.id.tv_simNaiPauseHorizontal)
    TextView tv_simNaiPauseHorizontal;

    @BindView(R.id.tv_setSimSpeedHorizontal)
    TextView tv_setSimSpeedHorizontal;

    @BindView(R.id.tv_residualTimeDistanceHorizontal)
    TextView tv_residualTimeDistanceHorizontal;

    @BindView(R.id.tv_arriveTimeHorizontal)
    TextView tv_arriveTimeHorizontal;

    @BindView(R.id.iv_tmcInNavingView)
    ImageView iv_tmcInNavingView;

    @BindView(R.id.iv_tmcInNavingView_horizontal)
    ImageView iv_tmcInNavingViewHorizontal;

    @BindView(R.id.tv_trafficLightNumberHorizontal)
    TextView tv_trafficLightNumberHorizontal;

    @BindView(R.id.tv_settingInNavingViewHorizontal)
    TextView tv_settingInNavingViewHorizontal;

    @BindView(R.id.tv_positioningBottom)
    TextView tv_positioningBottom;

    @BindView(R.id.tv_positioningRight)
    TextView tv_positioningRight;

    @BindView(R.id.zoomViewInNavingView)
    ZoomView zoomViewInNavingView;

    @BindView(R.id.zoomViewInNavingViewHorizontal)
    ZoomView zoomViewInNavingViewHorizontal;

    @BindView(R.id.ll_navingViewTmc)
    LinearLayout ll_navingViewTmc;

    @BindView(R.id.ll_navingViewTmcHorizontal)
    LinearLayout ll_navingViewTmcHorizontal;

    @BindView(R.id.mEnrouteSearchShowFiltrateInfoView)
    EnrouteSearchShowFiltrateInfoView mEnrouteSearchShowFiltrateInfoView;

    @BindView(R.id.mEnrouteSearchShowFiltrateInfoViewHorizontal)
    EnrouteSearchShowFiltrateInfoView mEnrouteSearchShowFiltrateInfoViewHorizontal;

    @BindView(R.id.junction_view_decor_view)
    LinearLayout ll_junctionViewDecorView;

    @BindView(R.id.laneViewJunctionView)
    LaneView laneViewJunctionView;

    @BindView(R.id.laneViewHorizontal)
    LaneView laneViewHorizontal;

    @BindView(R.id.laneViewTopContainer)
    RelativeLayout laneViewTopContainer;

    @BindView(R.id.laneViewTopHorizontalContainer)
    RelativeLayout laneViewTopHorizontalContainer;

    @BindView(R.id.laneViewTop)
    LaneView laneViewTop;

    @BindView(R.id.ll_speed)
    LinearLayout ll_speed;

    @BindView(R.id.ll_traffic_report)
    LinearLayout ll_traffic_report;

    @BindView(R.id.ll_traffic_report_horizontal)
    LinearLayout ll_traffic_report_horizontal;

    @BindView(R.id.ll_cityDistributionContainerHorizontal)
    LinearLayout ll_cityDistributionContainerHorizontal;

    @BindView(R.id.fl_navingInfoBottomBarContainer)
    NaviBottomBarView fl_navingInfoBottomBarContainer;

    @BindView(R.id.fl_navingInfoBottomBarContainer_horizontal)
    FrameLayout fl_navingInfoBottomBarContainerHorizontal;

    @BindView(R.id.ll_navingInfoTopBar)
    LinearLayout ll_navingInfoTopBar;

    @BindView(R.id.guidanceTextTopBar)
    RelativeLayout guidanceTextTopBar;

    @BindView(R.id.tv_currentRoadName)
    TextView tv_currentRoadName;

    @BindView(R.id.tv_wayRoadName)
    TextView tv_wayRoadName;

    @BindView(R.id.mWayPointNameView)
    TextView mWayPointNameView;

    @BindView(R.id.tb_tmcBar)
    TmcBar tb_tmcBar;

    @BindView(R.id.tb_tmcBar_horizontal)
    TmcBar tb_tmcBarHorizontal;

    @BindView(R.id.mainSideRoadSwitchView)
    public MainSideRoadSwitchView mainSideRoadSwitchView;

    @BindView(R.id.mainSideRoadSwitchView_horizontal)
    public MainSideRoadSwitchView mainSideRoadSwitchViewHorizontal;

    @BindView(R.id.roadBrideCommonSwitchView)
    public MainSideRoadSwitchView roadBrideCommonSwitchView;

    @BindView(R.id.roadBrideCommonSwitchView_horizontal)
    public MainSideRoadSwitchView roadBrideCommonSwitchViewHorizontal;

    @BindView(R.id.tv_timeDistanceComparisonInfo)
    TextView tv_timeDistanceComparisonInfo;

    @BindView(R.id.tv_turnIconInSmallContainer)
    TurnIconView mTopBarTurnIconView;

    @BindView(R.id.mTurnIconView)
    TurnIconView mTurnIconViewInJunctionView;

    @BindView(R.id.ll_refreshRouteExplorer)
    LinearLayout ll_refreshRouteExplorer;

    @BindView(R.id.refreshRouteExplorerHorizontal)
    LinearLayout ll_refreshRouteExplorerHorizontal;

    @BindView(R.id.rl_routeSwitchInfoDecorView)
    RelativeLayout rl_routeSwitchInfoDecorView;

    @BindView(R.id.iv_refreshRouteExplorer)
    ImageView iv_refreshRouteExplorer;

    @BindView(R.id.iv_refreshRouteExplorerHorizontal)
    ImageView iv_refreshRouteExplorerHorizontal;

    @BindView(R.id.ll_timeDistanceHorizontal)
    LinearLayout ll_timeDistanceHorizontal;

    @BindView(R.id.rl_navingInfoBottomBar_horizontal)
    RelativeLayout ll_navingInfoBottomBarHorizontal;

    @BindView(R.id.ll_corner_detail)
    LinearLayout ll_corner_detail;

    @BindView(R.id.rl_touchedNavingViewCenterContainer)
    RelativeLayout rl_touchedNavingViewCenterContainer;

    @BindView(R.id.rl_touchedNavingViewCenterContainer_horizontal)
    RelativeLayout rl_touchedNavingViewCenterContainerHorizontal;

    @BindView(R.id.ll_residualTimeDistanceHorizontal)
    LinearLayout ll_residualTimeDistanceHorizontal;

    @BindView(R.id.rl_smallMapViewContainerHorizontal)
    SquareRelativeLayout rl_smallMapViewContainerHorizontal;

    @BindView(R.id.rl_smallMapViewContainer)
    SquareRelativeLayout rl_smallMapViewContainer;

    @BindView(R.id.rl_unTouchedNavingViewCenterContainer)
    RelativeLayout rl_unTouchedNavingViewCenterContainer;

    @BindView(R.id.tv_enroutePoiName)
    TextView tv_enroutePoiName;

    @BindView(R.id.tv_enroutePoiDistance)
    TextView tv_enroutePoiDistance;

    @BindView(R.id.tv_enroutePoiDetourDistance)
    TextView tv_enroutePoiDetourDistance;

    @BindView(R.id.rl_enroutePoiDetailDecorView)
    public RelativeLayout rl_enroutePoiDetailDecorView;

    @BindView(R.id.rl_junctionViewContainer)
    RelativeLayout rl_junctionViewContainer;

    @BindView(R.id.rl_real3dViewContainer)
    RelativeLayout rl_real3dViewContainer;

    @BindView(R.id.mDeleteWayPointDecorView)
    RelativeLayout mDeleteWayPointDecorView;

    @BindView(R.id.rl_navingViewGpsSearching)
    RelativeLayout rl_navingViewGpsSearching;

    @BindView(R.id.rl_navingViewDrifting)
    RelativeLayout rl_navingViewDrifting;

    @BindView(R.id.rl_navingViewRerouting)
    RelativeLayout rl_navingViewRerouting;

    @BindView(R.id.mVoiceWakeUpButton)
    VoiceWakeUpButton mVoiceWakeUpButton;

    @BindView(R.id.rl_bottomControl)
    RelativeLayout rl_bottomControl;

    @BindView(R.id.mWalkNaviSettingDialog)
    WalkNaviSettingDialog mWalkNaviSettingDialog;

    @BindView(R.id.customScaleViewNaving)
    CustomScaleView customScaleViewNaving;

    @BindView(R.id.customScaleViewNavingHorizontal)
    CustomScaleView customScaleViewNavingHorizontal;

    @BindView(R.id.navigation_top_half_bar)
    LinearLayout navigation_top_half_bar;

    @BindView(R.id.sound_setting_view_horizontal)
    SoundSettingView soundSettingViewHorizontal;

    @BindView(R.id.sound_setting_view)
    SoundSettingView soundSettingView;

    @BindView(R.id.iv_bottomTrafficLight_horizontal)
    ImageView iv_bottomTrafficLightHorizontal;

    /**
     * Delegates with defStyleAttr 0.
     */
    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sets up the view in a fixed order: inflate, bind, fetch singletons, then wire listeners,
     * since every later line uses bound widgets. The context is cast to Activity here and in
     * setForegroundNotification, so the view must be inflated with an Activity context.
     */
    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.naving_view, this);
        unbinder = ButterKnife.bind(this, rootView);
        naviPresenter = NaviPresenter.getInstance();
        mapPresenter = MapPresenter.getInstance();
        screenMetrics = WindowBarHelper.getInstance();
        preferenceManager = AppPreferences.getInstance();
        userSettings = AppHelper.getInstance();
        screenHeight = screenMetrics.getScreenHeight();
        // Created on the thread running the constructor, so its messages run on that thread's
        // Looper, normally the UI thread that inflates views.
        handler = new NavigationHandler(this);
        fl_navingInfoBottomBarContainer.setOnBottomBarContentClickListener(bottomBarListener);
        fl_navingInfoBottomBarContainer.setHintExitText(getResources().getString(R.string.exit_navi));
        fl_navingInfoBottomBarContainer.setLockTvText(getResources().getString(R.string.continue_navi));
        highwayGuideView.setListener(guideClickListener);
        highwayGuideViewHorizontal.setListener(guideClickListener);
        // Static registration on HighwayGuide; release removes it, otherwise the guide keeps
        // calling into a released view.
        HighwayGuide.addListener(highwayGuideListener);
        // With a navigation bar its height is used; without one, API 23 and later use the status
        // bar height, earlier versions 0. For example nz_px_200 = 200 px plus a 96 px navigation
        // bar gives a 296 px top margin.
        int navigationBarHeight = ImmersionBar.hasNavigationBar((Activity) this.context) ? screenMetrics.getNavigationBarHeight()
                : (screenMetrics.isApi23OrLater() ? screenMetrics.getStatusBarHeight() : 0);
        voiceAssistantTopMargin = getResources().getDimensionPixelOffset(R.dimen.nz_px_200) + navigationBarHeight;
        // Applies the current day or night setting at once, so the view starts in the right theme
        // before any listener fires.
        setDayNightMode(AppHelper.getInstance().isNightMode());
    }

    /**
     * Recolours every themed widget for day or night. The dialogs and the scale view are only
     * touched when they already exist.
     */
    public void setDayNightMode(boolean isNightMode) {
        fl_navingInfoBottomBarContainer.setDayNightMode(isNightMode);
        ll_navingViewTmc.setBackgroundResource(isNightMode ? R.drawable.radiu_shade_bg_night_selector
                : R.drawable.radiu_shade_bg_selector);
        ll_navingViewTmcHorizontal.setBackgroundResource(isNightMode ? R.drawable.radiu_shade_bg_night_selector
                : R.drawable.radiu_shade_bg_selector);
        soundSettingView.setDayNightMode(isNightMode);
        soundSettingViewHorizontal.setDayNightMode(isNightMode);
        ll_refreshRouteExplorer.setBackgroundResource(isNightMode ? R.drawable.radiu_shade_bg_night_selector
                : R.drawable.radiu_shade_bg_selector);
        iv_refreshRouteExplorer.setImageResource(isNightMode ? R.drawable.refresh_icon_night
                : R.drawable.refresh_icon);
        ll_refreshRouteExplorerHorizontal.setBackgroundResource(isNightMode ? R.drawable.radiu_shade_bg_night_selector
                : R.drawable.radiu_shade_bg_selector);
        iv_refreshRouteExplorerHorizontal.setImageResource(!isNightMode ? R.drawable.refresh_icon
                : R.drawable.refresh_icon_night);
        ll_traffic_report.setBackgroundResource(isNightMode ? R.drawable.radiu_shade_bg_night_selector
                : R.drawable.radiu_shade_bg_selector);
        ll_traffic_report_horizontal.setBackgroundResource(isNightMode ? R.drawable.radiu_shade_bg_night_selector
                : R.drawable.radiu_shade_bg_selector);
        tv_exitNavingViewHorizontal.setBackgroundResource(isNightMode ? R.drawable.radiu_shade_bg_night_selector
                : R.drawable.radiu_shade_bg_selector);
        tv_exitNavingViewHorizontal.setTextColor(ContextCompat.getColor(context,
                isNightMode ? R.color.white : R.color.black));
        tv_simNaiPauseHorizontal.setBackgroundResource(isNightMode ? R.drawable.radiu_shade_bg_night_selector
                : R.drawable.radiu_shade_bg_selector);
        tv_simNaiPauseHorizontal.setTextColor(ContextCompat.getColor(context,
                isNightMode ? R.color.white : R.color.black));
        tv_settingInNavingViewHorizontal.setBackgroundResource(isNightMode ? R.drawable.radiu_shade_bg_night_selector
                : R.drawable.radiu_shade_bg_selector);
        tv_settingInNavingViewHorizontal.setTextColor(ContextCompat.getColor(context,
                isNightMode ? R.color.white : R.color.black));
        tv_setSimSpeedHorizontal.setBackgroundResource(!isNightMode ? R.drawable.radiu_shade_bg_selector
                : R.drawable.radiu_shade_bg_night_selector);
        tv_setSimSpeedHorizontal.setTextColor(ContextCompat.getColor(context,
                !isNightMode ? R.color.black : R.color.white));
        if (scaleView != null) {
            scaleView.setDayNightMode(isNightMode);
        }
        if (customScaleViewNavingHorizontal != null) {
            customScaleViewNavingHorizontal.setDayNightMode(isNightMode);
        }
        mNavigationSettingDialog.setDayNightMode(isNightMode);
        mRoadNameView.setDayNightMode(isNightMode);
        mRoadNameHorizontalView.setDayNightMode(isNightMode);
        // These two events read userSettings.isNightMode() rather than the parameter, so the zoom
        // views follow the stored setting.
        EventBus.getDefault().post(new ZoomState(zoomViewInNavingViewHorizontal, userSettings.isNightMode()));
        EventBus.getDefault().post(new ZoomState(zoomViewInNavingView, userSettings.isNightMode()));
        if (feedbackDialog != null) {
            feedbackDialog.setDayNightMode(isNightMode);
        }
    }

    /**
     * Adds topMarginOffset to the current top margins of the top bar and junction decor view. The
     * addition is cumulative: a 20 px margin with a 60 px offset becomes 80 px, and a second call
     * makes it 140 px. The offset is also kept for switchToVerticalLayout.
     */
    public void applyTopMargin(int topMarginOffset) {
        this.topMarginOffset = topMarginOffset;
        // Measured with UNSPECIFIED specs so the bar reports its natural height before layout;
        // that height feeds updateMapRenderDisplayArea and updateSpeedViewMargins.
        ll_navingInfoTopBar.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        ViewGroup.MarginLayoutParams topBarLayoutParams = (ViewGroup.MarginLayoutParams) ll_navingInfoTopBar.getLayoutParams();
        topBarLayoutParams.topMargin = topBarLayoutParams.topMargin + topMarginOffset;
        topBarMeasuredHeight = ll_navingInfoTopBar.getMeasuredHeight();
        ll_navingInfoTopBar.setLayoutParams(topBarLayoutParams);

        ViewGroup.MarginLayoutParams junctionViewLayoutParams = (ViewGroup.MarginLayoutParams)
                ll_junctionViewDecorView.getLayoutParams();
        junctionViewLayoutParams.topMargin = junctionViewLayoutParams.topMargin + topMarginOffset;
        ll_junctionViewDecorView.setLayoutParams(junctionViewLayoutParams);

        // Same portrait padding that switchToVerticalLayout sets again; landscape drops the top
        // padding.
        navigation_top_half_bar.setPadding(getResources().getDimensionPixelSize(R.dimen.nz_px_40),
                screenMetrics.getLargePadding(), getResources().getDimensionPixelSize(R.dimen.nz_px_40),
                screenMetrics.getLargePadding());
    }

    /**
     * Listen to user's tap events.
     *
     * @param ev the motion event.
     */
    public void dispatchMapTouch(MotionEvent ev) {
        // ACTION_DOWN during an active route enters the touched (free map) state and schedules
        // message 0 in 5 s. ACTION_UP stamps lastInteractionTime, which updateSessionData
        // uses to snap back after 10 s idle.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (naviPresenter != null && naviPresenter.isRouteActive()) {
                    showTouchedNavingView();
                    scheduleSwitchBottomInfo(5000);
                }
                // Any touch down closes the route switch card, even when no route is active.
                if (rl_routeSwitchInfoDecorView != null &&
                        rl_routeSwitchInfoDecorView.getVisibility() == View.VISIBLE) {
                    rl_routeSwitchInfoDecorView.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
                lastInteractionTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
    }

    /**
     * Requires a logged-in user; otherwise it shows a toast, opens LoginActivity and returns
     * without a dialog.
     */
    @OnClick
    public void reportTraffic() {
        if (!userSettings.isLoggedIn()) {
            Toast.makeText(context, "请先登入", Toast.LENGTH_SHORT).show();
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        // The dialog is created once and reused. onActivityResult forwards results to it.
        if (feedbackDialog == null) {
            // The fragment is handed over only here, so setBaseFragment has to be called before
            // the first report.
            feedbackDialog = new TrafficReportDialog(context);
            feedbackDialog.setBaseFragment(baseFragment);
        }
        // -1 is passed as the width to showWithWidth.
        feedbackDialog.showWithWidth(-1);
    }

    /**
     * Shows the en route filter choices, or clears them when there are none.
     */
    public void showTopicFilters(TopicFilterItem[] items) {
        // Puts the screen into the touched layout by hand, without clearing the car-following flag
        // the way showTouchedNavingView does.
        mCarSpeedViewHorizontal.setVisibility(View.INVISIBLE);
        mRoadNameHorizontalView.setVisibility(View.INVISIBLE);
        rl_smallMapViewContainerHorizontal.setVisibility(View.INVISIBLE);
        tb_tmcBarHorizontal.setVisibility(View.INVISIBLE);
        rl_unTouchedNavingViewCenterContainer.setVisibility(View.INVISIBLE);
        ll_highwayGuideView.setVisibility(View.INVISIBLE);
        rl_touchedNavingViewCenterContainer.setVisibility(View.VISIBLE);
        rl_touchedNavingViewCenterContainerHorizontal.setVisibility(View.VISIBLE);
        setControlsVisibility(View.VISIBLE);
        mapPresenter.getMapView().setSmallViewVisible(false);
        // With keepOverviewOn true the first branch of setOverviewEnabled can never run, so this
        // always enters overview mode.
        setOverviewEnabled(true);

        mapPresenter.showEnroutePois();
        if (items == null || items.length == 0) {
            clearEnrouteFilters();
        } else {
            // A stored item is rebound without animation after getSelectedTopicFilter marks the
            // choice matching filterText; with none stored, the first item is bound with
            // animation.
            bindFilterChoices(topicFilterItem != null ? getSelectedTopicFilter() : items[0], topicFilterItem == null);
        }
    }

    /**
     * Resets each choice's isSelected to its isDefault flag, shows only the filter view for the
     * current orientation and gives both views a selection callback.
     */
    private void bindFilterChoices(TopicFilterItem topicFilterItem, boolean animated) {
        this.topicFilterItem = topicFilterItem;
        for (int i = 0; i < topicFilterItem.topicFilterChoices.length; i++) {
            TopicFilterChoice filterChoice = topicFilterItem.topicFilterChoices[i];
            this.topicFilterItem.topicFilterChoices[i].isSelected = filterChoice.isDefault;
        }

        mEnrouteSearchShowFiltrateInfoView.setVisibility(isVertical ? View.VISIBLE : View.GONE);
        mEnrouteSearchShowFiltrateInfoViewHorizontal.setVisibility(isVertical ? View.GONE : View.VISIBLE);

        mEnrouteSearchShowFiltrateInfoView.setFilterItem(
                this.topicFilterItem, s -> {
                    onFilterVerticalSelected(s);
                }, animated);

        mEnrouteSearchShowFiltrateInfoViewHorizontal.setFilterItem(
                this.topicFilterItem, s -> {
                    onFilterHorizontalSelected(s);
                }, animated);
    }

    /**
     * A filter pick closes the POI card, leaves follow mode and arms message 0 in 15 s; if the map
     * is then still free and in overview, the handler restores the follow view.
     */
    private void onFilterVerticalSelected(String text) {
        rl_enroutePoiDetailDecorView.setVisibility(View.GONE);
        showTouchedNavingView();
        filterText = text;
        scheduleSwitchBottomInfo(15000);
    }

    /**
     * Same steps as the portrait handler, for picks made in the landscape filter view.
     */
    private void onFilterHorizontalSelected(String text) {
        rl_enroutePoiDetailDecorView.setVisibility(View.GONE);
        showTouchedNavingView();
        filterText = text;
        scheduleSwitchBottomInfo(15000);
    }

    /**
     * Forgets the stored item, so the next showTopicFilters starts again from items[0].
     */
    private void clearEnrouteFilters() {
        topicFilterItem = null;
        filterText = "";
        mEnrouteSearchShowFiltrateInfoView.setVisibility(View.GONE);
        mEnrouteSearchShowFiltrateInfoViewHorizontal.setVisibility(View.GONE);
    }

    /**
     * Newlines are stripped from filterText before an exact comparison with each displayValue, so
     * "A\nB" matches "AB". Every choice that does not match loses isDefault; if nothing matches,
     * no choice is default and bindFilterChoices then selects none.
     */
    private TopicFilterItem getSelectedTopicFilter() {
        filterText = filterText.replace("\n", "");
        for (int i = 0; i < topicFilterItem.topicFilterChoices.length; i++) {
            TopicFilterChoice choice = topicFilterItem.topicFilterChoices[i];
            choice.isDefault = filterText.equals(choice.displayValue);
        }
        return topicFilterItem;
    }

    /**
     * Stored for the traffic report dialog, which receives it only when it is first created.
     */
    public void setBaseFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    /**
     * 处理其他activity返回的数据
     *
     * @param requestCode
     * @param intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are dropped until the report dialog exists.
        if (feedbackDialog != null) {
            feedbackDialog.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Posts an AssistantLabel with a fixed phrase wrapped in curly quotes.
     */
    @OnClick
    public void voiceWakeUpButtonClick() {
        EventBus.getDefault().post(new AssistantLabel(String.format("“%s”", "顺路去加油")));
    }

    /**
     * Hides the wake-up button while the voice assistant is on screen; onVoiceAssistantHide shows
     * it again.
     */
    public void onVoiceAssistantShow() {
        mVoiceWakeUpButton.setHidden(true);
    }

    public void onVoiceAssistantHide() {
        mVoiceWakeUpButton.show();
    }

    /**
     * Rebuilds the screen for landscape: it swaps widget pairs, resizes the top bar into a side
     * column, moves cards right of that column and recomputes the small map, view shift and map
     * display area. Lane, junction and speed state carry over through laneShown,
     * speedCameraShowing and the decor view's visibility.
     */
    public void switchToHorizontalLayout() {
        isVertical = false;
        setScaleView(customScaleViewNavingHorizontal);
        // Same AssistantFlags event is posted on every layout switch.
        EventBus.getDefault().post(new AssistantFlags(false, 0));
        ll_details.setVisibility(View.GONE);
        tv_turnDistanceHorizontal.setVisibility(View.VISIBLE);
        tv_turnActionHorizontal.setVisibility(View.VISIBLE);
        tv_turnRoadNameHorizontal.setVisibility(View.VISIBLE);
        ll_residualTimeDistanceHorizontal.setVisibility(View.VISIBLE);
        fl_navingInfoBottomBarContainer.setLockTvVisibility(View.GONE);
        fl_navingInfoBottomBarContainer.setVisibility(View.GONE);
        rl_bottomControl.setVisibility(View.GONE);
        fl_navingInfoBottomBarContainerHorizontal.setVisibility(View.VISIBLE);
        navingViewStatusBar.setVisibility(View.GONE);
        // The dialog is sized for one orientation in guideClickListener, so it is dismissed on a
        // switch.
        if (highwayGuideDialog != null) {
            highwayGuideDialog.dismiss();
        }
        // The custom status bar views are used only from API 23; earlier versions keep them
        // hidden.
        if (screenMetrics.isApi23OrLater()) {
            navingViewStatusBarHorizontalGuidance.setVisibility(View.VISIBLE);
            navingViewStatusBarHorizontalJunction.setVisibility(View.VISIBLE);
        }
        // A visible exit label moves to its landscape twin, so an exit shown before the switch
        // stays shown.
        if (mNavingExitPortTv.getVisibility() == View.VISIBLE) {
            mNavingExitPortHorizontalTv.setVisibility(View.VISIBLE);
            mNavingExitPortTv.setVisibility(View.GONE);
        }
        // With false only the RIGHT_OF anchor is refreshed, next to the speed camera view or the
        // car speed view; the margins stay as they are.
        adjustLaneViewMargin(false);

        // In free map mode the landscape shows the return button instead of the remaining time and
        // distance; while following, the speed camera view and car speed view are chosen by
        // speedCameraShowing.
        if (!naviPresenter.isCarFollowing()) {
            ll_residualTimeDistanceHorizontal.setVisibility(View.GONE);
            tv_showNavingViewHorizontal.setVisibility(View.VISIBLE);
        } else {
            ll_residualTimeDistanceHorizontal.setVisibility(View.VISIBLE);
            mSpeedCameraZoneViewHorizontal.setVisibility(speedCameraShowing ? View.VISIBLE : View.INVISIBLE);
            mCarSpeedViewHorizontal.setVisibility(speedCameraShowing ? View.GONE : View.VISIBLE);
        }

        // Keeps the portrait bottom bar expanded for the next switch back.
        if (fl_navingInfoBottomBarContainer.isBottomBarHidden()) {
            fl_navingInfoBottomBarContainer.toggleBottomBar();
        }

        // Posted so the landscape bar is laid out before it receives the cached sections.
        // tmcSections stays null until the first updateTmc.
        tb_tmcBarHorizontal.post(new Runnable() {
            @Override
            public void run() {
                if (tmcSections != null) {
                    tb_tmcBarHorizontal.setTmcSections(tmcSections);
                }
            }
        });

        // While GPS is still searching, the hint moves below the icon and the icon is centred in
        // its parent.
        if (rl_navingViewGpsSearching.getVisibility() == View.VISIBLE) {
            tv_positioningRight.setVisibility(View.GONE);
            tv_positioningBottom.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    iv_navingViewGpsSearching.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            iv_navingViewGpsSearching.setLayoutParams(layoutParams);
        }
        if (naviPresenter.isCarFollowing()) {
            ll_highwayGuideView.setVisibility(View.VISIBLE);
        }
        // The landscape dialog starts below the status bar plus nz_px_352 and uses the small
        // padding on the sides.
        mNavigationSettingDialog.setContentMargins(screenMetrics.getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.nz_px_352),
                screenMetrics.getSmallPadding(), screenMetrics.getSmallPadding(), 0);
        mNavigationSettingDialog.refreshNavingView();
        mNavigationSettingDialog.setTmcTypePadding(0, getResources().getDimensionPixelSize(R.dimen.nz_px_30), 0,
                getResources().getDimensionPixelSize(R.dimen.nz_px_30));
        mNavigationSettingDialog.setSmallMapRightMargin(0);

        // In landscape the corner detail block fills its parent.
        ViewGroup.MarginLayoutParams cornerDecoLayoutParams = (ViewGroup.MarginLayoutParams)
                ll_corner_detail.getLayoutParams();
        cornerDecoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        cornerDecoLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        ll_corner_detail.setLayoutParams(cornerDecoLayoutParams);

        ViewGroup.MarginLayoutParams topBarLayoutParams = (ViewGroup.MarginLayoutParams)
                guidanceTextTopBar.getLayoutParams();
        topBarLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.nz_px_372);
        topBarLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        guidanceTextTopBar.setLayoutParams(topBarLayoutParams);

        // The top bar becomes a full-height column nz_px_372 wide; sideBarWidth records that width
        // for the map display area and speed view offsets.
        topBarLayoutParams = (ViewGroup.MarginLayoutParams) ll_navingInfoTopBar.getLayoutParams();
        sideBarWidth = getResources().getDimensionPixelSize(R.dimen.nz_px_372);
        topBarLayoutParams.width = sideBarWidth;
        topBarLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        topBarLayoutParams.setMargins(0, 0, 0, 0);
        ll_navingInfoTopBar.setLayoutParams(topBarLayoutParams);

        topBarLayoutParams = (ViewGroup.MarginLayoutParams) navingViewStatusBarHorizontalGuidance.getLayoutParams();
        topBarLayoutParams.width = getResources().getDimensionPixelSize(R.dimen.nz_px_372);
        topBarLayoutParams.setMargins(0, 0, 0, 0);
        navingViewStatusBarHorizontalGuidance.setLayoutParams(topBarLayoutParams);

        tv_turnDistance.setVisibility(View.GONE);
        tv_turnDistanceHorizontal.setVisibility(View.VISIBLE);
        tv_turnAction.setVisibility(View.GONE);
        tv_turnActionHorizontal.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams bottomControlLayoutParams = (ViewGroup.MarginLayoutParams)
                fl_navingInfoBottomBarContainerHorizontal.getLayoutParams();
        bottomControlLayoutParams.rightMargin = screenMetrics.getSmallPadding();
        bottomControlLayoutParams.topMargin = 0;
        fl_navingInfoBottomBarContainerHorizontal.setLayoutParams(bottomControlLayoutParams);

        ViewGroup.MarginLayoutParams roadNameLayoutParams = (ViewGroup.MarginLayoutParams)
                mRoadNameHorizontalView.getLayoutParams();
        roadNameLayoutParams.leftMargin = screenMetrics.getSmallPadding();
        mRoadNameHorizontalView.setLayoutParams(roadNameLayoutParams);

        ViewGroup.MarginLayoutParams touchedContainerLayoutParams = (ViewGroup.MarginLayoutParams)
                rl_touchedNavingViewCenterContainerHorizontal.getLayoutParams();
        touchedContainerLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.nz_px_15);
        rl_touchedNavingViewCenterContainerHorizontal.setLayoutParams(touchedContainerLayoutParams);

        // Posted inside the method, so the viewport is read after this pass of layout changes is
        // applied.
        updateHorizontalSmallMapViewport();

        ViewGroup.MarginLayoutParams carSpeedLayoutParams = (ViewGroup.MarginLayoutParams)
                mCarSpeedViewHorizontal.getLayoutParams();
        carSpeedLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.nz_px_15);
        mCarSpeedViewHorizontal.setLayoutParams(carSpeedLayoutParams);

        ViewGroup.MarginLayoutParams speedCameraZoneLayoutParams = (ViewGroup.MarginLayoutParams)
                mSpeedCameraZoneViewHorizontal.getLayoutParams();
        speedCameraZoneLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.nz_px_15);
        mSpeedCameraZoneViewHorizontal.setLayoutParams(speedCameraZoneLayoutParams);

        // The landscape TMC bar is stretched to the content height.
        ViewGroup.MarginLayoutParams tmcBarLayoutParams = (ViewGroup.MarginLayoutParams) tb_tmcBarHorizontal.getLayoutParams();
        tmcBarLayoutParams.height = screenMetrics.getContentHeight();
        tmcBarLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.nz_px_15), 0,
                screenMetrics.getLargePadding());
        tb_tmcBarHorizontal.setLayoutParams(tmcBarLayoutParams);

        // Landscape junction width is nz_px_300 + nz_px_362, e.g. 300 + 362 = 662 px;
        // updateViewShift and the display area use it.
        junctionLayoutParams = (ViewGroup.MarginLayoutParams) ll_junctionViewDecorView.getLayoutParams();
        junctionViewWidth = getResources().getDimensionPixelSize(R.dimen.nz_px_300) +
                getResources().getDimensionPixelSize(R.dimen.nz_px_362);
        junctionLayoutParams.width = junctionViewWidth;
        junctionLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        junctionLayoutParams.setMargins(screenMetrics.getLargePadding(),
                getResources().getDimensionPixelSize(R.dimen.nz_px_15),
                0, screenMetrics.getLargePadding());
        ll_junctionViewDecorView.setLayoutParams(junctionLayoutParams);

        // A visible over-speed warning moves to its landscape twin.
        if (mCameraOverSpeedView.getVisibility() == View.VISIBLE) {
            mCameraOverSpeedViewHorizontal.setVisibility(View.VISIBLE);
            mCameraOverSpeedView.setVisibility(View.GONE);
        }

        navigation_top_half_bar.setPadding(getResources().getDimensionPixelSize(R.dimen.nz_px_40),
                0, getResources().getDimensionPixelSize(R.dimen.nz_px_40), screenMetrics.getLargePadding());

        // Posted so the shift is computed from widths after the new layout; a visible junction
        // uses its width, otherwise the side column width.
        if (naviPresenter.isRouteActive()) {
            if (isJunctionViewShown()) {
                ll_junctionViewDecorView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                updateViewShift(true);
                            }
                        });
            } else {
                ll_junctionViewDecorView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                updateViewShift(false);
                            }
                        });
            }
        }

        ViewGroup.MarginLayoutParams laneHorizontalLayoutParams = (ViewGroup.MarginLayoutParams)
                laneViewTopHorizontalContainer.getLayoutParams();
        laneHorizontalLayoutParams.topMargin = screenMetrics.getLargePadding();
        laneViewTopHorizontalContainer.setLayoutParams(laneHorizontalLayoutParams);
        // Landscape lane height is a sixteenth of the screen height, e.g. 1080 / 16 = 67 px with
        // integer division.
        laneViewHorizontal.getLayoutParams().height = screenHeight / 16;
        // Only the landscape lane container can show, and only while a lane event is active.
        setLaneViewsVisible(false, false, laneShown);

        // for en route search
        ViewGroup.MarginLayoutParams enrouteSearchLayoutParams = (ViewGroup.MarginLayoutParams)
                rl_enroutePoiDetailDecorView.getLayoutParams();
        // Both cards start to the right of the side column: nz_px_34 + nz_px_372 from the left.
        enrouteSearchLayoutParams.setMargins(
                getResources().getDimensionPixelSize(R.dimen.nz_px_34) +
                        getResources().getDimensionPixelSize(R.dimen.nz_px_372),
                0, screenMetrics.getSmallPadding(), getResources().getDimensionPixelSize(R.dimen.nz_px_15));
        rl_enroutePoiDetailDecorView.setLayoutParams(enrouteSearchLayoutParams);
        ViewGroup.MarginLayoutParams enrouteRouteLayoutParams = (ViewGroup.MarginLayoutParams) rl_routeSwitchInfoDecorView.getLayoutParams();
        enrouteRouteLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.nz_px_34) +
                        getResources().getDimensionPixelSize(R.dimen.nz_px_372),
                0, screenMetrics.getSmallPadding(), screenMetrics.getLargePadding());
        rl_routeSwitchInfoDecorView.setLayoutParams(enrouteRouteLayoutParams);

        // In overview mode setOverviewEnabled(false) goes through restoreNavingView and leaves
        // overview; the POI card is then hidden.
        if (naviPresenter.isOverviewMode()) {
            setOverviewEnabled(false);
            if (rl_enroutePoiDetailDecorView.getVisibility() == View.VISIBLE) {
                rl_enroutePoiDetailDecorView.setVisibility(View.GONE);
            }
        }

        customScaleViewNaving.setVisibility(GONE);
        // The renderer area is recomputed for the new geometry, and the speed views get junction
        // margins while either map dim flag is set.
        updateMapRenderDisplayArea();
        updateSpeedViewMargins(naviPresenter.isMapDimmed() || naviPresenter.isMapDimmedSecondary());
        soundSettingViewHorizontal.refreshSoundState(NaviSession.getInstance().isSoundEnabled());
    }

    /**
     * Rebuilds the portrait layout: it restores the scale view, widget pairs, top bar size and
     * junction size, and resets the view shift after layout. Margins come back from
     * topMarginOffset and junctionViewHeight, so applyTopMargin and initLayoutsOnce are expected
     * to have run first.
     */
    public void switchToVerticalLayout() {
        isVertical = true;
        customScaleViewNaving.setVisibility(VISIBLE);
        setScaleView(customScaleViewNaving);
        EventBus.getDefault().post(new AssistantFlags(false, 0));
        // The scale is refreshed from the renderer's current zoom level instead of waiting for the
        // next zoom event.
        customScaleViewNaving.getScaleView().updateScale(mapPresenter.getMapRenderer().getZoomLevel());

        // Refreshes the arrival text; it does nothing while the presenter has no progress data.
        updateArriveTime();
        ll_details.setVisibility(View.VISIBLE);
        tv_turnDistanceHorizontal.setVisibility(View.GONE);
        tv_turnActionHorizontal.setVisibility(View.GONE);
        tv_turnRoadNameHorizontal.setVisibility(View.GONE);
        ll_residualTimeDistanceHorizontal.setVisibility(View.GONE);
        tv_arriveTimeHorizontal.setVisibility(View.GONE);
        tv_showNavingViewHorizontal.setVisibility(View.GONE);
        tv_residualTimeDistanceHorizontal.setVisibility(View.VISIBLE);
        fl_navingInfoBottomBarContainer.setVisibility(View.VISIBLE);
        // Portrait bottom controls stay visible during simulation or while the touched layout is
        // shown.
        rl_bottomControl.setVisibility(naviPresenter.isSimulating()
                || rl_touchedNavingViewCenterContainer.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        fl_navingInfoBottomBarContainerHorizontal.setVisibility(View.GONE);
        highwayGuideViewHorizontal.setVisibility(View.GONE);

        // With the junction fully visible the lane view moves into the junction panel; otherwise
        // the top lane view is used.
        if (isJunctionViewFullyShown()) {
            setLaneViewsVisible(false, laneShown, false);
        } else {
            setLaneViewsVisible(laneShown, false, false);
        }
        if (screenMetrics.isApi23OrLater()) {
            navingViewStatusBar.setVisibility(View.VISIBLE);
            navingViewStatusBarHorizontalGuidance.setVisibility(View.GONE);
            navingViewStatusBarHorizontalJunction.setVisibility(View.GONE);
        }

        if (highwayGuideDialog != null) {
            highwayGuideDialog.dismiss();
        }

        if (mNavingExitPortHorizontalTv.getVisibility() == View.VISIBLE) {
            mNavingExitPortTv.setVisibility(View.VISIBLE);
            mNavingExitPortHorizontalTv.setVisibility(View.GONE);
        }

        // Following shows the info message; free map mode shows the continue button.
        if (naviPresenter.isCarFollowing()) {
            fl_navingInfoBottomBarContainer.setMessageVisibility(View.VISIBLE, true);
        } else {
            fl_navingInfoBottomBarContainer.setLockTvVisibility(View.VISIBLE);
        }

        // The untouched centre block comes back only when following, not in the touched layout and
        // with no junction on screen.
        if (naviPresenter.isCarFollowing() && rl_touchedNavingViewCenterContainer.getVisibility() != View.VISIBLE
                && !isJunctionViewShown()) {
            rl_unTouchedNavingViewCenterContainer.setVisibility(View.VISIBLE);
            ll_highwayGuideView.setVisibility(View.VISIBLE);
        }
        updateSmallMapViewport();
        mSpeedCameraZoneView.setVisibility(speedCameraShowing ? View.VISIBLE : View.GONE);

        // Undoes the landscape centring of the GPS searching icon and puts the hint back to its
        // right.
        if (rl_navingViewGpsSearching.getVisibility() == View.VISIBLE) {
            tv_positioningRight.setVisibility(View.VISIBLE);
            tv_positioningBottom.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    iv_navingViewGpsSearching.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iv_navingViewGpsSearching.setLayoutParams(layoutParams);
        }

        // Leaves overview mode as the landscape switch does, and always hides the POI card.
        if (naviPresenter.isOverviewMode()) {
            setOverviewEnabled(false);
            rl_enroutePoiDetailDecorView.setVisibility(View.GONE);
        }

        // Posted so the reset happens after this layout pass; portrait uses no horizontal shift
        // and the presenter's vertical shift.
        ll_junctionViewDecorView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        resetViewShift();
                    }
                });
        // 导航设置
        mNavigationSettingDialog.setContentMargins(0, unTouchedCenterTop, 0, 0);
        // The content margins set just above use unTouchedCenterTop, which is 0 until startNavi's
        // post has run.
        mNavigationSettingDialog.setRoutePlanPadding(0, 0, 0, 0);
        mNavigationSettingDialog.refreshNavingView();

        navigation_top_half_bar.setPadding(getResources().getDimensionPixelSize(R.dimen.nz_px_40),
                screenMetrics.getLargePadding(), getResources().getDimensionPixelSize(R.dimen.nz_px_40),
                screenMetrics.getLargePadding());
        mNavigationSettingDialog.setTmcTypePadding(getResources().getDimensionPixelSize(R.dimen.nz_px_40),
                getResources().getDimensionPixelSize(R.dimen.nz_px_30), getResources().getDimensionPixelSize(R.dimen.nz_px_40),
                getResources().getDimensionPixelSize(R.dimen.nz_px_30));
        mNavigationSettingDialog.setSmallMapRightMargin(screenMetrics.getLargePadding());

        // resize layouts
        ViewGroup.MarginLayoutParams cornerDecoLayoutParams = (ViewGroup.MarginLayoutParams)
                ll_corner_detail.getLayoutParams();
        ViewGroup.MarginLayoutParams topBarLayoutParams = (ViewGroup.MarginLayoutParams)
                ll_navingInfoTopBar.getLayoutParams();
        ViewGroup.MarginLayoutParams guidanceTextLayoutParams = (ViewGroup.MarginLayoutParams)
                guidanceTextTopBar.getLayoutParams();
        topBarLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        topBarLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        guidanceTextLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        guidanceTextLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The stored offset becomes the only top margin, replacing the zero margins set for
        // landscape.
        topBarLayoutParams.setMargins(0, topMarginOffset, 0, 0);
        cornerDecoLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        cornerDecoLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ll_navingInfoTopBar.setLayoutParams(topBarLayoutParams);
        guidanceTextTopBar.setLayoutParams(guidanceTextLayoutParams);
        ll_corner_detail.setLayoutParams(cornerDecoLayoutParams);

        tv_turnDistance.setVisibility(View.VISIBLE);
        tv_turnDistanceHorizontal.setVisibility(View.GONE);
        tv_turnAction.setVisibility(View.VISIBLE);
        tv_turnActionHorizontal.setVisibility(View.GONE);

        ViewGroup.MarginLayoutParams enrouteSearchLayoutParams = (ViewGroup.MarginLayoutParams)
                rl_enroutePoiDetailDecorView.getLayoutParams();
        enrouteSearchLayoutParams.setMargins(0, 0, 0, 0);
        rl_enroutePoiDetailDecorView.setLayoutParams(enrouteSearchLayoutParams);
        ViewGroup.MarginLayoutParams enrouteRouteLayoutParams = (ViewGroup.MarginLayoutParams)
                rl_routeSwitchInfoDecorView.getLayoutParams();
        enrouteRouteLayoutParams.setMargins(0, 0, 0, screenMetrics.getLargePadding());
        rl_routeSwitchInfoDecorView.setLayoutParams(enrouteRouteLayoutParams);
        ViewGroup.MarginLayoutParams tmcBarLayoutParams = (ViewGroup.MarginLayoutParams)
                tb_tmcBarHorizontal.getLayoutParams();
        tmcBarLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tmcBarLayoutParams.setMargins(0, 0, 0, screenMetrics.getLargePadding());
        tb_tmcBarHorizontal.setLayoutParams(tmcBarLayoutParams);

        if (mCameraOverSpeedViewHorizontal.getVisibility() == View.VISIBLE) {
            mCameraOverSpeedViewHorizontal.setVisibility(View.GONE);
            mCameraOverSpeedView.setVisibility(View.VISIBLE);
        }
        // Back to full width and the height from initJunctionView, inset by nz_px_16 with the
        // stored top offset added on top.
        junctionLayoutParams = (ViewGroup.MarginLayoutParams) ll_junctionViewDecorView.getLayoutParams();
        junctionLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        junctionLayoutParams.height = junctionViewHeight;
        junctionLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.nz_px_16),
                topMarginOffset + getResources().getDimensionPixelSize(R.dimen.nz_px_16),
                getResources().getDimensionPixelSize(R.dimen.nz_px_16),
                getResources().getDimensionPixelSize(R.dimen.nz_px_16));
        ll_junctionViewDecorView.setLayoutParams(junctionLayoutParams);
        // The display area and speed margins are recomputed last, after every size above is set.
        updateMapRenderDisplayArea();
        updateSpeedViewMargins(naviPresenter.isMapDimmed() || naviPresenter.isMapDimmedSecondary());
        soundSettingView.refreshSoundState(NaviSession.getInstance().isSoundEnabled());
    }

    /**
     * Resets the whole display for a new guidance session, real or simulated. It shows GPS
     * searching, placeholder speed and road name, picks driving or walking controls, registers
     * listeners on the first call only, starts the foreground notification and may prompt about
     * low volume.
     */
    public void startNavi(boolean isSim) {
        showGpsSearching();
        // The speed camera state is cleared so the car speed view is the one shown first.
        speedCameraShowing = false;
        mCarSpeedView.setSpeed("- -");
        mCarSpeedViewHorizontal.setSpeed("- -");
        mRoadNameView.setVisibility(View.VISIBLE);
        mRoadNameHorizontalView.setVisibility(View.VISIBLE);
        iv_northIconInSmallMap.setVisibility(View.VISIBLE);
        iv_northIconInSmallMapHorizontal.setVisibility(View.VISIBLE);
        // Placeholder name with speed limit 0 until the first updateSessionData.
        setRoadName("无名路", 0);
        mRoadNameHorizontalView.setRoadName("无名路",
                LocationPresenter.getInstance().getLocation(), 0);

        // Switch buttons start hidden; updateGpsState code 5 shows them when a choice is offered.
        mainSideRoadSwitchView.setVisibility(View.INVISIBLE);
        mainSideRoadSwitchViewHorizontal.setVisibility(View.GONE);
        roadBrideCommonSwitchView.setVisibility(View.INVISIBLE);
        roadBrideCommonSwitchViewHorizontal.setVisibility(View.GONE);

        // -1 from settings means no saved mode, and view mode 2 is used then.
        int navigationViewMode = NaviSettings.getNavigationCarMode();
        naviPresenter.setViewMode(navigationViewMode == -1 ? 2 : navigationViewMode);
        fl_navingInfoBottomBarContainer.setBottomBarShowRootVisibility(View.VISIBLE);
        fl_navingInfoBottomBarContainer.setBottomBarHideRootVisibility(View.GONE);
        fl_navingInfoBottomBarContainer.setMessageVisibility(View.VISIBLE, true);
        ll_navingInfoBottomBarHorizontal.setVisibility(View.VISIBLE);
        ll_timeDistanceHorizontal.setVisibility(View.VISIBLE);
        tv_timeHorizontal.setVisibility(View.VISIBLE);
        tv_residualTimeDistanceHorizontal.setVisibility(View.VISIBLE);
        mSpeedCameraZoneViewHorizontal.setVisibility(View.INVISIBLE);
        mSpeedCameraZoneView.setVisibility(View.GONE);

        if (isVertical) {
            fl_navingInfoBottomBarContainer.setMessageVisibility(View.VISIBLE, true);
            fl_navingInfoBottomBarContainer.setLockTvVisibility(View.GONE);
        } else {
            ll_residualTimeDistanceHorizontal.setVisibility(View.VISIBLE);
            tv_showNavingViewHorizontal.setVisibility(View.GONE);
            tv_arriveTimeHorizontal.setVisibility(View.GONE);
            if (naviPresenter.isDrivingMode()) {
                mCarSpeedViewHorizontal.setVisibility(View.VISIBLE);
            } else {
                mCarSpeedViewHorizontal.setVisibility(View.INVISIBLE);
            }
            mRoadNameHorizontalView.setVisibility(View.VISIBLE);
            if (naviPresenter.isDrivingMode()) {
                rl_smallMapViewContainerHorizontal.setVisibility(View.VISIBLE);
            }
        }

        if (naviPresenter.isDrivingMode()) {
            mCarSpeedView.setVisibility(View.VISIBLE);
        } else {
            mCarSpeedView.setVisibility(View.GONE);
        }

        if (NaviSettings.isUseTmcBar()) {
            tb_tmcBarHorizontal.setVisibility(View.VISIBLE);
        }

        if (isVertical) {
            rl_unTouchedNavingViewCenterContainer.setVisibility(View.VISIBLE);
        } else {
            ll_highwayGuideView.setVisibility(View.VISIBLE);
        }

        // Captured after layout because getTop is 0 before the container is placed;
        // settingInNavingView and the portrait switch read it.
        rl_unTouchedNavingViewCenterContainer.post(new Runnable() {
            @Override
            public void run() {
                unTouchedCenterTop = rl_unTouchedNavingViewCenterContainer.getTop();
            }
        });
        // Every session starts in the untouched follow layout.
        rl_touchedNavingViewCenterContainer.setVisibility(View.INVISIBLE);
        rl_touchedNavingViewCenterContainerHorizontal.setVisibility(View.INVISIBLE);

        setControlsVisibility(View.GONE);

        // Both TMC icons reflect the renderer's current TMC state.
        iv_tmcInNavingView.setImageResource(mapPresenter.getMapRenderer().isTmcEnabled() ?
                R.drawable.tmc_open : R.drawable.tmc_close);
        iv_tmcInNavingViewHorizontal.setImageResource(mapPresenter.getMapRenderer().isTmcEnabled() ?
                R.drawable.tmc_open : R.drawable.tmc_close);
        // These registrations happen only once per instance; later sessions reuse the same
        // listeners.
        if (!listenersAdded) {
            EventBus.getDefault().post(new ZoomState(zoomViewInNavingViewHorizontal, userSettings.isNightMode()));
            EventBus.getDefault().post(new ZoomState(zoomViewInNavingView, userSettings.isNightMode()));
            // day or night listener
            mapPresenter.addOnDayOrNightCheckListener(dayNightListener = new MapPresenter.DayOrNightCheckListener() {

                @Override
                public void onDayOrNightChanged() {
                    // Reads the stored night flag itself because the callback gets no argument,
                    // then recolours this view and the status bars.
                    final boolean isNightMode = AppHelper.getInstance().isNightMode();
                    fl_navingInfoBottomBarContainer.setDayNightMode(isNightMode);
                    setDayNightMode(isNightMode);
                    // API 23 and later recolour the custom status bar views; older versions
                    // recolour the window status bar instead.
                    if (screenMetrics.isApi23OrLater()) {
                        navingViewStatusBar.setStatusBarModel(isNightMode);
                        navingViewStatusBarHorizontalGuidance.setStatusBarModel(isNightMode);
                        navingViewStatusBarHorizontalJunction.setStatusBarModel(isNightMode);
                    } else {
                        screenMetrics.applyStatusBarBackground(isNightMode ?
                                R.drawable.light_gradient_bg : R.drawable.main_view_status_bar_color, !isNightMode);
                    }
                }
            });

            // Both sound toggles forward the new state to all three status bars.
            soundSettingView.setOnSoundEnableChangedListener(new SoundSettingView.SoundEnableListener() {
                @Override
                public void onSoundEnableChanged(boolean isSoundEnable) {
                    navingViewStatusBar.setSoundOffIconVisible(isSoundEnable);
                    navingViewStatusBarHorizontalGuidance.setSoundOffIconVisible(isSoundEnable);
                    navingViewStatusBarHorizontalJunction.setSoundOffIconVisible(isSoundEnable);
                }
            });
            soundSettingViewHorizontal.setOnSoundEnableChangedListener(new SoundSettingView.SoundEnableListener() {
                @Override
                public void onSoundEnableChanged(boolean isSoundEnable) {
                    navingViewStatusBar.setSoundOffIconVisible(isSoundEnable);
                    navingViewStatusBarHorizontalGuidance.setSoundOffIconVisible(isSoundEnable);
                    navingViewStatusBarHorizontalJunction.setSoundOffIconVisible(isSoundEnable);
                }
            });

            listenersAdded = true;
        }

        // Restarts the idle timer so updateSessionData does not treat the session as idle right
        // away.
        lastInteractionTime = System.currentTimeMillis();
        // Simulation shows pause and speed controls and starts at speed 5, the middle step of
        // setSimSpeed's 1, 5, 10 cycle, whose label is set here as well.
        if (isSim) {
            fl_navingInfoBottomBarContainer.setPauseVisibility(View.VISIBLE);
            fl_navingInfoBottomBarContainer.setPauseText("暂停");
            fl_navingInfoBottomBarContainer.setSpeedText("中速");

            tv_settingInNavingViewHorizontal.setVisibility(View.GONE);
            tv_setSimSpeedHorizontal.setVisibility(View.GONE);
            tv_setSimSpeedHorizontal.setText("中速");
            NaviSession.getInstance().setSimulationSpeed(5);
            tv_simNaiPauseHorizontal.setVisibility(View.VISIBLE);
            tv_simNaiPauseHorizontal.setText("暂停");

            mVoiceWakeUpButton.setVisibility(View.GONE);
            rl_bottomControl.setVisibility(isVertical ? View.VISIBLE : View.GONE);
            ll_traffic_report_horizontal.setVisibility(View.VISIBLE);
        } else {
            fl_navingInfoBottomBarContainer.setSettingVisibility(View.VISIBLE);
            tv_settingInNavingViewHorizontal.setVisibility(View.VISIBLE);
            tv_simNaiPauseHorizontal.setVisibility(View.GONE);
            tv_setSimSpeedHorizontal.setVisibility(View.GONE);
            mVoiceWakeUpButton.setVisibility(View.VISIBLE);
            rl_bottomControl.setVisibility(View.GONE);
            ll_traffic_report_horizontal.setVisibility(View.GONE);
        }

        // Driving shows the speed, TMC, sound, zoom and refresh controls; walking hides them.
        // Other modes leave them as they were.
        if (naviPresenter.isDrivingMode()) {
            showSpeedControls();
        } else if (naviPresenter.isWalkingMode()) {
            hideSpeedControls();
        }

        // Status bar and foreground notification are undone in resetNavigationState.
        setStatusBarTransparent(true);
        setForegroundNotification(true);
        final int volume = userSettings.getVolume();
        final int maxVolume = userSettings.getMaxVolume();
        // Prompts when the volume is at most 40 % of the maximum, the prompt is enabled and this
        // is not a simulation. With a maximum of 15 the limit is 6.0, so volume 6 prompts and 7
        // does not.
        if (maxVolume * 0.4 >= volume && preferenceManager.loadBoolean("lowVolumeAlert", true) && !isSim) {
            if (lowVolumeDialog == null) {
                lowVolumeDialog = new ClearHistoryDialog(context);
                lowVolumeDialog.setCheckboxVisible(true);
                lowVolumeDialog.setupCompactContent("", "当前导航音量较小，需要调到最大吗?", "不需要", "需要",
                        new ClearHistoryDialog.ButtonClickListener() {
                            @Override
                            public void onCancel() {
                                // A checked box stores false for lowVolumeAlert, so later sessions
                                // never prompt again; confirming also raises the volume to the
                                // maximum.
                                preferenceManager.saveBoolean("lowVolumeAlert", !lowVolumeDialog.getCheckBox().isChecked());
                                lowVolumeDialog.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                preferenceManager.saveBoolean("lowVolumeAlert", !lowVolumeDialog.getCheckBox().isChecked());
                                userSettings.setVolume(maxVolume);
                                lowVolumeDialog.dismiss();
                            }
                        });
            }
            lowVolumeDialog.applyDayNightMode(userSettings.isNightMode());
            // The checkbox is cleared each time, so turning off the prompt needs a fresh tick.
            lowVolumeDialog.getCheckBox().setChecked(false);
            lowVolumeDialog.show();
        }
    }

    /**
     * During simulation the bottom controls stay as startNavi left them; only real sessions
     * toggle them. The portrait block stays hidden in landscape.
     */
    private void setControlsVisibility(int visibility) {
        if (!naviPresenter.isSimulating()) {
            rl_bottomControl.setVisibility(isVertical ? visibility : View.GONE);
            ll_traffic_report_horizontal.setVisibility(visibility);
        }
    }

    /**
     * Turns on the driving-only controls; setTmcBarVisibility decides between the TMC bar and the
     * small map.
     */
    private void showSpeedControls() {
        ll_speed.setVisibility(View.VISIBLE);
        setTmcBarVisibility(NaviSettings.isUseTmcBar());
        ll_navingViewTmc.setVisibility(View.VISIBLE);
        ll_navingViewTmcHorizontal.setVisibility(View.VISIBLE);
        soundSettingView.setVisibility(View.VISIBLE);
        soundSettingViewHorizontal.setVisibility(View.VISIBLE);
        zoomViewInNavingView.setVisibility(View.VISIBLE);
        zoomViewInNavingViewHorizontal.setVisibility(View.VISIBLE);
        ll_refreshRouteExplorer.setVisibility(View.VISIBLE);
        ll_refreshRouteExplorerHorizontal.setVisibility(View.VISIBLE);
    }

    /**
     * Walking hides every driving-only control, including the small map, TMC bars and both highway
     * guide views.
     */
    private void hideSpeedControls() {
        ll_speed.setVisibility(View.GONE);
        mapPresenter.getMapView().setSmallViewVisible(false);
        rl_smallMapViewContainer.setVisibility(View.INVISIBLE);
        rl_smallMapViewContainerHorizontal.setVisibility(View.INVISIBLE);
        tb_tmcBar.setVisibility(View.INVISIBLE);
        tb_tmcBarHorizontal.setVisibility(View.INVISIBLE);
        ll_navingViewTmc.setVisibility(View.GONE);
        ll_navingViewTmcHorizontal.setVisibility(View.GONE);
        soundSettingView.setVisibility(View.GONE);
        soundSettingViewHorizontal.setVisibility(View.GONE);
        zoomViewInNavingView.setVisibility(View.GONE);
        zoomViewInNavingViewHorizontal.setVisibility(View.GONE);
        ll_refreshRouteExplorer.setVisibility(View.GONE);
        ll_refreshRouteExplorerHorizontal.setVisibility(View.GONE);
        highwayGuideViewHorizontal.setVisibility(GONE);
        highwayGuideView.setVisibility(GONE);
    }

    /**
     * isTmcBar true hides the small map and shows the TMC bars, but only while the setting is on
     * and the car is followed. false shows the small map for the current orientation, recomputes
     * its viewport and fits the route after layout.
     */
    public void setTmcBarVisibility(boolean isTmcBar) {
        if (isTmcBar) {
            mapPresenter.getMapView().setSmallViewVisible(false);
            rl_smallMapViewContainer.setVisibility(View.INVISIBLE);
            rl_smallMapViewContainerHorizontal.setVisibility(View.INVISIBLE);
            if (NaviSettings.isUseTmcBar() && naviPresenter.isCarFollowing()) {
                tb_tmcBarHorizontal.setVisibility(View.VISIBLE);
                tb_tmcBar.setVisibility(View.VISIBLE);
            }
        } else {
            mapPresenter.getMapView().setSmallViewVisible(true);
            if (isVertical) {
                rl_smallMapViewContainer.setVisibility(View.VISIBLE);
            } else {
                rl_smallMapViewContainerHorizontal.setVisibility(View.VISIBLE);
            }
            if (isVertical) {
                updateSmallMapViewport();
            } else {
                updateHorizontalSmallMapViewport();
            }
            // Posted so fitRouteBounds sees the small map after it has been laid out.
            rl_unTouchedNavingViewCenterContainer.post(new Runnable() {
                @Override
                public void run() {
                    naviPresenter.fitRouteBounds();
                }
            });
            tb_tmcBar.setVisibility(View.INVISIBLE);
            tb_tmcBarHorizontal.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Places the landscape lane container: leftExpansion true, used when a junction or real 3D
     * view opens, adds a nz_px_130 left margin and moves the road name to nz_px_270. The RIGHT_OF
     * anchor follows speedCameraShowing each time.
     */
    private void adjustLaneViewMargin(boolean leftExpansion) {
        RelativeLayout.LayoutParams laneViewLayoutParams = (RelativeLayout.LayoutParams)
                laneViewTopHorizontalContainer.getLayoutParams();
        if (leftExpansion) {
            laneViewLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.nz_px_130);
        }
        if (speedCameraShowing) {
            laneViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.speed_camera_zone_view_horizontal);
        } else {
            laneViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.carSpeedViewHorizontal);
        }
        laneViewTopHorizontalContainer.setLayoutParams(laneViewLayoutParams);

        if (leftExpansion) {
            ViewGroup.MarginLayoutParams roadNameLayoutParams =
                    (ViewGroup.MarginLayoutParams) mRoadNameHorizontalView.getLayoutParams();
            roadNameLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.nz_px_270);
            mRoadNameHorizontalView.setLayoutParams(roadNameLayoutParams);
        }
    }

    /**
     * Undoes adjustLaneViewMargin(true): both left margins go back to 0 and the anchor is
     * refreshed from speedCameraShowing.
     */
    private void resetLaneViewMargin() {
        RelativeLayout.LayoutParams laneViewLayoutParams = (RelativeLayout.LayoutParams)
                laneViewTopHorizontalContainer.getLayoutParams();
        laneViewLayoutParams.leftMargin = 0;
        if (speedCameraShowing) {
            laneViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.speed_camera_zone_view_horizontal);
        } else {
            laneViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.carSpeedViewHorizontal);
        }
        laneViewTopHorizontalContainer.setLayoutParams(laneViewLayoutParams);

        ViewGroup.MarginLayoutParams roadNameLayoutParams =
                (ViewGroup.MarginLayoutParams) mRoadNameHorizontalView.getLayoutParams();
        roadNameLayoutParams.leftMargin = 0;
        mRoadNameHorizontalView.setLayoutParams(roadNameLayoutParams);
    }

    /**
     * 更新小地图viewport.
     */
    public void updateSmallMapViewport() {
        // Posted so positions are read after layout. The rect is the container's box minus its
        // padding, shifted by the centre container's top because the small map sits inside it:
        // left 800 with padding 10 and width 260 gives left 810 and right 810 + 260 - 20 = 1050.
        rl_unTouchedNavingViewCenterContainer.post(new Runnable() {
            @Override
            public void run() {
                int left = rl_smallMapViewContainer.getLeft() + rl_smallMapViewContainer.getPaddingLeft();
                int top = rl_smallMapViewContainer.getTop() + rl_unTouchedNavingViewCenterContainer.getTop() +
                        rl_smallMapViewContainer.getPaddingTop();
                int right = left + rl_smallMapViewContainer.getWidth() -
                        rl_smallMapViewContainer.getPaddingLeft() -
                        rl_smallMapViewContainer.getPaddingRight();
                int bottom = top + rl_smallMapViewContainer.getHeight() -
                        rl_smallMapViewContainer.getPaddingTop() -
                        rl_smallMapViewContainer.getPaddingBottom();
                Rect rect = new Rect(left, top, right, bottom);
                mapPresenter.getMapView().setSmallViewport(rect);
                mapPresenter.getMaskDrawer().setRect(rect);
                // Visibility is refreshed only for an active driving route.
                if (naviPresenter.isRouteActive() && naviPresenter.isDrivingMode()) {
                    updateSmallMapVisibility();
                }
            }
        });
    }

    /**
     * Landscape counterpart: the small map sits inside the landscape bottom bar container, so that
     * container's left and top are added to the coordinates.
     */
    private void updateHorizontalSmallMapViewport() {
        fl_navingInfoBottomBarContainerHorizontal.post(new Runnable() {
            @Override
            public void run() {
                int left = rl_smallMapViewContainerHorizontal.getLeft() +
                        rl_smallMapViewContainerHorizontal.getPaddingLeft() + fl_navingInfoBottomBarContainerHorizontal.getLeft();
                int top = rl_smallMapViewContainerHorizontal.getTop() +
                        rl_smallMapViewContainerHorizontal.getPaddingTop() + fl_navingInfoBottomBarContainerHorizontal.getTop();
                int right = left + rl_smallMapViewContainerHorizontal.getWidth() -
                        rl_smallMapViewContainerHorizontal.getPaddingLeft() -
                        rl_smallMapViewContainerHorizontal.getPaddingRight();
                int bottom = top + rl_smallMapViewContainerHorizontal.getHeight() -
                        rl_smallMapViewContainerHorizontal.getPaddingTop() -
                        rl_smallMapViewContainerHorizontal.getPaddingBottom();
                Rect rect = new Rect(left, top, right, bottom);
                mapPresenter.getMapView().setSmallViewport(rect);
                mapPresenter.getMaskDrawer().setRect(rect);
                if (naviPresenter.isRouteActive()) {
                    updateSmallMapVisibility();
                }
            }
        });
    }

    /**
     * With the TMC bar setting on, the small map is never shown here. In portrait it shows only
     * while following, not touched and with no junction. In landscape a junction hides it;
     * otherwise it is shown when driving, following and not touched, and left unchanged in any
     * other case.
     */
    public void updateSmallMapVisibility() {
        if (NaviSettings.isUseTmcBar()) {
            return;
        }
        if (isVertical) {
            if (naviPresenter.isCarFollowing() && rl_touchedNavingViewCenterContainer.getVisibility() != View.VISIBLE
                    && !isJunctionViewShown()) {
                rl_smallMapViewContainer.setVisibility(View.VISIBLE);
                mapPresenter.getMapView().setSmallViewVisible(true);
            } else {
                rl_smallMapViewContainer.setVisibility(View.INVISIBLE);
                mapPresenter.getMapView().setSmallViewVisible(false);
            }
        } else {
            if (!isJunctionViewShown()) {
                if (naviPresenter.isDrivingMode() && naviPresenter.isCarFollowing()) {
                    if (rl_touchedNavingViewCenterContainerHorizontal.getVisibility() != View.VISIBLE) {
                        rl_smallMapViewContainerHorizontal.setVisibility(View.VISIBLE);
                        mapPresenter.getMapView().setSmallViewVisible(true);
                    }
                }
            } else {
                rl_smallMapViewContainerHorizontal.setVisibility(View.INVISIBLE);
                mapPresenter.getMapView().setSmallViewVisible(false);
            }
        }
    }

    /**
     * isLeftAndRight true shifts by the junction width, e.g. 662 / 1920 = 0.345; false shifts by
     * the guidance bar width plus both paddings. The vertical shift is refreshed first from the
     * view mode.
     */
    public void updateViewShift(boolean isLeftAndRight) {
        updateViewShiftY();
        if (isLeftAndRight) {
            viewShiftX = (float) junctionViewWidth / screenMetrics.getScreenWidth();
            mapPresenter.getMapRenderer().setViewShiftXY(viewShiftX, viewShiftY);
        } else {
            viewShiftX = (float) (guidanceTextTopBar.getWidth() + screenMetrics.getLargePadding() +
                    screenMetrics.getSmallPadding()) / screenMetrics.getScreenWidth();

            mapPresenter.getMapRenderer().setViewShiftXY(viewShiftX, viewShiftY);
        }
    }

    /**
     * View mode 0 uses no vertical shift; every other mode uses 0.4.
     */
    private void updateViewShiftY() {
        if (naviPresenter.getViewMode() == 0) {
            viewShiftY = 0;
        } else {
            viewShiftY = 0.4f;
        }
    }

    /**
     * Portrait uses no horizontal shift; the vertical shift comes from the presenter.
     */
    private void resetViewShift() {
        mapPresenter.getMapRenderer().setViewShiftXY(0, naviPresenter.getViewShift());
    }

    /**
     * In overview mode, false leaves it through restoreNavingView, so enableOverview works as a
     * toggle. Any other case enters or refreshes overview over getMapViewScreenRect and hides the
     * road names and north icons.
     */
    public void setOverviewEnabled(boolean keepOverviewOn) {
        if (naviPresenter.isOverviewMode() && !keepOverviewOn) {
            restoreNavingView();
        } else {
            naviPresenter.setOverviewMode(true, getMapViewScreenRect(), keepOverviewOn);
            mRoadNameView.setVisibility(View.INVISIBLE);
            mRoadNameHorizontalView.setVisibility(View.INVISIBLE);
            iv_northIconInSmallMap.setVisibility(View.INVISIBLE);
            iv_northIconInSmallMapHorizontal.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取地图屏幕显示区域.
     */
    private Rect getMapViewScreenRect() {
        // Portrait uses the untouched centre container inset by 120 px on each side: (0, 300,
        // 1080, 1500) becomes (120, 420, 960, 1380). Landscape starts at the bottom bar
        // container's left and top 0, and ends at the small map's padded corner plus its height.
        return isVertical ? new Rect(rl_unTouchedNavingViewCenterContainer.getLeft() + 120,
                rl_unTouchedNavingViewCenterContainer.getTop() + 120,
                rl_unTouchedNavingViewCenterContainer.getRight() - 120,
                rl_unTouchedNavingViewCenterContainer.getBottom() - 120) :
                new Rect(fl_navingInfoBottomBarContainerHorizontal.getLeft(), 0, rl_smallMapViewContainerHorizontal.getLeft()
                        + rl_smallMapViewContainerHorizontal.getPaddingLeft()
                        + fl_navingInfoBottomBarContainerHorizontal.getLeft()
                        + rl_smallMapViewContainerHorizontal.getHeight(),
                        rl_smallMapViewContainerHorizontal.getTop() + rl_smallMapViewContainerHorizontal.getPaddingTop()
                                + fl_navingInfoBottomBarContainerHorizontal.getTop()
                                + rl_smallMapViewContainerHorizontal.getHeight());
    }

    /**
     * Builds two arrival strings from the remaining time: the portrait message "预计…到达" in one
     * line, and a landscape text with a line break. If the relative time contains "天" or "日", the
     * break comes right after that character, so "X天Y" becomes "预计X天\nY到达"; otherwise it comes
     * after "预计". With no progress data nothing changes.
     */
    private void updateArriveTime() {
        NaviProgressData progressData = naviPresenter.getNaviProgressData();
        if (progressData == null) {
            return;
        }
        String arriveTime = NaviCoreUtil.relativeTimeStringFromNow(progressData.remainingTime, userSettings.is24HourFormat());
        StringBuilder text = new StringBuilder();
        if (arriveTime.contains("天")) {
            text.append("预计");
            text.append(arriveTime.substring(0, arriveTime.indexOf("天") + 1) + "\n");
            text.append(arriveTime.substring(arriveTime.indexOf("天") + 1, arriveTime.length()));
            text.append("到达");
        } else if (arriveTime.contains("日")) {
            text.append("预计");
            text.append(arriveTime.substring(0, arriveTime.indexOf("日") + 1) + "\n");
            text.append(arriveTime.substring(arriveTime.indexOf("日") + 1, arriveTime.length()));
            text.append("到达");
        } else {
            text.append("预计\n");
            text.append(arriveTime);
            text.append("到达");
        }
        this.arriveTime = String.format("预计%s到达", arriveTime);
        fl_navingInfoBottomBarContainer.setTimeMessage(this.arriveTime);
        tv_arriveTimeHorizontal.setText(text.toString());
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public String getArriveDistance() {
        return arriveDistance;
    }

    public CustomScaleView getCustomScaleViewNaving() {
        return customScaleViewNaving;
    }

    public int getNavigationVoiceAssistantTopMargin() {
        return voiceAssistantTopMargin;
    }

    /**
     * Hides the top bar and drift notice and shows the searching panel, with the hint to the right
     * of the icon in portrait or below it in landscape. The animation is built on the first call
     * and restarted on later ones; the status bars get code 101.
     */
    public void showGpsSearching() {
        ll_navingInfoTopBar.setVisibility(View.INVISIBLE);
        rl_navingViewDrifting.setVisibility(View.GONE);
        if (isVertical) {
            tv_positioningRight.setVisibility(View.VISIBLE);
            tv_positioningBottom.setVisibility(View.GONE);
        } else {
            tv_positioningRight.setVisibility(View.GONE);
            tv_positioningBottom.setVisibility(View.VISIBLE);
        }
        rl_navingViewGpsSearching.setVisibility(View.VISIBLE);
        if (gpsAnimation == null) {
            iv_navingViewGpsSearching.setBackgroundResource(R.drawable.gps_status);
            gpsAnimation = (AnimationDrawable) iv_navingViewGpsSearching.getBackground();
        }
        gpsAnimation.start();
        navingViewStatusBar.setGpsStatus(101);
        navingViewStatusBarHorizontalGuidance.setGpsStatus(101);
        navingViewStatusBarHorizontalJunction.setGpsStatus(101);
    }

    /**
     * From API 23 true makes the status bar transparent and hidden and registers the custom status
     * bar views; false restores the status bar colour and unregisters them. Older versions just
     * hide the custom views.
     */
    public void setStatusBarTransparent(final boolean transparent) {
        if (screenMetrics.isApi23OrLater()) {
            screenMetrics.applyStatusBarBackground(transparent ? R.color.transparency :
                    R.drawable.main_view_status_bar_color, true);
            screenMetrics.setStatusBarHidden(transparent);
            if (transparent) {
                navingViewStatusBar.register();
                navingViewStatusBarHorizontalGuidance.register();
                navingViewStatusBarHorizontalJunction.register();
            } else {
                navingViewStatusBar.unregister();
                navingViewStatusBarHorizontalGuidance.unregister();
                navingViewStatusBarHorizontalJunction.unregister();
            }
        } else {
            navingViewStatusBar.setVisibility(View.GONE);
            navingViewStatusBarHorizontalGuidance.setVisibility(View.GONE);
            navingViewStatusBarHorizontalJunction.setVisibility(View.GONE);
        }
    }

    /**
     * API 26 and later start NaviForegroundService with icon, text and title extras, and stop it
     * only when the system lists it as running and its static running flag is set. Older versions
     * post or cancel a plain notification that opens MainActivity.
     */
    public void setForegroundNotification(boolean showing) {
        final Activity activity = (Activity) context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (showing) {
                Intent intent = new Intent(activity, NaviForegroundService.class);
                intent.putExtra("smallIconRes", R.drawable.start_navi_icon);
                intent.putExtra("largeIconRes", R.drawable.ic_launcher);
                intent.putExtra("message", "正在导航");
                intent.putExtra("title", "导航零号");
                intent.putExtra("tickerMessage", "");
                activity.startForegroundService(intent);
            } else if (isServiceRunning(activity, "com.ellaza.navigation.zero.service.NaviForegroundService")
                    && NaviForegroundService.running) {
                activity.stopService(new Intent(activity, NaviForegroundService.class));
            }
        } else {
            if (showing) {
                NotificationHelper.buildNotification(activity, R.drawable.start_navi_icon,
                        R.drawable.ic_launcher, new Intent(activity, MainActivity.class), "正在导航", "导航零号", "");
            } else {
                NotificationHelper.cancelNotification(activity);
            }
        }
    }

    /**
     * Scans at most the first 30 running services reported by ActivityManager for an exact class
     * name match; an empty or null name returns false at once.
     */
    private static boolean isServiceRunning(Context context, String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>)
                activityManager.getRunningServices(30);
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pushes the sound state to both toggles and all three status bars.
     */
    public void setSoundEnabledState(boolean enabled) {
        soundSettingView.setSoundEnabled(enabled);
        soundSettingViewHorizontal.setSoundEnabled(enabled);
        navingViewStatusBar.setSoundOffIconVisible(enabled);
        navingViewStatusBarHorizontalGuidance.setSoundOffIconVisible(enabled);
        navingViewStatusBarHorizontalJunction.setSoundOffIconVisible(enabled);
    }

    /**
     * Handles each session update. It shows or hides the drift notice, ends the GPS searching
     * panel on the first update, refreshes road name and speed, moves the TMC progress and returns
     * to the follow view after 10 s without touches while moving.
     */
    public void updateSessionData(final NaviSessionData data) {
        if (data.drifting) {
            if (this.rl_navingViewDrifting.getVisibility() != View.VISIBLE) {
                ll_navingInfoTopBar.setVisibility(View.INVISIBLE);
                this.rl_navingViewDrifting.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.rl_navingViewDrifting.getVisibility() == View.VISIBLE) {
                this.rl_navingViewDrifting.setVisibility(View.GONE);
                ll_navingInfoTopBar.setVisibility(View.VISIBLE);
            }
        }

        // The first update after showGpsSearching stops the animation, shows the top bar and sets
        // status 100 on the status bars.
        if (this.rl_navingViewGpsSearching.getVisibility() == View.VISIBLE) {
            if (gpsAnimation != null && gpsAnimation.isRunning()) {
                gpsAnimation.stop();
            }
            this.rl_navingViewGpsSearching.setVisibility(View.GONE);
            ll_navingInfoTopBar.setVisibility(View.VISIBLE);

            navingViewStatusBar.setGpsStatus(100);
            navingViewStatusBarHorizontalGuidance.setGpsStatus(100);
            navingViewStatusBarHorizontalJunction.setGpsStatus(100);
        }

        // A tunnel name wins over a bridge name, which wins over the road name.
        String currentRoadName = data.roadName;
        if (!TextUtils.isEmpty(data.tunnelName)) {
            currentRoadName = data.tunnelName;
        } else if (!TextUtils.isEmpty(data.bridgeName)) {
            currentRoadName = data.bridgeName;
        }
        // setRoadName also recomputes the small map viewport and fits the route, so it runs only
        // when the name or speed limit text has changed.
        if (!tv_currentRoadName.getText().equals(currentRoadName)
                || !mRoadNameView.getCurrentSpeedLimit().equals(String.valueOf(data.speedLimit))) {
            setRoadName(currentRoadName, data.speedLimit);
        }
        // The landscape view receives every update, together with the car position.
        mRoadNameHorizontalView.setRoadName(currentRoadName, data.carPos, data.speedLimit);

        if (naviPresenter.isDrivingMode()) {
            if (NaviSettings.isUseTmcBar()) {
                // Progress is travelled over total length as a float, e.g. 2500 / 10000 = 0.25.
                // With a route length of 0, float division gives NaN or Infinity instead of
                // throwing.
                this.tb_tmcBar.setProgress((float) data.travelledDistance / data.routeLength);
                this.tb_tmcBarHorizontal.setProgress((float) data.travelledDistance / data.routeLength);
            }
        }
        int currentSpeed = data.displaySpeed;
        // Code 14 from updateGpsState shows dashes in a real session; simulation always shows the
        // speed.
        if (naviStatus == 14 && !naviPresenter.isSimulating()) {
            this.mCarSpeedView.setSpeed("- -");
            this.mCarSpeedViewHorizontal.setSpeed("- -");
        } else {
            this.mCarSpeedView.setSpeed("" + currentSpeed);
            this.mCarSpeedViewHorizontal.setSpeed("" + currentSpeed);
        }
        int segmentPriority = naviPresenter.getCurrentRoute().getSegmentPriority(data.currentSegmentIndex);
        // over-speed is only highlighted on road priorities 0 and 1
        if ((segmentPriority == 0 || segmentPriority == 1) && currentSpeed > data.speedLimit) {
            this.mCarSpeedView.highlight();
            this.mCarSpeedViewHorizontal.highlight();
        } else {
            this.mCarSpeedView.unhighlight();
            this.mCarSpeedViewHorizontal.unhighlight();
        }
        // Example: speed 30 with the last interaction 12 s ago while not following restores the
        // follow view; a speed below 5 never does.
        if (!naviPresenter.isCarFollowing() && currentSpeed >= 5 &&
                System.currentTimeMillis() - lastInteractionTime >= 10000) {
            restoreNavingView();
        }
    }

    /**
     * Sets the portrait road name and, while driving, recomputes the small map viewport for the
     * current orientation and fits the route after layout.
     */
    private void setRoadName(String roadName, int currentSpeedLimit) {
        mRoadNameView.setRoadName(roadName, currentSpeedLimit);
        if (naviPresenter.isDrivingMode()) {
            if (isVertical) {
                updateSmallMapViewport();
            } else {
                updateHorizontalSmallMapViewport();
            }
            rl_unTouchedNavingViewCenterContainer.post(new Runnable() {
                @Override
                public void run() {
                    naviPresenter.fitRouteBounds();
                }
            });
        }
    }

    public void updateProgress(final NaviProgressData data) {
        // Remaining distance is route length minus the current distance, e.g. 12000 - 4500 = 7500.
        // setResidualDistance reads the remaining time from the presenter's own progress data, not
        // from this parameter.
        setResidualDistance(data.routeLength - data.curDistance);
        updateArriveTime();
        // Without a current route only the distance and arrival texts are refreshed.
        if (naviPresenter.getCurrentRoute() == null) {
            return;
        }
        // Counts traffic lights between the current distance and the route end.
        int trafficLightCount = naviPresenter.getCurrentRoute().calculateTrafficLightCountInDistanceRange
                (data.curDistance, data.routeLength);
        RouteStatus status = RouteExplorer.getInstance()
                .getStatusByRoute(naviPresenter.getCurrentRoute());
        // The count is shown only when RouteExplorer has a status for this route and its remaining
        // distance is below 100000; otherwise both traffic light displays are hidden.
        if (status != null && status.remainingDistance < 100000) {
            fl_navingInfoBottomBarContainer.showTrafficLightNumber(trafficLightCount);
            iv_bottomTrafficLightHorizontal.setVisibility(View.VISIBLE);
            tv_trafficLightNumberHorizontal.setVisibility(View.VISIBLE);
            tv_trafficLightNumberHorizontal.setText("" + trafficLightCount);
        } else {
            fl_navingInfoBottomBarContainer.setTrafficMessageVisibility(View.GONE);
            iv_bottomTrafficLightHorizontal.setVisibility(View.GONE);
            tv_trafficLightNumberHorizontal.setVisibility(View.GONE);
        }
        // Highway guide progress is tracked only while driving.
        if (naviPresenter.isDrivingMode()) {
            onTravelledDistanceChanged(data.curDistance);
        }
    }

    /**
     * Applies one guidance update to the top bar and junction panel. guidance.icon 1 shows the
     * exit label, with a fallback text when there is no exit number. The turn icon comes from the
     * model when it is valid with type 1 or 2, and from the icon id when it is invalid or type 3;
     * other types leave the icon unchanged.
     */
    public void updateGuidanceText(GuidanceText guidance) {
        if (guidance.icon == 1) {
            if (isVertical) {
                mNavingExitPortTv.setVisibility(View.VISIBLE);
                mNavingExitPortHorizontalTv.setVisibility(View.GONE);
            } else {
                mNavingExitPortTv.setVisibility(View.GONE);
                mNavingExitPortHorizontalTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(guidance.exitNumber)) {
                mNavingExitPortTv.setText(getResources().getString(R.string.exit_port));
                mNavingExitPortHorizontalTv.setText(getResources().getString(R.string.exit_port));
            } else {
                mNavingExitPortTv.setText(String.format("出口%s", userSettings.toHalfWidth(guidance.exitNumber)));
                mNavingExitPortHorizontalTv.setText(String.format("出口%s", userSettings.toHalfWidth(guidance.exitNumber)));
            }
        } else {
            mNavingExitPortTv.setVisibility(View.GONE);
            mNavingExitPortHorizontalTv.setVisibility(View.GONE);
        }
        if (!guidance.turnIconModel.valid) {
            mTopBarTurnIconView.setTurnIconId(guidance.turnIconModel.iconId);
            mTurnIconViewInJunctionView.setTurnIconId(guidance.turnIconModel.iconId);
        } else {
            switch (guidance.turnIconModel.type) {
                case 1:
                case 2:
                    mTopBarTurnIconView.setTurnIconModel(guidance.turnIconModel);
                    mTurnIconViewInJunctionView.setTurnIconModel(guidance.turnIconModel);
                    break;
                case 3:
                    mTopBarTurnIconView.setTurnIconId(guidance.turnIconModel.iconId);
                    mTurnIconViewInJunctionView.setTurnIconId(guidance.turnIconModel.iconId);
                    break;

                default:
                    break;
            }
        }
        tv_turnAction.setText(guidance.action);
        tv_turnActionHorizontal.setText(guidance.action);
        // An empty name hides both road name views; otherwise only the view for the current
        // orientation is made visible, though both get the half-width text.
        if (TextUtils.isEmpty(guidance.name)) {
            tv_turnRoadName.setVisibility(View.GONE);
            tv_turnRoadNameHorizontal.setVisibility(View.GONE);
        } else {
            if (isVertical) {
                tv_turnRoadName.setVisibility(View.VISIBLE);
            } else {
                tv_turnRoadNameHorizontal.setVisibility(View.VISIBLE);
            }
            tv_turnRoadName.setText(userSettings.toHalfWidth(guidance.name));
            tv_turnRoadNameHorizontal.setText(userSettings.toHalfWidth(guidance.name));
        }
        // The junction panel labels are always written, even when the name is empty.
        tv_turnActionInJunctionView.setText(guidance.action);
        tv_turnRoadNameInJunctionView.setText(userSettings.toHalfWidth(guidance.name));
    }

    /**
     * Formats the distance to the next manoeuvre as a value with a smaller unit: 72/36 for the top
     * bar and 60/30 for the junction panel, with dimension resources as sizes.
     */
    public void updateDistance(int distance) {
        DistanceBean distanceBean = userSettings.formatDistance(distance, false);

        Spannable turnDistanceText = StyledTextBuilder.create(context)
                .appendSegment(distanceBean.distanceValue, R.dimen.nz_px_72, R.color.white)
                .appendSegment(distanceBean.distanceUnit, R.dimen.nz_px_36, R.color.white)
                .build();
        tv_turnDistance.setText(turnDistanceText);
        tv_turnDistanceHorizontal.setText(turnDistanceText);

        tv_turnDistanceInJunctionView.setText(StyledTextBuilder.create(context)
                .appendSegment(distanceBean.distanceValue, R.dimen.nz_px_60, R.color.white)
                .appendSegment(distanceBean.distanceUnit, R.dimen.nz_px_30, R.color.white)
                .build());

    }

    /**
     * Replaces any pending message 0, so only the latest delay counts.
     */
    public void scheduleSwitchBottomInfo(long delay) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Only message 0 is cancelled; a pending highway dialog dismiss still runs.
     */
    public void handleNaviEnd() {
        handler.removeMessages(0);
    }

    /**
     * Only driving sessions reset the TMC progress.
     */
    public void resetTmcBar() {
        if (naviPresenter.isDrivingMode()) {
            tb_tmcBar.setProgress(0);
            tb_tmcBarHorizontal.setProgress(0);
        }
    }

    /**
     * The sections are cached in every mode, so the landscape bar can be filled later, but the
     * bars are updated only while driving, in posts that run after pending layout.
     */
    public void updateTmc(final TmcSections sections) {
        tmcSections = sections;
        Log.i("NavigationView", "onTiBarUpdated = " + sections.toString());
        if (naviPresenter.isDrivingMode()) {
            tb_tmcBar.post(new Runnable() {
                @Override
                public void run() {
                    tb_tmcBar.setTmcSections(sections);
                }
            });

            tb_tmcBarHorizontal.post(new Runnable() {
                @Override
                public void run() {
                    tb_tmcBarHorizontal.setTmcSections(sections);
                }
            });
        }
    }

    /**
     * The status is stored for updateSessionData. For 5, all switch views are hidden first.
     * Bits 1 or 2 then show the mainSideRoadSwitch views and bits 4 or 8 the roadBrideCommonSwitch
     * views, and both can show.
     */
    public void updateGpsState(int error) {
        // Code 6 hides the switch views (portrait ones stay INVISIBLE and keep their space), 13
        // and 14 set status 100 or 101 on the status bars, and 14 also reports GPS loss during an
        // active route. Any other code is only stored.
        naviStatus = error;
        switch (error) {
            case 5:
                int switchType = GpsTracker.getInstance().getSwitchChoice();
                mainSideRoadSwitchView.setVisibility(View.GONE);
                mainSideRoadSwitchViewHorizontal.setVisibility(View.GONE);
                roadBrideCommonSwitchView.setVisibility(View.GONE);
                roadBrideCommonSwitchViewHorizontal.setVisibility(View.GONE);
                // Example: switch choice 6 has bits 2 and 4 set, so both pairs of switch views are
                // shown.
                if ((switchType & 1) != 0 || (switchType & 2) != 0) {
                    mainSideRoadSwitchView.setVisibility(View.VISIBLE);
                    mainSideRoadSwitchViewHorizontal.setVisibility(View.VISIBLE);
                    mainSideRoadSwitchView.setSwitchType(switchType);
                    mainSideRoadSwitchViewHorizontal.setSwitchType(switchType);
                }
                if ((switchType & 8) != 0 || (switchType & 4) != 0) {
                    roadBrideCommonSwitchView.setVisibility(View.VISIBLE);
                    roadBrideCommonSwitchViewHorizontal.setVisibility(View.VISIBLE);
                    roadBrideCommonSwitchView.setSwitchType(switchType);
                    roadBrideCommonSwitchViewHorizontal.setSwitchType(switchType);
                }
                break;

            case 6:
                mainSideRoadSwitchView.setVisibility(View.INVISIBLE);
                mainSideRoadSwitchViewHorizontal.setVisibility(View.GONE);
                roadBrideCommonSwitchView.setVisibility(View.INVISIBLE);
                roadBrideCommonSwitchViewHorizontal.setVisibility(View.GONE);
                break;

            case 13:
                navingViewStatusBar.setGpsStatus(100);
                navingViewStatusBarHorizontalGuidance.setGpsStatus(100);
                navingViewStatusBarHorizontalJunction.setGpsStatus(100);
                break;
            case 14:
                if (naviPresenter.isRouteActive()) {
                    userSettings.notifyGpsLost();
                }
                navingViewStatusBar.setGpsStatus(101);
                navingViewStatusBarHorizontalGuidance.setGpsStatus(101);
                navingViewStatusBarHorizontalJunction.setGpsStatus(101);
                break;
        }
    }

    /**
     * Builds the remaining distance and time texts. Hours and minutes that are 0 are left out of
     * the styled text: 1 h 5 min gives "剩余", value, unit, "1", "小时", "5", "分"; 0 h 12 min uses
     * "分钟". arriveDistance always includes the minutes.
     */
    private void setResidualDistance(int distance) {
        // The colour follows the current night setting on each call.
        final int RESIDUAL_TEXT_COLOR = userSettings.isNightMode() ? R.color.white : R.color.black;
        DistanceBean distanceBean = userSettings.formatDistance(distance, false);

        //返回参数（距离数值，距离单位）
        residualDistanceValue = distanceBean.distanceValue;
        residualDistanceUnit = distanceBean.distanceUnit;
        TimeBean timeBean = userSettings.formatTime(naviPresenter.getNaviProgressData().remainingTime);
        Spannable spannable = StyledTextBuilder.create(context)
                .appendSegment("剩余", R.dimen.nz_px_32, RESIDUAL_TEXT_COLOR)
                .appendSegment(distanceBean.distanceValue, R.dimen.nz_px_40, RESIDUAL_TEXT_COLOR)
                .appendSegment(distanceBean.distanceUnit + "  ", R.dimen.nz_px_32, RESIDUAL_TEXT_COLOR)
                .appendSegment(timeBean.hour == 0 ? "" : "" + timeBean.hour, R.dimen.nz_px_40,
                        RESIDUAL_TEXT_COLOR)
                .appendSegment(timeBean.hour == 0 ? "" : "小时", R.dimen.nz_px_32, RESIDUAL_TEXT_COLOR)
                .appendSegment(timeBean.minute == 0 ? "" : "" + timeBean.minute, R.dimen.nz_px_40,
                        RESIDUAL_TEXT_COLOR)
                .appendSegment(timeBean.minute == 0 ? "" : timeBean.hour == 0 ? "分钟" : "分",
                        R.dimen.nz_px_32, RESIDUAL_TEXT_COLOR)
                .build();
        String time = (timeBean.hour == 0 ? "" : timeBean.hour + "小时") + timeBean.minute + "分钟";
        arriveDistance = distanceBean.distanceValue + distanceBean.distanceUnit + "，" + time;
        fl_navingInfoBottomBarContainer.setDistanceMessage(spannable);

        // The landscape texts are written only while their view is visible.
        if (tv_residualTimeDistanceHorizontal.getVisibility() == View.VISIBLE) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(distanceBean.distanceValue).append(distanceBean.distanceUnit);
            tv_residualTimeDistanceHorizontal.setText(stringBuilder.toString());
            stringBuilder.delete(0, stringBuilder.length());
            stringBuilder.append("剩余").append(timeBean.hour == 0 ? "" : "" + timeBean.hour)
                    .append(timeBean.hour == 0 ? "" : "小时").append("" + timeBean.minute)
                    .append(timeBean.hour == 0 ? "分钟" : "分");
            tv_timeHorizontal.setText(stringBuilder);
        }
    }

    /**
     * Copies the new items into the shared list while counting items of type 3 and type 5, pushes
     * the list to the guide views and, when the list is not empty, refreshes the dialog texts.
     */
    private void updateHighwayGuideItems(HighwayGuideItem[] items) {
        highwayGuideItems.clear();
        int satelliteCount = 0, electronicEyeCount = 0;
        for (HighwayGuideItem item : items) {
            if (item.type == 3) {
                satelliteCount++;
            } else if (item.type == 5) {
                electronicEyeCount++;
            }
            highwayGuideItems.add(item);
        }
        highwayGuideView.setItems(highwayGuideItems);
        // The landscape guide view is refreshed only in landscape.
        if (!isVertical) {
            highwayGuideViewHorizontal.setItems(highwayGuideItems);
        }
        // updates guide text.
        if (highwayGuideItems.size() > 0) {
            guideTexts[0] = "高速全程信息";
            guideTexts[1] = residualDistanceValue;
            guideTexts[2] = residualDistanceUnit;
            guideTexts[3] = String.valueOf(satelliteCount);
            guideTexts[4] = String.valueOf(electronicEyeCount);
            // The dialog is refreshed only while it is showing; otherwise the texts wait for the
            // next open.
            if (highwayGuideDialog != null && highwayGuideDialog.isShowing()) {
                highwayGuideDialog.updateGuideItems(highwayGuideItems, guideTexts);
            }
        }
    }

    public ArrayList<HighwayGuideItem> getHighwayGuideItems() {
        return highwayGuideItems;
    }

    /**
     * Moves both highway guide views to the travelled distance and gives the dialog the new
     * distance offset. An open dialog refreshes at most once per 5000 ms.
     */
    private void onTravelledDistanceChanged(int travelledDistance) {
        highwayGuideView.setTravelledDistance(travelledDistance);
        highwayGuideViewHorizontal.setTravelledDistance(travelledDistance);

        highwayGuideView.setItems(highwayGuideItems);
        if (!isVertical) {
            highwayGuideViewHorizontal.setItems(highwayGuideItems);
        }
        if (highwayGuideDialog != null) {
            highwayGuideDialog.setDistanceOffset(travelledDistance);
            if (highwayGuideDialog.isShowing() && System.currentTimeMillis() - lastHighwayRefreshTime > 5000) {
                lastHighwayRefreshTime = System.currentTimeMillis();
                updateHighwayGuideDialog();
            }
        }
    }

    /**
     * Returns from any free map, overview or touched state to the follow view. It resets the idle
     * timer, brings back the untouched widgets, sets the car-following flag, restores the view
     * shift and, while driving, leaves overview and re-shows whichever of junction, real 3D or
     * lane view should be up. It ends with a top-down camera and cleared filters.
     */
    public void restoreNavingView() {
        lastInteractionTime = System.currentTimeMillis();
        EventBus.getDefault().post(new AssistantFlags(false, 0));

        if (isVertical) {
            fl_navingInfoBottomBarContainer.setMessageVisibility(View.VISIBLE, true);
            fl_navingInfoBottomBarContainer.setLockTvVisibility(View.GONE);
            if (naviPresenter.isDrivingMode()) {
                mCarSpeedView.setVisibility(speedCameraShowing ? View.GONE : View.VISIBLE);
                mSpeedCameraZoneView.setVisibility(speedCameraShowing ? View.VISIBLE : View.GONE);
            } else {
                mCarSpeedView.setVisibility(View.GONE);
                mSpeedCameraZoneView.setVisibility(View.GONE);
            }
        } else {
            ll_residualTimeDistanceHorizontal.setVisibility(View.VISIBLE);
            tv_showNavingViewHorizontal.setVisibility(View.GONE);
            mCarSpeedViewHorizontal.setVisibility(speedCameraShowing ? View.GONE : View.VISIBLE);
            mSpeedCameraZoneViewHorizontal.setVisibility(speedCameraShowing ? View.VISIBLE : View.INVISIBLE);
        }
        // A simulation gets its pause control back; the speed control is shown only in the touched
        // layout.
        if (NaviSession.getInstance().isInSimulation()) {
            fl_navingInfoBottomBarContainer.setPauseVisibility(View.VISIBLE);
            tv_setSimSpeedHorizontal.setVisibility(View.GONE);
            tv_simNaiPauseHorizontal.setVisibility(View.VISIBLE);
        }
        if (naviPresenter.isDrivingMode()) {
            if (!speedCameraShowing) {
                mCarSpeedViewHorizontal.setVisibility(View.VISIBLE);
            }
        }
        rl_smallMapViewContainerHorizontal.setVisibility(View.INVISIBLE);
        rl_enroutePoiDetailDecorView.setVisibility(View.GONE);
        if (isVertical) {
            rl_unTouchedNavingViewCenterContainer.setVisibility(View.VISIBLE);
        } else {
            ll_highwayGuideView.setVisibility(View.VISIBLE);
        }
        if (NaviSettings.isUseTmcBar() && naviPresenter.isDrivingMode()) {
            tb_tmcBarHorizontal.setVisibility(View.VISIBLE);
        }
        rl_touchedNavingViewCenterContainer.setVisibility(View.INVISIBLE);
        rl_touchedNavingViewCenterContainerHorizontal.setVisibility(View.INVISIBLE);

        // Outside simulation the bottom controls hide again.
        setControlsVisibility(View.GONE);
        mRoadNameView.setVisibility(View.VISIBLE);
        mRoadNameHorizontalView.setVisibility(View.VISIBLE);

        // Set before the junction and small map calls below, which check the following flag.
        naviPresenter.setCarFollowing(true);
        // The shift is reset only when no junction is up; a visible junction keeps its wider
        // shift.
        if (naviPresenter.isRouteActive() && !isJunctionViewShown()) {
            if (isVertical) {
                resetViewShift();
            } else {
                updateViewShift(false);
            }
        }

        if (naviPresenter.isDrivingMode()) {
            naviPresenter.setOverviewMode(false, getMapViewScreenRect(), false);
            iv_northIconInSmallMap.setVisibility(View.VISIBLE);
            iv_northIconInSmallMapHorizontal.setVisibility(View.VISIBLE);
            // A pending junction view wins unless a real 3D view is active; otherwise the decor
            // view is hidden and lanes and the small map are restored.
            if (ExpandView3.shouldDisplay() && !real3dShown) {
                setJunctionViewShown(true);
            } else if (real3dShown) {
                setReal3dViewShown(true);
            } else {
                ll_junctionViewDecorView.setVisibility(View.GONE);
                resetLaneViewMargin();
                if (laneShown) {
                    if (isVertical) {
                        if (isJunctionViewFullyShown()) {
                            setLaneViewsVisible(false, true, false);
                        } else {
                            setLaneViewsVisible(true, false, false);
                        }
                    } else {
                        setLaneViewsVisible(false, false, true);
                    }
                }
                updateSmallMapVisibility();
            }
        }

        // The camera goes back to top-down, and the en route filters are dropped.
        mapPresenter.resetCameraTopDown();
        clearEnrouteFilters();
    }

    /**
     * Creates the junction renderer, the real 3D renderer and the lane listener in that order, on
     * the first call only; release needs junctionView, so this must run before release.
     */
    public void initLayoutsOnce() {
        if (!initialized) {
            initialized = true;
            initJunctionView();
            initReal3dView();
            initLaneDetector();
        }
    }

    /**
     * Lane heights are fractions of the screen height: 1/15 top, 1/16 landscape, 1/18 in the
     * junction panel, e.g. 128, 120 and 106 px on 1920 px. One listener serves all three lane
     * views.
     */
    private void initLaneDetector() {
        laneTopHeight = screenHeight / 15;
        laneViewTop.getLayoutParams().height = laneTopHeight;
        laneViewHorizontal.getLayoutParams().height = screenHeight / 16;
        laneViewJunctionView.getLayoutParams().height = screenHeight / 18;
        laneDetectorListener = new LaneDetector.OnLaneDetectorListener() {
            @Override
            public void onLaneDetectorEvent(int eventType, Object obj) {
                // Lane events are ignored outside driving; event 1 shows the lane view that fits
                // the current layout, event 2 hides all of them, and the map display area is
                // recomputed after either.
                if (!naviPresenter.isDrivingMode()) {
                    return;
                }
                switch (eventType) {
                    case 1:
                        laneShown = true;
                        // In free map mode only laneShown is updated, so restoreNavingView can
                        // show the lanes later.
                        if (naviPresenter.isCarFollowing()) {
                            if (isVertical) {
                                if (isJunctionViewFullyShown()) {
                                    setLaneViewsVisible(false, true, false);
                                } else {
                                    setLaneViewsVisible(true, false, false);
                                }
                            } else {
                                setLaneViewsVisible(false, false, true);
                            }
                        }
                        break;
                    case 2:
                        laneShown = false;
                        setLaneViewsVisible(false, false, false);
                        break;
                }
                updateMapRenderDisplayArea();
            }
        };
        laneViewJunctionView.addListener(laneDetectorListener);
        laneViewTop.addListener(laneDetectorListener);
        laneViewHorizontal.addListener(laneDetectorListener);
    }

    /**
     * Sizes the junction decor, creates the JunctionView at two frames per second inside its
     * container and wires it up. A click closes the current junction once; event 3 hides and event
     * 1 shows the panel, but only while driving and following, with no real 3D dimming and, for
     * showing, no overview.
     */
    private void initJunctionView() {
        ViewGroup.MarginLayoutParams junctionParams = (ViewGroup.MarginLayoutParams)
                ll_junctionViewDecorView.getLayoutParams();
        junctionViewHeight = screenHeight * 3 / 8 + (screenHeight / 15);
        junctionParams.height = junctionViewHeight;
        if (isVertical) {
            junctionParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.nz_px_16);
        } else {
            junctionParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.nz_px_250);
        }
        ll_junctionViewDecorView.setLayoutParams(junctionParams);

        junctionView = new JunctionView(context);
        junctionView.setFrameRate(2);
        JunctionView.setMaskDrawerTexturePathAndMethod("res/junction_view_bg.png", 3);
        RelativeLayout.LayoutParams junctionViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_junctionViewContainer.addView(junctionView, junctionViewLayoutParams);

        junctionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpandView3.closeOnce();
                setJunctionViewShown(false);
            }
        });
        junctionView.addEventHandler(new ExpandView3.EventHandler() {
            @Override
            public void onExpandViewEvent(int eventType) {
                if (!naviPresenter.isDrivingMode()) {
                    return;
                }
                switch (eventType) {
                    case 3:
                        Log.i("ExpandView3333", "hide -- " + ExpandView3.shouldDisplay());
                        if (naviPresenter.isMapDimmedSecondary() || !naviPresenter.isCarFollowing()) {
                            break;
                        }
                        setJunctionViewShown(false);
                        break;

                    case 1:
                        Log.i("ExpandView3333", "show -- " + ExpandView3.shouldDisplay());
                        if (naviPresenter.isMapDimmedSecondary() || !naviPresenter.isCarFollowing() ||
                                naviPresenter.isOverviewMode()) {
                            break;
                        }
                        setJunctionViewShown(true);
                        break;

                    default:
                        break;
                }
            }
        });
        // The debugExpandView preference defaults to true; the pattern setting turns the real view
        // on or off for event types 1 and 2.
        ExpandView3.enableV4(preferenceManager.loadBoolean("debugExpandView", true));
        if (NaviSettings.isOpenPatternType()) {
            ExpandView3.enableRealViewForEvType(2, true);
            ExpandView3.enableRealViewForEvType(1, true);
        } else {
            ExpandView3.enableRealViewForEvType(2, false);
            ExpandView3.enableRealViewForEvType(1, false);
        }
    }

    /**
     * Each call adds a new Real3dView to the container; initLayoutsOnce calls it once.
     */
    public void initReal3dView() {
        // Event 1 sets real3dShown, closes any open junction and shows the real 3D view only when
        // following, not in overview and with the real 3D setting on. Event 4 hides it and
        // restores the follow view only if it was shown and the car is followed; otherwise it just
        // clears the flag.
        real3dView = new Real3dView(context);
        real3dView.setMaskDrawerTexturePathAndMethod("res/junction_view_bg.png", 3);
        RelativeLayout.LayoutParams junctionViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_real3dViewContainer.addView(real3dView, junctionViewLayoutParams);
        real3dView.addEventHandler(new Real3d.Listener() {
            @Override
            public void onReal3dEvent(int eventType) {
                if (!naviPresenter.isDrivingMode()) {
                    return;
                }
                switch (eventType) {
                    case 1:
                        real3dShown = true;
                        if (ExpandView3.shouldDisplay()) {
                            ExpandView3.closeOnce();
                            setJunctionViewShown(false);
                        }
                        if (!naviPresenter.isCarFollowing() || naviPresenter.isOverviewMode() || !NaviSettings.isReal3d()) {
                            break;
                        }
                        setReal3dViewShown(true);
                        break;

                    case 4:
                        if (real3dShown && naviPresenter.isCarFollowing()) {
                            real3dShown = false;
                            setReal3dViewShown(false);
                            restoreNavingView();
                        } else
                            real3dShown = false;
                        break;
                }
            }
        });
        // Tapping the real 3D view dismisses it and returns to the follow view.
        real3dView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                real3dShown = false;
                setReal3dViewShown(false);
                restoreNavingView();
            }
        });
    }

    /**
     * Switches to the touched layout. The interaction time is always updated, but when the car is
     * already not followed nothing else changes, so repeated touches are cheap.
     */
    public void showTouchedNavingView() {
        lastInteractionTime = System.currentTimeMillis();
        if (!naviPresenter.isCarFollowing()) {
            return;
        }
        // Cleared first; restoreNavingView sets it again.
        naviPresenter.setCarFollowing(false);
        fl_navingInfoBottomBarContainer.setMessageVisibility(View.GONE, true);
        ll_residualTimeDistanceHorizontal.setVisibility(View.GONE);
        if (isVertical) {
            fl_navingInfoBottomBarContainer.setLockTvVisibility(View.VISIBLE);
        } else {
            tv_showNavingViewHorizontal.setVisibility(View.VISIBLE);
        }
        mSpeedCameraZoneViewHorizontal.setVisibility(View.INVISIBLE);
        mCarSpeedViewHorizontal.setVisibility(View.INVISIBLE);
        mRoadNameHorizontalView.setVisibility(View.INVISIBLE);
        tb_tmcBarHorizontal.setVisibility(View.INVISIBLE);
        rl_smallMapViewContainerHorizontal.setVisibility(View.INVISIBLE);
        rl_unTouchedNavingViewCenterContainer.setVisibility(View.INVISIBLE);
        ll_highwayGuideView.setVisibility(View.INVISIBLE);
        rl_touchedNavingViewCenterContainer.setVisibility(View.VISIBLE);
        rl_touchedNavingViewCenterContainerHorizontal.setVisibility(View.VISIBLE);
        setControlsVisibility(View.VISIBLE);
        // In simulation the speed button replaces pause.
        if (NaviSession.getInstance().isInSimulation()) {
            fl_navingInfoBottomBarContainer.setSpeedVisibility(View.VISIBLE);
            tv_simNaiPauseHorizontal.setVisibility(View.GONE);
            tv_setSimSpeedHorizontal.setVisibility(View.VISIBLE);
        }
        // While driving, junction or real 3D view, lanes and small map are hidden for the free
        // map.
        if (naviPresenter.isDrivingMode()) {
            if (ExpandView3.shouldDisplay() && !real3dShown) {
                setJunctionViewShown(false);
            } else if (real3dShown) {
                setReal3dViewShown(false);
            }
            setLaneViewsVisible(false, false, false);
            mapPresenter.getMapView().setSmallViewVisible(false);
            rl_smallMapViewContainer.setVisibility(View.INVISIBLE);
            rl_smallMapViewContainerHorizontal.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Marks a pending refresh, stops speech, clears the speed and camera warnings, tells the host
     * and drops the filters.
     */
    @OnClick
    public void exitNaving() {
        naviPresenter.setPendingRefresh(true);
        NaviSpeaker.stop();
        mCarSpeedView.unhighlight();
        mCarSpeedViewHorizontal.unhighlight();
        mCameraOverSpeedView.hideWarning();
        mCameraOverSpeedViewHorizontal.hideWarning();
        navingListener.onNavigationExit();
        clearEnrouteFilters();
    }

    /**
     * Toggles the simulation pause; the label always names the action the next tap will take.
     */
    @OnClick
    public void simNaiPause() {
        if (NaviSession.getInstance().isSimulationPaused()) {
            fl_navingInfoBottomBarContainer.setPauseText("暂停");
            tv_simNaiPauseHorizontal.setText("暂停");
            NaviSession.getInstance().resumeSimulation();
        } else {
            fl_navingInfoBottomBarContainer.setPauseText("继续");
            tv_simNaiPauseHorizontal.setText("继续");
            NaviSession.getInstance().pauseSimulation();
        }
    }

    /**
     * Walking opens its own setting dialog. Driving opens the navigation dialog: below
     * unTouchedCenterTop in portrait, or from the status bar plus nz_px_352 with small side
     * padding in landscape.
     */
    @OnClick
    public void settingInNavingView() {
        if (naviPresenter.isWalkingMode()) {
            showWalkSettingDialog(true);
            return;
        }
        if (isVertical) {
            showNavigationSettingDialog(0, unTouchedCenterTop, 0, 0);
        } else {
            showNavigationSettingDialog(screenMetrics.getStatusBarHeight() + getResources().
                    getDimensionPixelSize(R.dimen.nz_px_352), screenMetrics.getSmallPadding(), screenMetrics.getSmallPadding(), 0);
        }
    }

    /**
     * Registers the walk setting listener once, then shows or hides the dialog.
     */
    private void showWalkSettingDialog(boolean show) {
        initWalkSettingListener();
        mWalkNaviSettingDialog.setDialogShown(show);
    }

    private void initWalkSettingListener() {
        if (!walkSettingListenerSet) {
            mWalkNaviSettingDialog.setSettingChangeListener(new WalkNaviSettingDialog.OnSettingChangeListener() {
                @Override
                public void onSettingChanged(int mode) {
                    // A new walk view mode is applied, saved and pushed to the camera with the
                    // presenter's vertical shift.
                    naviPresenter.setViewMode(mode);
                    NaviSettings.setNavigationCarMode(naviPresenter.getViewMode());
                    naviPresenter.updateCamera(null, 0, naviPresenter.getViewShift(), true);
                }
            });

            walkSettingListenerSet = true;
        }
    }

    /**
     * Opens the dialog and closes any junction view; while it stays visible,
     * setJunctionViewShown(true) and setReal3dViewShown(true) return early.
     */
    private void showNavigationSettingDialog(int left, int top, int right, int bottom) {
        mNavigationSettingDialog.setVisibility(View.VISIBLE);
        mNavigationSettingDialog.setShown(true);
        initNavigationSettingListener();
        setJunctionViewShown(false);
        mNavigationSettingDialog.setContentMargins(left, top, right, bottom);
    }

    /**
     * The navigation setting listener is registered once and routes preference, heading, report
     * mode, map display and en route search changes.
     */
    private void initNavigationSettingListener() {
        if (!navSettingListenerSet) {
            mNavigationSettingDialog.setOnSettingChangeListener(new NavingSettingView.OnSettingChangeListener() {
                @Override
                public void onPreferenceChanged() {
                    // Re-applies the plan's route preference to the running session.
                    NaviSession.getInstance().applyRoutePreference(naviPresenter.getRoutePlan().getRoutePreference());
                }

                @Override
                public void onHeadingChanged(int mode) {
                    naviPresenter.setViewMode(mode);
                    NaviSettings.setNavigationCarMode(naviPresenter.getViewMode());
                    // When no smoothed position exists, point 4 of the route plan is passed to the
                    // camera; otherwise null.
                    RoutePlanPointDetail gpsPoint = null;
                    if (naviPresenter.getSmoothNaviData() == null) {
                        gpsPoint = naviPresenter.findRoutePlanPoint(4);
                    }
                    // Portrait uses the presenter's shift; landscape reuses the stored horizontal
                    // shift with the vertical shift recomputed for the new mode.
                    updateViewShiftY();
                    if (isVertical) {
                        naviPresenter.updateCamera(gpsPoint, 0, naviPresenter.getViewShift(),
                                true);
                    } else {
                        naviPresenter.updateCamera(gpsPoint, viewShiftX, viewShiftY, true);
                    }
                }

                @Override
                public void onReportModeChanged(int mode) {
                    // Report mode 2 turns sound off; every other mode turns it on.
                    if (mode == 2) {
                        setSoundEnabledState(false);
                    } else {
                        setSoundEnabledState(true);
                    }
                }

                @Override
                public void onMapDisplayChanged(int mode) {
                    // Mode 0 shows the small map and mode 1 the TMC bar; other modes change
                    // nothing.
                    if (mode == 0) {
                        setTmcBarVisibility(false);
                    } else if (mode == 1) {
                        setTmcBarVisibility(true);
                    }
                }

                @Override
                public void onEnrouteSearch() {
                    // Starts en route search from the free map, with message 0 in 15 s and no old
                    // filter.
                    showTouchedNavingView();
                    scheduleSwitchBottomInfo(15000);
                    clearEnrouteFilters();
                }
            });

            navSettingListenerSet = true;
        }
    }

    /**
     * Cycles the simulation speed 1 → 5 → 10 → 1, and each branch writes the label of the speed it
     * sets. A value outside the cycle is set to 1 without a label change.
     */
    @OnClick
    public void setSimSpeed() {
        float simulationSpeed = NaviSession.getInstance().getSimulationSpeed();
        float speed = 10;
        if (simulationSpeed == 1) {
            fl_navingInfoBottomBarContainer.setSpeedText("中速");
            tv_setSimSpeedHorizontal.setText("中速");
            speed = 5;
        } else if (simulationSpeed == 5) {
            fl_navingInfoBottomBarContainer.setSpeedText("高速");
            tv_setSimSpeedHorizontal.setText("高速");
        } else {
            if (simulationSpeed == 10) {
                fl_navingInfoBottomBarContainer.setSpeedText("低速");
                tv_setSimSpeedHorizontal.setText("低速");
            }
            speed = 1;
        }
        NaviSession.getInstance().setSimulationSpeed(speed);
    }

    /**
     * Passes the switch type offered by the road/bridge switch view to GpsTracker as the choice.
     */
    @OnClick
    public void roadBrideCommonSwitch() {
        GpsTracker.getInstance().setSwitchChoice(roadBrideCommonSwitchView.getSwitchType());
    }

    /**
     * Same for the main/side road switch view.
     */
    @OnClick
    public void mainSideRoadSwitch() {
        GpsTracker.getInstance().setSwitchChoice(mainSideRoadSwitchView.getSwitchType());
    }

    /**
     * Enters overview, or leaves it when already there, through setOverviewEnabled(false).
     */
    @OnClick
    public void enableOverview() {
        setOverviewEnabled(false);
    }

    /**
     * Flips TMC from the renderer's current state: it saves the new state, posts TmcChangedEvent,
     * updates the renderer, icons, toast and host, then re-applies the map style. The icon check
     * uses the old value, so true shows tmc_close.
     */
    @OnClick
    public void enableTmcInNavingView() {
        final boolean tmcEnabled = mapPresenter.getMapRenderer().isTmcEnabled();
        NaviSettings.setEnableTmc(!tmcEnabled);
        EventBus.getDefault().post(new TmcChangedEvent());
        mapPresenter.getMapRenderer().enableTmc(!tmcEnabled);
        iv_tmcInNavingView.setImageResource(tmcEnabled ? R.drawable.tmc_close : R.drawable.tmc_open);
        iv_tmcInNavingViewHorizontal.setImageResource(tmcEnabled ? R.drawable.tmc_close : R.drawable.tmc_open);
        ToastHelper.showToast(context, "路况已" + (tmcEnabled ? "关闭" : "开启"), Toast.LENGTH_SHORT);
        navingListener.onTmcToggled(!tmcEnabled);
        mapPresenter.applyMapStyle(false, true, false);
    }

    /**
     * A refresh starts when there is no status, or when the time since the last refresh started is
     * Integer.MAX_VALUE or over 10 s; at 8 s a toast is shown instead, at 11 s a refresh starts.
     */
    @OnClick
    public void refreshRouteExplorer() {
        RouteExplorerRefreshStatus refreshStatus = naviPresenter.getRouteExplorer().getRefreshStatus();
        if (refreshStatus != null) {
            int times = refreshStatus.secondsSinceLastRefreshStarted;
            if (times == Integer.MAX_VALUE || times > 10) {
                naviPresenter.getRouteExplorer().startRefresh();
            } else {
                ToastHelper.showToast(context, "当前已为最优路线", Toast.LENGTH_SHORT);
            }
        } else {
            naviPresenter.getRouteExplorer().startRefresh();
        }
    }

    /**
     * Hides the route switch card, which message 0 and map touches also close.
     */
    @OnClick
    public void closeRoadSwitchInfoView() {
        rl_routeSwitchInfoDecorView.setVisibility(View.GONE);
    }

    /**
     * With no way points the selected POI is added at once; with one or more, a confirmation
     * dialog is shown first. Cancel returns to the follow view, confirm resets the way point state
     * before selecting. The POI card closes in both paths.
     */
    @OnClick
    public void setEnroutePoiToWayPoint() {
        if (naviPresenter.countWayPoints() >= 1) {
            if (addWayPointDialog == null) {
                addWayPointDialog = new ClearHistoryDialog(context);
                addWayPointDialog.setupCompactContent("",
                        getResources().getString(R.string.addWayPointWarnDialogContent),
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.confirm),
                        new ClearHistoryDialog.ButtonClickListener() {

                            @Override
                            public void onCancel() {
                                addWayPointDialog.dismiss();
                                restoreNavingView();
                            }

                            @Override
                            public void onConfirm() {
                                naviPresenter.resetWayPointState();
                                naviPresenter.selectEnroutePoi(selectedPoiItem);
                                clearEnrouteFilters();
                                addWayPointDialog.dismiss();
                            }
                        });
            }
            addWayPointDialog.applyDayNightMode(userSettings.isNightMode());
            addWayPointDialog.show();
        } else {
            naviPresenter.resetWayPointState();
            naviPresenter.selectEnroutePoi(selectedPoiItem);
            clearEnrouteFilters();
        }
        rl_enroutePoiDetailDecorView.setVisibility(View.GONE);
    }

    /**
     * Returns the POI last shown in the card, or null if none has been shown.
     */
    public PoiItem getSelectedEnroutePoiItem() {
        return selectedPoiItem;
    }

    public void setDeleteEnrouteWayPointName(String name) {
        mWayPointNameView.setText(name);
    }

    /**
     * Shows the rerouting notice; handleRouteReset hides it.
     */
    public void showRerouteState() {
        rl_navingViewRerouting.setVisibility(View.VISIBLE);
    }

    /**
     * A new route replaces the old one: the rerouting notice goes and the TMC progress restarts.
     */
    public void handleRouteReset() {
        rl_navingViewRerouting.setVisibility(View.GONE);
        resetTmcBar();
    }

    /**
     * Only forwards the mode to the presenter; camera and view shift are not recomputed here.
     */
    public void updateNaviMode(int naviMode) {
        naviPresenter.setViewMode(naviMode);
    }

    public void showDeleteWayPointDecorView() {
        mDeleteWayPointDecorView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the way point icon at the stored index and the way point at the selected
     * annotation's position, then restarts routing.
     */
    @OnClick
    public void confirmDeleteWayPoint() {
        naviPresenter.removeWayPointIcons(false, deleteWayPointIndex);
        if (selectedAnnotation != null) {
            naviPresenter.removeWayPointByPoint(selectedAnnotation.getPosition());
        }
        naviPresenter.startRoute2(false, true);
        hideDeleteWayPointDecorView();
    }

    @OnClick
    public void hideDeleteWayPointDecorView() {
        if (mDeleteWayPointDecorView.getVisibility() == View.VISIBLE) {
            mDeleteWayPointDecorView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the landscape arrival time instead of the remaining info and restarts the 5 s
     * rotation.
     */
    @OnClick
    public void switchNavingViewBottomInfo() {
        tv_residualTimeDistanceHorizontal.setVisibility(View.GONE);
        ll_timeDistanceHorizontal.setVisibility(View.GONE);
        tv_timeHorizontal.setVisibility(View.GONE);
        tv_arriveTimeHorizontal.setVisibility(View.VISIBLE);

        fl_navingInfoBottomBarContainer.setMessageVisibility(View.VISIBLE, true);
        updateArriveTime();
        scheduleSwitchBottomInfo(5000);
    }

    /**
     * Shows the remaining time and distance again and restarts the 5 s rotation.
     */
    @OnClick
    public void switchNavingViewBottomInfo2() {
        tv_timeHorizontal.setVisibility(View.VISIBLE);
        tv_arriveTimeHorizontal.setVisibility(View.GONE);
        ll_timeDistanceHorizontal.setVisibility(View.VISIBLE);
        tv_timeHorizontal.setVisibility(View.VISIBLE);
        tv_residualTimeDistanceHorizontal.setVisibility(View.VISIBLE);
        fl_navingInfoBottomBarContainer.setMessageVisibility(View.VISIBLE, true);
        scheduleSwitchBottomInfo(5000);
    }

    /**
     * The scale views show their logo at once, then the follow view is restored.
     */
    @OnClick
    public void resumeNavingView2() {
        customScaleViewNaving.showLogoNow();
        customScaleViewNavingHorizontal.showLogoNow();
        restoreNavingView();
    }

    /**
     * The empty click handler still makes the bound view clickable, so it consumes taps that would
     * otherwise reach views below it.
     */
    @OnClick
    public void doNothing() {
    }

    /**
     * Refreshes only the distance slots before updating the dialog; callers check that the dialog
     * exists.
     */
    private void updateHighwayGuideDialog() {
        guideTexts[1] = residualDistanceValue;
        guideTexts[2] = residualDistanceUnit;
        highwayGuideDialog.updateGuideItems(highwayGuideItems, guideTexts);
    }

    private void setJunctionViewShown(boolean junctionViewShown) {
        if (junctionViewShown) {
            // Does nothing while the navigation setting dialog is visible.
            if (mNavigationSettingDialog.getVisibility() == View.VISIBLE) {
                return;
            }

            // update visibility.
            ll_junctionViewDecorView.setVisibility(View.VISIBLE);
            adjustLaneViewMargin(true);
            // Marks the map as dimmed; the layout switches read this flag to apply junction speed
            // margins.
            naviPresenter.setMapDimmed(true);

            // Portrait resets the shift because the panel sits above the map; landscape shifts by
            // the junction width.
            if (naviPresenter.isRouteActive()) {
                if (isVertical) {
                    resetViewShift();
                } else {
                    updateViewShift(true);
                }
            }
            rl_junctionViewContainer.setVisibility(View.VISIBLE);
            junctionView.setVisibility(View.VISIBLE);
            junctionView.requestRender();
            if (laneShown) {
                if (isVertical) {
                    setLaneViewsVisible(false, true, false);
                } else {
                    setLaneViewsVisible(false, false, true);
                }
            } else {
                setLaneViewsVisible(false, false, false);
            }

            // hides other views.
            tb_tmcBarHorizontal.setVisibility(View.INVISIBLE);
            rl_smallMapViewContainerHorizontal.setVisibility(View.INVISIBLE);
            rl_unTouchedNavingViewCenterContainer.setVisibility(View.INVISIBLE);
            ll_highwayGuideView.setVisibility(View.INVISIBLE);
            mRoadNameHorizontalView.setVisibility(View.INVISIBLE);
            ll_navingInfoTopBar.setVisibility(View.INVISIBLE);
            // Moves the car speed view below the panel and the landscape lane view to nz_px_360.
            updateSpeedViewMargins(true);
            mapPresenter.getMapView().setSmallViewVisible(false);
        } else {
            // updates visibility.
            junctionView.setVisibility(View.GONE);
            rl_junctionViewContainer.setVisibility(View.GONE);
            ll_junctionViewDecorView.setVisibility(View.GONE);
            resetLaneViewMargin();
            // The dimmed flag clears before visibility is restored, so updateSmallMapVisibility
            // sees the new state.
            naviPresenter.setMapDimmed(false);
            if (laneShown) {
                if (isVertical) {
                    setLaneViewsVisible(true, false, false);
                } else {
                    setLaneViewsVisible(false, false, true);
                }
            } else {
                setLaneViewsVisible(false, false, false);
            }

            // In free map mode the following views stay hidden.
            if (naviPresenter.isCarFollowing()) {
                if (naviPresenter.isDrivingMode()) {
                    mCarSpeedViewHorizontal.setVisibility(View.VISIBLE);
                }
                mRoadNameHorizontalView.setVisibility(View.VISIBLE);
                if (NaviSettings.isUseTmcBar()) {
                    tb_tmcBarHorizontal.setVisibility(View.VISIBLE);
                }
                if (isVertical) {
                    rl_unTouchedNavingViewCenterContainer.setVisibility(View.VISIBLE);
                } else {
                    ll_highwayGuideView.setVisibility(View.VISIBLE);
                }
            }
            if (isVertical) {
                fl_navingInfoBottomBarContainer.setVisibility(View.VISIBLE);
            }

            ll_navingInfoTopBar.setVisibility(View.VISIBLE);
            updateSpeedViewMargins(false);

            if (naviPresenter.isRouteActive()) {
                updateSmallMapVisibility();
            }
            // The decor view was hidden above, so this check passes whenever a route is active and
            // the shift is restored.
            if (naviPresenter.isRouteActive() && !isJunctionViewShown()) {
                if (isVertical) {
                    resetViewShift();
                } else {
                    updateViewShift(false);
                }
            }
        }
        // Both branches end by telling the renderer the map area left free.
        updateMapRenderDisplayArea();
    }

    /**
     * Shows or hides the real 3D view in the same decor view as the junction, using the secondary
     * dim flag. isJunctionViewShown is true for either view.
     */
    public void setReal3dViewShown(boolean show) {
        if (show) {
            // Does nothing while the navigation setting dialog is visible.
            if (mNavigationSettingDialog.getVisibility() == View.VISIBLE) {
                return;
            }
            ll_junctionViewDecorView.setVisibility(View.VISIBLE);
            adjustLaneViewMargin(true);
            naviPresenter.setMapDimmedSecondary(true);
            if (naviPresenter.isRouteActive()) {
                if (isVertical) {
                    resetViewShift();
                } else {
                    updateViewShift(true);
                }
            }
            rl_real3dViewContainer.setVisibility(View.VISIBLE);
            real3dView.setVisibility(View.VISIBLE);
            real3dView.requestRender();
            if (laneShown) {
                if (isVertical) {
                    setLaneViewsVisible(false, true, false);
                } else {
                    setLaneViewsVisible(false, false, true);
                }
            } else {
                setLaneViewsVisible(false, false, false);
            }
            updateSpeedViewMargins(true);

            rl_smallMapViewContainerHorizontal.setVisibility(View.INVISIBLE);
            tb_tmcBarHorizontal.setVisibility(View.INVISIBLE);
            rl_unTouchedNavingViewCenterContainer.setVisibility(View.INVISIBLE);
            ll_highwayGuideView.setVisibility(View.INVISIBLE);
            mRoadNameHorizontalView.setVisibility(View.INVISIBLE);
            ll_navingInfoTopBar.setVisibility(View.INVISIBLE);
            mapPresenter.getMapView().setSmallViewVisible(false);
        } else {
            real3dView.setVisibility(View.GONE);
            rl_real3dViewContainer.setVisibility(View.GONE);
            ll_junctionViewDecorView.setVisibility(View.GONE);
            resetLaneViewMargin();
            // Secondary dimming clears first, so the following updates see the undimmed state.
            naviPresenter.setMapDimmedSecondary(false);
            if (laneShown) {
                if (isVertical) {
                    setLaneViewsVisible(true, false, false);
                } else {
                    setLaneViewsVisible(false, false, true);
                }
            } else {
                setLaneViewsVisible(false, false, false);
            }

            if (naviPresenter.isCarFollowing()) {
                if (naviPresenter.isDrivingMode()) {
                    mCarSpeedViewHorizontal.setVisibility(View.VISIBLE);
                }
                mRoadNameHorizontalView.setVisibility(View.VISIBLE);
                if (NaviSettings.isUseTmcBar()) {
                    tb_tmcBarHorizontal.setVisibility(View.VISIBLE);
                }
                if (isVertical) {
                    if (naviPresenter.isDrivingMode()) {
                        rl_smallMapViewContainerHorizontal.setVisibility(View.VISIBLE);
                    }
                    rl_unTouchedNavingViewCenterContainer.setVisibility(View.VISIBLE);
                    ll_highwayGuideView.setVisibility(View.VISIBLE);
                }
            }
            if (isVertical) {
                fl_navingInfoBottomBarContainer.setVisibility(View.VISIBLE);
            }

            if (naviPresenter.isRouteActive()) {
                updateSmallMapVisibility();
            }
            updateSpeedViewMargins(false);

            ll_navingInfoTopBar.setVisibility(View.VISIBLE);
            if (naviPresenter.isRouteActive() && !isJunctionViewShown()) {
                if (isVertical) {
                    resetViewShift();
                } else {
                    updateViewShift(false);
                }
            }
        }
        updateMapRenderDisplayArea();
    }

    /**
     * Parameters map in order to the portrait top lane container, the junction panel lane view and
     * the landscape top lane container; callers pass at most one true.
     */
    private void setLaneViewsVisible(boolean top, boolean horizontal, boolean left) {
        laneViewTopContainer.setVisibility(top ? View.VISIBLE : View.GONE);
        laneViewJunctionView.setVisibility(horizontal ? View.VISIBLE : View.GONE);
        laneViewTopHorizontalContainer.setVisibility(left ? View.VISIBLE : View.GONE);
    }

    /**
     * Portrait with a junction: the area starts below the junction and status bar. Without one it
     * starts below the top bar, status bar and lane band: 300 + 60 + (128 + 3 × 20) = 548. The
     * bottom is content height minus small padding minus bottom bar height. Landscape starts right
     * of the junction or side column.
     */
    private void updateMapRenderDisplayArea() {
        Rect displayArea = null;
        if (isVertical) {
            if (isJunctionViewShown()) {
                displayArea = new Rect(0, junctionViewHeight + screenMetrics.
                        getStatusBarHeight(), screenMetrics.getScreenWidth(),
                        WindowBarHelper.getInstance().getContentHeight() -
                                screenMetrics.getSmallPadding() - fl_navingInfoBottomBarContainer.getHeight());
            } else {
                int topBarHeight = laneShown ? laneTopHeight + screenMetrics.getLargePadding() * 3 : 0;
                displayArea = new Rect(0, topBarMeasuredHeight + screenMetrics.getStatusBarHeight() + topBarHeight,
                        screenMetrics.getScreenWidth(),
                        WindowBarHelper.getInstance().getContentHeight() - screenMetrics.getSmallPadding() -
                                fl_navingInfoBottomBarContainer.getHeight());
            }
        } else {
            if (ll_junctionViewDecorView.getVisibility() == View.VISIBLE) {
                displayArea = new Rect(junctionViewWidth + screenMetrics.getSmallPadding(), 0,
                        screenMetrics.getScreenWidth(), screenMetrics.getContentHeight());
            } else {
                displayArea = new Rect(sideBarWidth + screenMetrics.getSmallPadding(), 0,
                        screenMetrics.getScreenWidth(), screenMetrics.getContentHeight());
            }
        }
        mapPresenter.getMapView().getMapRenderer().setLayerDisplayArea(displayArea);
    }

    /**
     * True for either the junction or the real 3D view, since both share this decor view.
     */
    private boolean isJunctionViewShown() {
        return ll_junctionViewDecorView.getVisibility() == View.VISIBLE;
    }

    /**
     * True only for the junction itself, whose container is visible with the decor view.
     */
    private boolean isJunctionViewFullyShown() {
        return ll_junctionViewDecorView.getVisibility() == View.VISIBLE &&
                rl_junctionViewContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * While the speed camera zone is up, both car speed views are hidden; otherwise only the one
     * for the orientation is shown. With a panel up the portrait view moves down by junction
     * height minus top bar height, e.g. 848 - 300 = 548, and the landscape one right by junction
     * width minus side bar width.
     */
    private void updateSpeedViewMargins(boolean isJunctionShow) {
        if (speedCameraShowing) {
            mCarSpeedViewHorizontal.setVisibility(View.GONE);
            mCarSpeedView.setVisibility(View.GONE);
        } else {
            mCarSpeedViewHorizontal.setVisibility(isVertical ? View.GONE : View.VISIBLE);
            mCarSpeedView.setVisibility(isVertical ? View.VISIBLE : View.GONE);
        }

        RelativeLayout.LayoutParams speedViewLayoutParams = (RelativeLayout.LayoutParams) mCarSpeedView.getLayoutParams();
        RelativeLayout.LayoutParams speedViewLayoutParamsHorizontal = (RelativeLayout.LayoutParams) mCarSpeedViewHorizontal.getLayoutParams();

        ViewGroup.MarginLayoutParams laneViewLayoutParams =
                (ViewGroup.MarginLayoutParams) laneViewTopHorizontalContainer.getLayoutParams();
        if (isJunctionShow) {
            speedViewLayoutParams.topMargin = junctionViewHeight - topBarMeasuredHeight;
            speedViewLayoutParamsHorizontal.leftMargin = junctionViewWidth - sideBarWidth;
            laneViewLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.nz_px_360);
        } else {
            speedViewLayoutParams.topMargin = 0;
            speedViewLayoutParamsHorizontal.leftMargin = 0;
            laneViewLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.nz_px_180);
        }
        laneViewTopHorizontalContainer.setLayoutParams(laneViewLayoutParams);

        mCarSpeedView.setLayoutParams(speedViewLayoutParams);
        mCarSpeedViewHorizontal.setLayoutParams(speedViewLayoutParamsHorizontal);
    }

    /**
     * Resets the display after navigation ends: sound on, night mode flag on the setting dialog,
     * driving panels and flags cleared, GPS animation stopped, then status bar, notification and
     * map position cleared.
     */
    public void resetNavigationState() {
        setSoundEnabledState(true);
        mNavigationSettingDialog.setNavingNightMode(true);

        // Junction and real 3D views are closed before their flags are cleared.
        if (naviPresenter.isDrivingMode()) {
            setJunctionViewShown(false);
            setReal3dViewShown(false);
            laneShown = false;
            real3dShown = false;
            setLaneViewsVisible(false, false, false);
            mapPresenter.getMapView().setSmallViewVisible(false);
            rl_smallMapViewContainer.setVisibility(View.INVISIBLE);
            rl_smallMapViewContainerHorizontal.setVisibility(View.INVISIBLE);

        }

        if (gpsAnimation != null && gpsAnimation.isRunning()) {
            gpsAnimation.stop();
        }

        setStatusBarTransparent(false);
        setForegroundNotification(false);
        // The position is cleared with a null NdsPoint; the cast picks the setPosition overload.
        mapPresenter.setPosition((NdsPoint) null);
    }

    /**
     * Unbinds the widgets, removes the map and guide listeners, drops all handler messages and
     * frees the junction renderer; after this no update method may be called.
     */
    public void release() {
        unbinder.unbind();
        // The map presenter outlives this view, which no longer has views to change.
        mapPresenter.removeOnDayOrNightCheckListener(dayNightListener);
        // Cancels pending rotation and dialog dismiss, whose handler would otherwise still run.
        handler.removeCallbacksAndMessages(null);
        HighwayGuide.removeListener(highwayGuideListener);
        junctionView.release();
    }

    /**
     * Static class with a weak reference, so queued messages do not keep the view alive; a message
     * for a collected view is ignored.
     */
    private static class NavigationHandler extends Handler {
        private WeakReference<NavigationView> viewRef;

        public NavigationHandler(NavigationView view) {
            this.viewRef = new WeakReference<>(view);
        }

        // what 0: rotate the bottom info and hide transient views; what 1: dismiss the highway guide dialog
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NavigationView view = viewRef.get();
            if (view == null) {
                return;
            }
            // Message 0 acts only during an active route: it flips between remaining and arrival
            // info, expands the portrait bar and schedules itself again in 5 s, so it loops until
            // the route ends or the message is removed.
            if (msg.what == 0 && view.naviPresenter.isRouteActive()) {
                if (view.tv_residualTimeDistanceHorizontal.getVisibility() == View.VISIBLE) {
                    view.tv_residualTimeDistanceHorizontal.setVisibility(View.GONE);
                    view.ll_timeDistanceHorizontal.setVisibility(View.GONE);
                    view.tv_timeHorizontal.setVisibility(View.GONE);
                    view.tv_arriveTimeHorizontal.setVisibility(View.VISIBLE);
                } else if (view.tv_arriveTimeHorizontal.getVisibility() == View.VISIBLE) {
                    view.tv_timeHorizontal.setVisibility(View.VISIBLE);
                    view.tv_arriveTimeHorizontal.setVisibility(View.GONE);
                    view.ll_timeDistanceHorizontal.setVisibility(View.VISIBLE);
                    view.tv_residualTimeDistanceHorizontal.setVisibility(View.VISIBLE);
                }
                if (view.fl_navingInfoBottomBarContainer.isBottomBarHidden()) {
                    view.fl_navingInfoBottomBarContainer.toggleBottomBar();
                }
                view.scheduleSwitchBottomInfo(5000);

                // A free map left in overview returns to the follow view on the next tick.
                if (!view.naviPresenter.isCarFollowing() && view.naviPresenter.isOverviewMode()) {
                    view.restoreNavingView();
                }

                if (view.rl_routeSwitchInfoDecorView.getVisibility() == View.VISIBLE) {
                    view.rl_routeSwitchInfoDecorView.setVisibility(View.GONE);
                }
            }
            // Message 1 dismisses the highway dialog if it was created.
            if (msg.what == 1 && view.highwayGuideDialog != null) {
                view.highwayGuideDialog.dismiss();
            }
        }

    }

    /**
     * Event 5 replaces the car speed views with the zone views and event 6 reverses it; both
     * refresh the lane anchor. Event 7 passes zone data, event 9 shows the over-speed warning
     * outside simulation and event 10 hides it. Other events are ignored.
     */
    public void onCameraEvent(int eventType, Object obj) {
        switch (eventType) {
            case 5:
                speedCameraShowing = true;
                mCarSpeedView.setVisibility(View.GONE);
                mCarSpeedViewHorizontal.setVisibility(View.GONE);
                mSpeedCameraZoneView.setVisibility(View.VISIBLE);
                mSpeedCameraZoneViewHorizontal.setVisibility(View.VISIBLE);
                adjustLaneViewMargin(false);
                break;

            case 6:
                speedCameraShowing = false;
                mCarSpeedView.setVisibility(View.VISIBLE);
                mCarSpeedViewHorizontal.setVisibility(View.VISIBLE);
                mSpeedCameraZoneView.setVisibility(View.GONE);
                mSpeedCameraZoneViewHorizontal.setVisibility(View.INVISIBLE);
                resetLaneViewMargin();
                break;

            case 7:
                SpeedCameraZoneData zoneData = (SpeedCameraZoneData) obj;
                if (zoneData != null) {
                    mSpeedCameraZoneView.setData(zoneData);
                    mSpeedCameraZoneViewHorizontal.setData(zoneData);
                }
                break;

            case 9:
                if (!naviPresenter.isSimulating()) {
                    if (isVertical) {
                        mCameraOverSpeedView.setVisibility(View.VISIBLE);
                    } else {
                        mCameraOverSpeedViewHorizontal.setVisibility(View.VISIBLE);
                    }
                    mCameraOverSpeedView.showWarning();
                    mCameraOverSpeedViewHorizontal.showWarning();
                }
                break;

            case 10:
                mCameraOverSpeedView.setVisibility(View.GONE);
                mCameraOverSpeedViewHorizontal.setVisibility(View.GONE);
                mCameraOverSpeedView.hideWarning();
                mCameraOverSpeedViewHorizontal.hideWarning();
                break;
        }
    }

    /**
     * Closes the navigation setting dialog if it is showing.
     */
    public void clearNaviState() {
        if (mNavigationSettingDialog != null && mNavigationSettingDialog.isShowing()) {
            mNavigationSettingDialog.setVisibility(View.INVISIBLE);
            mNavigationSettingDialog.setShown(false);
        }
    }

    /**
     * Compares routes[0] with routes[1], so the array needs at least two entries. Either status
     * missing hides the card. Differences are shown as absolute values, with "增加" for a positive
     * difference and "缩短" otherwise: a 10000 vs 12500 distance gives an increase of 2500.
     */
    public void updateRoutes(RouteBase[] routes) {
        // Message 0 later closes this card, and touches close it as well.
        scheduleSwitchBottomInfo(5000);
        rl_routeSwitchInfoDecorView.setVisibility(View.VISIBLE);
        RouteBase mainRoute = routes[0];
        RouteStatus mainRouteStatus = RouteExplorer.getInstance().getStatusByRoute(mainRoute);
        RouteBase alternativeRoute = routes[1];
        RouteStatus alternativeRouteStatus = RouteExplorer.getInstance().getStatusByRoute(alternativeRoute);
        if (mainRouteStatus == null || alternativeRouteStatus == null) {
            rl_routeSwitchInfoDecorView.setVisibility(View.GONE);
            return;
        }
        String routeDescription = alternativeRoute.getDescription();
        if (routeDescription == null) {
            tv_wayRoadName.setVisibility(View.GONE);
        } else {
            tv_wayRoadName.setVisibility(View.VISIBLE);
            tv_wayRoadName.setText("途经 " + routeDescription);
        }
        boolean distanceTooMore = alternativeRouteStatus.remainingDistance -
                mainRouteStatus.remainingDistance > 0;
        boolean timeTooMore = alternativeRouteStatus.remainingTime -
                mainRouteStatus.remainingTime > 0;
        DistanceBean distanceBean = userSettings.formatDistance(Math.abs(alternativeRouteStatus.remainingDistance -
                mainRouteStatus.remainingDistance), false);
        TimeBean timeBean = userSettings.formatTime(Math.abs(alternativeRouteStatus.remainingTime -
                mainRouteStatus.remainingTime));
        Spannable spannable = StyledTextBuilder.create(context)
                .appendSegment("距离" + (distanceTooMore ? "增加" : "缩短"), R.dimen.nz_px_28, R.color.white)
                .appendSegment(distanceBean.distanceValue, R.dimen.nz_px_36, R.color.white)
                .appendSegment(distanceBean.distanceUnit + "  ", R.dimen.nz_px_28, R.color.white)
                .appendSegment("时间" + (timeTooMore ? "增加" : "缩短"), R.dimen.nz_px_28, R.color.white)
                .appendSegment(timeBean.hour == 0 ? "" : "" + timeBean.hour, R.dimen.nz_px_36, R.color.white)
                .appendSegment(timeBean.hour == 0 ? "" : "小时", R.dimen.nz_px_28, R.color.white)
                .appendSegment("" + timeBean.minute, R.dimen.nz_px_36, R.color.white)
                .appendSegment(timeBean.hour == 0 ? "分钟" : "分", R.dimen.nz_px_28, R.color.white)
                .build();
        tv_timeDistanceComparisonInfo.setText(spannable);
    }

    /**
     * Reacts only to bit 0x80, and only after startNavi has registered its listeners.
     */
    public void updateZoomLevel(int changeFlags) {
        // Both zoom views get the renderer's current zoom level.
        if ((changeFlags & 0x80) == 0x80 && listenersAdded) {
            zoomViewInNavingView.onZoomChanged(mapPresenter.getMapRenderer().getZoomLevel());
            zoomViewInNavingViewHorizontal.onZoomChanged(mapPresenter.getMapRenderer().getZoomLevel());
        }

    }

    public void toggleBottomBar() {
        fl_navingInfoBottomBarContainer.toggleBottomBar();
    }

    /**
     * Back closes the POI card, the delete card, the walk dialog or the navigation dialog, in that
     * order, and returns false when it closed one; true means nothing was open.
     */
    public boolean canGoBack() {
        if (rl_enroutePoiDetailDecorView.getVisibility() == View.VISIBLE) {
            hideEnroutePoiDetail();
            return false;
        }
        if (mDeleteWayPointDecorView.getVisibility() == View.VISIBLE) {
            hideDeleteWayPointDecorView();
            return false;
        }
        if (mWalkNaviSettingDialog.isDialogShown()) {
            showWalkSettingDialog(false);
            return false;
        }
        if (mNavigationSettingDialog != null && mNavigationSettingDialog.isShowing()) {
            mNavigationSettingDialog.setShown(false);
            return false;
        }
        return true;
    }

    /**
     * Closing the card shows all en route POIs again.
     */
    public void hideEnroutePoiDetail() {
        if (rl_enroutePoiDetailDecorView.getVisibility() == View.VISIBLE) {
            mapPresenter.showEnroutePois();
            rl_enroutePoiDetailDecorView.setVisibility(View.GONE);
        }
    }

    /**
     * Selects the POI on the map and shows its card. A voice search (non-null lexeme) also speaks
     * a prompt with the keyword and arms message 0 in 15 s.
     */
    public void showEnroutePoi(PoiItem item, VoiceAnalysisLexeme lexeme) {
        mapPresenter.selectEnroutePoi(item);
        rl_enroutePoiDetailDecorView.setVisibility(View.VISIBLE);
        updateEnroutePoiInfo(item);
        if (lexeme != null) {
            TtsManager.getInstance().speak(String.format("顺路找到最近的一个%s 如需经过这里请说确认", lexeme.searchKeyWord), true);
            scheduleSwitchBottomInfo(15000);
        }
    }

    /**
     * Stores the item for setEnroutePoiToWayPoint and fills the name, distance to the car and
     * detour text.
     */
    public void updateEnroutePoiInfo(PoiItem item) {
        selectedPoiItem = item;
        tv_enroutePoiName.setText(item.name);
        StringBuilder builder = new StringBuilder();
        String distanceDesc = NaviCoreUtil.distance2String(item.enrouteDistanceToCar, 1, false).distanceString;
        builder.append("距您").append(distanceDesc);
        tv_enroutePoiDistance.setText(builder.toString());
        tv_enroutePoiDetourDistance.setText(naviPresenter.formatDetourText(item));
    }

    public void closeRouteDetail() {
        mNavigationSettingDialog.setShown(false);
    }

    /**
     * Only annotations of type 5 react, and only while en route POIs are hidden. Without way
     * points or an active route the callout opens; otherwise the matching way point name and index
     * are stored and the delete card is shown. If no position matches, the earlier name and index
     * are kept.
     */
    public void onAnnotationClick(Annotation annotation, int annotationIndex) {
        PoiAnnotation poiAnnotation = (PoiAnnotation) annotation;
        if (poiAnnotation.annotationType == 5 && !mapPresenter.isEnroutePoiShown()) {
            if (naviPresenter.getWayPoints().size() == 0 || (!naviPresenter.isRouteActive())) {
                annotation.showCallout(true);
                return;
            }
            selectedAnnotation = annotation;
            ArrayList<RoutePlanPointDetail> wayPoints = naviPresenter.getWayPoints();
            int i = 0;
            while (i < wayPoints.size()) {
                if (wayPoints.get(i).poiItem.position.equals(annotation.getPosition())) {
                    setDeleteEnrouteWayPointName(wayPoints.get(i).poiItem.name);
                    deleteWayPointIndex = i;
                    break;
                }
                i++;
            }
            showDeleteWayPointDecorView();
        }
    }

    /**
     * Only an active landscape route recomputes the small map viewport and shift after layout;
     * other cases return at once.
     */
    public void startAutoZoom() {
        if (!isVertical && naviPresenter.isRouteActive()) {
            updateHorizontalSmallMapViewport();
        } else {
            return;
        }
        if (isJunctionViewShown()) {
            ll_junctionViewDecorView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            updateViewShift(true);
                        }
                    });
        } else {
            ll_junctionViewDecorView.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            updateViewShift(false);
                        }
                    });
        }
    }

    /**
     * Refreshes the clock on all three status bars during an active route while the portrait bar
     * is visible.
     */
    public void refreshStatusBars() {
        if (navingViewStatusBar == null) {
            return;
        }
        if (naviPresenter.isRouteActive() && navingViewStatusBar.getVisibility() == View.VISIBLE) {
            navingViewStatusBar.refreshTime();
            navingViewStatusBarHorizontalGuidance.refreshTime();
            navingViewStatusBarHorizontalJunction.refreshTime();
        }
    }

    /**
     * Stores the host callback used by exitNaving and enableTmcInNavingView.
     */
    public void setOnNavigationViewListener(OnNavigationViewListener listener) {
        this.navingListener = listener;
    }
}
