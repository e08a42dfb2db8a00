/*
 * Lets the user pick a future departure time and shows the predicted travel time of each time slot
 * as weighted bars in a horizontal, snapping RecyclerView, with a day switcher and a
 * day/hour/minute picker as other ways to choose. Adapter position p stands for slot p - 1 in a
 * set of parallel per-slot lists that FutureRoutePresenter rebuilds for each day. Scrolling or
 * picking restyles the list and updates the arrival text at once. While scrolling, a new
 * DepartInFutureRouter search starts only once the list settles on a time not yet requested, and
 * it covers a window of up to seven slot start times around the selection. Router callbacks fill
 * in durations, redraw the bars and show the routes, and regulation notices add map overlays and a
 * banner. startQuery must run before the day, reload and scroll handlers, since it creates the
 * router and the adapter they use.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanResultView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ellaza.map.Overlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.navi.DepartInFutureRouter;
import com.ellaza.navi.EnrouteRegulationNotice;
import com.ellaza.navi.RouteBase;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.adapter.FutureTimeAdapter;
import com.ellaza.navigation.zero.bean.DistanceBean;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.functionModule.routePlan.data.FutureTimeBackEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.SeeRouteDetailsEvent;
import com.ellaza.navigation.zero.presenter.FutureRoutePresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.RegulationPresenter;
import com.ellaza.navigation.zero.presenter.VehicleManager;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.DateLabelFormatter;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.CenterLayoutManager;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.DaySwitchView;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the day-switch callbacks for the DaySwitchView that it adds under the time list.
 */
