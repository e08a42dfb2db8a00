/*
 * Drives the route-planning screen. It switches among the header with start, end and way-point
 * fields, the main input page, the result page with its sliding route detail, the future-time page
 * and a navigation view that is inflated later. Each move between pages is a "from-to" string on
 * jumpViewStack: jumpView turns a push or a pop into a "fromToTo" key, and jumpToView applies that
 * key in one switch. Planning, navigation and restriction results come in through the
 * NaviPresenter and RegulationPresenter callbacks. Input from child views comes in as EventBus
 * events on the main thread. Voice intents reuse the same transitions, preference setters and
 * spoken replies.
 */
package com.ellaza.navigation.zero.functionModule.routePlan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.TTSPlayer;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.EnrouteRegulationNotice;
import com.ellaza.navi.GuidanceText;
import com.ellaza.navi.HighwayGuideItem;
import com.ellaza.navi.NaviProgressData;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.RestrictionShape;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteExplorerRefreshEndInfo;
import com.ellaza.navi.RouteExplorerRefreshStartInfo;
import com.ellaza.navi.TmcSections;
import com.ellaza.navi.TripRecord;
import com.ellaza.navi.TripRecorderV2;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.event.navi.AgainRouteEvent;
import com.ellaza.navigation.zero.event.PointCoords;
import com.ellaza.navigation.zero.event.navi.RemoveWayPointEvent;
import com.ellaza.navigation.zero.event.MapSurfaceChangedEvent;
import com.ellaza.navigation.zero.event.RoutePlanClosedEvent;
import com.ellaza.navigation.zero.event.SwitchNaviModeEvent;
import com.ellaza.navigation.zero.event.navi.SelectPositionVisibleEvent;
import com.ellaza.navigation.zero.event.TripRecordHolder;
import com.ellaza.navigation.zero.event.navi.WayPointContainerEvent;
import com.ellaza.navigation.zero.event.detail.PoiSelection;
import com.ellaza.navigation.zero.event.detail.TitleHolder;
import com.ellaza.navigation.zero.event.touch.PoiTouchHolder;
import com.ellaza.navigation.zero.event.voice.AssistantFlags;
import com.ellaza.navigation.zero.event.voice.AssistantLabel;
import com.ellaza.navigation.zero.event.voice.RoutePointsForNavigationEvent;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.ScaleViewHelper;
import com.ellaza.navigation.zero.functionModule.trip.TripHistory;
import com.ellaza.navigation.zero.functionModule.routePlan.data.BackEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.ExchangeRoutePlanPointsAnimationEndEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RestrictionAskedEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.FutureTimeViewToResultViewEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.HideLimitViewEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.PoiResult;
import com.ellaza.navigation.zero.functionModule.routePlan.data.PointDetailList;
import com.ellaza.navigation.zero.functionModule.routePlan.data.SelectRoutePointOnMapEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.SetMyPositionToRoutePointEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.ShowRestrictionDetailsEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.ShowRoutePlaningEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.ShowSetHomeAndCompanyViewEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.StartEndEditTextTouchUpEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.StartNavigationEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.StartRoutePlanEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.StartRoutePlanInMainViewEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.HomeCompanyAddressBean;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.functionModule.routePlan.view.navigationView.NavigationView;
import com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanHeaderView.RoutePlanHeaderView;
import com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanMainView.RouteMainViewRoutePlanPreferenceItem;
import com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanMainView.RoutePlanMainView;
import com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanResultView.FutureTimeView;
import com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanResultView.RoutePlanResultView;
import com.ellaza.navigation.zero.functionModule.routePlan.view.routeResultSelectSubPoiView.RouteResultSelectSubPoiView;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAnalysisLexeme;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAssistantManager;
import com.ellaza.navigation.zero.presenter.WeatherRestrictionPresenter;
import com.ellaza.navigation.zero.presenter.FavoritePresenter;
import com.ellaza.navigation.zero.presenter.FutureRoutePresenter;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.PoiPresenter;
import com.ellaza.navigation.zero.presenter.RegulationPresenter;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.SettingManager;
import com.ellaza.navigation.zero.presenter.TtsManager;
import com.ellaza.navigation.zero.presenter.VehicleManager;
import com.ellaza.navigation.zero.view.CustomScaleView;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;
import com.ellaza.navigation.zero.view.PoiAnnotation;
import com.ellaza.navigation.zero.view.RouteDetailSlideView;
import com.ellaza.navigation.zero.view.VoiceWakeUpButton;
import com.ellaza.navigation.zero.view.customDialog.RoutePlanPreferenceSettingInMainViewDialog;
import com.ellaza.navigation.zero.view.ToastHelper;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;
import com.ellaza.poiquery.PoiSearchErrorInfo;
import com.ellaza.poiquery.TopicFilterItem;

import java.util.ArrayList;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description :路线规划页面
 */
public class RoutePlanFragment extends BaseFragment implements NaviPresenter.NaviPresenterListener, RegulationPresenter.RouteRegulationCallback {
    /**
     * Null until inflateNavigationView inflates the stub, about 100 ms after the first
     * showRoutePlanPage. Most uses check it or go through isNavigationViewShown. Paths that run
     * only while navigating call it without a check, so they assume it has been inflated.
     */
    NavigationView navigationView;
    @BindView(R.id.rl_routePlanViewDecorView)
    FrameLayout rl_routePlanViewDecorView;
    /**
     * Created the first time the result page moves into navigation, then reused for later trips,
     * so its listener is attached only once.
     */
    private TripRecorderV2 tripRecorder;
    /**
     * True for the portrait (vertical) layout of the navigation view. enterNaviMode clears it and
     * exitNaviMode sets it, so the navigation view only switches layout when the value actually
     * changes. It also picks the scale view and what the back key does while navigating.
     */
    private boolean isRouteOverviewMode = true;
    @BindView(R.id.routePlanPreferenceSettingInMainViewDialogViewStub)
    ViewStub routePlanPreferenceSettingInMainViewDialogViewStub;
    @BindView(R.id.routePlanHeaderView)
    RoutePlanHeaderView routePlanHeaderView;
    @BindView(R.id.rl_routeTypeContainer)
    RelativeLayout rl_routeTypeContainer;
    @BindView(R.id.routePlanMainView)
    RoutePlanMainView routePlanMainView;
    @BindView(R.id.rl_editTextContainer)
    RelativeLayout rl_editTextContainer;
    @BindView(R.id.ll_naviPointEditTextDecorView)
    LinearLayout ll_naviPointEditTextDecorView;
    @BindView(R.id.ll_naviPointContainer)
    LinearLayout ll_naviPointContainer;
    @BindView(R.id.ll_keywordSearchViewTopBar)
    LinearLayout ll_keywordSearchViewTopBar;
    @BindView(R.id.routePlanResultView)
    RoutePlanResultView routePlanResultView;
    @BindView(R.id.rl_inputKeywordInSetHomeAndCompanyViewContainer)
    RelativeLayout rl_inputKeywordInSetHomeAndCompanyViewContainer;
    private Activity activity;
    /**
     * AppHelper singleton. Used here for translate animations, delayed posts, keyboard and focus
     * handling, media volume and the busy indicator.
     */
    private AppHelper animator;
    @BindView(R.id.line_2)
    View line_2;
    @BindView(R.id.routePlanPreferenceItem)
    RouteMainViewRoutePlanPreferenceItem mRouteMainViewRoutePlanPreferenceItem;
    @BindView(R.id.mRoutePlanMainLine)
    View mRoutePlanMainLine;
    @BindView(R.id.iv_tmcSettingInRoutePlanResultView)
    ImageView iv_tmcSettingInRoutePlanResultView;
    @BindView(R.id.iv_messageCenter)
    ImageView iv_messageCenter;
    @BindView(R.id.mRestrictionTips)
    RelativeLayout mRestrictionTips;
    @BindView(R.id.mSelectSubPoiView)
    RouteResultSelectSubPoiView mSelectSubPoiView;
    @BindView(R.id.future_time)
    FutureTimeView futureTime;
    @BindView(R.id.voiceWakeUpButton)
    VoiceWakeUpButton mVoiceWakeUpButton;
    @BindView(R.id.mLine)
    View mLine;
    @BindView(R.id.mLine2)
    View mLine2;
    @BindView(R.id.mLlDescribe)
    LinearLayout mLlDescribe;
    @BindView(R.id.mTvCountDown)
    TextView mTvCountDown;
    @BindView(R.id.mTvSeeDetails)
    TextView mTvSeeDetails;
    @BindView(R.id.mTvSubtitle)
    TextView mTvSubtitle;
    @BindView(R.id.mTvTitle)
    TextView mTvTitle;
    private CustomScaleView scaleView;
    private View rootView;
    private NaviPresenter routePlanPresenter;
    private LocationPresenter locationPresenter;
    private AppPreferences settingsPresenter;
    private FutureRoutePresenter trafficPresenter;
    private RegulationPresenter routePresenter;
    /**
     * Set when the restriction details are opened. The countdown's onFinish then leaves the result
     * view's top offset alone. resetRestrictionState clears it.
     */
    private boolean restrictionDetailsShown;
    private View preferenceDialogView;
    private Unbinder unbinder;
    private WindowBarHelper layoutHelper;
    /**
     * Header height in pixels, written by posted runnables after layout. It is zero until the
     * first post runs. Landscape offsets use headerHeight minus the 20px dimension.
     */
    private int headerHeight;
    private final String TAG1 = "[RoutePlanFragment]";
    /**
     * Transition history with entries like "RoutePlanMainView-RoutePlanViewResultView". A pop
     * reverses the entry into a key such as "RoutePlanViewResultViewToRoutePlanMainView". The
     * stack can be cleared and seeded with a single entry so that the next back closes the page.
     */
    private Stack<String> jumpViewStack = new Stack<>();
    /**
     * Latest list from onNoticesLoaded, shared by the message center dialog, the future-time view
     * and the overlay drawing. Returning home clears its contents but keeps the reference.
     */
    private ArrayList<EnrouteRegulationNotice> enrouteRegulations;
    /**
     * Shapes of the first notice, set only when notices arrive while routeReady is set. A non-null
     * value is the signal that restriction overlays must be drawn again after navigation or future
     * time.
     */
    private RestrictionShape[] restrictionShapes;
    private MapPresenter mapPresenter;
    /**
     * Restriction overlays currently added to the map renderer. clearRouteOverlays removes them
     * and empties the list. removeRouteOverlays only removes them, so the list can be used to draw
     * them again.
     */
    private ArrayList<Overlay> overlays = new ArrayList<>();
    /**
     * Set by onRoutesCalculated. It is cleared after the first non-empty notice list is shown, so
     * the banner and its countdown appear once per planning.
     */
    private boolean routeReady = false;
    /**
     * Way-point index from the last StartEndEditTextTouchUpEvent. The values -1 and -2 mean the
     * start or end field. Any other value is passed to way-point setters and duplicate checks.
     */
    private int editingPointIndex;
    /**
     * Destination chosen through setSelectedPoi. onRoutesCalculated and onRouteStarted compare it
     * with the current end point to decide what the sub-POI picker shows or whether it is
     * dismissed.
     */
    private PoiItem selectedPoi;
    @BindView(R.id.horizontal_background)
    RelativeLayout horizontal_background;
    @BindView(R.id.navigationViewViewStub)
    ViewStub navigationViewViewStub;
    /**
     * Root returned by the stub's inflate. Whether it still has a parent is part of the
     * isNavigationViewShown test.
     */
    private View navigationViewRoot;
    /**
     * Last voice lexeme, set by onVoiceCommand or read from MainActivity.currentVoiceCommand.
     * Later steps read its intent, subDomain, navigation and keyword fields.
     */
    private VoiceAnalysisLexeme voiceCommand;

    /**
     * Only ever turns keep-screen-on on, and only while navigating with that option enabled.
     * Passing false changes nothing.
     */
    public void setFutureTimeFlag(boolean value) {
        if (value && NaviPresenter.getInstance().isNavigating() && layoutHelper.isKeepScreenOnEnabled()) {
            layoutHelper.setKeepScreenOn(true);
        }
    }