public class FutureTimeView extends RelativeLayout implements DaySwitchView.DaySwitchListener {
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.tv_data)
    TextView mTvData;
    @BindView(R.id.timeRecyclerView)
    RecyclerView mTimeRecyclerView;
    @BindView(R.id.tv_reload)
    TextView mTvReload;
    @BindView(R.id.tv_distance)
    TextView mTvDistance;
    @BindView(R.id.tv_unit)
    TextView mTvUnit;
    @BindView(R.id.ll_distance)
    LinearLayout mLlDistance;
    @BindView(R.id.pb_arriveTime)
    ProgressBar mProArriveTime;
    @BindView(R.id.rl_future_time)
    RelativeLayout mRlFutureTime;
    @BindView(R.id.rl_list_parent)
    RelativeLayout mRlListParent;
    @BindView(R.id.ll_arriveTime)
    LinearLayout mLlArriveTime;
    @BindView(R.id.tv_arriveTime)
    TextView mTvArriveTime;
    @BindView(R.id.tv_arriveWeek)
    TextView mTvArriveWeek;
    @BindView(R.id.common_titlebar)
    CommonTitleBar mTitleBar;
    @BindView(R.id.rl_notice) RelativeLayout rl_notice;
    private WindowBarHelper screenInfo;
    private Context context;
    private NaviPresenter naviController;
    private RegulationPresenter routeManager;
    private SimpleDateFormat timeFormat;
    private ArrayList<String> startTimes;
    /**
     * These lists and startTimes are indexed by slot (adapter position minus one) and are replaced
     * wholesale by reloadTimes. arriveMinutes holds whole minutes and durationsMs holds the same
     * value in milliseconds. updateArriveTime treats a duration of 0 as no data yet.
     */
    private ArrayList<Integer> arriveMinutes = new ArrayList<>();
    private ArrayList<Integer> durationsMs = new ArrayList<>();
    private ArrayList<Integer> textColors;
    private ArrayList<Integer> itemHeights;
    private ArrayList<Integer> itemTextSizes;
    private ArrayList<String> arriveDescriptions;  // 气泡描述（单位）
    // 地图边界留白
    private int edgePadding = AppHelper.getInstance().dpToPx(50.0F);

    /**
     * Lays the view out for landscape. The title bar and time panel get a right margin of half the
     * screen width, so they take the left half. The notice banner moves into the right half, and
     * the camera fits the current route into the remaining area.
     */
    public void showLandscape() {
        RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(mTitleBar.getLayoutParams());
        titleParams.setMargins(0, 0, screenInfo.getScreenWidth() / 2, 0);
        mTitleBar.setLayoutParams(titleParams);
        RelativeLayout.LayoutParams futureTimeViewLayoutParams = new RelativeLayout.LayoutParams(
                mRlFutureTime.getLayoutParams());
        futureTimeViewLayoutParams.rightMargin = screenInfo.getScreenWidth() / 2;
        futureTimeViewLayoutParams.setMargins(0, mTitleBar.getHeight(),
                screenInfo.getScreenWidth() / 2, 0);
        mRlFutureTime.setLayoutParams(futureTimeViewLayoutParams);

        final RoutePlanPointDetail endPointDetail = naviController.getEndPointDetail();
        Rect targetOverlayRect = naviController.getRoutesBounds();
        //设置终点Marker与地图边界的距离
        int bottomOffset = 0;
        // When the end point's y lies within the first quarter of the route bounds' height,
        // measured from their top, the target area's bottom edge is raised by 50dp. Example: top
        // 100 and bottom 500 give a quarter of 100, so an end y of 180 (80 from the top) applies
        // the offset.
        if ((endPointDetail.poiItem.position.y - targetOverlayRect.top)
                <= ((targetOverlayRect.bottom - targetOverlayRect.top) / 4)) {
            bottomOffset = -AppHelper.getInstance().dpToPx(50.0F);
        }
        RelativeLayout.LayoutParams noticeViewLayoutParams = new RelativeLayout.LayoutParams(
                rl_notice.getLayoutParams());
        // The banner's left margin adds half the screen width, which places it beside the panel
        // instead of over it.
        noticeViewLayoutParams.setMargins(getResources().getDimensionPixelSize(
                R.dimen.nz_px_30) + screenInfo.getScreenWidth() / 2,
                getResources().getDimensionPixelSize(R.dimen.nz_px_50),
                getResources().getDimensionPixelSize(R.dimen.nz_px_30),
                0);
        rl_notice.setLayoutParams(noticeViewLayoutParams);
        int extraTopPadding = 0;
        //判断如果侧边显示提示View需要增加地图顶部边界
        if (getRlFutureTimeNoticeVisibility() == VISIBLE) {
            // A visible banner pushes the fitted area's top down by 200 px so the route is not
            // drawn under it.
            extraTopPadding = 200;
        }
        // The edges are absolute screen positions, not insets: on a 1080 px wide screen the right
        // edge is 1080 minus edgePadding. The left edge starts after getPopupWidth() plus
        // edgePadding.
        final Rect addPadding =
                new Rect(screenInfo.getPopupWidth() + edgePadding,
                        edgePadding + screenInfo.getLargePadding() + extraTopPadding,
                        screenInfo.getScreenWidth() - edgePadding,
                        screenInfo.getScreenHeight() - edgePadding + bottomOffset);

        final Rect rect = naviController.getCurrentRoute().getBoundingBox(); // 路线包围盒
        // Posting defers the camera animation until after the layout changes queued above have
        // been processed.
        this.post(new Runnable() {
            @Override
            public void run() {
                mapController.getMapAnimator().beginAnimation()
                        .fitWorldAreaToRect(rect, addPadding).setDuration(0.6f)
                        .commitAnimation();
            }
        });
    }

    /**
     * Lays the view out for portrait. The time panel starts at two thirds of the screen height,
     * and the division happens first (1920 / 3 * 2 = 1280). The title bar margins are cleared, and
     * the banner sits below the title bar.
     */
    public void showPortrait() {
        RelativeLayout.LayoutParams futureTimeViewLayoutParams = new RelativeLayout.LayoutParams(
                mRlFutureTime.getLayoutParams());
        futureTimeViewLayoutParams.setMargins(0, screenInfo.getScreenHeight() / 3 * 2, 0, 0);
        mRlFutureTime.setLayoutParams(futureTimeViewLayoutParams);

        RelativeLayout.LayoutParams titleParams =
                new RelativeLayout.LayoutParams(mTitleBar.getLayoutParams());
        titleParams.setMargins(0, 0, 0, 0);

        RelativeLayout.LayoutParams noticeViewLayoutParams = new RelativeLayout.LayoutParams(
                rl_notice.getLayoutParams());
        noticeViewLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.nz_px_30),
                getResources().getDimensionPixelSize(R.dimen.nz_px_170),
                getResources().getDimensionPixelSize(R.dimen.nz_px_30),
                0);
        rl_notice.setLayoutParams(noticeViewLayoutParams);

        mTitleBar.setLayoutParams(titleParams);
        //竖屏显示全程
        post(new Runnable() {
            @Override
            public void run() {
                // Posted because focusMapOnRoute reads the title bar's bottom and the panel's top,
                // which reflect the new margins only after the next layout pass.
                focusMapOnRoute();
            }
        });
    }

    private FutureTimeAdapter timeAdapter;
    private FutureRoutePresenter timePresenter;
    private DaySwitchView dayChangeView;
    private SimpleDateFormat dateTimeFormat;
    private ArrayList<Float> itemWeights;
    // 当前选中的时间信息 {日, 时, 分}
    private int[] selectedDate = { 0, 0, 0 };
    /**
     * Follows the snapped child during scrolling and is an adapter position, so the slot it
     * selects is selectedIndex - 1. It becomes -1 when there is no adapter position.
     */
    private int selectedIndex; // 当前选中的 Tab 索引
    private OptionsPickerView timePicker;
    private DateLabelFormatter timeData; // 天/小时/分钟三维数据源
    private long[] visibleTimeSlices; // 可视区（切片起点）数组
    private MapPresenter mapController;
    private DepartInFutureRouter departRouter; // 未来出发路线调度器
    private ArrayList<Overlay> overlays = new ArrayList<>();
    /**
     * Compared with the snapped slot's time when scrolling stops, so settling back on the time
     * already requested starts no new search.
     */
    private long savedTimeMs;   // 请求切片时间点（毫秒）
    /**
     * Adapter position last applied by applyTimeSelection. Unlike selectedIndex, it changes only
     * when the styling is actually updated, and it is the slot used for preview backups.
     */
    private int selectedTab = 1;
    private RegulationPresenter routePresenter;
    private View rootView;
    private CenterLayoutManager layoutManager;
    private LinearSnapHelper snapHelper;
    private RouteBase[] routes;
    private Unbinder unbinder;
    /**
     * 切换天回调
     */
    @Override
    public void onBeforeDayClick() {
        // Steps back one day and restarts the route search with a fresh router. It rebuilds the
        // slots (day 0 builds today's list) and clears the shown arrival. It then scrolls to
        // position 1, the first slot, so snapping drives the selection and the next search.
        selectedDate[0]--;

        mTvData.setText(timePresenter.getDayLabel(selectedDate[0]));
        resetRouteSearch();

        boolean todayFlag = selectedDate[0] == 0;
        reloadTimes(todayFlag);
        hideArriveTime();
        fillAdapterLabels();

        layoutManager.setScrollSpeed(2F);
        mTimeRecyclerView.smoothScrollToPosition(1);
    }

    @Override
    public void onNextDayClick() {
        // Follows the same path as the previous-day handler, but rebuilds with forceToday false,
        // since a later day is never today, and does not clear the arrival display first.
        selectedDate[0]++;

        mTvData.setText(timePresenter.getDayLabel(selectedDate[0]));
        resetRouteSearch();

        reloadTimes(false);
        fillAdapterLabels();

        layoutManager.setScrollSpeed(2F);
        mTimeRecyclerView.smoothScrollToPosition(1);
    }

    @OnClick({ R.id.tv_seeDetails })
    public void tv_seeDetails() {

        // Switches from the slot overview to route details. Regulation overlays are removed, and
        // the first of the presenter's overlays must be a RouteOverlay, since it is cast and shown
        // with restrictions. prepareRoutes reverses the visibility change made here.
        clearOverlays();

        naviController.hideStartEndAnnotations();
        naviController.setRouteRestriction(true, (RouteOverlay)timePresenter.getOverlays().get(0));
        naviController.clearRouteNameOverlays();
        timePresenter.updateOverlayVisibility(true);
        EventBus.getDefault().post(new SeeRouteDetailsEvent());
    }

    /**
     * 显示全部未来路线（查看详情后返回时恢复）
     */
    public void prepareRoutes() {
        timePresenter.updateOverlayVisibility(false);
    }

    /**
     * 清除地图上的限行覆盖物
     */
    public void clearOverlays() {
        // Unlike clearNoticeOverlays, this also clears the destination label. The list is emptied
        // after removal so the same overlays are not removed again later.
        naviController.updateDestinationLabel(null);
        for(Overlay iter : overlays) {
            mapController.getMapRenderer().removeOverlay(iter);
        }
        overlays.clear();
    }

    /**
     * 未来用时无数据时点击重新加载
     */
    @OnClick({ R.id.tv_reload })
    public void tv_reload() {
        // Retries the selected slot with a new router. The spinner replaces the reload button, and
        // reselectTime rebuilds the slice window and requests the same departure time again.
        mProArriveTime.setVisibility(VISIBLE);
        mTvReload.setVisibility(GONE);
        resetRouteSearch();
        reselectTime();
    }



    // 顶部开始时间图标点击（打开 PickerView）
    @OnClick(R.id.ll_start_time)
    public void ll_start_time() {
        // Opens the picker with a preselection taken from the current state. On the first open, or
        // after a cancel with nothing picked, it starts at the current time, or at the first
        // entries in next-day mode. After a confirm, today's choice is clamped to no earlier than
        // now, and other days are restored as picked.
        screenInfo.setStatusBarBackground(false);
        int[] current = timeData.getCurrentTimeIndex();
        int startHour = current[0];
        int startMinute = current[1];
        // When the picker's day 0 label no longer equals getTodayDate(), the labels are rebuilt
        // and the picker falls back to its first-open state.
        if(!timeData.getTodayDate().equals(timeData.getDayLabel(0))) {

            timeData.refresh(timePresenter.isNextDay());
            timePicker.setNPicker(timeData.getDayLabels(), timeData.getHourLabels(), timeData.getMinuteLabels());
            pickerState = 0;
        }
        // && binds tighter than ||, so this condition reads (all three zero) || pickerState == 0.
        if(selectedDate[0] == 0 && selectedDate[1] == 0 && selectedDate[2] == 0 || pickerState
                == 0){

            if(timePresenter.isNextDay()){
                timePicker.setSelectOptions(0,0,0);
            }else{
                timePicker.setSelectOptions(0, startHour, startMinute);
            }
        }else{
            if(pickerState == 1 || pickerState == 2){
                // Example with now at hour index 14 and minute index 3: a stored 12/5 becomes
                // 14/5, because the hour is raised and the minute is max(5, 3). A stored 16/0
                // keeps hour 16 and shows minute index 1, because a zero minute is replaced by 1.
                if(selectedDate[0] == 0){
                    int minM = selectedDate[2];
                    int hour = Math.max(selectedDate[1],startHour);
                    if (hour == startHour) {
                        minM = Math.max(selectedDate[2],startMinute);
                    }else{
                        int i = 1;
                        if(selectedDate[2] != 0)
                            i = selectedDate[2];
                        minM = i;
                    }
                    timePicker.setSelectOptions(0, hour, minM);
                }else{
                    timePicker.setSelectOptions(selectedDate[0],selectedDate[1],selectedDate[2]);
                }
            }
        }
        timePicker.show();
    }

    // 是否需要恢复切换路线前缓存的时长与描述
    private boolean pendingRestore;
    // 保存原始时长 / 描述（防止预览后恢复默认）
    private Integer savedMinutes;
    /**
     * A non-empty savedText marks that a backup exists. savedMinutes is not cleared along with it,
     * so test savedText, not savedMinutes.
     */
    private String savedText;
    /**
     * 0 makes the picker open at the current time. A confirm sets it to 1, and a cancel resets it
     * to 0 only while selectedDate is still all zeros.
     */
    private int pickerState = 0;
    public FutureTimeView(Context context,AttributeSet attrs) {
        super(context,attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        // initPresenters must run first, because it inflates and binds the layout, and initDayView
        // adds its view into the bound mRlListParent.
        initPresenters();
        initDayView();
    }

    private void initDayView() {
       // The day switcher fills the list parent and reports its arrows back through this view's
       // DaySwitchListener methods.
       dayChangeView = new DaySwitchView(context);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRlListParent.addView(dayChangeView,layoutParams);
        dayChangeView.setOnClickListener(this);
    }

    private void initPresenters() {
        // Inflates into this layout and binds the views before anything else, because every later
        // step touches a bound view. initPickers also relies on timePresenter having been
        // initialized just above.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_future_time_view,this);
        unbinder = ButterKnife.bind(this,rootView);
        screenInfo = WindowBarHelper.getInstance();
        naviController = NaviPresenter.getInstance();
        mapController = MapPresenter.getInstance();
        routeManager = RegulationPresenter.getInstance();
        timePresenter = FutureRoutePresenter.getInstance();
        timePresenter.init(context);
        routePresenter = RegulationPresenter.getInstance();
        mTitleBar.setSpacerHeight(screenInfo.getStatusBarHeight());
        // HH:mm matches the slot labels and keys the ETA updates. The second format parses a day's
        // date joined with a slot label.
        timeFormat = new SimpleDateFormat("HH:mm");
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        mTitleBar.setTitleName("未来用时");
        initPickers();
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(mRlFutureTime.getLayoutParams());
        // Uses the same two-thirds panel position as portrait layout until an orientation method
        // runs.
        layoutParams2.setMargins(0,screenInfo.getScreenHeight() / 3 * 2,0,0);
        mRlFutureTime.setLayoutParams(layoutParams2);
        noticeTitleView = (TextView) rl_notice.findViewById(R.id.tv_title);
        ll_describe.setGravity(Gravity.CENTER);
        // The snap helper settles on the centered child, which onScrolled treats as the selection.
        snapHelper=new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mTimeRecyclerView);

        mTitleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                // The distance row is hidden before the back event is posted.
                mLlDistance.setVisibility(GONE);
                EventBus.getDefault().post(new FutureTimeBackEvent());
            }

            @Override
            public void onRightClick() {

            }
        });
    }
    /**
     * Set by applyTimeSelection and cleared by reselectTime. The idle-scroll handler searches only
     * while it is set.
     */
    private boolean timeChanged = false;
    /**
     * Registering a click handler, even an empty one, makes the panel clickable, so taps on it are
     * consumed by it.
     */
    @OnClick({R.id.rl_future_time})
    public void rl_future_time(){

    }

    /**
     * Every router created here gets this same listener, and resetRouteSearch and reset detach it
     * before releasing a router.
     */
    DepartInFutureRouter.Listener routeListener = new DepartInFutureRouter.Listener() {
        @Override
        public void onRouteFailed(int errorCode) {
            // A failure swaps the spinner for the reload button only when the selected slot has no
            // description yet. A slot that already shows a time keeps it.
            if (TextUtils.isEmpty(
                    arriveDescriptions.get(selectedIndex - 1))) {
                mProArriveTime.setVisibility(GONE);
                mTvReload.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onRouteArrayAdded(RouteBase[] arrayOfRoutes) {
            // An empty result is ignored, which leaves routes and the display as they were.
            if (arrayOfRoutes.length == 0) {
                return;
            }
            routes = arrayOfRoutes;
            mLlDistance.setVisibility(VISIBLE);

            setDistance(arrayOfRoutes[0]);
            timePresenter.showRoutes(arrayOfRoutes,0);
            // Regulations are loaded for the first route only in driving mode with a commonly used
            // vehicle.
            if (naviController.isDrivingMode()) {
                if(VehicleManager.getInstance().getCommonlyUsedVehicle() != null) {
                    routePresenter.loadRouteRegulations(
                            arrayOfRoutes[0]); // 默认规划路线
                }
            }
        }


        @Override
        public void onRouteArrayRemoved(RouteBase[] arrayOfRoutes) {
            timePresenter.clearOverlays();
        }

        @Override
        public void onEtaBarUpdated(long[] xoffsets, int[] yoffsets) {
            // Each xoffsets entry is a slice start in milliseconds, and the matching yoffsets
            // entry is its duration. The start is formatted as HH:mm and looked up in startTimes,
            // and entries with no matching slot are skipped.
            for (int i = 0; i < xoffsets.length; i++) {
                long slice = xoffsets[i];
                String key = timeFormat.format(new Date(slice));
                int idx = startTimes.indexOf(key);
                if (idx != -1) {
                    int durationMs = yoffsets[i];
                    // The duration goes through secondsToMinutes, and durationsMs then stores
                    // those whole minutes back in milliseconds: 45 minutes become 2,700,000.
                    int minutes = AppHelper.getInstance().secondsToMinutes(durationMs);


                    arriveMinutes.set(idx, minutes);
                    arriveDescriptions.set(idx, AppHelper.getInstance().formatDuration(durationMs));
                    durationsMs.set(idx, minutes * 1000 * 60);
                    // Min and max accumulate over every update for the day and are reset only by
                    // reloadTimes, so the bar scale never narrows within a day.
                    minMinutes = Math.min(minMinutes,minutes);
                    maxMinutes = Math.max(maxMinutes,minutes);
                }
            }
            updateBarWeights(maxMinutes,minMinutes);
            updateArriveTime();
            // The selected slot's time is selected on the router again after every bar update, not
            // only when the selection changes.
            long time = timePresenter.getTimeMillis(selectedDate[0],selectedIndex - 1);
            departRouter.selectWithTime(time);
        }

        @Override
        public long[] onGetVisibleTimeSlices() {
            // Returns the window built by setArray, or the empty array right after
            // resetRouteSearch until a new window is built.
            return visibleTimeSlices;
        }
    };

    private void resetRouteSearch() {
        // Requires an existing router, so startQuery must have run. The old router is detached
        // before release, and a new one for the current route plan gets the same listener. The
        // slice window stays empty until the next setArray.
        visibleTimeSlices = new long[0];
        departRouter.removeListener(routeListener);
        departRouter.release();
        departRouter = new DepartInFutureRouter(naviController.getRoutePlan());
        departRouter.addListener(routeListener);
    }


    public void setRegulationNotices(ArrayList<EnrouteRegulationNotice>
                                    noticeArrayList) {
        // Replaces the shown notices. The banner is hidden and old overlays are removed first, so
        // a null list, or one whose first notice has no shapes, leaves neither. A non-null list
        // must hold at least one notice, since its first element is read. The map is refitted at
        // the end because the banner's visibility changes the top padding of the fit.
        rl_notice.setVisibility(GONE);
        notices = noticeArrayList;
        clearNoticeOverlays();
        if (notices != null && notices.get(0).shapes.length != 0) {
            overlays.clear();
            overlays = mapController.showRegulationOverlays(
                    noticeArrayList);
            EnrouteRegulationNotice enrouteRegulationNotice = noticeArrayList.get(
                    0);
            //规划出置信度低的避开路线提示
            if (enrouteRegulationNotice.hasUnavoidableTerms) {
                rl_notice.setVisibility(VISIBLE);
                // The subtitle is preferred, and the title is used when the subtitle is empty.
                String noticeTitle =
                        TextUtils.isEmpty(notices.get(0).subtitle) ? notices.get(0).title :
                                notices.get(0).subtitle;
                noticeTitleView.setText(noticeTitle);
            }
        }

        if (screenInfo.isScreenLandscape()) {
            showLandscape();
        } else {
            focusMapOnRoute();
        }
    }

    public int getRlFutureTimeNoticeVisibility() {
        return rl_notice.getVisibility();
    }

    private ArrayList<EnrouteRegulationNotice> notices;
    /**
     * 选中某个时间后重新搜索路线。
     */
    private void reselectTime() {
        // Builds a window of seven slices centered on slot selectedIndex - 1 where possible. Slots
        // 0 to 3 use the first seven, slots within four of the end use the last seven, and other
        // slots start three before. With 48 slots, slot 10 gives 7..13, slot 46 gives 41..47 and
        // slot 2 gives 0..6.
        if (selectedIndex - 1 <= 3) {
            setArray(0);
        } else if (selectedIndex - 1 >= startTimes.size() - 4) {
            setArray(startTimes.size() - 7);
        } else {
            setArray(selectedIndex - 4);
        }

        long departTime = timePresenter.getTimeMillis(selectedDate[0], selectedIndex - 1);
        departRouter.selectWithTime(departTime);

        // Recorded so the idle-scroll handler does not request this time again.
        savedTimeMs = timePresenter.getTimeMillis(selectedDate[0],
                selectedIndex - 1);

        updateDayButtons();

        timeChanged=false;
    }

    /**
     * 设置可视区起点列表（以 startIdx 开始提取至多 7 个切片，用于重新规划）
     */
    private void setArray(int startIdx) {
        // A negative start, such as 5 - 7 = -2 with only five slots, is clamped to 0, and at most
        // seven slices are taken. Each slot label is joined to the day's date and parsed into
        // epoch milliseconds. A parse failure leaves that entry 0.
        int realIdx = Math.max(startIdx, 0);
        int count = Math.min(7, startTimes.size());
        visibleTimeSlices = new long[count];
        for (int i = 0; i < count; i++) {
            try {
                Date d = dateTimeFormat.parse(
                        timePresenter.formatDate(selectedDate[0])
                                + " " + startTimes.get(i + realIdx));
                visibleTimeSlices[i] = d.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 用当天某天的气泡时间文本填充适配器底部标签
     */
    private void fillAdapterLabels() {
        // Writes one label per index, in order, into the adapter's bottom time text.
        String[] labels = timePresenter.buildTimeTexts();
        for (int i = 0; i < labels.length; i++) {
            timeAdapter.setBottomTime(i, labels[i]);
        }
    }

    /**
     * 选中指定索引的时间，更新各种样式与高亮，并触发预览路线
     */
    private void applyTimeSelection(boolean force) {
        // timeChanged and the day buttons are updated even when nothing else is, so the
        // idle-scroll check still runs. Without force, a selection equal to the last applied tab
        // returns early. That keeps repeated onScrolled calls from restyling and vibrating on
        // every scroll event.
        timeChanged = true;
        updateDayButtons();

        if(selectedTab == selectedIndex && !force) {
            return;
        }
        // Only the selected slot is styled differently: blue text, nz_px_34 size and nz_px_56
        // height, against black, nz_px_24 and nz_px_40 for the rest.
        for (int i = 0; i < textColors.size(); i++) {
            if (i == selectedIndex - 1) {
                int color = Color.BLUE;
                textColors.set(i, color);
            } else {
                textColors.set(i, Color.BLACK);
            }
        }

        for (int i = 0; i < itemTextSizes.size(); i++) {
            if (i == selectedIndex - 1) {
                itemTextSizes.set(i,
                        getResources().getDimensionPixelSize(R.dimen.nz_px_34));
            } else {
                itemTextSizes.set(i, getResources().getDimensionPixelSize(R.dimen.nz_px_24));
            }
        }

        for (int i = 0; i < itemHeights.size(); i++) {
            if (i == selectedIndex - 1) {
                itemHeights.set(i, getResources().getDimensionPixelSize(R.dimen.nz_px_56));
            } else {
                itemHeights.set(i, getResources().getDimensionPixelSize(R.dimen.nz_px_40));
            }
        }

        // updateArriveTime runs before selectedTab is updated, so a pending preview restore there
        // writes into the previously applied slot.
        updateArriveTime();
        selectedTab = selectedIndex;
        AppHelper.getInstance().vibrate2(context,20);
        if (screenInfo.isScreenLandscape()) {
            showLandscape();
        } else {
            focusMapOnRoute();
        }

        // The adapter is notified last, after the style lists have been changed in place.
        timeAdapter.notifyDataSetChanged();
    }

    /**
     * 更新向前 / 向后天按钮可见性
     */
    private void updateDayButtons() {
        // The previous-day arrow shows only on the first slot of a day after day 0. The next-day
        // arrow shows only on the last slot (position textColors.size(), such as 48 of 48) and
        // never on the last day in the picker labels.
        if(selectedTab == 1) {
            dayChangeView.setSeeBeforeDayVisibility(selectedDate[0] == 0 ? false : true);
        } else {
            dayChangeView.setSeeBeforeDayVisibility(false);
        }
        dayChangeView.setSeeNextDayVisibility( selectedDate[0]==timeData.getDayLabels().size()-1  ? false :
                selectedIndex==textColors.size() ? true : false);
    }

    /**
     * 设置底部行程信息（距离文本）
     */
    private void setDistance(RouteBase route) {
        // formatDistance splits the route length into a display value and a unit.
        DistanceBean distance = AppHelper.getInstance().formatDistance(
                route.getLength(), false);
        mTvDistance.setText(distance.distanceValue);
        mTvUnit.setText(distance.distanceUnit);
    }

    /**
     * 刷新某天的切片列表及各种数组数据
     */
    private void reloadTimes(boolean forceToday) {
        // Replaces every per-slot list with fresh ones from the presenter. It resets min to
        // Integer.MAX_VALUE and max to 0, so the first ETA of the day sets both. Every caller
        // passes true only for day 0.
        startTimes = timePresenter.buildTimeSlots(forceToday);

        arriveMinutes.clear();
        durationsMs.clear();
        minMinutes = Integer.MAX_VALUE;
        maxMinutes = 0;

        textColors = timePresenter.buildColors();
        itemTextSizes = timePresenter.buildTextSizes();
        itemHeights = timePresenter.buildItemHeights();
        itemWeights = timePresenter.buildAlphas();
        arriveMinutes = timePresenter.getXOffsets();
        durationsMs = timePresenter.getYOffsets();

        arriveDescriptions = timePresenter.buildLabels();

        if(timeAdapter != null) {
            timeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据 tab 索引更新到达时间展示
     */
    private void updateArriveTime() {
        // A stored duration of 0 means there is no ETA for the selected slot yet, so the spinner
        // shows instead. Otherwise the arrival time and day label come from the slot's departure
        // time plus the duration.
        if (durationsMs.get(selectedIndex - 1) == 0) {
            hideArriveTime();
        } else {
            String arrivalTime = timePresenter.formatTimeOfDay(
                    timePresenter.getTimeMillis(selectedDate[0],
                            selectedIndex - 1), durationsMs.get(selectedIndex - 1));
            String arrivalWeek = timePresenter.getDayLabelForTime(
                    timePresenter.getTimeMillis(selectedDate[0],
                            selectedIndex - 1), durationsMs.get(selectedIndex - 1));
            mTvArriveTime.setText(arrivalTime);
            mTvArriveWeek.setText(arrivalWeek);
            mLlArriveTime.setVisibility(VISIBLE);
            mProArriveTime.setVisibility(GONE);
            mLlDistance.setVisibility(VISIBLE);
        }

        mTvReload.setVisibility(GONE);

        // A preview backup from selectRoute is written back only once some ETA has arrived for the
        // day (maxMinutes above 0). The distance returns to the first route, and clearing
        // savedText ends the backup.
        if (pendingRestore && maxMinutes != 0) {
            arriveMinutes.set(selectedTab - 1, savedMinutes);
            arriveDescriptions.set(selectedTab - 1, savedText);
            updateBarWeights(maxMinutes, minMinutes);
            setDistance(routes[0]);

            pendingRestore = false;
            savedText = null;
        }
    }

    /**
     * 初始化数据与 UI
     */
    public void startQuery() {
        // Entry point that must run before the other handlers. It builds today's slots, a router
        // for the current route plan and the first seven-slice window. It selects position 1, the
        // first slot, and resets the day display.
        boolean todayFlag = true;
        reloadTimes(todayFlag);
        departRouter = new DepartInFutureRouter(naviController.getRoutePlan());
        departRouter.addListener(routeListener);
        setDate(0, 0, 0);
        selectedTab = 1;
        selectedIndex = 1;
        mLlArriveTime.setVisibility(GONE);
        mProArriveTime.setVisibility(VISIBLE);
        mLlDistance.setVisibility(GONE);

        setArray(0);
        mTvStartTime.setText(startTimes.get(selectedTab - 1));
        dayChangeView.setSeeNextDayVisibility(false);
        dayChangeView.setSeeBeforeDayVisibility(false);
        mTimeRecyclerView.scrollToPosition(0);
        naviController.onFutureTimeShown();

        // The adapter, layout manager and listeners are created only on the first call, and later
        // calls just notify the existing adapter.
        if (timeAdapter != null) {
            timeAdapter.notifyDataSetChanged();
            return;
        }

        timeAdapter = new FutureTimeAdapter(context, startTimes, textColors, itemTextSizes, itemHeights,itemWeights,arriveDescriptions);

        layoutManager = new CenterLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mTimeRecyclerView.setLayoutManager(layoutManager);

        mTimeRecyclerView.setHasFixedSize(true);
        mTimeRecyclerView.setNestedScrollingEnabled(false);

        // 填充底部具体时间
        fillAdapterLabels();
        mTimeRecyclerView.setAdapter(timeAdapter);

        // 时间 tab 点击监听（直接平滑滚动）
        timeAdapter.setListener(new FutureTimeAdapter.OnTimeClickListener() {
            @Override
            public void onTimeClick(int position) {

                // A tap only scrolls. As with a swipe, onScrolled makes the selection and the idle
                // handler starts the search.
                layoutManager.setScrollSpeed(100F);
                mTimeRecyclerView.smoothScrollToPosition(position);
            }
        });

        mTimeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A search starts only when scrolling has stopped, a selection was applied since
                // the last search, there is a snapped slot, and its time differs from the one last
                // requested.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(timeChanged) {
                        if(selectedIndex == -1) {
                            return;
                        }
                        if(savedTimeMs == timePresenter.getTimeMillis(selectedDate[0],
                                selectedIndex - 1)){
                            return;

                        }else{
                            reselectTime();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The centered child found by the snap helper defines the selection, and position
                // 0 is not a slot, so it is ignored.
                RelativeLayout thisView = (RelativeLayout) snapHelper.findSnapView(layoutManager);
                selectedIndex = mTimeRecyclerView.getChildAdapterPosition(thisView);
                if (selectedIndex > 0) {
                    mTvStartTime.setText(startTimes.get(selectedIndex-1));
                    applyTimeSelection(false);
                }
            }
        });
    }

    /**
     * Maps each slot's minutes to a bar weight. Slots with data get 30 to 100, scaled between the
     * shortest and longest time. Slots with no positive minutes get 20. Example: min 40, max
     * 60 and a 50-minute slot give 10 / 20 * 70 + 30 = 65. When all values are equal the span
     * is 0, and every bar with data gets 100.
     */
    private void updateBarWeights(int max,int min) {
        // The span is a float so the division below is not truncated: with integer math, (50 - 40)
        // / 20 would be 0.
        float threshold = max - min;
        for (int i=0;i<arriveMinutes.size();i++) {

            int minutes = arriveMinutes.get(i);
            if (minutes > 0) {
                float weight = threshold > 0 ?
                        (minutes - min) / threshold * 70F + 30F :
                        100F;
                itemWeights.set(i, weight);
            } else {
                itemWeights.set(i, 20F);
            }
        }

        timeAdapter.notifyDataSetChanged();
    }

    /**
     * Removes every regulation overlay from the renderer and empties the list, without touching
     * the destination label.
     */
    private void clearNoticeOverlays() {
        for(int i=0;i<overlays.size();i++){
            mapController.getMapRenderer().removeOverlay(overlays.get(i));
        }
        overlays.clear();
    }

    TextView noticeTitleView;
    @BindView(R.id.ll_describe)
    LinearLayout ll_describe;
    /**
     * Tears the screen down. Overlays and panels are hidden, the router is detached and released,
     * and the destination label is restored for the current route. A later startQuery creates a
     * new router.
     */
    public void reset() {

        clearNoticeOverlays();
        rl_notice.setVisibility(GONE);
        mLlDistance.setVisibility(GONE);
        mTvReload.setVisibility(GONE);
        naviController.hideStartEndAnnotations();
        departRouter.removeListener(routeListener);
        departRouter.release();

        naviController.updateDestinationLabel(naviController.getCurrentRoute());

    }

    /**
     * Running range of ETA minutes for the current day. MAX_VALUE and 0 mean no ETA yet.
     */
    private int maxMinutes = 0;
    private int minMinutes = Integer.MAX_VALUE;
    public void setDate(int day, int hour, int minute) {
        selectedDate[0] = day;
        selectedDate[1] = hour;
        selectedDate[2] = minute;
        // The day label always follows the stored day index.
        mTvData.setText(timePresenter.getDayLabel(day));
    }

    /**
     * 时间选择器
     */
    private void initPickers() {

        // 基准当前时间
        timeData = new DateLabelFormatter(context);
        // The picker's day labels depend on next-day mode.
        timeData.refresh(timePresenter.isNextDay());

        timePicker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            //点击确认回调
            @Override
            public void onOptionsSelect(int oneorzero, int timeZero, int timeOne, View v) {

                // A different day rebuilds the slots (today's list only for day 0) and restarts
                // the search before selectedDate is overwritten below.
                if(selectedDate[0] != oneorzero) {
                    boolean todayFlag = oneorzero == 0?true:false;
                    reloadTimes(todayFlag);
                    resetRouteSearch();
                }
                // A new pick puts back any route-preview backup on the same day, then discards it.
                if (!TextUtils.isEmpty(savedText) && selectedDate[0] == oneorzero) {
                    arriveMinutes.set(selectedTab - 1, savedMinutes);
                    arriveDescriptions.set(selectedTab - 1, savedText);
                    updateBarWeights(maxMinutes, minMinutes);
                }
                pendingRestore = false;
                savedText = null;
                setDate(oneorzero, timeZero, timeOne);
                fillAdapterLabels();
                // The picked hour and minute labels form a key that must match a slot label.
                // indexOf returns -1 when none does, which gives tab 0 and a scroll to position 0.
                String time = formatTime(selectedDate[1], selectedDate[2]);

                pickerState = 1;
                // Picking the time of the current tab forces the restyle. Because
                // applyTimeSelection sets timeChanged, this path then searches right away instead
                // of waiting for the idle handler.
                if(selectedTab == startTimes.indexOf(time) + 1) {
                    applyTimeSelection(true);
                    if(timeChanged && selectedIndex != -1) {
                        reselectTime();

                        timeChanged = false;
                    }
                }
                boolean tabChanged = selectedTab != startTimes.indexOf(time) + 1;
                selectedTab = startTimes.indexOf(time) + 1;



                layoutManager.setScrollSpeed(10F);
                if(tabChanged) {
                    applyTimeSelection(true);
                }

                // Both calls target the picked slot's position. The second one jumps the slot to
                // offset 0 without waiting for the animation.
                mTimeRecyclerView.smoothScrollToPosition(startTimes.indexOf(time)+1);
                layoutManager.scrollToPositionWithOffset(startTimes.indexOf(time)+1,0);
                // Picking a time today clears the arrival display until an ETA for it arrives.
                if (oneorzero == 0) {
                    hideArriveTime();
                }
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int day, int hour, int minute) {

                // While the wheels turn on today, outside next-day mode, the selection is pushed
                // forward so it is no earlier than now. With now at hour index 14 and minute index
                // 3, 13/7 becomes 14/7 and 14/1 becomes 14/3. Other days are echoed unchanged.
                int[] current = timeData.getCurrentTimeIndex();
                int startHour = current[0];
                int startMinute = current[1];

                if(day == 0 && !timePresenter.isNextDay()){

                    int minM = minute;
                    int maxHour = Math.max(hour,startHour);
                    if (maxHour == startHour) {

                        minM = Math.max(minute, startMinute);
                    }
                    timePicker.setSelectOptions(0, maxHour, minM);
                }else{
                    timePicker.setSelectOptions(day, hour, minute);
                }

            }


        }).setDecorView((ViewGroup) screenInfo.getWindow().getDecorView().findViewById(android.R.id.content))
                .setLineSpacingMultiplier(2.0F).setTitleText(getResources().getString(R.string.route_plan_result_start_time_title))
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.confirm)).addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A cancel before any confirm keeps the picker in its first-open state.
                        if(selectedDate[0] == 0 && selectedDate[1] == 0 && selectedDate[2] ==0){
                            pickerState = 0;
                        }
                    }
                })
                .setOutSideCancelable(true).setContentTextSize(getResources().getDimensionPixelSize(R.dimen.nz_px_14)).build();
        // The options are loaded after build, and ll_start_time reloads them when the day labels
        // go stale.
        timePicker.setNPicker(timeData.getDayLabels(), timeData.getHourLabels(), timeData.getMinuteLabels());

    }

    public String formatTime(int selectedDate, int selectedDate1) {
        // The first argument indexes the hour labels and the second the minute labels, joined by a
        // colon to match the slot label format.
        return timeData.getHourLabels().get(selectedDate) + ":" + timeData.getMinuteLabels().get(selectedDate1);
    }

    /**
     * Fits the current route between the title bar and the time panel with 200 px margins, or 350
     * at the top when the banner shows. It reads laid-out positions, so it needs a completed
     * layout. Example: width 1080, title bottom 150, panel top 1280 and no banner give 200, 350,
     * 880, 1080.
     */
    public void focusMapOnRoute() {
        naviController.updateDestinationLabel(null);

        naviController.setPreviewHidden(true);
        int topPaddingOffset = 200;
        if (getRlFutureTimeNoticeVisibility() == VISIBLE) {
            topPaddingOffset = 350;
        }
        final Rect addPadding = new Rect(200,
                mTitleBar.getBottom() + topPaddingOffset,
                WindowBarHelper.getInstance().getScreenWidth() - 200,
                mRlFutureTime.getTop() - 200);
        Rect boundingBox = naviController.getCurrentRoute().getBoundingBox();
        mapController.getMapAnimator().beginAnimation().fitWorldAreaToRect(boundingBox, addPadding)
                .setDuration(0.6f).commitAnimation();
    }

    /**
     * Previews the route at this position of the last result on the current tab's slot. The route
     * is highlighted and its distance shown, and the slot's minutes and description are replaced
     * after the originals are backed up. pendingRestore lets updateArriveTime put the originals
     * back.
     */
    public void selectRoute(int position) {
        pendingRestore = true;
        timePresenter.highlightRoute(position);

        int durationMs = routes[position].getEstimatedTime();

        setDistance(routes[position]);

        int minutes = AppHelper.getInstance().secondsToMinutes(durationMs);

        // An existing backup is written back first, so switching between previews still backs up
        // the slot's original value, not the previous preview's.
        if (!TextUtils.isEmpty(
                savedText)) {

            arriveMinutes.set(selectedTab - 1, savedMinutes);
            arriveDescriptions.set(selectedTab - 1, savedText);
        }
        savedMinutes = arriveMinutes.get(selectedTab - 1);
        arriveMinutes.set(selectedTab - 1, minutes);
        savedText = arriveDescriptions.get(selectedTab - 1);
        arriveDescriptions.set(selectedTab - 1, AppHelper.getInstance().formatDuration(durationMs));
        // The range is widened to include the preview without storing it: min 40, max 60 and a
        // 70-minute route scale over 40..70, while maxMinutes stays 60.
        updateBarWeights(Math.max(maxMinutes, minutes), Math.min(minMinutes, minutes));

        focusMapOnRoute();
    }

    /**
     * Returns to the loading state: the spinner shows, route and notice overlays are cleared, and
     * the banner and distance are hidden.
     */
    private void hideArriveTime() {

        mLlArriveTime.setVisibility(View.GONE);
        mProArriveTime.setVisibility(View.VISIBLE);
        timePresenter.clearOverlays();
        mLlDistance.setVisibility(View.GONE);
        clearNoticeOverlays();
        rl_notice.setVisibility(View.GONE);
    }
}