    /**
     * Assigned only in inflatePreferenceDialog, so it stays null until the preference item is
     * opened or a voice preference arrives. onBackKey and exitRoutePlan check it for null.
     */
    RoutePlanPreferenceSettingInMainViewDialog preferenceSettingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated first because initViews binds ButterKnife against rootView, and
        // showRoutePlanPage then uses the bound views.
        rootView = inflater.inflate(R.layout.route_plan_fragment, container, false);
        initPresenters();
        initViews();
        // getArguments must return a bundle. A missing flag reads as false, so a bundle with no
        // flags opens the result page and plans with the stored points.
        Bundle arguments = getArguments();
        boolean isShowMainView = arguments.getBoolean("isShowMainView");
        boolean isDirectNavigation = arguments.getBoolean("isDirectNavigation");
        boolean isVoiceControl = arguments.getBoolean("isVoiceControl");
        boolean isVoiceControlSetHomeAndCompany = arguments.getBoolean("isVoiceControlSetHomeAndCompany");
        boolean isBottomMenuSetHomeOrCompany = arguments.getBoolean("isBottomMenuSetHomeOrCompany");
        showRoutePlanPage(isShowMainView, isDirectNavigation, isVoiceControl, isVoiceControlSetHomeAndCompany, isBottomMenuSetHomeOrCompany);
        return rootView;
    }

    public void initPresenters() {
        // setOnNaviPresenterListener and setCallback hand this fragment to the two presenters, so
        // their route, navigation and notice callbacks arrive here.
        activity = getActivity();
        routePlanPresenter = NaviPresenter.getInstance();
        routePlanPresenter.setOnNaviPresenterListener(this);
        mapPresenter = MapPresenter.getInstance();
        settingsPresenter = AppPreferences.getInstance();
        animator = AppHelper.getInstance();
        layoutHelper = WindowBarHelper.getInstance();
        locationPresenter = LocationPresenter.getInstance();
        trafficPresenter = FutureRoutePresenter.getInstance();

        routePresenter = RegulationPresenter.getInstance();
        routePresenter.setCallback(this);

        // EventBus throws if the same subscriber registers twice, so a second onCreateView must
        // not register again. onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void initViews() {
        // Binding must come before any access to a @BindView field. The Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        // The preference item and its divider show only in driving mode. switchNaviModeEvent
        // repeats this when the mode changes.
        updatePreferenceVisibility(routePlanPresenter.isDrivingMode());
        // The same params object is edited on every slide callback and set back each time, so the
        // header follows the pane's top.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) routePlanHeaderView.getLayoutParams();
        routePlanResultView.getRouteDetailSlideView().addOnDragListener(new RouteDetailSlideView.DragListener() {
            @Override
            public void onPanelSlide(int top, float slideOffset) {
                routePlanHeaderView.setRouteTypeContentVisibility(View.VISIBLE);
                int headerViewHeight = routePlanHeaderView.getMeasuredHeight();
                // The result view learns the header height only once, from the first slide after
                // measurement.
                if (routePlanResultView.getRouteHeaderViewHeight() == 0) {
                    routePlanResultView.setRouteHeaderViewHeight(headerViewHeight);
                }
                int curResultViewTop = top + 23;
                if (headerViewHeight > curResultViewTop) {
                    layoutParams.topMargin = curResultViewTop - headerViewHeight;
                    routePlanHeaderView.setLayoutParams(layoutParams);
                }
                if (top > headerViewHeight) {
                    layoutParams.topMargin = 0;
                    routePlanHeaderView.setLayoutParams(layoutParams);
                } else if (top == routePlanResultView.getRouteDetailSlideView().getDragPaneMinReachableTop()) {
                    layoutParams.topMargin = curResultViewTop - headerViewHeight;
                    routePlanHeaderView.setLayoutParams(layoutParams);
                    routePlanHeaderView.setRouteTypeContentVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDragStart() {

            }

            @Override
            public void onAnchorSettled(int anchorPoint, int state) {

            }

            @Override
            public void onDragReleased(boolean releasedInUpArea, int top, float targetTop) {

            }
        });
        // The scale view is looked up through the tmc-and-scale container because it is not a
        // bound field. It is passed to ScaleViewHelper and to the navigation view.
        scaleView = (CustomScaleView) rootView.findViewById(R.id.rl_tmcAndScale).findViewById(R.id.customScaleViewResultView);
        // getHeight is zero before layout, so the header height is read in a post that runs after
        // the first layout pass.
        routePlanHeaderView.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = routePlanHeaderView.getHeight();
            }
        });
    }

    /**
     * Runs on each opening of the page. isShowMainView shows the input page. Otherwise
     * isDirectNavigation plans and navigates without showing results, and the remaining case shows
     * results and plans from the stored points. The two home/company flags open the address
     * setting once the header slide ends. isVoiceControl lets a spoken sub-domain set the
     * preference first.
     */
    public void showRoutePlanPage(boolean isShowMainView, boolean
            isDirectNavigation, boolean isVoiceControl, boolean isVoiceControlSetHomeAndCompany, boolean isBottomMenuSetHomeOrCompany) {
        // Landscape results need the header in its landscape form and the pane shifted by
        // headerHeight less 20px. Both run in posts so headerHeight and view sizes are already
        // measured.
        if (layoutHelper.isLandscape() && !isShowMainView) {
            routePlanHeaderView.updateLayout();
            routePlanHeaderView.switchToLandscape();
            routePlanResultView.post(new Runnable() {
                @Override
                public void run() {
                    routePlanResultView.enterNaviMode(headerHeight - getResources().getDimensionPixelSize(R.dimen.nz_px_20));
                }
            });
        } else {
            routePlanResultView.post(new Runnable() {
                @Override
                public void run() {
                    updateRouteHeaderPosition();
                    routePlanResultView.exitNaviMode();
                    routePlanHeaderView.updateLayout();
                }
            });
        }
        // Both flags are read later by onRoutesCalculated: directNavigation starts the first route
        // at once, and voiceControl triggers one spoken prompt.
        directNavigation = isDirectNavigation;
        voiceControl = isVoiceControl;
        routePlanPresenter.setNaviActive(true);
        // Hides a navigation view left over from an earlier session before the page is shown
        // again.
        if (navigationView != null) {
            navigationViewViewStub.setVisibility(View.INVISIBLE);
        }
        routePlanMainView.setPoiSearchContainerViewVisibility(View.INVISIBLE);
        routePlanHeaderView.setSelectMyPositionAndMapPositionEnterViewVisibility(View.GONE);
        // Every opening except direct navigation slides the header in from above over 300 ms. The
        // separator line stays hidden while it moves.
        if (!isDirectNavigation) {
            rl_routePlanViewDecorView.setVisibility(View.VISIBLE);
            routePlanHeaderView.setVisibility(View.VISIBLE);
            routePlanResultView.setVisibility(View.VISIBLE);
            rl_routeTypeContainer.setVisibility(View.VISIBLE);
            rl_routeTypeContainer.setBackgroundResource(R.color.white);
            mSelectSubPoiView.dismiss(false);
            // The picker listener is attached only the first time the header is shown.
            if (mSelectSubPoiView.getOnRouteSelectSubPoiViewListener() == null) {
                mSelectSubPoiView.setOnRouteSelectSubPoiViewListener(subPoiViewListener);
            }
            animator.startTranslateAnimation(routePlanHeaderView, 0F, 0F, -1F, 0F, 300L,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            mRoutePlanMainLine.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The poi search fragment is shown before any home/company setting,
                            // because that setting binds its input field to this fragment.
                            routePlanMainView.showPoiSearchFragment();
                            // When true, a finished address setting pops one more step and so
                            // closes the route page as well.
                            fromMainView = isBottomMenuSetHomeOrCompany;
                            if (isVoiceControlSetHomeAndCompany) {
                                voiceCommand = ((MainActivity) getActivity()).currentVoiceCommand;
                                // The intent GO_HOME selects the home address. Any other intent
                                // selects the company address.
                                boolean isHome = voiceCommand.intent.equals("GO_HOME");
                                showHomeCompanySetting(isHome);
                            } else if (isBottomMenuSetHomeOrCompany) {
                                boolean isHome = ((MainActivity) getActivity()).isSettingHomeAddress;
                                showHomeCompanySetting(isHome);
                            }

                            // 结果页没有展示时才显示分割线
                            if (routePlanResultView.getVisibility() != View.VISIBLE) {
                                mRoutePlanMainLine.setVisibility(View.VISIBLE);
                            }
                            updateHorizontalBackground();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    }, false);
        }
        // The main input page opens with the start field set to the current-location name and an
        // empty end field, and slides up from below over 300 ms.
        if (isShowMainView) {
            routePlanMainView.setVisibility(View.VISIBLE);
            routePlanResultView.setVisibility(View.INVISIBLE);
            routePlanHeaderView.getStartPointEditText().setText("我的位置");
            routePlanHeaderView.getEndPointEditText().setText("");
            routePlanMainView.prepareShow();
            animator.startTranslateAnimation(routePlanMainView, 0F, 0F, 1F, 0F, 300L,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // After the slide the list scrolls to its top. 100 ms later the
                            // history is reloaded and collapsed, and the traffic icon is updated
                            // at once.
                            routePlanMainView.getRoutePlanMainViewScrollView().scrollTo(0, 0);
                            animator.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    routePlanMainView.refreshHistory();
                                    routePlanMainView.setHistoryExpanded(false);
                                }
                            }, 100L);
                            updateTmcIcon();

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    }, false);
        } else {
            routePlanMainView.setVisibility(View.INVISIBLE);
            // Direct navigation hides the header and the results and plans at once.
            // onRoutesCalculated then starts the first route.
            if (isDirectNavigation) {
                routePlanHeaderView.setVisibility(View.INVISIBLE);
                routePlanResultView.setVisibility(View.INVISIBLE);
                mapPresenter.applyMapStyle(true, false, false);
                voiceCommand = ((MainActivity) getActivity()).currentVoiceCommand;

                // A spoken sub-domain such as "躲避拥堵" becomes a route preference before planning.
                if (isVoiceControl && !TextUtils.isEmpty(voiceCommand.subDomain)) {
                    inflatePreferenceDialog();
                    preferenceSettingDialog.setPreference(parseAvoidOption(voiceCommand.subDomain));
                }
                routePlanPresenter.startRoutePlan(true, false);
                updateTmcIcon();
            } else {
                routePlanResultView.setVisibility(View.VISIBLE);
                // The point of type 4 fills the start field and type 6 the end field. Both fields
                // keep their text unless both points exist.
                RoutePlanPointDetail startPointDetail = routePlanPresenter.findRoutePlanPoint(4);
                RoutePlanPointDetail endPointDetail = routePlanPresenter.findRoutePlanPoint(6);
                if (startPointDetail != null && endPointDetail != null) {
                    routePlanHeaderView.getStartPointEditText().setText(startPointDetail.poiItem.name);
                    routePlanHeaderView.getEndPointEditText().setText(endPointDetail.poiItem.name);
                }
                // 删除途经点
                int wayPointCount = routePlanPresenter.getWayPoints().size();
                if (wayPointCount != 0) {
                    for (int i = 0; i < wayPointCount; i++) {
                        routePlanHeaderView.addWayPointView(false);
                        routePlanPresenter.removeWayPoint(routePlanPresenter.getWayPointCount() - 1);
                    }
                    routePlanHeaderView.syncPointViews();
                    routePlanHeaderView.updateWayPointContainer();
                    routePlanHeaderView.collapseWayPointContainer();
                }

                // Results slide up over 300 ms. Planning starts only when the slide ends, so the
                // loading state set below shows first.
                animator.startTranslateAnimation(routePlanResultView, 0F, 0F, 1F, 0F, 300L,
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mapPresenter.applyMapStyle(true, false, false);
                                voiceCommand = ((MainActivity) getActivity()).currentVoiceCommand;
                                // Same voice preference step as in direct navigation. It runs at
                                // animation end because voiceCommand is read from the activity at
                                // that time.
                                if (isVoiceControl && !TextUtils.isEmpty(voiceCommand.subDomain)) {
                                    inflatePreferenceDialog();
                                    preferenceSettingDialog.setPreference(parseAvoidOption(voiceCommand.subDomain));
                                }

                                routePlanPresenter.startRoutePlan(true, false);
                                updateTmcIcon();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        }, false);
            }
            // Loading shows at once in both non-main cases. onRoutesCalculated replaces it through
            // showRouteResult.
            routePlanResultView.showLoading();
        }
        ScaleViewHelper.attach(scaleView);
        updateMainView();
        updateFutureTimeButton();
        // The navigation view is inflated once, 100 ms after the first opening, outside the
        // opening path itself.
        if (navigationViewRoot == null) {
            animator.postDelayed(() -> inflateNavigationView(), 100L);
        }
    }

    /**
     * Inflates the stub and wires the scale view, the listener and the status-bar top margin, then
     * lays the view out once. After this runs, navigationView is non-null.
     */
    private void inflateNavigationView() {
        navigationViewRoot = navigationViewViewStub.inflate();
        navigationView = (NavigationView) rootView.findViewById(R.id.navigationView);
        navigationView.setScaleView(scaleView);
        navigationView.setOnNavigationViewListener(navigationViewListener);
        navigationView.applyTopMargin(layoutHelper.getStatusBarHeight());
        navigationView.initLayoutsOnce();
    }

    /**
     * The change listener is attached only once. The labels are refreshed every time so they match
     * the preferences just loaded.
     */
    private void initPreferenceDialog() {
        if (preferenceSettingDialog.getOnRoutePlanPreferenceChangedListener() == null) {
            preferenceSettingDialog.setOnRoutePlanPreferenceChangedListener(new RoutePlanPreferenceSettingInMainViewDialog.OnMainPreferenceChangedListener() {
                @Override
                public void onPreferenceChanged() {
                    mRouteMainViewRoutePlanPreferenceItem.refreshPreferenceLabels();
                }
            });
        }
        mRouteMainViewRoutePlanPreferenceItem.refreshPreferenceLabels();
    }

    public void updateMainView() {
        routePlanMainView.refreshData();
    }

    /**
     * The first open inflates the dialog. Later opens make the stub visible again. setShown then
     * displays it in both cases.
     */
    @OnClick(R.id.routePlanPreferenceItem)
    public void showRoutePlanPreferencesSettingDialogInMainView() {
        if (preferenceDialogView == null) {
            inflatePreferenceDialog();
        } else {
            routePlanPreferenceSettingInMainViewDialogViewStub.setVisibility(View.VISIBLE);
        }
        preferenceSettingDialog.setShown(true);
    }

    /**
     * Inflates the dialog view once and leaves it hidden with the saved preferences loaded, so a
     * spoken preference is set through it before the item was opened; setShown shows it.
     */
    private void inflatePreferenceDialog() {
        if (preferenceDialogView == null) {
            preferenceDialogView = routePlanPreferenceSettingInMainViewDialogViewStub.inflate();
            preferenceSettingDialog = (RoutePlanPreferenceSettingInMainViewDialog) preferenceDialogView.findViewById(R.id.routePlanPreferenceSettingInMainViewDialog);
            initPreferenceDialog();
            preferenceSettingDialog.setVisibility(View.INVISIBLE);
            preferenceSettingDialog.loadPreferences();
        }
    }

    /**
     * Sets the result view's traffic icon from the renderer's traffic state, sizes the tmc and
     * scale block for walking or other modes, and sets the route detail position to 1.
     */
    private void updateTmcIcon() {
        if (mapPresenter.getMapRenderer().isTmcEnabled()) {
            routePlanResultView.setTmcSettingViewIconRes(R.drawable.tmc_open);
        } else {
            routePlanResultView.setTmcSettingViewIconRes(R.drawable.tmc_close);
        }
        routePlanResultView.setTmcAndScaleParams(routePlanPresenter.isWalkingMode());
        routePlanResultView.setRouteDetailPosition(1);

    }

    /**
     * Removes the restriction overlays and marks the details shown, so the countdown's end keeps
     * the top offset. It stops the countdown without resetting the offset, sets the departure time
     * again with its current value and a true flag, and posts ShowRestrictionDetailsEvent.
     */
    @OnClick(R.id.mTvSeeDetails)
    public void showRestrictionDetails() {
        clearRouteOverlays();
        restrictionDetailsShown = true;
        cancelCountDown(false);
        routePlanPresenter.setDepartureTime(true, routePlanPresenter.getDepartureTime());
        EventBus.getDefault().post(new ShowRestrictionDetailsEvent());
    }

    /**
     * The countdown text works as a dismiss button: the banner closes at once and the result
     * view's top offset goes back to 0.
     */
    @OnClick(R.id.mTvCountDown)
    public void countDown() {
        cancelCountDown(true);
        mRestrictionTips.setVisibility(View.GONE);
    }

    /**
     * Banner countdown of 14 s that ticks each second. The shown seconds are truncated, so 9400 ms
     * left displays 9s. When it finishes the banner hides, and the top offset returns to 0 only if
     * the details were not opened.
     */
    CountDownTimer restrictionCountDownTimer = new CountDownTimer(14000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvCountDown.setText("知道了（" + millisUntilFinished / 1000L + "s）");
        }

        @Override
        public void onFinish() {
            mRestrictionTips.setVisibility(View.GONE);
            if (!restrictionDetailsShown) {
                routePlanResultView.setTopOffset(0);
            }
        }
    };

    /**
     * A new dialog is built on each click and placed below the header at the adjusted status bar
     * height plus headerHeight plus the 10px dimension. Tapping a message opens the restriction
     * details.
     */
    @OnClick(R.id.iv_messageCenter)
    public void messageCenter() {
        messageCenterDialog = new SelectDialog(activity);
        messageCenterDialog.setData(activity, enrouteRegulations, layoutHelper.getAdjustedStatusBarHeight() + headerHeight + getResources().getDimensionPixelSize(R.dimen.nz_px_10));
        messageCenterDialog.showAtActivityWindow();
        messageCenterDialog.setMessageListener(new SelectDialog.MessageListener() {
            @Override
            public void onMessageClick() {
                showRestrictionDetails();
            }
        });
    }

    /**
     * Pushes results-to-future-time. jumpView drops the push when FutureTimeView is already the
     * target on top of the stack.
     */
    @OnClick(R.id.future_time)
    public void futureTime() {
        jumpView("RoutePlanViewResultView", "FutureTimeView", false, false);
    }

    /**
     * Makes the sub-POI margin setup run only on the first resume.
     */
    private boolean firstResumed = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResumed) {
            postUpdateSubPoiMargin();
            firstResumed = true;
        }
        // Status bars are refreshed on every resume, but only after the navigation view has been
        // inflated.
        if (navigationView != null) {
            navigationView.refreshStatusBars();
        }
        // The small map viewport is updated only in the portrait layout of the navigation view.
        if (isRouteOverviewMode) {
            if (navigationView != null) {
                navigationView.updateSmallMapViewport();
            }
        }
        // Point views are synced on each resume so the fields match the presenter's points.
        routePlanHeaderView.syncPointViews();
    }

    /**
     * After layout, stores the header height and moves the tmc button. It then sets the picker's
     * top margin to the header height less the top padding of the shadow background, so the picker
     * starts at the header's visible bottom. Example: header 300 with padding 12 gives a margin of
     * 288.
     */
    private void postUpdateSubPoiMargin() {
        routePlanHeaderView.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = routePlanHeaderView.getHeight();
                updateTmcPosition();
                Rect rtFrame = new Rect();
                getResources().getDrawable(R.drawable.bg_with_top_shadow).getPadding(rtFrame);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSelectSubPoiView.getLayoutParams();
                lp.topMargin = headerHeight - rtFrame.top;
                mSelectSubPoiView.setLayoutParams(lp);
            }
        });
    }

    /**
     * The tmc button goes below the header, and also below the sub-POI picker's height when the
     * picker is visible.
     */
    private void updateTmcPosition() {
        if (mSelectSubPoiView.getVisibility() == View.VISIBLE) {
            routePlanResultView.setTmcSettingViewPosition(headerHeight + mSelectSubPoiView.getHeight());
        } else {
            routePlanResultView.setTmcSettingViewPosition(headerHeight);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The message center dialog is closed whenever the page pauses.
        dismissMessageCenter();
    }

    public void dismissMessageCenter() {
        if (messageCenterDialog != null && messageCenterDialog.isShowing()) {
            messageCenterDialog.dismiss();
        }
    }

    @OnClick(R.id.tv_futureTimeButton)
    public void tv_futureTimeButton() {
        jumpView("RoutePlanViewResultView", "FutureTimeView", false, false);
    }

    /**
     * Called on an orientation change. Landscape enters the horizontal layout and portrait the
     * vertical one, then search bindings are redone for the new layout. Point views, the main view
     * orientation and the side background are refreshed after that.
     */
    @Override
    public void onLayoutChanged() {
        if (layoutHelper.isLandscape()) {
            enterNaviMode();
            refreshSearchState();
        } else {
            exitNaviMode();
            refreshSearchState();
        }
        refreshRouteUi();
        updateHorizontalBackground();
    }

    /**
     * Switches the page to landscape. The navigation view changes layout only if it was in
     * portrait. The result pane changes only while results or future time are visible.
     */
    public void enterNaviMode() {
        if (isRouteOverviewMode) {
            isRouteOverviewMode = false;
            if (navigationView != null) {
                navigationView.switchToHorizontalLayout();
            }
        }

        if ((routePlanResultView.getVisibility() == View.VISIBLE || futureTime.getVisibility() == View.VISIBLE)) {
            // The sub-POI picker is hidden in landscape and the tmc button moves to match.
            mSelectSubPoiView.setVisibility(View.GONE);
            updateTmcPosition();
            routePlanHeaderView.switchToLandscape();
            routePlanResultView.enterNaviMode(headerHeight - getResources().getDimensionPixelSize(R.dimen.nz_px_20));
            if (navigationView != null) {
                if (!routePlanPresenter.isNavigating()) {
                    navigationView.setScaleView(scaleView);
                }
            }
            // Posted so the landscape route view exists before the selected route is highlighted.
            // Skipped while navigating, on the future-time page, or when there are no routes.
            routePlanResultView.post(new Runnable() {
                @Override
                public void run() {
                    if (!routePlanPresenter.isNavigating() && futureTime.getVisibility() != View.VISIBLE) {
                        if (routePlanPresenter.getRoutes() != null) {
                            routePlanResultView.highlightRouteItem(false, routePlanPresenter.selectedRouteIndex, routePlanResultView.getLandscapeRouteView());
                        }
                    }
                }
            });
            updateHorizontalBackground();
        }
        if (futureTime.getVisibility() == View.VISIBLE) {
            futureTime.showLandscape();
        }
        updateFutureTimeButton();
    }

    /**
     * In landscape, a strip as wide as the popup width plus the 10px dimension sits behind the
     * side panel. Portrait hides the strip.
     */
    public void updateHorizontalBackground() {
        if (layoutHelper.isLandscape()) {
            horizontal_background.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams horizontal_background_layoutParams = (ViewGroup.MarginLayoutParams) horizontal_background.getLayoutParams();
            horizontal_background_layoutParams.width = (int) (WindowBarHelper.getInstance().getPopupWidth() + getResources().getDimension(R.dimen.nz_px_10));
            horizontal_background.setLayoutParams(horizontal_background_layoutParams);
        } else {
            horizontal_background.setVisibility(View.GONE);
        }
    }

    /**
     * Portrait counterpart of enterNaviMode. It switches the navigation view to vertical only if
     * it was in landscape, positions the header from the slide state, and resets the route layout
     * in a post while not navigating.
     */
    public void exitNaviMode() {
        if (!isRouteOverviewMode) {
            isRouteOverviewMode = true;
            if (navigationView != null) {
                navigationView.switchToVerticalLayout();
            }
        }

        if ((routePlanResultView.getVisibility() == View.VISIBLE || futureTime.getVisibility() == View.VISIBLE)) {
            updateRouteHeaderPosition();
            routePlanResultView.exitNaviMode();
            if (navigationView != null) {
                if (!routePlanPresenter.isNavigating()) {
                    navigationView.setScaleView(scaleView);
                }
            }
            routePlanResultView.post(new Runnable() {
                @Override
                public void run() {
                    if (!routePlanPresenter.isNavigating() && futureTime.getVisibility() != View.VISIBLE) {
                        routePlanResultView.resetRouteLayout();
                    }
                }
            });
            horizontal_background.setVisibility(View.GONE);

        }
        if (futureTime.getVisibility() == View.VISIBLE) {
            futureTime.showPortrait();
        }
        updateFutureTimeButton();

    }

    /**
     * The header's position follows the route detail pane's current slide state.
     */
    public void updateRouteHeaderPosition() {
        routePlanHeaderView.adjustToSlideState(routePlanResultView.getRouteDetailSlideView().getState());
    }

    public RoutePlanPreferenceSettingInMainViewDialog getPreferenceSettingDialog() {
        return preferenceSettingDialog;
    }

    /**
     * Requires navigationView to be inflated. Hides the planning views, shows the navigation stub
     * in the layout that matches isRouteOverviewMode, starts guidance (simulated when tryEmulation
     * asks for it), and sets the result view's tmc icon to closed.
     */
    public void showNavigationView(boolean tryEmulation) {
        rl_routePlanViewDecorView.setVisibility(View.INVISIBLE);
        navigationViewViewStub.setVisibility(View.VISIBLE);
        if (isRouteOverviewMode) {
            navigationView.switchToVerticalLayout();
        } else {
            navigationView.switchToHorizontalLayout();
        }
        navigationView.startNavi(tryEmulation);
        routePlanResultView.setTmcSettingViewIconRes(R.drawable.tmc_close);

    }

    /**
     * Set on each opening by showRoutePlanPage. On return home it also makes the page reset at
     * once instead of sliding the header out.
     */
    private boolean directNavigation;
    private SelectDialog messageCenterDialog;
    /**
     * Set while a voice flow waits for its outcome. The handlers that answer it clear it, so a
     * voice request gets one spoken reply.
     */
    private boolean voiceControl;
    /**
     * The last session data is kept for the speed-limit voice query.
     */
    private NaviSessionData naviSessionData;
    /**
     * The last progress data is kept so askDistanceToFacility can subtract curDistance.
     */
    private NaviProgressData naviProgress;
    /**
     * True when home/company setting was opened from the bottom menu. In that case finishing or
     * leaving the setting pops one more step and closes the page.
     */
    private boolean fromMainView;
    @BindView(R.id.tv_futureTimeButton)
    TextView tv_futureTimeButton;

    @Override
    public void onRoutesCalculated(RouteBase[] routes) {
        // Direct navigation skips the result page: the first route starts at once, no result UI
        // is updated, and leaving the navigation closes the route page instead of showing results.
        if (directNavigation) {
            RouteBase routeBase = routePlanPresenter.getRoutes()[0];
            routePlanPresenter.startNavigation(routeBase);
            routePlanResultView.startSimulationMode();
            return;
        }

        // A plan started by voice gets one spoken prompt, then the flag is cleared.
        if (voiceControl) {
            TtsManager.getInstance().speak("找到以下路线，开始导航吗", true);
            voiceControl = false;
        }
        if (routePlanHeaderView.isWayPointContainerVisible()) {
            routePlanPresenter.removeWayPointAnnotations();
        }
        // Old restriction overlays are removed before new notices load. routeReady lets the next
        // onNoticesLoaded show the banner.
        clearRouteOverlays();
        routeReady = true;
        routePlanResultView.clearEnrouteSearchResult();

        // Notices are requested for the first route only, and only in driving mode with a commonly
        // used vehicle and the restriction setting on.
        if (routePlanPresenter.isDrivingMode() && VehicleManager.getInstance().getCommonlyUsedVehicle() != null && NaviSettings.isEnableVehicleRestriction()) {
            routePresenter.loadRouteRegulations(routes[0]);
        }

        rl_routeTypeContainer.setBackgroundResource(R.drawable.bg_with_bottom_shadow);
        mRoutePlanMainLine.setVisibility(View.GONE);

        routePlanResultView.showRefreshRouteButton(false);

        // Either point may be missing, so both stay null until found.
        PoiItem endPoi = null;
        RoutePlanPointDetail endPointDetails = routePlanPresenter.findRoutePlanPoint(6);
        if (endPointDetails != null) {
            endPoi = endPointDetails.poiItem;
        }

        PoiItem startPoi = null;
        RoutePlanPointDetail startPointDetails = routePlanPresenter.findRoutePlanPoint(4);
        if (startPointDetails != null) {
            startPoi = startPointDetails.poiItem;
        }

        // With no chosen POI the picker gets the end point. A chosen POI is replaced only when
        // both its name and its entry point differ from the end point.
        if (selectedPoi == null) {
            mSelectSubPoiView.setPoiItem(endPoi);
        } else if (endPoi != null) {
            if (!selectedPoi.name.equals(endPoi.name) && !selectedPoi.entryPoint.equals(endPoi.entryPoint)) {
                mSelectSubPoiView.setPoiItem(endPoi);
            }
        }
        // After 360 ms, if the picker is visible, its height becomes the result pane's top offset
        // so the pane starts below it. The inner post waits for the picker's own layout.
        AppHelper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSelectSubPoiView.getVisibility() == View.VISIBLE) {
                    mSelectSubPoiView.post(new Runnable() {
                        @Override
                        public void run() {
                            routePlanResultView.setTopOffset(mSelectSubPoiView.getHeight());
                        }
                    });
                }
            }
        }, 360L);


        routePlanResultView.showRouteResult(false);
        routePlanPresenter.setCurrentRoute(routePlanPresenter.getCurrentRoute());
        updateFutureTimeButton();
        if (endPoi != null && startPoi != null) {
            int srcCity = WorldManager.getInstance().getIdByPosition(startPoi.entryPoint);
            int dstCity = WorldManager.getInstance().getIdByPosition(endPoi.entryPoint);
            // The enroute city download button shows only when the first route is longer than
            // 100,000 in getLength's unit and the start and end lie in regions with different
            // WorldManager ids. Example: 150,000 with different ids shows it. 80,000 never does.
            if (routes[0].getLength() > 1000 * 100 && srcCity != dstCity) {
                routePlanResultView.setShouldShowEnrouteCityDownloadBt(true);
            } else {
                routePlanResultView.setShouldShowEnrouteCityDownloadBt(false);
            }
        } else {
            routePlanResultView.setShouldShowEnrouteCityDownloadBt(false);

        }
    }

    public void setSelectedPoi(boolean isFromKeywordSearch, PoiItem poiItem) {
        // The chosen POI is kept for later end-point comparisons and passed to the picker.
        this.selectedPoi = poiItem;
        mSelectSubPoiView.setPoiItem(poiItem);
    }

    @Override
    public void onCameraEvent2(int eventType, Object eventData) {
        // Camera events are forwarded only while the navigation view is attached.
        if (isNavigationViewShown()) {
            navigationView.onCameraEvent(eventType, eventData);
        }
    }

    /**
     * If the future-time page is visible, a non-empty list goes there. Otherwise, once per
     * planning, the banner is styled from the first notice, overlays are drawn and the 14 s
     * countdown restarts. An empty list stops the countdown and clears either the message icon or
     * the future-time notices.
     */
    @Override
    public void onNoticesLoaded(ArrayList<EnrouteRegulationNotice> notices) {
        enrouteRegulations = notices;
        if (notices.size() != 0) {
            if (futureTime.getVisibility() == View.VISIBLE) {
                futureTime.setRegulationNotices(notices);
            } else {
                if (routeReady) {
                    restrictionShapes = notices.get(0).shapes;
                    // Unavoidable terms give a red banner with white text and dividers. Otherwise
                    // the banner is yellow with brown text and yellow dividers.
                    if (notices.get(0).hasUnavoidableTerms) {
                        mRestrictionTips.setBackgroundResource(R.drawable.half_round_red_bg_selector);
                        mTvCountDown.setTextColor(Color.parseColor("#ffffff"));
                        mTvSeeDetails.setTextColor(Color.parseColor("#ffffff"));
                        mTvTitle.setTextColor(Color.parseColor("#ffffff"));
                        mTvSubtitle.setTextColor(Color.parseColor("#ffffff"));
                        mLine.setBackgroundColor(Color.parseColor("#ffffff"));
                        mLine2.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        mRestrictionTips.setBackgroundResource(R.drawable.round_corner_yellow_bg);
                        mTvCountDown.setTextColor(Color.parseColor("#C28444"));
                        mTvSeeDetails.setTextColor(Color.parseColor("#C28444"));
                        mTvTitle.setTextColor(Color.parseColor("#C28444"));
                        mTvSubtitle.setTextColor(Color.parseColor("#C28444"));
                        mLine.setBackgroundColor(Color.parseColor("#FEE365"));
                        mLine2.setBackgroundColor(Color.parseColor("#FEE365"));
                    }
                    iv_messageCenter.setVisibility(View.VISIBLE);
                    mTvTitle.setText(notices.get(0).title);
                    mTvSubtitle.setText(notices.get(0).subtitle);
                    // An empty subtitle is hidden and the title centred. Otherwise the text block
                    // is centred vertically.
                    if (TextUtils.equals("", notices.get(0).subtitle)) {
                        mTvSubtitle.setVisibility(View.GONE);
                        mLlDescribe.setGravity(Gravity.CENTER);
                    } else {
                        mTvSubtitle.setVisibility(View.VISIBLE);
                        mLlDescribe.setGravity(Gravity.CENTER_VERTICAL);
                    }
                    updateRestrictionOverlays();
                    // Cleared so a later notice list for the same plan does not restyle the banner
                    // or restart the countdown.
                    routeReady = false;
                    // cancelCountDown(true) resets the text, the top offset and the banner first,
                    // so each start counts from 14 s.
                    cancelCountDown(true);
                    restrictionCountDownTimer.start();
                    mRestrictionTips.setVisibility(View.VISIBLE);
                }
            }

            // An open message center dialog is told to refresh.
            if (messageCenterDialog != null) {
                messageCenterDialog.refresh();
            }
        } else {
            // 没有限行信息时去掉图标并取消倒计时
            cancelCountDown(false);
            if (futureTime.getVisibility() == View.VISIBLE) {
                futureTime.setRegulationNotices(null);
            } else {
                iv_messageCenter.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Does nothing until shapes are known. Otherwise it replaces the tracked list with the
     * overlays that showRegulationOverlays adds for every current notice.
     */
    public void updateRestrictionOverlays() {
        if (restrictionShapes != null) {
            overlays.clear();
            overlays.addAll(mapPresenter.showRegulationOverlays(enrouteRegulations));
        }
    }

    /**
     * Turns the traffic presenter off, loads the current notices into the future-time view,
     * prepares its routes and hides the preview route overlays, then lays the view out for the
     * orientation.
     */
    public void showFutureTimeResult() {
        trafficPresenter.setActive(false);
        futureTime.setRegulationNotices(enrouteRegulations);
        futureTime.prepareRoutes();
        routePlanPresenter.hideRouteOverlays();
        if (layoutHelper.isLandscape() && futureTime.getVisibility() == View.VISIBLE) {
            futureTime.showLandscape();
        } else {
            futureTime.showPortrait();
        }
    }

    /**
     * Unlike clearRouteOverlays, this keeps the list. It is used when
     * the future-time view opens.
     */
    private void removeRouteOverlays() {
        for (int i = 0; i < overlays.size(); i++) {
            mapPresenter.getMapRenderer().removeOverlay(overlays.get(i));
        }
    }

    /**
     * Clears the details flag and sets the result pane's top offset back to 0.
     */
    public void resetRestrictionState() {
        restrictionDetailsShown = false;
        routePlanResultView.setTopOffset(0);
    }

    /**
     * The overlays are removed from the renderer, then the list is emptied. The current route is
     * kept: the restriction details and the results still read it.
     */
    public void clearRouteOverlays() {
        // Each tracked overlay is removed from the renderer before the list is emptied, so nothing
        // is left drawn without a reference.
        for (Overlay o : overlays) {
            mapPresenter.getMapRenderer().removeOverlay(o);
        }
        overlays.clear();
    }

    @Override
    public void onRouteStarted() {
        // Requires an end point of type 6. Its name and entry point are compared with the chosen
        // POI.
        PoiItem currentEndPoi = routePlanPresenter.findRoutePlanPoint(6).poiItem;
        if (selectedPoi == null
                || !selectedPoi.name.equals(currentEndPoi.name) && selectedPoi.entryPoint.equals(currentEndPoi.entryPoint)) {
            mSelectSubPoiView.dismiss(false);
        }
        // A new plan shows loading, stops the banner countdown and clears the current route until
        // results arrive.
        routePlanResultView.showLoading();
        cancelCountDown(false);
        routePlanPresenter.setCurrentRoute(null);

    }

    @Override
    public void onRouteError(boolean isDriving, String msg) {
        // Errors are shown in the result view only in driving mode and only with a message. The
        // future-time button is refreshed in every case.
        updateFutureTimeButton();
        if (msg != null) {
            if (isDriving) {
                routePlanResultView.showRouteError(msg);
            }
        }
    }

    /**
     * Closes the route detail in the navigation view, if inflated, and in the result view.
     */
    public void exitRouteDetail() {
        if (navigationView != null) {
            navigationView.closeRouteDetail();
        }
        routePlanResultView.closeRouteDetail();
    }

    public void hideWayPointDelete() {
        if (navigationView != null) {
            navigationView.hideDeleteWayPointDecorView();
        }

    }

    @Override
    public void onNaviSessionUpdated(NaviSessionData sessionData) {
        // Session data is ignored unless navigating and non-null. The last value is kept for the
        // speed-limit voice query.
        if (!routePlanPresenter.isNavigating()) {
            return;
        }
        if (sessionData == null) {
            return;
        }

        naviSessionData = sessionData;
        if (isNavigationViewShown()) {
            navigationView.updateSessionData(sessionData);
        }

    }

    @Override
    public void onNaviProgressUpdated(NaviProgressData progressData) {
        // Progress is stored even when the navigation view is detached, because
        // askDistanceToFacility reads it.
        naviProgress = progressData;
        if (isNavigationViewShown()) {
            navigationView.updateProgress(progressData);
        }

    }

    @Override
    public void onGuidanceTextChanged(GuidanceText guidanceText) {
        if (isNavigationViewShown()) {
            navigationView.updateGuidanceText(guidanceText);
        }
    }

    @Override
    public void onDistanceChanged2(int distanceToNextTaskPoint) {
        if (isNavigationViewShown()) {
            navigationView.updateDistance(distanceToNextTaskPoint);
        }

    }

    @Override
    public void onDestinationArrived() {
        // On arrival, unless a refresh is pending, the stack is replaced by one
        // MainView-RoutePlanViewNavingView entry. Popping it runs
        // RoutePlanViewNavingViewToMainView, which stops navigation and closes the route page.
        if (!routePlanPresenter.isPendingRefresh()) {
            jumpViewStack.clear();
            jumpViewStack.add("MainView-RoutePlanViewNavingView");
            jumpView(null, null, true, false);
        }
    }

    @Override
    public void onDestinationReset() {
        // The bottom info switches after 5000 ms.
        if (isNavigationViewShown()) {
            navigationView.scheduleSwitchBottomInfo(5000L);
        }

    }

    @Override
    public void onDestinationCleared() {
        // Same 5000 ms switch as onDestinationReset.
        if (isNavigationViewShown()) {
            navigationView.scheduleSwitchBottomInfo(5000L);
        }
    }

    @Override
    public void onArrivalReset() {
        // Pops one step when arrival resets, unless a refresh is pending.
        if (!routePlanPresenter.isPendingRefresh()) {
            jumpView(null, null, true, false);
        }
    }

    @Override
    public void onNaviEnded() {
        if (isNavigationViewShown()) {
            navigationView.handleNaviEnd();
        }

    }

    @Override
    public void onRouteReset() {
        if (isNavigationViewShown()) {
            navigationView.handleRouteReset();
        }

    }

    @Override
    public void onRouteTaken(RouteBase routeBase) {
        Log.i(TAG1, "onNewRouteTaken");
    }

    @Override
    public void onRouteUpdated(RouteBase routeBase) {
        // While results are visible, the updated route is matched to the planned routes by the
        // identity of the object getRouteBase returns. Its row is then rebound in both the detail
        // view and the summary view at the same index.
        if (routePlanResultView != null) {
            if (routePlanResultView.getVisibility() == View.VISIBLE) {
                RouteBase[] routes = routePlanPresenter.getRoutes();
                if (routes != null) {
                    for (int i = 0; i < routes.length; i++) {
                        if (routes[i].getRouteBase() == routeBase.getRouteBase()) {
                            routePlanResultView.bindRouteInfo(routeBase, i, routePlanResultView.getRouteDetailView());
                            routePlanResultView.bindRouteInfo(routeBase, i, routePlanResultView.getRouteSummaryView());
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onTmcUpdated(TmcSections tmc) {
        // Null traffic data is dropped before reaching the navigation view.
        if (tmc == null) {
            return;
        }
        if (isNavigationViewShown()) {
            navigationView.updateTmc(tmc);
        }
    }

    @Override
    public void onRerouteStarted() {
        // The reroute state is shown only for navigation not started by voice, and it uses
        // navigationView directly. The busy indicator stays on until onRerouteEnded.
        if (!voiceControl && routePlanPresenter.isNavigating()) {
            navigationView.showRerouteState();
        }
        animator.setBusy(true);
    }

    @Override
    public void onRerouteEnded() {
        // With the way-point container visible, way-point annotations are removed and the reroute
        // sound plays. The busy indicator is cleared in every case.
        if (routePlanHeaderView.isWayPointContainerVisible()) {
            routePlanPresenter.removeWayPointAnnotations();
            TTSPlayer.getInstance().playSoundInBackground("navicore/sound/reroute.wav.png");
        }
        animator.setBusy(false);
    }

    @Override
    public void onEnroutePoiSearchStarted() {
    }

    public void onNaviStateChanged(int state) {
    }

    @Override
    public void onGpsEvent(int event) {
        // GPS events reach the navigation view only while it is attached.
        if (isNavigationViewShown()) {
            navigationView.updateGpsState(event);
        }
    }

    public void onTouchEvent(MotionEvent e) {
        // Map touches are forwarded only while the navigation view is attached.
        if (isNavigationViewShown()) {
            navigationView.dispatchMapTouch(e);
        }
    }

    /**
     * While navigating, tapping a navigation route overlay switches to that route if it is not the
     * current one, announces the switch and closes the road switch panel. Otherwise a preview
     * overlay highlights its route row by tag in the current orientation's layout, and a
     * future-time overlay selects its route by tag.
     */
    public void onOverlayClick(Overlay overlay) {
        if (routePlanPresenter.isNavigating()) {
            if (overlay.getTitle().equals("navingViewRouteOverlay")) {
                RouteOverlay clickedRouteOverlay = null;
                for (RouteOverlay routeOverlay : routePlanPresenter.getNaviOverlays()) {
                    // Overlays are matched by the identity of what getOverlay returns, not by the
                    // wrapper objects. With no match the click is ignored.
                    if (overlay.getOverlay() == routeOverlay.getOverlay()) {
                        clickedRouteOverlay = routeOverlay;
                        break;
                    }
                }
                if (clickedRouteOverlay == null) {
                    return;
                }
                if (clickedRouteOverlay.getRouteBase().getRouteBase() != routePlanPresenter.getCurrentRoute().getRouteBase()) {
                    NaviSession.getInstance().takeRoute(clickedRouteOverlay.getRouteBase());
                    NaviSpeaker.enqueue("路线切换成功");
                    navigationView.closeRoadSwitchInfoView();
                }
            }
        } else {
            int tag = overlay.getTag();
            String title = overlay.getTitle();
            if (title != null && title.equals("previewRouteOverlay")) {
                if (layoutHelper.isLandscape()) {
                    routePlanResultView.highlightRouteItem(false, tag, routePlanResultView.getLandscapeRouteView());
                } else {
                    routePlanResultView.highlightRouteItem(false, tag, routePlanResultView.getPortraitRouteView());
                }
                mRestrictionTips.getBottom();
            } else if (title != null && title.equals("futureTimeRouteOverlay")) {
                futureTime.selectRoute(tag);
            }
        }
    }

    /**
     * Simulates a tap on the overlay at index. While navigating the index is into the navigation
     * overlays, otherwise into the preview overlays, and it must be in range.
     */
    public void clickRouteOverlay(int index) {
        onOverlayClick((Overlay) (routePlanPresenter.isNavigating() ? routePlanPresenter.getNaviOverlays()
                : routePlanPresenter.getPreviewOverlays()).get(index));
    }

    @Override
    public void onRoutesChanged(RouteBase[] routes) {
        if (isNavigationViewShown()) {
            navigationView.updateRoutes(routes);
        }
    }

    @Override
    public void onRefreshStatusChanged2(int eventType, Object eventData) {
        // Event 5 carries RefreshStartInfo and event 6 carries RefreshEndInfo. Only manual
        // refreshes change the UI: the start sets the busy indicator and the end clears it and
        // shows a toast.
        if (eventType != 5) {
            if (eventType == 6) {
                RouteExplorerRefreshEndInfo info = (RouteExplorerRefreshEndInfo) eventData;
                if (info.isManual) {
                    animator.setBusy(false);
                    if (info.isSucc) {
                        // No change at all means the current route is already the best. Only a new
                        // route means alternatives were found. A changed current route means a
                        // better one was found. A failure asks the user to check the network.
                        if (!info.isCurrentRouteChanged && !info.isNewRouteAdded) {
                            ToastHelper.showToast(activity, "当前已为最优路线", Toast.LENGTH_SHORT);
                        } else if (!info.isCurrentRouteChanged && info.isNewRouteAdded) {
                            ToastHelper.showToast(activity, "已为您找到其他替代路线", Toast.LENGTH_SHORT);
                        } else if (info.isCurrentRouteChanged) {
                            ToastHelper.showToast(activity, "已为您找到更优路线", Toast.LENGTH_SHORT);
                        }
                    } else {
                        ToastHelper.showToast(activity, "刷新失败，请检查网络是否连接", Toast.LENGTH_SHORT);
                    }
                }
            }
        } else if (((RouteExplorerRefreshStartInfo) eventData).isManual) {
            animator.setBusy(true);
        }
    }

    @Override
    public void onTopicFiltersUpdated(TopicFilterItem[] filters) {
        // Clears the busy indicator from the enroute search. An empty result answers by speech in
        // voice mode, or by a toast otherwise.
        animator.setBusy(false);
        ArrayList<PoiItem> result = routePlanPresenter.getEnroutePois();
        if (result.size() != 0) {
            if (voiceControl) {
                voiceControl = false;
                // 语音控制搜索时选取距离最近的结果
                int distance = result.get(0).enrouteDistanceToCar;
                PoiItem shortedPoi = null;
                for (PoiItem item : result) {
                    if (item.enrouteDistanceToCar < distance) {
                        distance = item.enrouteDistanceToCar;
                        shortedPoi = item;
                    }
                }

                // Enroute POIs are cleared before the chosen one is shown. This path expects
                // navigationView to exist.
                routePlanPresenter.clearEnroutePois();
                navigationView.showTopicFilters(filters);
                navigationView.showEnroutePoi(shortedPoi == null ? result.get(0) : shortedPoi, voiceCommand);
            } else {
                // Outside voice, navigation shows only the filter chips. Before navigation the
                // results are drawn on the map and a delete button appears.
                if (routePlanPresenter.isNavigating()) {
                    navigationView.showTopicFilters(filters);
                } else {
                    routePlanPresenter.showEnrouteSearchResults();
                    mapPresenter.showEnroutePois();
                    routePlanResultView.setDeleteEnrouteSearchVisibility(true);
                }
            }
        } else {
            if (voiceControl) {
                voiceControl = false;
                TtsManager.getInstance().speak("没有找到相关结果", false);
            } else {
                Toast.makeText(activity, "没有搜到相关服务", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onEnroutePoiSearchError(int errId, PoiSearchErrorInfo errInfo) {
        // Clears busy and shows the error id with the info text for a long toast. errInfo must be
        // non-null.
        animator.setBusy(false);
        ToastHelper.showToast(activity, "ErrorCode = " + errId + "\nErrorInfo = " + errInfo.toString(), Toast.LENGTH_LONG);
    }

    @Override
    public void onEnroutePoiSelected(PoiItem poi) {
        // The chosen enroute POI goes to the navigation view while navigating, otherwise to the
        // result view.
        if (routePlanPresenter.isNavigating()) {
            navigationView.showEnroutePoi(poi, null);
        } else {
            routePlanResultView.showEnroutePoi(poi);
        }

    }

    /**
     * Kept so its callout can be hidden when navigation starts.
     */
    private Annotation selectedAnnotation;

    public void onAnnotationClick(Annotation annotation, int annotationType) {
        // Annotation taps are ignored while the future-time page is visible. The annotation must
        // be a PoiAnnotation, or the cast throws.
        if (futureTime.getVisibility() == View.VISIBLE) {
            return;
        }
        selectedAnnotation = annotation;
        PoiAnnotation poiAnnotation = (PoiAnnotation) annotation;
        // While navigating the tap goes to the navigation view. Otherwise an annotation of type 5
        // shows its callout unless enroute POIs are on the map.
        if (isNavigationViewShown() && routePlanPresenter.isNavigating()) {
            navigationView.onAnnotationClick(annotation, annotationType);
        } else if (poiAnnotation.annotationType == 5 && !mapPresenter.isEnroutePoiShown()) {
            annotation.showCallout(true);
        }
        // Type 4 also selects the way point given by the annotation's tag and expands the header.
        if (annotationType == 4) {
            routePlanHeaderView.selectWayPoint(poiAnnotation.getTag());
            routePlanHeaderView.restoreExpandedLayout();
        }

    }

    private boolean isNavigationViewShown() {
        // The view counts as shown only when it has been inflated and its root still has a parent.
        return navigationView != null &&
                navigationViewRoot != null &&
                navigationViewRoot.getParent() != null;
    }

    public void onAnnotationCalloutHide(Annotation annotation) {
        // Only type 5 annotations hide their callout here.
        if (((PoiAnnotation) annotation).annotationType == 5) {
            annotation.showCallout(false);
        }
    }

    /**
     * Applies one key built by jumpView. The empty key, which jumpView produces when it pops an
     * empty stack, closes the route page. Keys with no matching case do nothing.
     */
    private void jumpToView(String viewName) {
        Log.i(TAG1, "jumpView = " + viewName);
        // Visibility given to the picker when it was hidden before future time opened.
        int subPoiGoneVisibility = View.GONE;
        switch (viewName) {
            // 结果页进入导航页
            case "RoutePlanViewResultViewToRoutePlanViewNavingView":
                // The destination is saved to trip history by name, or by its point when the name
                // is the current-location label.
                if (!routePlanPresenter.getEndPointDetail().poiItem.name.equals("我的位置")) {
                    TripHistory.getInstance().encodeKey(routePlanPresenter.getEndPointDetail().poiItem.name);
                } else {
                    TripHistory.getInstance().encodePoint(routePlanPresenter.getEndPointDetail().poiItem.entryPoint);
                }
                // enableTdr is turned off here. The return-home paths turn it back on from the
                // debug3DR setting.
                mapPresenter.getMapRenderer().enableTdr(false);
                clearRouteOverlays();
                // In landscape showNavigationView registered the landscape scale, which stays.
                if (isRouteOverviewMode) {
                    // Portrait navigation uses the navigation view's own scale view.
                    navigationView.setScaleView(navigationView.getCustomScaleViewNaving());
                }
                if (selectedAnnotation != null && ((PoiAnnotation) selectedAnnotation).annotationType == 5) {
                    selectedAnnotation.showCallout(false);
                }
                routePlanPresenter.prepareNavigation();
                layoutHelper.setInNavigation(true);
                cancelCountDown(false);
                // Landscape enters the horizontal layout and applies the view shift after layout.
                // Portrait uses the vertical layout.
                if (layoutHelper.isLandscape()) {
                    enterNaviMode();
                    navigationView.post(new Runnable() {
                        @Override
                        public void run() {
                            navigationView.updateViewShift(false);
                        }
                    });
                } else {
                    exitNaviMode();
                }
                // The recorder is built once and kept for later trips, so its listener is never
                // added twice.
                if (tripRecorder == null) {
                    tripRecorder = new TripRecorderV2();
                    tripRecorder.addListener(new TripRecorderV2.OnEventListener() {
                        @Override
                        public void onEvent(int eventType, Object eventData) {
                            // Event type 2 carries a finished TripRecord. Names are filled in and
                            // the trip is marked recorded. If a refresh is pending the page closes
                            // as on arrival, and then the record is posted.
                            if (eventType == 2) {
                                TripRecord rec = fillRecordNames((TripRecord) eventData);
                                routePlanPresenter.setTripRecorded(true);
                                if (routePlanPresenter.isPendingRefresh()) {
                                    jumpViewStack.clear();
                                    jumpViewStack.add("MainView-RoutePlanViewNavingView");
                                    jumpView(null, null, true, false);
                                }
                                EventBus.getDefault().post(new TripRecordHolder(rec));
                            }
                        }

                        @Override
                        public String onGetPoiNameByPoint(Point point) {
                            String poiName = "";
                            // 先在收藏中查找
                            for (NcPoiFavoriteItem favPoi : FavoritePresenter.notifyDataChanged().getFavorites()) {
                                if (NaviCoreUtil.distance(favPoi.entryPoint, point) < 100) {
                                    poiName = favPoi.name;
                                    break;
                                }
                            }
                            // 再在历史记录中查找
                            if (TextUtils.isEmpty(poiName)) {
                                for (PoiItem favPoi : PoiPresenter.getInstance().getHistoryPoiItems()) {
                                    if (NaviCoreUtil.distance(favPoi.entryPoint, point) < 100) {
                                        poiName = favPoi.name;
                                        break;
                                    }
                                }
                            }
                            return poiName;
                        }
                    });
                }
                // The had layer is turned off during navigation. Returning to results restores it
                // from the saved preference.
                mapPresenter.getMapView().enableHadLayer(false);
                break;
            // 导航页返回结果页
            case "RoutePlanViewNavingViewToRoutePlanViewResultView":
                // Stops navigation and returns to results. The navigation view is reset, the saved
                // media volume restored, and the route collection takes the planned routes again.
                mapPresenter.getMapRenderer().enableTdr(false);
                navigationView.setScaleView(scaleView);
                routePlanPresenter.stopNavi();
                navigationView.resetNavigationState();
                animator.setVolume(animator.getSavedMediaVolume());
                navigationViewViewStub.setVisibility(View.INVISIBLE);
                rl_routePlanViewDecorView.setVisibility(View.VISIBLE);
                layoutHelper.setInNavigation(false);
                routePlanPresenter.getRouteCollection().acceptRoutes(routePlanPresenter.getRoutes2());
                // Two nested posts wait for the window and the page to lay out before the detail
                // pane gets its reachable top for the mode. The block is skipped when no routes
                // remain.
                getActivity().getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        rl_routePlanViewDecorView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (routePlanPresenter.getRoutes() == null) {
                                    return;
                                }
                                routePlanResultView.getRouteDetailSlideView().setDragPaneMaxReachableTop(routePlanResultView.getDragPaneTop(routePlanPresenter.isWalkingMode()));
                                // State 1 settles on anchor 1 without animation. State 0 slides
                                // there with animation.
                                if (routePlanResultView.getRouteDetailSlideView().getState() == 1) {
                                    routePlanResultView.getRouteDetailSlideView().slideToAnchor(1, false);
                                } else if (routePlanResultView.getRouteDetailSlideView().getState() == 0) {
                                    routePlanResultView.getRouteDetailSlideView().slideToAnchor(1, true);
                                }
                                // 10 ms later, annotations and the refresh button are restored. 20
                                // ms after that, the map fits the route bounds.
                                routePlanResultView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (routePlanHeaderView.isWayPointContainerVisible()) {
                                            routePlanPresenter.removeWayPointAnnotations();
                                        }
                                        if (!routePlanPresenter.isRefreshButtonHidden()) {
                                            routePlanResultView.showRefreshRouteButton(true);
                                        }
                                        animator.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                routePlanPresenter.fitRouteBounds();
                                            }
                                        }, 20L);
                                    }
                                }, 10L);
                            }
                        });
                    }
                });
                // Restriction overlays removed on entering navigation are drawn again if shapes
                // are known.
                if (restrictionShapes != null) {
                    updateRestrictionOverlays();
                }
                mapPresenter.applyMapStyle(true, false, false);
                mapPresenter.getMapView().enableHadLayer(AppPreferences.getInstance().isHadLayer());
                TripHistory.getInstance().startLiveQuery();
                break;
            // 导航页返回首页
            case "RoutePlanViewNavingViewToMainView":
                // Stops navigation and closes the whole page, unlike the return to results above.
                mapPresenter.getMapRenderer().enableTdr(false);
                navigationView.setScaleView(scaleView);
                routePlanPresenter.stopNavi();
                navigationView.resetNavigationState();
                animator.setVolume(animator.getSavedMediaVolume());
                navigationViewViewStub.setVisibility(View.INVISIBLE);
                // The header margin left by sliding is reset and the pane set to state 1, so the
                // page reopens unshifted.
                LinearLayout.LayoutParams slidingViewLayoutParams = (LinearLayout.LayoutParams) routePlanHeaderView.getLayoutParams();
                slidingViewLayoutParams.topMargin = 0;
                routePlanHeaderView.setLayoutParams(slidingViewLayoutParams);
                routePlanResultView.getRouteDetailSlideView().setState(1);
                layoutHelper.setInNavigation(false);
                routePlanPresenter.getRouteCollection().acceptRoutes(routePlanPresenter.getRoutes2());
                routePlanPresenter.removeWayPointAnnotations();
                routePlanPresenter.fitRouteBounds();
                mapPresenter.getMapRenderer().enableTdr(settingsPresenter.getBoolean("debug3DR", false));
                // Way-point views are removed only when way points exist. The point views and the
                // presenter's plan are then reset.
                if (routePlanPresenter.getWayPointCount() != 0) {
                    routePlanHeaderView.removeWayPointViews();
                }
                routePlanHeaderView.resetPointViews();
                routePlanPresenter.resetRoutePlan();
                mapPresenter.applyMapStyle(false, false, true);
                EventBus.getDefault().post(new RoutePlanClosedEvent());
                TripHistory.getInstance().startLiveQuery();
                break;
            // 返回首页
            case "":
                // Closes the route page. Restriction UI, routes, enroute results, the picker,
                // past-ETA scroll flags and the departure time are cleared, and the active flag
                // goes off.
                clearRouteOverlays();
                cancelCountDown(false);
                iv_messageCenter.setVisibility(View.GONE);
                if (enrouteRegulations != null) {
                    enrouteRegulations.clear();
                }
                if (messageCenterDialog != null) {
                    messageCenterDialog.refresh();
                }
                restrictionShapes = null;
                fromMainView = false;
                routePlanPresenter.clearRoutes();
                routePlanResultView.clearEnrouteSearchResult();
                mSelectSubPoiView.dismiss(false);
                mapPresenter.getMapRenderer().enableTdr(settingsPresenter.getBoolean("debug3DR", false));
                routePlanResultView.getRouteDetailSlideView().setVisibility(View.GONE);
                routePlanResultView.hideRouteDetailIfPad();
                routePlanPresenter.setNaviActive(false);
                // Routing is cancelled in a post with no delay, after the current call returns.
                animator.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NaviSession.getInstance().cancelRouting();
                    }
                }, 0L);
                ToastHelper.cancelToast();
                routePlanResultView.setPastEtaScrollToInitialPos(false);
                routePlanResultView.setPastEtaScrollToInitialPosHorizontal(false);
                routePlanPresenter.setDepartureTime(false, (DateTime) null);
                // After direct navigation the header was never shown, so the reset happens at
                // once. Otherwise the header slides up, results or the main page slide down, and
                // the reset and RoutePlanClosedEvent wait for the header animation to end.
                if (directNavigation) {
                    routePlanHeaderView.setVisibility(View.INVISIBLE);
                    EventBus.getDefault().post(new RoutePlanClosedEvent());
                    mapPresenter.getMapRenderer().enableTdr(settingsPresenter.getBoolean("debug3DR", false));
                    if (routePlanPresenter.getWayPointCount() != 0) {
                        routePlanHeaderView.removeWayPointViews();
                    }
                    routePlanHeaderView.resetPointViews();
                    routePlanPresenter.resetRoutePlan();
                    mapPresenter.applyMapStyle(false, false, true);
                } else {
                    rl_routePlanViewDecorView.setVisibility(View.VISIBLE);
                    routePlanHeaderView.setVisibility(View.VISIBLE);
                    animator.startTranslateAnimation(routePlanHeaderView, 0F, 0F, 0F, -1F, 300L,
                            new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    mRoutePlanMainLine.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    animator.hideKeyboard(activity);
                                    EventBus.getDefault().post(new RoutePlanClosedEvent());
                                    mapPresenter.getMapRenderer().enableTdr(settingsPresenter.getBoolean("debug3DR", false));
                                    if (routePlanPresenter.getWayPointCount() != 0) {
                                        routePlanHeaderView.removeWayPointViews();
                                    }
                                    routePlanHeaderView.resetPointViews();
                                    routePlanPresenter.resetRoutePlan();
                                    mapPresenter.applyMapStyle(false, false, true);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            }, false);
                    if (routePlanResultView.getVisibility() == View.VISIBLE) {
                        animator.startTranslateAnimation(routePlanResultView, 0F, 0F, 0F, 1F, 300L, null, false);
                    } else {
                        animator.startTranslateAnimation(routePlanMainView, 0F, 0F, 0F, 1F, 300L, null, false);
                    }
                    horizontal_background.setVisibility(View.GONE);
                }
                // GPS debug mode and the header's edit state are reset on every close.
                GpsTracker.getInstance().enableGpsDebugMode(false);
                routePlanHeaderView.resetEditState();
                break;
            // Opens keyword search over the main page and hides the route-type row. In landscape
            // both branches show the top search bar.
            case "RoutePlanMainViewToRoutePlanViewKeywordSearchView":
                clearRouteOverlays();
                iv_messageCenter.setVisibility(View.GONE);
                routePlanHeaderView.setSelectMyPositionAndMapPositionEnterViewVisibility(View.VISIBLE);
                rl_routeTypeContainer.setVisibility(View.INVISIBLE);
                routePlanResultView.clearEnrouteSearchResult();
                routePlanMainView.getPoiSearchFragment().initSearch(false, null, false, false, true);
                routePlanMainView.setPoiSearchContainerViewVisibility(View.VISIBLE);
                routePlanMainView.getRoutePlanMainViewScrollView().setVisibility(View.INVISIBLE);
                if (layoutHelper.isLandscape()) {
                    if (routePlanResultView.getVisibility() == View.VISIBLE && routePlanPresenter.getWayPointCount() != 0) {
                        if (routePlanResultView.getVisibility() == View.VISIBLE) {
                            showKeywordSearchTopBar();
                        }
                    } else {
                        showKeywordSearchTopBar();
                    }
                }
                break;
            // Leaves keyword search: restores the point fields and the main list, hides the
            // keyboard of the focused field, and unbinds the start and end fields from the search
            // fragment. In landscape the search bar's field is unbound after layout.
            case "RoutePlanViewKeywordSearchViewToRoutePlanMainView":
                if (layoutHelper.isLandscape()) {
                    routePlanHeaderView.post(new Runnable() {
                        @Override
                        public void run() {
                            animator.hideKeyboard(activity);
                            routePlanMainView.getPoiSearchFragment().unbindEditText(routePlanHeaderView.getSearchEditText());
                        }
                    });
                }
                routePlanHeaderView.setWhiteBackGroundVisibility(View.GONE);
                ll_naviPointEditTextDecorView.setVisibility(View.VISIBLE);
                ll_keywordSearchViewTopBar.setVisibility(View.GONE);
                routePlanHeaderView.setSelectMyPositionAndMapPositionEnterViewVisibility(View.GONE);
                rl_routeTypeContainer.setVisibility(View.VISIBLE);
                routePlanMainView.getRoutePlanMainViewScrollView().setVisibility(View.VISIBLE);
                routePlanMainView.setPoiSearchContainerViewVisibility(View.INVISIBLE);
                if (routePlanHeaderView.isStartPointFocused()) {
                    animator.toggleSoftInput(false,
                            routePlanHeaderView.getStartPointEditText());
                    routePlanHeaderView.getStartPointEditText().clearFocus();
                } else if (routePlanHeaderView.isEndPointFocused()) {
                    animator.toggleSoftInput(false,
                            routePlanHeaderView.getEndPointEditText());
                    routePlanHeaderView.getEndPointEditText().clearFocus();
                }
                routePlanHeaderView.resetEditState();
                routePlanMainView.getPoiSearchFragment().unbindEditText(routePlanHeaderView.getStartPointEditText());
                routePlanMainView.getPoiSearchFragment().unbindEditText(routePlanHeaderView.getEndPointEditText());
                break;
            // Shows the result page. The stack is cleared, so the result page becomes the base
            // state and the next pop closes the page. Way points collapse to a summary.
            case "RoutePlanMainViewToRoutePlanViewResultView":
                routePlanHeaderView.setWhiteBackGroundVisibility(View.GONE);
                mapPresenter.getMapRenderer().enableTdr(false);
                routePlanHeaderView.updateLayout();
                if (routePlanPresenter.getWayPointCount() != 0) {
                    routePlanHeaderView.collapseWayPointContainer();
                }
                jumpViewStack.clear();
                rl_routeTypeContainer.setVisibility(View.VISIBLE);
                routePlanHeaderView.setSelectMyPositionAndMapPositionEnterViewVisibility(View.INVISIBLE);
                rl_routeTypeContainer.setBackgroundResource(R.drawable.bg_with_bottom_shadow);
                mRoutePlanMainLine.setVisibility(View.GONE);
                routePlanMainView.getRoutePlanMainViewScrollView().setVisibility(View.VISIBLE);
                routePlanMainView.setVisibility(View.INVISIBLE);
                routePlanResultView.setVisibility(View.VISIBLE);
                routePlanResultView.getRouteDetailSlideView().setVisibility(View.VISIBLE);
                routePlanHeaderView.resetEditState();
                refreshRouteResult();
                break;
            // The address input takes over the header. A voice request first says which address is
            // missing and clears voiceControl.
            case "RoutePlanMainViewToSetHomeAndCompanyView":
                rl_inputKeywordInSetHomeAndCompanyViewContainer.setVisibility(View.VISIBLE);
                routePlanHeaderView.resetEditState();
                showKeywordSearchInput(routePlanHeaderView.getHomeAndCompanyEditText());
                if (voiceControl) {
                    if (voiceCommand.intent.equals("GO_COMPANY")) {
                        TtsManager.getInstance().speak("请先设置公司的地址", false);
                    } else {
                        TtsManager.getInstance().speak("请先设置家的地址", false);
                    }
                    voiceControl = false;
                }
                break;
            // Opened from the bottom menu, a second pop closes the route page as well.
            case "SetHomeAndCompanyViewToRoutePlanMainView":
                hideSetHomeAndCompanyView();
                if (fromMainView) {
                    jumpView(null, null, true, false);
                }
                break;
            // Going from results to search drops the preview routes and annotations, shows the
            // main page and stops the countdown. With way points the header leaves search mode and
            // focus is cleared after layout.
            case "RoutePlanViewResultViewToRoutePlanViewKeywordSearchView":
                mapPresenter.getMapRenderer().enableTdr(settingsPresenter.getBoolean("debug3DR", false));
                if (routePlanPresenter.getWayPointCount() != 0) {
                    routePlanHeaderView.restoreExpandedLayout();
                }
                routePlanResultView.setVisibility(View.INVISIBLE);
                routePlanMainView.setVisibility(View.VISIBLE);
                routePlanPresenter.clearPreviewRoutes();
                routePlanPresenter.removeAllAnnotations();
                updateRouteHeaderPosition();
                cancelCountDown(false);
                if (routePlanPresenter.getWayPointCount() != 0) {
                    routePlanHeaderView.resetEditState();
                    routePlanHeaderView.setSearchMode(false);
                    routePlanHeaderView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (routePlanHeaderView.getFocusPointEditText() != null) {
                                routePlanHeaderView.getFocusPointEditText().clearFocus();
                            }
                        }
                    });

                } else {
                    routePlanHeaderView.setSearchMode(true);
                }
                break;
            // Back to results from search: the header and pane follow the orientation. When the
            // header's point check passes, way points collapse, the search-to-main transition is
            // applied and the route is planned again.
            case "RoutePlanViewKeywordSearchViewToRoutePlanViewResultView":
                routePlanHeaderView.setWhiteBackGroundVisibility(View.GONE);
                mapPresenter.getMapRenderer().enableTdr(false);
                routePlanHeaderView.setSelectMyPositionAndMapPositionEnterViewVisibility(View.VISIBLE);
                rl_routeTypeContainer.setVisibility(View.INVISIBLE);
                if (layoutHelper.isLandscape() && routePlanPresenter.canStartRoute()) {
                    routePlanHeaderView.switchToLandscape();
                    routePlanResultView.enterNaviMode(headerHeight - getResources().getDimensionPixelSize(R.dimen.nz_px_20));
                } else {
                    updateRouteHeaderPosition();
                    routePlanResultView.exitNaviMode();
                }
                updateHorizontalBackground();
                routePlanHeaderView.checkRoutePoints(true);
                if (routePlanHeaderView.checkRoutePoints(true)) {
                    if (routePlanPresenter.getWayPointCount() != 0) {
                        routePlanHeaderView.collapseWayPointContainer();
                    }
                    jumpView("RoutePlanViewKeywordSearchView", "RoutePlanMainView", false, false);
                    applyRoutePoints(true);

                }
                break;
            case "RoutePlanViewResultViewToFutureTimeView":
                // Overlays and picker visibility are saved before the future-time page replaces
                // the results.
                showFutureTime();
                break;
            case "FutureTimeViewToRoutePlanViewResultView":
                // Restores the picker to how it was before future time, shows the results and
                // header, unhides previews, resets the traffic presenter and the top offset, and
                // draws restriction overlays again.
                mSelectSubPoiView.setVisibility(subPoiWasVisible ? View.VISIBLE : subPoiGoneVisibility);

                routePlanResultView.setVisibility(View.VISIBLE);
                futureTime.reset();
                futureTime.setVisibility(View.INVISIBLE);
                routePlanHeaderView.setVisibility(View.VISIBLE);
                routePlanPresenter.setPreviewHidden(false);
                trafficPresenter.reset();
                routePlanResultView.setTopOffset(0);

                updateRestrictionOverlays();
                refreshRouteResult();
                break;
            default:
                break;
        }
    }

    /**
     * Picker visibility saved by showFutureTime and read on return.
     */
    private boolean subPoiWasVisible;


    /**
     * Fills in only empty names. The start uses TripHistory's notifyDataChanged string when
     * non-empty, else the region name at the start position. The end uses the region name at the
     * end position.
     */
    private TripRecord fillRecordNames(TripRecord rec) {
        if (TextUtils.isEmpty(rec.startName)) {
            rec.setStartName(TextUtils.isEmpty(TripHistory.getInstance().notifyDataChanged()) ?
                    WorldManager.getInstance().getCompleteRegionName(rec.startPosition, 1) : TripHistory.getInstance().notifyDataChanged());
        }
        if (TextUtils.isEmpty(rec.endName)) {
            rec.setEndName(WorldManager.getInstance().getCompleteRegionName(rec.endPosition, 1));
        }
        return rec;
    }

    /**
     * Removes overlays but keeps the list, records the picker's visibility and dismisses the
     * banner through countDown. Previews are hidden except the start and end annotations. The
     * future-time view then replaces the results and header and starts its query.
     */
    private void showFutureTime() {
        removeRouteOverlays();
        subPoiWasVisible = mSelectSubPoiView.getVisibility() == View.VISIBLE;
        mSelectSubPoiView.setVisibility(View.GONE);
        countDown();
        routePlanPresenter.setPreviewHidden(true);
        routePlanPresenter.showStartEndAnnotations();
        futureTime.prepareRoutes();
        routePlanResultView.clearEnrouteSearchResult();
        routePlanResultView.setVisibility(View.INVISIBLE);
        futureTime.setVisibility(View.VISIBLE);
        routePlanHeaderView.setVisibility(View.INVISIBLE);
        futureTime.startQuery();
        if (layoutHelper.isLandscape() && futureTime.getVisibility() == View.VISIBLE) {
            futureTime.showLandscape();
        } else {
            futureTime.showPortrait();
        }
    }

    /**
     * Lays out the header and result pane for the current orientation and refreshes the
     * future-time button.
     */
    public void refreshRouteResult() {
        if (layoutHelper.isLandscape()) {
            routePlanHeaderView.switchToLandscape();
            routePlanResultView.enterNaviMode(headerHeight - getResources().getDimensionPixelSize(R.dimen.nz_px_20));
        } else {
            routePlanResultView.exitNaviMode();
            updateRouteHeaderPosition();
        }
        routePlanHeaderView.updateLayout();
        updateFutureTimeButton();
    }

    private void updateFutureTimeButton() {
        // The future-time button appears only in landscape, and only when routes exist.
        int visibility = (routePlanPresenter.getRoutes() != null && layoutHelper.isLandscape()) ? View.VISIBLE : View.GONE;
        tv_futureTimeButton.setVisibility(visibility);
    }

    /**
     * Shows the landscape search bar and binds it to search. After layout it takes the focused
     * point's text and hint.
     */
    private void showKeywordSearchTopBar() {
        ll_keywordSearchViewTopBar.setVisibility(View.VISIBLE);
        showKeywordSearchInput(routePlanHeaderView.getSearchEditText());
        routePlanMainView.post(new Runnable() {
            @Override
            public void run() {
                fillFocusPointText(routePlanHeaderView.getSearchEditText());
            }
        });
    }

    /**
     * Restores the point fields and the main list and clears the address text. Hiding the keyboard
     * and unbinding are posted, and skipped when the setting came from the bottom menu, because a
     * second pop then closes the page.
     */
    private void hideSetHomeAndCompanyView() {
        ll_naviPointEditTextDecorView.setVisibility(View.VISIBLE);
        rl_inputKeywordInSetHomeAndCompanyViewContainer.setVisibility(View.GONE);
        rl_routeTypeContainer.setVisibility(View.VISIBLE);
        routePlanHeaderView.setSelectMyPositionAndMapPositionEnterViewVisibility(View.GONE);
        routePlanMainView.getRoutePlanMainViewScrollView().setVisibility(View.VISIBLE);
        routePlanMainView.setPoiSearchContainerViewVisibility(View.INVISIBLE);
        routePlanHeaderView.getHomeAndCompanyEditText().setText("");
        if (!fromMainView) {
            routePlanHeaderView.post(new Runnable() {
                @Override
                public void run() {
                    animator.toggleSoftInput(false,
                            routePlanHeaderView.getHomeAndCompanyEditText());
                    routePlanMainView.getPoiSearchFragment().unbindEditText(routePlanHeaderView.getHomeAndCompanyEditText());
                }
            });
        }
    }

    /**
     * Acts only while keyword search is the top transition. It moves the search binding to the
     * field used in the new orientation: the top search bar in landscape, the focused point field
     * in portrait. Text is copied across and focus is restored after layout.
     */
    public void refreshSearchState() {
        if (isCurrentJump("RoutePlanMainView-RoutePlanViewKeywordSearchView")
                || isCurrentJump("RoutePlanViewResultView-RoutePlanViewKeywordSearchView")) {
            routePlanMainView.getPoiSearchFragment().unbindEditText(routePlanHeaderView.getFocusPointEditText());
            routePlanMainView.getPoiSearchFragment().unbindEditText(routePlanHeaderView.getSearchEditText());
            if (layoutHelper.isLandscape()) {
                ll_keywordSearchViewTopBar.setVisibility(View.VISIBLE);
                ll_naviPointEditTextDecorView.setVisibility(View.GONE);
                routePlanMainView.getPoiSearchFragment().setHistoryVisible(false);
                // The route-type row is INVISIBLE while the text is empty and GONE otherwise.
                rl_routeTypeContainer.setVisibility(TextUtils.isEmpty(routePlanHeaderView.getSearchEditText().getText().toString()) ? View.INVISIBLE : View.GONE);
                routePlanMainView.post(new Runnable() {
                    @Override
                    public void run() {
                        routePlanMainView.getPoiSearchFragment().bindEditText(routePlanHeaderView.getSearchEditText());
                        routePlanMainView.getRoutePlanMainViewScrollView().setVisibility(View.INVISIBLE);
                        fillFocusPointText(routePlanHeaderView.getSearchEditText());
                        animator.setInputFocus(true,
                                routePlanHeaderView.getSearchEditText());
                    }
                });
            } else {
                routePlanMainView.getPoiSearchFragment().setHistoryVisible(true);
                routePlanHeaderView.resetEditState();
                routePlanHeaderView.setWhiteBackGroundVisibility(View.GONE);
                ll_keywordSearchViewTopBar.setVisibility(View.GONE);
                // Portrait takes back the text typed in the landscape bar before unbinding it.
                routePlanHeaderView.getFocusPointEditText().setText(routePlanHeaderView.getSearchEditText().getText().toString());
                routePlanMainView.getPoiSearchFragment().unbindEditText(routePlanHeaderView.getSearchEditText());
                ll_naviPointEditTextDecorView.setVisibility(View.VISIBLE);
                rl_routeTypeContainer.setVisibility(TextUtils.isEmpty(routePlanHeaderView.getFocusPointEditText().getText().toString()) ? View.INVISIBLE : View.GONE);
                routePlanMainView.post(new Runnable() {
                    @Override
                    public void run() {
                        routePlanMainView.getPoiSearchFragment().bindEditText(routePlanHeaderView.getFocusPointEditText());
                        routePlanMainView.setPoiSearchContainerViewVisibility(View.VISIBLE);
                        fillFocusPointText(routePlanHeaderView.getFocusPointEditText());
                        animator.setInputFocus(true,
                                routePlanHeaderView.getFocusPointEditText());
                    }
                });

            }
        }
    }

    /**
     * Copies text and hint from the focused point field, selects all on focus and requests focus.
     * A focused field with a hint must exist.
     */
    public void fillFocusPointText(EditTextWithKeyboard editTextWithKeyboard) {
        editTextWithKeyboard.setText(routePlanHeaderView.getFocusPointEditText().getText().toString());
        editTextWithKeyboard.setSelectAllOnFocus(true);
        editTextWithKeyboard.setHint(routePlanHeaderView.getFocusPointEditText().getHint().toString());
        editTextWithKeyboard.requestFocus();
    }

    /**
     * 100 ms after an orientation change, point views and the header layout are refreshed and the
     * main view gets its orientation: true for portrait.
     */
    public void refreshRouteUi() {
        animator.postDelayed(new Runnable() {
            @Override
            public void run() {
                routePlanHeaderView.syncPointViews();
                routePlanHeaderView.updateLayout();
                if (layoutHelper.isLandscape()) {
                    routePlanMainView.updateOrientation(false);
                } else {
                    routePlanMainView.updateOrientation(true);
                }
            }
        }, 100L);
    }

    /**
     * Binds the given field to poi search, hides the point fields and the route-type row, and
     * shows the search container on a white background. Search setup and focus are posted so the
     * views are attached first.
     */
    private void showKeywordSearchInput(final EditTextWithKeyboard keywordSearchInputView) {
        routePlanMainView.getPoiSearchFragment().bindEditText(keywordSearchInputView);
        ll_naviPointEditTextDecorView.setVisibility(View.GONE);

        rl_routeTypeContainer.setVisibility(View.INVISIBLE);
        routePlanHeaderView.setSelectMyPositionAndMapPositionEnterViewVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams editTextContainerLayoutParams = (ViewGroup.MarginLayoutParams) routePlanMainView.getRlPoiSearchContainer().getLayoutParams();
        routePlanMainView.setBackgroundColor(Color.parseColor("#ffffff"));
        routePlanMainView.getRoutePlanMainViewScrollView().setVisibility(View.INVISIBLE);
        // The params are set back as read, which asks for a new layout of the container.
        routePlanMainView.getRlPoiSearchContainer().setLayoutParams(editTextContainerLayoutParams);
        routePlanMainView.setPoiSearchContainerViewVisibility(View.VISIBLE);

        routePlanMainView.post(new Runnable() {
            @Override
            public void run() {
                routePlanMainView.getPoiSearchFragment().initSearch(false, null, false, false, true);
            }
        });

        animator.postDelayed(new Runnable() {
            @Override
            public void run() {
                animator.setInputFocus(true, keywordSearchInputView);
            }
        }, 0L);
    }

    // 判断跳转栈顶是否为指定的页面跳转
    private boolean isCurrentJump(String viewState) {
        // Example: with "RoutePlanMainView-RoutePlanViewKeywordSearchView" on top, only that exact
        // string matches. An empty stack matches nothing.
        return !jumpViewStack.isEmpty() && TextUtils.equals(viewState, jumpViewStack.peek());
    }

    /**
     * Marks home or company as the address being searched, never both, then opens the setting
     * page.
     */
    public void showHomeCompanySetting(boolean isSearchHomePoint) {
        routePlanMainView.getHomeAndCompanySettingView().setIsSearchHomePoint(isSearchHomePoint);
        routePlanMainView.getHomeAndCompanySettingView().setIsSearchCompanyPoint(!isSearchHomePoint);
        showSetHomeAndCompanyView(new ShowSetHomeAndCompanyViewEvent());
    }

    /**
     * The timer is created with the fragment, so the check always passes. Stops the countdown,
     * blanks its text and hides the banner. With iscallback true the result pane's top offset also
     * returns to 0.
     */
    public void cancelCountDown(boolean iscallback) {
        if (restrictionCountDownTimer != null) {
            mTvCountDown.setText("");
            restrictionCountDownTimer.cancel();
            mRestrictionTips.setVisibility(View.GONE);
            if (iscallback) {
                routePlanResultView.setTopOffset(0);
            }
        }
    }

    /**
     * Forward, with both names and isBack false: ignored if the top's target already equals
     * toView, else pushes "from-to" and runs "fromToTo". Back with both names runs that key
     * without touching the stack. Any call without both names pops and runs the reversed key. An
     * empty stack yields "".
     */
    public void jumpView(String fromView, String toView, boolean isBack, boolean hideEmbeddedViews) {
        Log.i(TAG1, "jumpView fromView = " + fromView + ", toView = " + toView + ", isBack" + isBack);
        if (jumpViewStack == null) {
            jumpViewStack = new Stack<>();
        }
        String jump = "";
        if (!isBack && fromView != null && toView != null) {
            if (!jumpViewStack.isEmpty()) {
                String lastElement = jumpViewStack.peek();
                // A pushed entry always has a dash, so index 1 is the target page.
                String[] elemetns = lastElement.split("-");
                Log.i("jumpView", elemetns[1] + ", " + toView);
                if (elemetns[1].equals(toView)) {
                    return;
                }
            }
            jumpViewStack.add(fromView + "-" + toView);
            jump = fromView + "To" + toView;
        } else {
            if (isBack && fromView != null && toView != null) {
                jump = fromView + "To" + toView;
            } else {
                if (!jumpViewStack.isEmpty()) {
                    String lastElement = jumpViewStack.pop();
                    String[] elemetns = lastElement.split("-");
                    jump = elemetns[1] + "To" + elemetns[0];
                }
            }
        }
        jumpToView(jump);
    }

    /**
     * 返回键处理
     */
    public void onBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An expanded detail pane in state 0 slides back to anchor 1 first. A drag in progress
            // swallows the key.
            if (rl_routePlanViewDecorView.getVisibility() == View.VISIBLE) {
                if (routePlanResultView.getRouteDetailSlideView().isDragging()) {
                    return;
                }
                if (routePlanResultView.getRouteDetailSlideView().getState() == 0) {
                    routePlanResultView.getRouteDetailSlideView().slideToAnchor(1, true);
                    return;
                }
            }
            // The navigation view can veto the back key.
            if (navigationView != null) {
                if (!navigationView.canGoBack()) {
                    return;
                }
            }
            // Open dialogs close before any page change. A result dialog that refuses to dismiss
            // swallows the key.
            if (getPreferenceSettingDialog() != null && getPreferenceSettingDialog().isDialogShowing()) {
                getPreferenceSettingDialog().setShown(false);
                return;
            }
            if (routePlanResultView.getRoutePlanPreferenceSettingInResultViewDialog() != null) {
                if (!routePlanResultView.getRoutePlanPreferenceSettingInResultViewDialog().canDismiss()) {
                    return;
                } else {
                    if (routePlanResultView.getRoutePlanPreferenceSettingInResultViewDialog().isDialogShowing()) {
                        routePlanResultView.getRoutePlanPreferenceSettingInResultViewDialog().dismiss();
                        return;
                    }
                }
            }

            // While the navigation view is on screen, back hides an open enroute POI detail. In
            // portrait it also exits navigation.
            if (isNavigationViewShown() && navigationViewRoot.getVisibility() == View.VISIBLE) {
                if (routePlanPresenter.hasEnrouteSearchResult()) {
                    if (routePlanPresenter.isEnroutePoiShown() || routePlanPresenter.isMapDimmed()) {
                        navigationView.hideEnroutePoiDetail();
                    }
                }
                if (isRouteOverviewMode) {
                    navigationView.exitNaving();
                }
            } else if (ll_keywordSearchViewTopBar.getVisibility() == View.VISIBLE) {
                back(new BackEvent());
            } else if (isCurrentJump("RoutePlanViewResultView-RoutePlanViewKeywordSearchView")) {
                routePlanHeaderView.removeEmptyWayPoints();
                back(new BackEvent());
            } else if (routePlanResultView.isRouteDetailShown()) {
                routePlanResultView.closeRouteDetail();
            } else {
                // Otherwise one step is popped, which on a base page closes the route page.
                jumpView(null, null, true, true);
            }
        }
    }

    /**
     * With hideSearchBar, the fields are refilled from points 4 and 6, or blanked when missing. If
     * the header accepts the points and startRoutePlan returns true, the keyboard hides, the
     * result page is pushed, the map style is set and loading shows. A false start leaves the page
     * as it is.
     */
    public void applyRoutePoints(boolean hideSearchBar) {
        if (hideSearchBar) {
            RoutePlanPointDetail startPointDetail = routePlanPresenter.findRoutePlanPoint(4);
            if (startPointDetail != null) {
                routePlanHeaderView.getStartPointEditText().setText(startPointDetail.poiItem.name);
            } else {
                routePlanHeaderView.getStartPointEditText().setText("");
            }
            RoutePlanPointDetail endPointDetail = routePlanPresenter.findRoutePlanPoint(6);
            if (endPointDetail != null) {
                routePlanHeaderView.getEndPointEditText().setText(endPointDetail.poiItem.name);
            } else {
                routePlanHeaderView.getEndPointEditText().setText("");
            }
        }

        if (routePlanHeaderView.checkRoutePoints(hideSearchBar)) {
            routePlanHeaderView.syncPointViews();
            if (!(routePlanPresenter.startRoutePlan(true, false))) {
                return;
            }
            animator.hideKeyboard(activity);
            if (routePlanHeaderView.getFocusPointEditText() != null) {
                routePlanHeaderView.getFocusPointEditText().clearFocus();
            }
            jumpView("RoutePlanMainView", "RoutePlanViewResultView", false, false);
            mapPresenter.applyMapStyle(true, false, false);
            routePlanResultView.showLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchNaviModeEvent(SwitchNaviModeEvent m) {
        // A mode switch clears restriction UI and enroute results. Walking clears the departure
        // time and hides home/company traffic and arrival info. Driving shows them.
        iv_messageCenter.setVisibility(View.GONE);
        mRestrictionTips.setVisibility(View.GONE);
        updatePreferenceVisibility(routePlanPresenter.isDrivingMode());
        if (routePlanPresenter.isWalkingMode()) {
            routePlanPresenter.setDepartureTime(false, (DateTime) null);
            routePlanMainView.setHomeAndCompanyTmcAndArriveTimeVisibility(View.GONE);
        } else if (routePlanPresenter.isDrivingMode()) {
            routePlanMainView.setHomeAndCompanyTmcAndArriveTimeVisibility(View.VISIBLE);
        }
        routePlanResultView.clearEnrouteSearchResult();
    }

    public void updatePreferenceVisibility(boolean shouldShow) {
        int visibility = (shouldShow) ? View.VISIBLE : View.GONE;
        line_2.setVisibility(visibility);
        mRouteMainViewRoutePlanPreferenceItem.setVisibility(visibility);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void routePlanViewEdittextTextChangeEvent(TitleHolder titleHolder) {
        // Start and end focus come before address mode, which comes before a way point. The title
        // goes into that field with the cursor at the end, and also into the landscape search bar
        // when visible.
        EditText editText = null;
        if (routePlanHeaderView.isStartPointFocused()) {
            editText = routePlanHeaderView.getStartPointEditText();
        } else if (routePlanHeaderView.isEndPointFocused()) {
            editText = routePlanHeaderView.getEndPointEditText();
        } else if (routePlanMainView.getHomeAndCompanySettingView().isSearchHomePoint() || routePlanMainView.getHomeAndCompanySettingView().isSearchCompanyPoint()) {
            editText = routePlanHeaderView.getHomeAndCompanyEditText();
        } else if (routePlanHeaderView.isWayPointFocused()) {
            editText = routePlanHeaderView.getFocusPointEditText();
        }
        if (ll_keywordSearchViewTopBar.getVisibility() == View.VISIBLE) {
            routePlanHeaderView.getSearchEditText().setText(titleHolder.title);
            animator.moveCursorToEnd(routePlanHeaderView.getSearchEditText());
        }
        if (editText != null) {
            editText.setText(titleHolder.title);
            editText.setSelection(editText.getText().length());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HideLimitView(HideLimitViewEvent instance) {
        // Clears the current route and hides both restriction indicators.
        routePlanPresenter.setCurrentRoute(null);
        mRestrictionTips.setVisibility(View.GONE);
        iv_messageCenter.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewportPurelyEvent(MapSurfaceChangedEvent instance) {
        // A map surface change restarts auto zoom only while navigation is attached.
        if (isNavigationViewShown()) {
            navigationView.startAutoZoom();
        }
    }

    /**
     * A chosen POI goes to the field with focus. With no point field focused and an address being
     * set, it is saved as home or company and the setting is popped, twice when opened from the
     * bottom menu. Duplicate checks return before anything changes, which also skips the
     * recent-visit step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void routePlanViewRoutePointSetEvent(PoiSelection m) {
        mSelectSubPoiView.dismiss(false);
        if (!routePlanHeaderView.isStartPointFocused() && !routePlanHeaderView.isEndPointFocused() && !routePlanHeaderView.isWayPointFocused()) {
            if (routePlanMainView.getHomeAndCompanySettingView().isSearchHomePoint() || routePlanMainView.getHomeAndCompanySettingView().isSearchCompanyPoint()) {
                // 设置家或公司地址
                settingsPresenter.saveHomeCompanyAddress(new HomeCompanyAddressBean(routePlanMainView.getHomeAndCompanySettingView().isSearchHomePoint(), new PoiItem(m.poiItem.name, m.poiItem.position, m.poiItem.entryPoint)));

                routePlanMainView.getHomeAndCompanySettingView().updateAddress(routePlanMainView.getHomeAndCompanySettingView().isSearchHomePoint(),
                        m.poiItem.name, m.poiItem.entryPoint);
                jumpView(null, null, true, false);
                if (fromMainView) {
                    jumpView(null, null, true, false);
                }
            }
        } else {
            if (routePlanHeaderView.isStartPointFocused()) {
                RoutePlanPointDetail startPointDetail = new RoutePlanPointDetail(4, m.poiItem);
                // A start point must differ from every way point (type 5) and from the end point
                // (type 6).
                if (routePlanPresenter.hasDuplicateWayPointOfType(startPointDetail, 5)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.startPointAndWayPointCannotBeTheSame), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (routePlanPresenter.hasDuplicateRoutePoint(startPointDetail, 6)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.startPointAndEndPointCannotBeTheSame), Toast.LENGTH_SHORT).show();
                    return;
                }
                routePlanPresenter.setRoutePlanPoint(startPointDetail);
                routePlanHeaderView.getStartPointEditText().setText(m.poiItem.name);
            } else if (routePlanHeaderView.isEndPointFocused()) {
                RoutePlanPointDetail endPointDetail = new RoutePlanPointDetail(6, m.poiItem);

                // With way points shown, an end equal to a way point is rejected. With them
                // collapsed, the matching way point is selected in the header and the end is still
                // set.
                if (routePlanHeaderView.isWayPointContainerVisible() && (routePlanPresenter.hasDuplicateWayPoint(endPointDetail, editingPointIndex))) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.endPointAndWayPointCannotBeTheSame), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (routePlanPresenter.hasDuplicateRoutePoint(endPointDetail, 4)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.endPointAndStartPointCannotBeTheSame), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!routePlanHeaderView.isWayPointContainerVisible()) {
                    if (routePlanPresenter.hasDuplicateWayPoint(endPointDetail, editingPointIndex)) {
                        int index = routePlanPresenter.indexOfWayPoint(endPointDetail);
                        if (index != -1) {
                            routePlanHeaderView.selectWayPoint(index);
                        }
                    }
                }
                routePlanPresenter.setRoutePlanPoint(endPointDetail);
                routePlanHeaderView.getEndPointEditText().setText(m.poiItem.name);
            } else if (routePlanHeaderView.isWayPointFocused()) {
                RoutePlanPointDetail waypointDetail = new RoutePlanPointDetail(5, m.poiItem);
                if (routePlanPresenter.hasDuplicateWayPoint(waypointDetail, editingPointIndex)) {
                    Toast.makeText(activity, "请输入不同的途经点", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A way point must differ from the edited list, the end and the start.
                if (routePlanPresenter.hasDuplicateRoutePoint(waypointDetail, 6)) {
                    Toast.makeText(activity, "途经点与终点不能相同", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (routePlanPresenter.hasDuplicateRoutePoint(waypointDetail, 4)) {
                    Toast.makeText(activity, "途经点与起点不能相同", Toast.LENGTH_SHORT).show();
                    return;
                }
                // editingPointIndex tells setWayPoint which way point to replace.
                routePlanPresenter.setWayPoint(waypointDetail, editingPointIndex);
                routePlanHeaderView.getFocusPointEditText().setText(m.poiItem.name);
            }
            jumpView(null, null, true, false);

            // After the pop, planning restarts when the presenter can start a route, and always in
            // portrait.
            if (routePlanPresenter.canStartRoute() || !layoutHelper.isLandscape()) {
                applyRoutePoints(true);
            }


        }
        if (!m.selected) {
            // 添加最近访问
            SettingManager.getInstance().addPoi(m.poiItem);
        }
    }

    /**
     * Priority 1 delivers this before default-priority subscribers on the main thread. A tapped
     * map POI fills the focused point or the address being set. Each path pops the search step and
     * gives the navigation view the result scale view, so navigationView must be inflated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void selectNaviPointFragmentToRoutePlanFragmentEvent(PoiTouchHolder t) {
        if (t.poiItem != null) {
            boolean startPointFocused = routePlanHeaderView.isStartPointFocused();
            int pointType = 6;
            if (!startPointFocused && !routePlanHeaderView.isEndPointFocused()) {
                if (!routePlanMainView.getHomeAndCompanySettingView().isSearchHomePoint()
                        && !routePlanMainView.getHomeAndCompanySettingView().isSearchCompanyPoint()) {
                    if (routePlanHeaderView.isWayPointFocused()) {
                        // A way point taken from the map is copied into a new PoiItem and checked
                        // against other way points and the end.
                        RoutePlanPointDetail waypointDetail = new RoutePlanPointDetail(5, new PoiItem(t.poiItem.name, t.poiItem.position, t.poiItem.entryPoint));
                        if (routePlanPresenter.hasDuplicateWayPoint(waypointDetail, editingPointIndex)) {
                            Toast.makeText(activity, "请输入不同的途经点", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (routePlanPresenter.hasDuplicateRoutePoint(waypointDetail, 6)) {
                            Toast.makeText(activity, "途经点与终点不能相同", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        routePlanPresenter.setWayPoint(waypointDetail, editingPointIndex);
                        routePlanHeaderView.getFocusPointEditText().setText(t.poiItem.name);
                        jumpView(null, null, false, false);
                        applyRoutePoints(true);
                        navigationView.setScaleView(scaleView);
                    }
                } else {
                    settingsPresenter.saveHomeCompanyAddress(new HomeCompanyAddressBean(routePlanMainView.getHomeAndCompanySettingView().isSearchHomePoint(), t.poiItem));
                    routePlanMainView.getHomeAndCompanySettingView().updateAddress(routePlanMainView.getHomeAndCompanySettingView().isSearchHomePoint(), t.poiItem.name, t.poiItem.entryPoint);
                    jumpView(null, null, false, false);
                    navigationView.setScaleView(scaleView);
                }
            } else {
                // Type 4 when the start field has focus, 6 for the end field.
                if (routePlanHeaderView.isStartPointFocused()) {
                    pointType = 4;
                } else if (!routePlanHeaderView.isEndPointFocused()) {
                    pointType = 0;
                }
                routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(pointType, t.poiItem));
                jumpView(null, null, false, false);
                applyRoutePoints(true);
                navigationView.setScaleView(scaleView);
            }
        }
    }

    public void onNaviModeChanged(int currentNaviMode) {
        // Mode changes reach the navigation view only while it is attached.
        if (isNavigationViewShown()) {
            navigationView.updateNaviMode(currentNaviMode);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered in initPresenters, from onCreateView; a closed page takes no more events.
        EventBus.getDefault().unregister(this);
        // The banner's countdown would otherwise tick on the unbound views.
        restrictionCountDownTimer.cancel();
        // Views are unbound after the timer stops. The navigation view is released only while
        // attached.
        unbinder.unbind();
        if (isNavigationViewShown()) {
            navigationView.release();
        }

    }

    /**
     * Fetched on the first voice command. setPoiSearchResult reads it, so a voice command must
     * come first.
     */
    private VoiceAssistantManager voiceAssistantHelper;

    /**
     * Stores the lexeme for later handlers and dispatches on its intent. Commands that only work
     * during navigation answer with a spoken hint otherwise. Preference intents go through
     * setAvoidOption. Unknown intents get a hint for the visible page.
     */
    @Override
    public void onVoiceCommand(VoiceAnalysisLexeme voiceAnalysisLexeme) {
        this.voiceCommand = voiceAnalysisLexeme;
        if (voiceAssistantHelper == null) {
            voiceAssistantHelper = VoiceAssistantManager.getInstance();
        }
        switch (voiceAnalysisLexeme.intent) {
            case "RETURN":
                // RETURN pops when results or the main page are visible, and otherwise exits
                // navigation through navigationView.
                if (routePlanResultView.getVisibility() == View.VISIBLE || routePlanMainView.getVisibility() == View.VISIBLE) {
                    jumpView(null, null, true, true);
                } else {
                    navigationView.exitNaving();
                }
                break;
            case "GO_HOME":
                goHomeOrCompany(true, voiceAnalysisLexeme.navigation);
                break;
            case "GO_COMPANY":
                goHomeOrCompany(false, voiceAnalysisLexeme.navigation);
                break;
            // Preference ids used: avoid highway 3, avoid congestion 1, prefer highway 4, avoid
            // toll 2, smart -1. parseAvoidOption gives the same ids for spoken sub-domains.
            case "AVOID_HIGHWAY":
                setAvoidOption(3);
                break;
            case "AVOID_CONGESTION":
                setAvoidOption(1);
                break;
            case "PREFER_HIGHWAY":
                setAvoidOption(4);
                break;
            case "AVOID_TOLL":
                setAvoidOption(2);
                break;
            case "SMART_SUGGEST":
                setAvoidOption(-1);
                break;
            case "OPEN":
                // Starts navigation only from visible results while not navigating. The inner
                // break skips the spoken refusal.
                if (routePlanResultView.getVisibility() == View.VISIBLE) {
                    if (!NaviPresenter.getInstance().isNavigating()) {
                        routePlanResultView.clickStartNavigation();
                        break;
                    }
                }
                TtsManager.getInstance().speak("还不能进行这种操作", false);
                break;
            case "YES":
                // With the enroute POI detail open, that POI is selected and the panel hidden.
                // Otherwise YES starts navigation from results. navigationView must exist.
                if (navigationView.rl_enroutePoiDetailDecorView.getVisibility() == View.VISIBLE) {
                    routePlanPresenter.clearEnroutePois();
                    routePlanPresenter.selectEnroutePoi(navigationView.getSelectedEnroutePoiItem());
                    navigationView.rl_enroutePoiDetailDecorView.setVisibility(View.GONE);
                } else {
                    if (routePlanResultView.getVisibility() == View.VISIBLE) {
                        routePlanResultView.clickStartNavigation();
                    } else {
                        TtsManager.getInstance().speak("还不能进行这种操作", false);
                    }
                }
                break;
            case "ROUTE":
                // Searches the end keyword around the current location.
                voiceAssistantHelper.searchPoi(voiceAnalysisLexeme.endNaviKeyWord, (locationPresenter.getLocation()));
                break;
            case "CLOSE":
            case "QUIT":
                // While navigating, both intents exit navigation. Otherwise QUIT pops a step and
                // CLOSE says navigation has not started.
                if (routePlanPresenter.isNavigating()) {
                    navigationView.exitNaving();
                } else if (!voiceAnalysisLexeme.intent.equals("CLOSE")) {
                    jumpView(null, null, true, false);
                } else {
                    TtsManager.getInstance().speak("还没有开始导航呢", false);
                }
                break;

            case "ASK_TIME_LEFT":
            case "ASK_DISTANCE_LEFT":
                // Both questions get the same reply: the remaining distance and the arrival time
                // from the navigation view.
                if (routePlanPresenter.isNavigating()) {
                    String currentStatus = "距离目的地还有" + navigationView.getArriveDistance() + "，" + navigationView.getArriveTime();
                    TtsManager.getInstance().speak(currentStatus, false);
                } else {
                    TtsManager.getInstance().speak("请先导航后再试试", false);
                }
                break;

            case "ASK_DISTANCE_SERVICE_AREA":
                askDistanceToFacility(true);
                break;
            case "ASK_DISTANCE_TOLL_STATION":
                askDistanceToFacility(false);
                break;

            case "MAIN_RODE":
                switchMainSideRoad(true);
                break;
            case "SIDE_RODE":
                switchMainSideRoad(false);
                break;

            case "OVER_THE_BRIDGE":
                switchOverpass(true);
                break;
            case "UNDER_THE_BRIDGE":
                switchOverpass(false);
                break;

            case "MUTE":
                if (routePlanPresenter.isNavigating()) {
                    navigationView.setSoundEnabledState(false);
                } else {
                    TtsManager.getInstance().speak("请先导航后再试试", false);
                }
                break;
            case "OPEN_VOLUME":
                if (routePlanPresenter.isNavigating()) {
                    navigationView.setSoundEnabledState(true);
                } else {
                    TtsManager.getInstance().speak("请先导航后再试试", false);
                }
                break;
            case "LIMIT_NUM":
                showRestrictionInfo();
                break;

            case "VOLUME_DOWN":
                adjustVolume(false);
                break;
            case "VOLUME_UP":
                adjustVolume(true);
                break;

            case "ROBOT_VOLUME":
                if (routePlanPresenter.isNavigating()) {
                    // extraText is 最大, 最小 or a percentage. Example: max 15 at 40 gives 600, and
                    // times 0.01 gives volume 6. Non-numeric text makes Integer.valueOf throw
                    // NumberFormatException.
                    if (voiceAnalysisLexeme.extraText.equals("最大")) {
                        animator.setVolume(animator.getMaxVolume());
                        TtsManager.getInstance().speak("已为您调到最大音量", false);
                    } else if (voiceAnalysisLexeme.extraText.equals("最小")) {
                        animator.setVolume(0);
                        Toast.makeText(activity, "已为您调到最小音量", Toast.LENGTH_SHORT).show();
                    } else {
                        int currentVolumePercent = Integer.valueOf(voiceAnalysisLexeme.extraText);
                        double volume = animator.getMaxVolume() * currentVolumePercent;
                        animator.setVolume((int) (volume * 0.01));
                        TtsManager.getInstance().speak("音量已为您调到" + currentVolumePercent + "%", false);
                    }
                } else {
                    TtsManager.getInstance().speak("当前页面还不支持该指令", false);
                }
                break;

            case "SWITCH_START_END_POINT":
                if (routePlanPresenter.isNavigating()) {
                    TtsManager.getInstance().speak("对不起，还不能进行此操作", false);
                } else {
                    // Swaps the start and end points only when not navigating.
                    routePlanHeaderView.pointChange();
                    TtsManager.getInstance().speak("已为您切换起终点", false);
                }
                break;

            case "ADD_PASSBY":
                // voiceControl makes onTopicFiltersUpdated pick the nearest result and answer by
                // voice.
                if (routePlanPresenter.isNavigating()) {
                    voiceControl = true;
                    routePlanPresenter.searchEnroutePoi(voiceAnalysisLexeme.searchKeyWord, routePlanPresenter.getCurrentRoute());
                } else {
                    TtsManager.getInstance().speak("对不起，还不能进行此操作", false);
                }
                break;
            case "RODE_LIMIT":
                if (routePlanPresenter.isNavigating()) {
                    // A speed limit of 0, or no session yet, is treated as not known.
                    if (naviSessionData != null && naviSessionData.speedLimit != 0) {
                        TtsManager.getInstance().speak("当前道路限速" + naviSessionData.speedLimit, false);
                    } else {
                        TtsManager.getInstance().speak("还未获取到当前道路限速信息，请稍后再试", false);
                    }
                } else {
                    TtsManager.getInstance().speak("请先导航后再试试", false);
                }
                break;
            case "DEFAULT":
            default:
                // The hint depends on the visible page, and on the results page also on whether
                // navigation runs.
                if (routePlanMainView.getVisibility() == View.VISIBLE) {
                    TtsManager.getInstance().speak("您可以让我导航回家", false);
                } else if (routePlanResultView.getVisibility() == View.VISIBLE) {
                    if (routePlanPresenter.isNavigating()) {
                        TtsManager.getInstance().speak("我没听清，您可以说还有多久到达目的地", false);
                    } else {
                        TtsManager.getInstance().speak("我没听清，您可以说开始导航", false);
                    }
                }
                break;
        }
    }

    /**
     * voiceAssistantHelper is set by onVoiceCommand. When the results or matches total
     * exactly one, searchResults must not be empty.
     */
    public void setPoiSearchResult(ArrayList<PoiItem> searchResults) {
        int matchCount = voiceAssistantHelper.getMatchCount();
        voiceControl = true;
        int poiCount;
        // With several results, at most the first ten (indexes 0–9) are posted as a PoiResult for
        // selection, so 14 results post 10. With one match or one result, the current location
        // becomes the start and the first result the end. The page then opens, in direct
        // navigation when the command had a navigation value.
        if (matchCount != 1 && searchResults.size() != 1) {
            poiCount = searchResults.size();
            ArrayList<PoiItem> filteredPois = new ArrayList<>();
            // 最多取前十个结果
            for (int i = 0; i < poiCount; i++) {
                if (i <= 9) {
                    filteredPois.add(searchResults.get(i));
                }
            }
            EventBus.getDefault().post(new PoiResult(filteredPois, voiceCommand.endNaviKeyWord, voiceCommand.navigation));
        } else {
            routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(4, new PoiItem("我的位置", locationPresenter.getLocation(), locationPresenter.getLocation())));
            routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(6, searchResults.get(0)));
            showRoutePlanPage(false, !TextUtils.isEmpty(voiceCommand.navigation), true, false, false);
        }
    }

    /**
     * Maps in two steps: the phrase gives an intermediate code, then the second switch gives the
     * preference id. Example: 避让收费 → 5 → 2, 不走高速 → 0 → 3, and any unknown phrase → -1.
     */
    public int parseAvoidOption(String value) {
        int policy;
        switch (value) {
            case "走高速":
                policy = 4;
                break;
            case "不走高速":
                policy = 0;
                break;
            case "躲避拥堵":
                policy = 2;
                break;
            case "避让拥堵":
                policy = 1;
                break;
            case "避让收费":
                policy = 5;
                break;
            case "高速优先":
                policy = 3;
                break;
            default:
                policy = -1;
                break;
        }
        switch (policy) {
            case 0:
                policy = 3;
                break;
            case 1:
            case 2:
                policy = 1;
                break;
            case 3:
            case 4:
                policy = 4;
                break;
            case 5:
                policy = 2;
                break;
            default:
                policy = -1;
                break;
        }
        return policy;
    }

    @Override
    public void onMessage(String asrResult) {
        // Shows the assistant with its top margin for the current state.
        EventBus.getDefault().post(new AssistantFlags(true, getVoiceTopMargin()));
    }

    @Override
    public void onDataReady() {
        // With TTS available, the assistant hint matches the visible page: go home on the main
        // page, and confirm or start navigation on results. Without TTS the assistant flags are
        // cleared with margin 0.
        if (TtsManager.getInstance().isAvailable()) {
            if (routePlanMainView.getVisibility() == View.VISIBLE) {
                EventBus.getDefault().post(new AssistantLabel(String.format("“%s”", "导航回家")));
            } else if (routePlanResultView.getVisibility() == View.VISIBLE) {
                if (navigationView != null
                        && navigationView.rl_enroutePoiDetailDecorView.getVisibility() == View.VISIBLE) {
                    EventBus.getDefault().post(new AssistantLabel(String.format("“%s”", "确认")));
                } else {
                    EventBus.getDefault().post(new AssistantLabel(String.format("“%s”", "开始导航")));
                }
            }
        } else {
            EventBus.getDefault().post(new AssistantFlags(false, 0));
        }
    }

    @Override
    public void onShow() {
        // The wake button goes inactive while the assistant shows. The navigation view is told
        // when inflated.
        mVoiceWakeUpButton.setActive(false);
        if (navigationView != null) {
            navigationView.onVoiceAssistantShow();
        }
    }

    @Override
    public void onHide() {
        mVoiceWakeUpButton.reset();
        if (navigationView != null) {
            navigationView.onVoiceAssistantHide();
        }
    }

    @OnClick(R.id.voiceWakeUpButton)
    public void voiceWakeUpButtonClick() {
        // The same page hints as onDataReady, without the TTS check.
        if (routePlanMainView.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new AssistantLabel(String.format("“%s”", "导航回家")));
        } else if (routePlanResultView.getVisibility() == View.VISIBLE) {
            EventBus.getDefault().post(new AssistantLabel(String.format("“%s”", "开始导航")));
        }
    }

    /**
     * While navigating, landscape uses the 20px dimension and portrait uses the navigation view's
     * margin. Otherwise the margin is below the header: with a header of 180 and a dimension of 20
     * it is 200.
     */
    public int getVoiceTopMargin() {
        return routePlanPresenter.isNavigating() ? !isRouteOverviewMode ?
                getResources().getDimensionPixelSize(R.dimen.nz_px_20) :
                navigationView.getNavigationVoiceAssistantTopMargin()
                : headerHeight + getResources().getDimensionPixelSize(R.dimen.nz_px_20);
    }

    public RoutePlanResultView getRoutePlanResultView() {
        return routePlanResultView;
    }

    public RoutePlanMainView getRoutePlanMainView() {
        return routePlanMainView;
    }

    /**
     * Finds the first highway guide item of type 3 for a rest area or 5 for a toll station. It
     * speaks the distance as absDistance minus the current progress distance, formatted by
     * distance2String. Example: 12,500 and 10,000 speak the text for 2,500.
     */
    private void askDistanceToFacility(boolean isForRestArea) {
        if (routePlanPresenter.isNavigating()) {
            ArrayList<HighwayGuideItem> items = navigationView.getHighwayGuideItems();
            HighwayGuideItem targetItem = null;
            for (HighwayGuideItem item : items) {
                if (item.type == (isForRestArea ? 3 : 5)) {
                    targetItem = item;
                    break;
                }
            }

            if (targetItem != null && naviProgress != null) {
                String distanceString = NaviCoreUtil.distance2String(targetItem.absDistance - naviProgress.curDistance, 1, false).distanceString;
                TtsManager.getInstance().speak("前方距离" + targetItem.name + "还有" + distanceString, false);
            } else {
                String itemTypeName = isForRestArea ? "服务区" : "收费站";
                TtsManager.getInstance().speak("当前道路前方没有" + itemTypeName, false);
            }

        } else {
            TtsManager.getInstance().speak("请先导航后再试试", false);
        }
    }

    private void showRestrictionInfo() {
        if (routePlanPresenter.isNavigating()) {
            // Speaks today's restricted number, or a notice when it is still loading, the city has
            // no restriction, or today is free.
            String restrictionNumber = WeatherRestrictionPresenter.getInstance().getRestrictionNumber();
            if (TextUtils.isEmpty(restrictionNumber)) {
                TtsManager.getInstance().speak("限行信息查询中", false);
                return;
            }
            if (TextUtils.equals("非限行城市", restrictionNumber)) {
                TtsManager.getInstance().speak("当前城市为" + restrictionNumber, false);
            } else if (TextUtils.equals("不限行", restrictionNumber)) {
                TtsManager.getInstance().speak("当前城市今日不限行", false);
            } else {
                TtsManager.getInstance().speak("今日限行尾号为" + restrictionNumber, false);
            }
        } else {
            // Outside navigation, details open only on the result page in drive mode with a
            // vehicle and loaded notices. Otherwise RestrictionAskedEvent(false) is posted.
            if (routePlanResultView.getVisibility() == View.VISIBLE && routePlanPresenter.isDrivingMode()
                    && VehicleManager.getInstance().getCommonlyUsedVehicle() != null) {
                if (enrouteRegulations != null && !enrouteRegulations.isEmpty()) {
                    showRestrictionDetails();
                    return;
                }
            }
            EventBus.getDefault().post(new RestrictionAskedEvent(false));
        }
    }

    private void adjustVolume(boolean turnUp) {
        if (routePlanPresenter.isNavigating()) {
            int currentVolume = animator.getVolume();
            int maxVolume = animator.getMaxVolume();
            // The step is 33% of max, truncated. Example: max 15 gives step 4. Volume 13 turned up
            // clamps to 15 and reports maximum. Volume 3 turned down clamps to 0 and reports mute
            // by toast.
            int step = (int) (maxVolume * 0.33);

            if (turnUp) {
                if (currentVolume == maxVolume) {
                    TtsManager.getInstance().speak("当前已经是最大音量", false);
                    return;
                } else {
                    int newVolume = currentVolume + step;
                    if (newVolume >= maxVolume) {
                        newVolume = maxVolume;
                    }
                    animator.setVolume(newVolume);
                    if (newVolume == maxVolume) {
                        TtsManager.getInstance().speak(("已为您调到最大音量"), false);
                    } else {
                        TtsManager.getInstance().speak("已为您调大音量", false);
                    }
                }
            } else {
                if (currentVolume <= 0) {
                    Toast.makeText(activity, "当前已是最小音量", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    int newVolume = currentVolume - step;
                    if (newVolume < 0) {
                        newVolume = 0;
                    }
                    animator.setVolume(newVolume);
                    if (newVolume == 0) {
                        Toast.makeText(activity, "声音已调到静音", Toast.LENGTH_LONG).show();
                    } else {
                        TtsManager.getInstance().speak("已为您调小音量", false);
                    }
                }
            }
        } else {
            TtsManager.getInstance().speak("当前页面还不支持该指令", false);
        }
    }

    /**
     * With no saved address, the setting page opens. Otherwise the route runs from the current
     * location to the saved address, and RoutePointsForNavigationEvent says whether a navigation value was
     * given.
     */
    private void goHomeOrCompany(boolean isGoHome, String subDomain) {
        // voiceControl stays set so the address page or the planned route answers by voice.
        HomeCompanyAddressBean homeCompanyAddressBean = settingsPresenter.loadHomeCompanyPoi(isGoHome);
        voiceControl = true;
        if (homeCompanyAddressBean == null) {
            routePlanMainView.getHomeAndCompanySettingView().setIsSearchHomePoint(isGoHome);
            routePlanMainView.getHomeAndCompanySettingView().setIsSearchCompanyPoint(!isGoHome);
            showSetHomeAndCompanyView(new ShowSetHomeAndCompanyViewEvent());
        } else {
            routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(4, new PoiItem("我的位置", locationPresenter.getLocation(), locationPresenter.getLocation())));
            routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(6, homeCompanyAddressBean.poiItem));
            EventBus.getDefault().post(new RoutePointsForNavigationEvent(!TextUtils.isEmpty(subDomain)));
        }
    }

    /**
     * Bit 1 of the switch type allows the main road and bit 2 the side road, read from the
     * portrait switch view. Example: type 3 allows either switch, type 1 only the main road.
     */
    public void switchMainSideRoad(boolean switchToMain) {
        if (routePlanPresenter.isNavigating()) {
            if (navigationView.mainSideRoadSwitchView.getVisibility() == View.VISIBLE ||
                    navigationView.mainSideRoadSwitchViewHorizontal.getVisibility() == View.VISIBLE) {
                boolean switchAvailable;
                if (switchToMain) {
                    switchAvailable = (navigationView.mainSideRoadSwitchView.getSwitchType() & 1) != 0;
                } else {
                    switchAvailable = (navigationView.mainSideRoadSwitchView.getSwitchType() & 2) != 0;
                }
                if (switchAvailable) {
                    navigationView.mainSideRoadSwitch();
                    TtsManager.getInstance().speak("已经为您切换到" + (switchToMain ? "主路" : "辅路"), false);
                } else {
                    TtsManager.getInstance().speak("您当前已经在" + (switchToMain ? "主路" : "辅路"), false);
                }
            } else {
                TtsManager.getInstance().speak("当前不支持主辅路切换", false);
            }
        } else {
            TtsManager.getInstance().speak("请先导航后再试试", false);
        }
    }


    /**
     * Bit 4 of the switch type allows going up and bit 8 going down. Example: type 12 allows both.
     */
    public void switchOverpass(boolean upOrDown) {
        if (routePlanPresenter.isNavigating()) {
            if (navigationView.roadBrideCommonSwitchView.getVisibility() == View.VISIBLE ||
                    navigationView.roadBrideCommonSwitchViewHorizontal.getVisibility() == View.VISIBLE) {
                boolean switchAvailable;
                if (upOrDown) {
                    switchAvailable = (navigationView.roadBrideCommonSwitchView.getSwitchType() & 4) != 0;
                } else {
                    switchAvailable = (navigationView.roadBrideCommonSwitchView.getSwitchType() & 8) != 0;
                }
                if (switchAvailable) {
                    navigationView.roadBrideCommonSwitch();
                    TtsManager.getInstance().speak("已经为您切换到高架" + (upOrDown ? "上" : "下"), false);
                } else {
                    TtsManager.getInstance().speak("您当前已经在高架" + (upOrDown ? "上" : "下"), false);
                }
            } else {
                TtsManager.getInstance().speak("当前不支持高架切换", false);
            }
        } else {
            TtsManager.getInstance().speak("请先导航后再试试", false);
        }
    }

    /**
     * On the result page the routes are reset and planned again with the new preference.
     */
    public void setAvoidOption(int policyId) {
        // The dialog is inflated hidden if needed, so the preference is stored even before it was
        // opened.
        inflatePreferenceDialog();
        preferenceSettingDialog.setPreference(policyId);
        mRouteMainViewRoutePlanPreferenceItem.refreshPreferenceLabels();

        if (routePlanResultView.getVisibility() == View.VISIBLE) {
            routePlanResultView.showLoading();
            // voiceControl makes the next onRoutesCalculated speak its prompt.
            voiceControl = true;
            routePlanPresenter.startRoutePlan(false, false);
        }
    }

    @Override
    public void loadData(int statusBarHeight) {
        // The header and the navigation view add the status bar height themselves.
    }

    public void onRouteStatusChanged() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with code -1, Activity.RESULT_OK, are forwarded, and only to an attached
        // navigation view.
        if (resultCode == -1 && isNavigationViewShown()) {
            navigationView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * Closes dialogs, resets points and results, clears selected points, exits navigation if
     * running and resets the header margin. It then pops once per stack entry plus one. The last
     * pop finds the stack empty and runs the close-page case, so two entries lead to three pops.
     */
    public void exitRoutePlan() {
        dismissMessageCenter();
        routePlanHeaderView.resetPointViews();
        routePlanResultView.reset();
        if (preferenceSettingDialog != null) {
            preferenceSettingDialog.setShown(false);
        }
        routePlanPresenter.getSelectedPoints().clear();
        if (routePlanPresenter.isNavigating()) {
            navigationView.clearNaviState();
            navigationView.exitNaving();
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) routePlanHeaderView.getLayoutParams();
        layoutParams.topMargin = 0;
        routePlanHeaderView.setLayoutParams(layoutParams);
        if (jumpViewStack != null) {
            if (jumpViewStack.size() == 0) {
                jumpView(null, null, true, false);
            } else {
                int size = jumpViewStack.size();
                for (int i = 0; i < size + 1; i++) {
                    jumpView(null, null, true, false);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void back(BackEvent event) {
        // Portrait main page with way points: collapses them. Visible search bar: hides it.
        // Otherwise an open route detail closes and returns early, or one step pops. Then planning
        // restarts if the points allow it.
        if (routePlanPresenter.getWayPointCount() != 0 && !layoutHelper.isLandscape() && routePlanResultView.getVisibility() != View.VISIBLE) {
            routePlanHeaderView.collapseWayPointContainer();
        } else if (ll_keywordSearchViewTopBar.getVisibility() == View.VISIBLE) {
            hideKeywordSearchTopBar();
        } else {
            routePlanHeaderView.setWhiteBackGroundVisibility(View.GONE);
            if (routePlanResultView.isRouteDetailShown()) {
                routePlanResultView.closeRouteDetail();
                return;
            }
            jumpView(null, null, true, false);
        }
        if (routePlanPresenter.canStartRoute()) {
            applyRoutePoints(true);
        }
    }

    /**
     * Hides the landscape search bar and keyboard and shows the point fields again on a white
     * header background.
     */
    public void hideKeywordSearchTopBar() {
        ll_keywordSearchViewTopBar.setVisibility(View.GONE);
        ll_naviPointEditTextDecorView.setVisibility(View.VISIBLE);
        animator.hideKeyboard(activity);
        routePlanMainView.getPoiSearchFragment().setHistoryVisible(false);
        routePlanHeaderView.setSelectMyPositionAndMapPositionEnterViewVisibility(View.GONE);
        routePlanHeaderView.setWhiteBackGroundVisibility(View.VISIBLE);
        routePlanMainView.setPoiSearchContainerViewVisibility(View.INVISIBLE);
        routePlanHeaderView.resetEditState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRoutePlaningView(ShowRoutePlaningEvent event) {
        // On results, plans again in place and shows a way-point summary for more than one way
        // point. Elsewhere it goes through applyRoutePoints without refilling the fields.
        if (routePlanResultView.getVisibility() == View.VISIBLE) {
            routePlanResultView.showLoading();
            routePlanHeaderView.syncPointViews();
            routePlanPresenter.startRoutePlan(false, false);
            if (routePlanPresenter.getWayPointCount() > 1) {
                routePlanHeaderView.showWayPointSummary();
            }
        } else {
            applyRoutePoints(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startRoutePlan(StartRoutePlanEvent event) {
        // Off the result page this only pops. On results, empty way-point views are removed or the
        // container collapses, then planning starts.
        if (routePlanResultView.getVisibility() != View.VISIBLE) {
            jumpView(null, null, true, false);
        } else {
            if (routePlanPresenter.getWayPointCount() == 0) {
                routePlanHeaderView.removeWayPointViews();
            } else {
                routePlanHeaderView.collapseWayPointContainer();
            }
            applyRoutePoints(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exchangeRoutePlanPointsAnimationEndEvent(ExchangeRoutePlanPointsAnimationEndEvent event) {
        // After the start and end swap, restriction UI and overlays are cleared and every point
        // field is unbound from search.
        clearRouteOverlays();
        routePlanResultView.clearEnrouteSearchResult();
        mRestrictionTips.setVisibility(View.GONE);
        iv_messageCenter.setVisibility(View.GONE);
        routePlanMainView.getPoiSearchFragment().unbindEditText(routePlanHeaderView.getStartPointEditText());
        routePlanMainView.getPoiSearchFragment().unbindEditText(routePlanHeaderView.getEndPointEditText());
        ArrayList<EditTextWithKeyboard> editTextList = routePlanHeaderView.getEditTextList();
        for (int i = 0; i < editTextList.size(); i++) {
            routePlanMainView.getPoiSearchFragment().unbindEditText(editTextList.get(i));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startEndEditTextTouchUp(StartEndEditTextTouchUpEvent event) {
        // Turns address mode off, unbinds every point field and binds the one touched: the focused
        // way point for indexes other than -1 and -2, else start or end. Search mode goes on.
        // Unless the top entry already starts from results, main-to-search is pushed.
        routePlanMainView.getHomeAndCompanySettingView().setIsSearchHomePoint(false);
        routePlanMainView.getHomeAndCompanySettingView().setIsSearchCompanyPoint(false);
        routePlanMainView.getPoiSearchFragment().unbindEditText(routePlanHeaderView.getStartPointEditText());
        routePlanMainView.getPoiSearchFragment().unbindEditText(routePlanHeaderView.getEndPointEditText());
        ArrayList<EditTextWithKeyboard> editTextList = routePlanHeaderView.getEditTextList();
        for (int i = 0; i < editTextList.size(); i++) {
            routePlanMainView.getPoiSearchFragment().unbindEditText(editTextList.get(i));
        }
        editingPointIndex = event.wayPointIndex;
        if (event.wayPointIndex != -1 && event.wayPointIndex != -2) {
            routePlanMainView.getPoiSearchFragment().bindEditText(routePlanHeaderView.getFocusPointEditText());
        } else if (event.isStartPoint) {
            routePlanMainView.getPoiSearchFragment().bindEditText(routePlanHeaderView.getStartPointEditText());
        } else {
            routePlanMainView.getPoiSearchFragment().bindEditText(routePlanHeaderView.getEndPointEditText());
        }
        if (layoutHelper.isLandscape()) {
            isCurrentJump("RoutePlanViewResultView-RoutePlanViewKeywordSearchView");
        }
        routePlanHeaderView.setSearchMode(true);
        if (jumpViewStack.isEmpty() || !jumpViewStack.peek().split("-")[0].equals("RoutePlanViewResultView")) {
            if (isCurrentJump("RoutePlanMainView-RoutePlanViewKeywordSearchView") && layoutHelper.isLandscape()
                    && (routePlanResultView.getVisibility() != View.VISIBLE || routePlanPresenter.getWayPointCount() == 0)) {
                routePlanMainView.getPoiSearchFragment().setHistoryVisible(true);
                routePlanHeaderView.setSelectMyPositionAndMapPositionEnterViewVisibility(View.VISIBLE);
                routePlanHeaderView.setWhiteBackGroundVisibility(View.GONE);
                routePlanMainView.setPoiSearchContainerViewVisibility(View.VISIBLE);
            }
            jumpView("RoutePlanMainView", "RoutePlanViewKeywordSearchView", false, false);
            if (routePlanResultView.getVisibility() == View.VISIBLE) {
                // Replaces the main-to-search entry just pushed, so search is recorded as opened
                // from results.
                jumpViewStack.pop();
                jumpView("RoutePlanViewResultView", "RoutePlanViewKeywordSearchView", false, false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeWayPointEvent(RemoveWayPointEvent event) {
        // Clears the way point being edited. The values -1 and -2 mean the start or end field,
        // which are left alone.
        int pointIndex = editingPointIndex;
        if (pointIndex != -1 && pointIndex != -2) {
            routePlanPresenter.setWayPoint(null, pointIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMyPosotionToRoutePoint(SetMyPositionToRoutePointEvent event) {
        // Uses the current location, labelled 我的位置. With no point field focused it is saved as the
        // home or company address. Otherwise it is handled like a chosen POI with selected true,
        // so it is not added to recent visits.
        if (!routePlanHeaderView.isStartPointFocused() && !routePlanHeaderView.isEndPointFocused() && !routePlanHeaderView.isWayPointFocused()) {
            jumpView(null, null, true, false);
            settingsPresenter.saveHomeCompanyAddress(new HomeCompanyAddressBean(routePlanMainView.getHomeAndCompanySettingView().isSearchHomePoint(),
                    new PoiItem("我的位置", locationPresenter.getLocation(), locationPresenter.getLocation())));
            routePlanMainView.getHomeAndCompanySettingView()
                    .updateAddress(routePlanMainView.getHomeAndCompanySettingView().isSearchHomePoint(), "我的位置", locationPresenter.getLocation());
        } else {
            routePlanViewRoutePointSetEvent(new PoiSelection(new PoiItem("我的位置",
                    locationPresenter.getLocation(), locationPresenter.getLocation()), true));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectRoutePointOnMap(SelectRoutePointOnMapEvent event) {
        animator.hideKeyboard(activity);
        // Asks for a point chosen on the map, with a code for the field: 1 start, 2 end, 3 home, 4
        // company, 5 way point, sent with the editing index.
        if (routePlanHeaderView.isStartPointFocused()) {
            EventBus.getDefault().post(new PointCoords(1, editingPointIndex));
        } else if (routePlanHeaderView.isEndPointFocused()) {
            EventBus.getDefault().post(new PointCoords(2, editingPointIndex));
        } else if (routePlanMainView.getHomeAndCompanySettingView().isSearchCompanyPoint()) {
            EventBus.getDefault().post(new PointCoords(4, editingPointIndex));
        } else if (routePlanMainView.getHomeAndCompanySettingView().isSearchHomePoint()) {
            EventBus.getDefault().post(new PointCoords(3, editingPointIndex));
        } else if (routePlanHeaderView.isWayPointFocused()) {
            EventBus.getDefault().post(new PointCoords(5, editingPointIndex));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startRoutePlanInMainView(StartRoutePlanInMainViewEvent event) {
        applyRoutePoints(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSetHomeAndCompanyView(ShowSetHomeAndCompanyViewEvent event) {
        if (routePlanMainView.getHomeAndCompanySettingView().isSearchHomePoint()) {
            routePlanHeaderView.getHomeAndCompanyEditText().setHint("请输入家庭住址");
        } else {
            routePlanHeaderView.getHomeAndCompanyEditText().setHint("请输入工作地址");
        }
        jumpView("RoutePlanMainView", "SetHomeAndCompanyView", false, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startRoutePlanFromHistory(PointDetailList event) {
        // History points are written as way points 0..n-1 after the views are reset. The route is
        // then planned and the result page pushed. Points 4 and 6 must exist for the field texts.
        ArrayList<RoutePlanPointDetail> pointDetails = event.pointDetails;
        if (pointDetails != null && pointDetails.size() != 0) {
            routePlanHeaderView.resetPointViews();
            for (int i = 0; i < pointDetails.size(); i++) {
                routePlanHeaderView.addWayPointView(false);
                routePlanPresenter.setWayPoint(pointDetails.get(i), i);
            }
        }
        routePlanHeaderView.syncPointViews();
        routePlanHeaderView.updateWayPointContainer();
        routePlanPresenter.startRoutePlan(false, false);
        routePlanHeaderView.getStartPointEditText().setText(routePlanPresenter.findRoutePlanPoint(4).poiItem.name);
        routePlanHeaderView.getEndPointEditText().setText(routePlanPresenter.findRoutePlanPoint(6).poiItem.name);
        jumpView("RoutePlanMainView", "RoutePlanViewResultView", false, false);
        routePlanResultView.showLoading();
    }

    @OnClick(R.id.addWayPoint)
    public void addWayPoint() {
        // In landscape results a way point opens the top search bar. Otherwise the view is added
        // with a flag that is true in portrait.
        if (routePlanResultView.getVisibility() == View.VISIBLE && layoutHelper.isLandscape()) {
            routePlanHeaderView.addWayPointView(true);
            showKeywordSearchTopBar();
        } else {
            routePlanHeaderView.addWayPointView(!layoutHelper.isLandscape());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startNavigation(StartNavigationEvent event) {
        // Shows navigation and pushes results-to-navigation. A recovery instead leaves one
        // MainView-to-navigation entry, so back closes the page.
        showNavigationView(event.simulation);
        jumpView("RoutePlanViewResultView", "RoutePlanViewNavingView", false, false);
        if (event.isRecovery) {
            jumpViewStack.clear();
            jumpViewStack.add("MainView-RoutePlanViewNavingView");
        }
        if (isNavigationViewShown()) {
            navigationView.setBaseFragment(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void futureTimeViewToRoutePlanViewResultView(FutureTimeViewToResultViewEvent event) {
        jumpView(null, null, true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeSelectMyPositionAndMapPositionVisible(SelectPositionVisibleEvent event) {
        if (isCurrentJump("RoutePlanMainView-RoutePlanViewKeywordSearchView")
                || isCurrentJump("RoutePlanViewResultView-RoutePlanViewKeywordSearchView")) {
            routePlanHeaderView.setSelectMyPositionAndMapPositionEnterViewVisibility(event.visible ? View.VISIBLE : View.GONE);
            rl_routeTypeContainer.setVisibility(event.visible ? View.INVISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void againRoute(AgainRouteEvent event) {
        routePlanResultView.refreshRoutePlan();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showWayPointContainer(WayPointContainerEvent event) {
        if (event.show) {
            routePlanHeaderView.restoreExpandedLayout();
            routePlanHeaderView.scrollToBottom();
        }
    }

    /**
     * Exit from the navigation view pops one step. Toggling traffic updates the result view's
     * icon.
     */
    private NavigationView.OnNavigationViewListener navigationViewListener = new NavigationView.OnNavigationViewListener() {
        @Override
        public void onNavigationExit() {
            jumpView(null, null, true, false);
        }

        @Override
        public void onTmcToggled(boolean on) {
            routePlanResultView.setTmcSettingViewIconRes(on ? R.drawable.tmc_open : R.drawable.tmc_close);
        }
    };

    /**
     * Picking a sub-POI makes it the end point, replans and updates the end field. Showing or
     * dismissing the picker moves the tmc button and resets the pane's top offset on show. A
     * dismiss also recomputes the picker margin after layout.
     */
    private RouteResultSelectSubPoiView.OnRouteSelectSubPoiViewListener subPoiViewListener = new RouteResultSelectSubPoiView.OnRouteSelectSubPoiViewListener() {
        @Override
        public void onSubPoiSelected(PoiItem item) {
            routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(6, item));
            routePlanPresenter.startRoutePlan(true, false);
            routePlanHeaderView.getEndPointEditText().setText(item.name);
        }

        @Override
        public void onSubPoiShow() {
            onVisibilityChanged(true);
        }

        @Override
        public void onSubPoiDismissed(boolean isAnimation) {
            onVisibilityChanged(false);
            onDismiss();
        }

        public void onVisibilityChanged(boolean subPoiViewShown) {
            updateTmcPosition();
            if (subPoiViewShown) {
                routePlanResultView.setTopOffset(0);
            }
        }

        public void onDismiss() {
            postUpdateSubPoiMargin();
        }

    };


}
