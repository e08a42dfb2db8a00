/*
 * Custom RelativeLayout that shows the outcome of a route plan: a loading panel, a failure panel,
 * one summary card per computed route in a bottom list and a side list, an expandable turn-by-turn
 * list, past-ETA pickers, and buttons for navigation, sharing, error reports, enroute POI search
 * and route preferences. Route data and map actions come from the NaviPresenter and MapPresenter
 * singletons. Callers run showLoading before a new plan, then showRouteResult or showRouteError.
 * Choosing a card runs highlightRouteItem, which recolours the cards, keeps their text for sharing
 * and calls layoutRouteSelection to fit the camera into the free part of the screen.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanResultView;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navi.EnrouteCityRequest;
import com.ellaza.navi.EnrouteCityResponse;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteDetailBrowser;
import com.ellaza.navi.RouteDetailItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.DataStoresActivity;
import com.ellaza.navigation.zero.activity.LoginActivity;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.event.TmcToggleEvent;
import com.ellaza.navigation.zero.event.ZoomEnabled;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.AssetDrawables;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.functionModule.routePlan.data.DualFlag;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RouteErrorReportEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RoutePlanRefreshEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.model.VehicleInfo2;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAssistantManager;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.VehicleManager;
import com.ellaza.navigation.zero.presenter.WeChatShare;
import com.ellaza.navigation.zero.view.ExpandableListViewInScrollView;
import com.ellaza.navigation.zero.view.PastEtaView;
import com.ellaza.navigation.zero.view.RouteDetailScrollView;
import com.ellaza.navigation.zero.view.RouteDetailSlideView;
import com.ellaza.navigation.zero.view.customDialog.ClearHistoryDialog;
import com.ellaza.navigation.zero.view.customDialog.RoutePlanPreferenceSettingInResultViewDialog;
import com.ellaza.navigation.zero.view.StyledTextBuilder;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanResultView extends RelativeLayout implements View.OnClickListener {
    /**
     * Loading panel. showLoading makes it visible and sets its height to a fifth of screenHeight.
     * showRouteResult and showRouteError hide it again.
     */
    @BindView(R.id.rl_routePlaning)
    RelativeLayout rl_routePlaning;
    /**
     * Stub for the side-panel loading and failure views. showRouteErrorLayout inflates it the
     * first time it is needed. After that, only its visibility is toggled.
     */
    @BindView(R.id.rl_routeError)
    ViewStub rl_routeError;
    @BindView(R.id.routePlanPreferenceSettingInResultViewDialog)
    RoutePlanPreferenceSettingInResultViewDialog mRoutePlanPreferenceSettingInResultViewDialog;
    @BindView(R.id.tv_routePreferences)
    TextView tv_routePreferences;
    @BindView(R.id.limitation_tips)
    RelativeLayout limitation_tips;
    /**
     * Shared WindowBarHelper instance. It supplies the orientation test, paddings, popup width and
     * content height that every margin and camera-rectangle calculation here depends on.
     */
    private WindowBarHelper screenUtil;
    @BindView(R.id.tv_enroutePoiName)
    TextView tv_enroutePoiName;
    @BindView(R.id.tv_enroutePoiDistance)
    TextView tv_enroutePoiDistance;
    @BindView(R.id.tv_enroutePoiDetourDistance)
    TextView tv_enroutePoiDetourDistance;
    @BindView(R.id.ll_routePlanFaile)
    LinearLayout ll_routePlanFaile;
    @BindView(R.id.tv_routingFailureReason)
    TextView tv_routingFailureReason;
    /**
     * These buttons are found in initViews inside the vertical and horizontal result layouts. Both
     * layouts use the same ids, so onClick tells buttons apart by id, and the copies in both
     * layouts trigger the same action.
     */
    private LinearLayout ll_startSimNaviVertical;
    private LinearLayout ll_shareVertical;
    private LinearLayout ll_startNaviVertical;
    private LinearLayout ll_reportErrorsVertical;
    private LinearLayout ll_startSimNaviHorizontal;
    private LinearLayout ll_reportErrorsHorizontal;
    private LinearLayout ll_shareHorizontal;
    private ImageView iv_refreshRoutePlanButton;
    private ImageView iv_fitRouteOverlaysButton;
    @BindView(R.id.ll_routeList)
    LinearLayout ll_routeList;
    /**
     * Holds the same card views as verticalRouteItemViews; showRouteResult rebuilds both together.
     * This list is the one handed out by getRouteDetailView.
     */
    private List<View> routeListViews;
    private List<View> routeListHorizontalViews;
    @BindView(R.id.iv_showRouteDetailView)
    ImageView iv_showRouteDetailView;
    /**
     * Pixel heights set by loadDimensions. setRouteDetailPosition adds them into
     * collapsedBottomHeight, which is then used as the bottom inset for the camera rectangle, the
     * traffic and scale block, and the preference dialog.
     */
    private int routeHeaderHeight;
    private int routeDetailCollapsedHeight;
    private int collapsedBottomHeight;
    @BindView(R.id.ll_rightButtonSet)
    LinearLayout ll_rightButtonSet;
    @BindView(R.id.routeDetailSlideView)
    RouteDetailSlideView routeDetailSlideView;
    @BindView(R.id.tv_showRouteDetailView)
    TextView tv_showRouteDetailView;
    /**
     * Content height, read once in initViews. It sizes the loading and failure panels and gives
     * the bottom edge of the portrait camera rectangle.
     */
    private int screenHeight;
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    private View rootView;
    private Unbinder unbinder;
    private ClipboardManager clipboardManager;
    private WeChatShare weChatShareHelper;
    // 分享按钮点击监听器
    private View.OnClickListener shareMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the switch, so any item closes it, including ids that
            // match no case.
            shareDialog.dismiss();
            switch (v.getId()) {
                case R.id.ll_linkShare:
                    fillShareContent();
                    // Copies only the share URL. The title and content built by fillShareContent
                    // are not used for the link target.
                    clipboardManager.setText(shareUrl);
                    Toast.makeText(context, "链接复制成功", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ll_weChatShare:
                    fillShareContent();
                    // Chat and moments share through the same call. The last argument is true here
                    // and false for the moments target, and WeChatShare decides what it means.
                    weChatShareHelper.shareWebpage(shareUrl, shareTitle, shareContent, BitmapFactory.decodeResource(getResources(), R.drawable.wechat_share), true);
                    break;
                case R.id.ll_wechatMomentsShare:
                    fillShareContent();
                    weChatShareHelper.shareWebpage(shareUrl, shareTitle, shareContent, BitmapFactory.decodeResource(getResources(), R.drawable.wechat_share), false);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Portrait mode keeps this scroll view as a detail panel beside the route list.
     * toggleRouteDetail and enterNaviMode show or hide it, and they reset its scroll to the top.
     */
    @BindView(R.id.ll_routeDetail)
    ScrollView ll_routeDetail;
    @BindView(R.id.ll_deleteEnrouteSearch)
    LinearLayout mLlDeleteEnrouteSearch;
    /**
     * Number of routes in the last result, set in showRouteResult. A value of 1 selects the
     * single-route card layout and the single-card path in bindRouteInfo and highlightRouteItem.
     */
    private int routeCount;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    /**
     * One field holds the share dialog, the vehicle selector and the enroute-search menu. Each
     * open creates a new SelectDialog and overwrites it, so shareMenuClickListener dismisses
     * whichever dialog was created last.
     */
    private SelectDialog shareDialog;
    /**
     * Copied from the text of the highlighted card in highlightRouteItem, so the share text
     * matches what the card shows. Both stay null until the first highlight.
     */
    private String distanceText;
    private String durationText;


    /**
     * Removes the enroute search results, then calls resetRouteLayout so the camera fits the
     * selected route again without the search POIs.
     */
    @OnClick(R.id.ll_deleteEnrouteSearch)
    public void ll_deleteEnrouteSearch() {
        clearEnrouteSearchResult();
        resetRouteLayout();
    }

    @Override
    public void onClick(View v) {
        // The vertical and horizontal copies of each button share one id, so each case covers both
        // layouts.
        switch (v.getId()) {
            case R.id.iv_fitRouteOverlaysRect:
                resetRouteLayout();
                break;
            case R.id.iv_refreshRoutePlanResult:
                refreshRoutePlan();
                break;
            case R.id.ll_reportErrors:
                reportErrors();
                break;
            // Failure panel in the side list. A tap starts the plan again through routePlanAgain.
            case R.id.ll_routePlanFaileHorizontal:
                routePlanAgain();
                break;
            case R.id.ll_share:
                showShareDialog();
                break;
            // Both navigation buttons go through one handler, which reads the sender's id to
            // choose simulation or real navigation.
            case R.id.ll_startNavi:
            case R.id.ll_startSimNavi:
                onNaviButtonClick(v);
                break;
            // The side-panel loading view has this listener only so that its taps are used up and
            // do nothing, instead of reaching the views behind it.
            case R.id.rl_routePlaningHorizontal:
                doNothing();
                break;
            default:
                break;
        }
    }

    /**
     * A new dialog is created on each open. shareMenuClickListener is attached to it, and that
     * listener dismisses the dialog again.
     */
    private void showShareDialog() {
        shareDialog = new SelectDialog(context);
        shareDialog.routeShare(shareMenuClickListener);
        shareDialog.showAtActivityWindow();
    }

    /**
     * Rebuilds the three share strings on demand. The URL comes from the route plan with a prefix
     * chosen by debug mode, and debug mode also appends a debug=1 parameter. The title is the mode
     * word followed by the start and end POI names, for example 驾车:从 A 到 B. The content uses the
     * cached distance and duration text.
     */
    private void fillShareContent() {
        if (appSettings.isDebugMode()) {
            shareUrl = routePresenter.getRoutePlan().makePushUrlByPrefix("https://routes.example/share/debug/") + "&debug=1";
        } else {
            shareUrl = routePresenter.getRoutePlan().makePushUrlByPrefix("https://routes.example/share/release/");
        }
        String vehicle;
        // Any mode that is not driving gets the walking word, 步行.
        if (routePresenter.isDrivingMode()) {
            vehicle = "驾车";
        } else vehicle = "步行";
        shareTitle = vehicle + ":从 "
                + routePresenter.getStartPointDetail().poiItem.name + " 到 "
                + routePresenter.getEndPointDetail().poiItem.name;
        shareContent = "全程" + distanceText + ",约" + durationText + "\n查看详情>>";
    }

    /**
     * One builder is shared by every group row. getGroupView clears it before each use, so text
     * from an earlier row does not carry over.
     */
    private StyledTextBuilder spanBuilder;
    /**
     * The presenter and helper fields point to singletons taken in initialize. They are set before
     * initViews runs, and no other code here reassigns them.
     */
    private MapPresenter trafficPresenter;
    private AppPreferences hadPresenter;
    private NaviPresenter routePresenter;
    private AppHelper appSettings;
    private Context context;
    @BindView(R.id.rl_tmcAndScale)
    RelativeLayout rl_tmcAndScale;
    @BindView(R.id.rl_routeDetail)
    RelativeLayout rl_routeDetail;
    @BindView(R.id.mRlRouteDetailBottomViewContainer)
    LinearLayout mRlRouteDetailBottomViewContainer;
    @BindView(R.id.mDetailSpaceView)
    View mDetailSpaceView;
    /**
     * Rebuilt every time the vehicle selector opens. The user's vehicles come first, and one extra
     * management entry is always last.
     */
    List<VehicleInfo2> vehicleList = new ArrayList<>();
    @BindView(R.id.tv_carNumber)
    TextView tv_carNumber;
    @BindView(R.id.iv_trafficRestriction)
    ImageView iv_trafficRestriction;
    @BindView(R.id.ll_future_time)
    LinearLayout ll_future_time;
    @BindView(R.id.routeDetailBottomViewSpaceLine)
    View routeDetailBottomViewSpaceLine;
    @BindView(R.id.iv_messageCenter)
    ImageView iv_messageCenter;
    @BindView(R.id.routeDetailScrollView)
    RouteDetailScrollView routeDetailScrollView;
    /**
     * Search keywords for the enroute menu, indexed by the position the menu reports.
     * enrouteSearchType keeps that index, so layoutRouteSelection can run the same keyword again
     * on another route. Positions must be 0 to 5.
     */
    private String[] enrouteSearchItems = {"加油站", "充电桩", "银行", "汽车服务", "厕所", "服务区"};
    /**
     * This field initializer runs after the RelativeLayout super constructor, so getResources is
     * available. loadDimensions reads its padding into paddingRect, and paddingRect.top is added
     * to heights so the drawn shadow does not cover content.
     */
    private Drawable bottomShadowDrawable = getResources().getDrawable(R.drawable.bg_with_top_shadow);
    Rect paddingRect = new Rect();
    /**
     * Set from outside through setRouteHeaderViewHeight. onPanelSlide hides the preference bar
     * once the pane top comes within 50 px of this height.
     */
    private int routeHeaderViewHeight;
    /**
     * Measured once, on the first setRouteDetailPosition call. Zero means not measured yet.
     * getDragPaneTop and setTmcAndScaleParams subtract or add it in driving mode.
     */
    private int prefSettingHeight;
    @BindView(R.id.tv_enrouteCityDownload)
    TextView mEnrouteCityDownload;
    /**
     * The enroute city list for the selected route. It comes either from the presenter cache or
     * from the request callback in layoutRouteSelection.
     */
    private EnrouteCityResponse[] enrouteCityResponses;
    private VehicleManager vehicleManager;
    /**
     * Set from outside. When false, layoutRouteSelection always hides the city download button and
     * makes no request.
     */
    private boolean shouldShowEnrouteCityDownload;
    /**
     * Taken when the vehicle selector opens. refreshOnPreferenceChange compares them with the
     * current values to decide whether the plan must be computed again.
     */
    private String plateNumberSnapshot;
    private boolean trafficRestrictionSnapshot;
    @BindView(R.id.iv_tmcSettingInRoutePlanResultView)
    ImageView iv_tmcSettingInRoutePlanResultView;
    @BindView(R.id.tv_hadButton)
    TextView tv_hadButton;
    @BindView(R.id.rl_showRouteDetailView)
    RelativeLayout rl_showRouteDetailView;
    @BindView(R.id.tv_routeStartTime)
    TextView mRouteStartTimeTv;
    /**
     * Null until showRouteErrorLayout inflates the stub. The three side-panel views below are only
     * assigned at that point, which is why other methods check routeErrorView before using them.
     */
    private View routeErrorView;
    RelativeLayout routingFailureLayoutHorizontal;
    LinearLayout routePlanFailHorizontal;
    TextView routingFailureReasonHorizontal;

    /**
     * Flips the stored HAD flag. The label is then set from the value read back, so it always
     * shows the new state. Last, the current selection is laid out again with a zero top offset.
     */
    @OnClick(R.id.tv_hadButton)
    public void tv_hadButton() {
        //是否显示HAD
        AppPreferences.getInstance().setEnrouteHad(!AppPreferences.getInstance().isEnrouteHad());
        if (AppPreferences.getInstance().isEnrouteHad()) {
            tv_hadButton.setText("HAD\n已打开");
        } else {
            tv_hadButton.setText("HAD\n已关闭");
        }
        //点击后不收起当前routeDetailSlideView
        layoutRouteSelection(routePresenter.selectedRouteIndex, 0);
    }

    @OnClick(R.id.tv_selectVehicle)
    public void tv_selectVehicle() {
        // Cleared first, so opening the selector again does not add the vehicles a second time.
        vehicleList.clear();
        // The plate and the restriction switch are saved before the user can change either through
        // the dialog.
        plateNumberSnapshot = vehicleManager.getCommonlyUsedCarNumber();
        trafficRestrictionSnapshot = NaviSettings.isEnableVehicleRestriction();

        shareDialog = new SelectDialog(context);
        List<VehicleInfo2> dataList = vehicleManager.getVehicles();
        vehicleList.addAll(dataList);
        // A pseudo-vehicle with the name 车辆管理 and null details. Because it is always appended, the
        // list the dialog shows is never empty.
        VehicleInfo2 managerVehicle = new VehicleInfo2("车辆管理", null, null, null, false);
        vehicleList.add(managerVehicle);
        shareDialog.showVehicleSelectDialog(vehicleList);
        shareDialog.showAtActivityWindow();
    }

    private ClearHistoryDialog enroutePoiDialog;
    private PoiItem enroutePoiItem;

    //搜索引导
    @OnClick(R.id.ll_informationEnrouteSearch)
    public void ll_informationEnrouteSearch() {
        shareDialog = new SelectDialog(context);
        shareDialog.showAlongTheWayMenu();
        shareDialog.showAtActivityWindow();
        hideEnroutePoi();
        shareDialog.setOnItemSelectedListener(new SelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                RouteBase route = routePresenter.getCurrentRoute();
                if (route != null) {
                    shareDialog.dismiss();
                    // The index is saved before the search starts, so a later route switch in
                    // layoutRouteSelection repeats the same keyword.
                    enrouteSearchType = position;
                    routePresenter.searchEnroutePoi(enrouteSearchItems[position], route);
                } else {
                    Toast.makeText(context, "正在算路，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Computes the plan again only if the restriction is on and the common plate differs from the
     * snapshot, or if the restriction switch itself changed. Example: plate A to B with the
     * restriction on means a new plan. A changed plate with the restriction off both times means
     * no new plan.
     */
    public void refreshOnPreferenceChange() {
        updateTrafficRestriction();
        if ((!TextUtils.equals(plateNumberSnapshot, vehicleManager.getCommonlyUsedCarNumber())
                && NaviSettings.isEnableVehicleRestriction())
                || trafficRestrictionSnapshot != NaviSettings.isEnableVehicleRestriction()) {
            routePresenter.startRoute2(false, false);
        }
    }

    /**
     * Constructor used for inflation from XML. initialize must run here because every later method
     * depends on the singletons and bound views it sets up.
     */
    public RoutePlanResultView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context);
    }

    /**
     * Re-fits the selected route with a different top inset. A value of 0 is what resetRouteLayout
     * uses.
     */
    public void setTopOffset(int top) {
        int selectedIndex = routePresenter.selectedRouteIndex;
        layoutRouteSelection(selectedIndex, top);
    }

    /**
     * Vertical offset from setTmcSettingViewPosition. In portrait it is added to the large padding
     * to place the top buttons and the limitation tips.
     */
    private int tmcSettingViewTop;

    @OnClick(R.id.iv_tmcSettingInRoutePlanResultView)
    public void enableTmcInRoutePlanResultView() {
        // The icon is picked from the traffic state before the toggle, so it shows the state the
        // tap is switching to.
        if (!trafficPresenter.getMapRenderer().isTmcEnabled()) {
            iv_tmcSettingInRoutePlanResultView.setImageResource(R.drawable.tmc_open);
        } else {
            iv_tmcSettingInRoutePlanResultView.setImageResource(R.drawable.tmc_close);
        }
        // The icon shows the state the tap switches to; the actual switch is left to whoever
        // handles TmcToggleEvent.
        EventBus.getDefault().post(new TmcToggleEvent());
    }

    public void setTmcSettingViewIconRes(int tmcDrawableRes) {
        iv_tmcSettingInRoutePlanResultView.setImageResource(tmcDrawableRes);
    }

    /**
     * Stores the offset, then applies it straight away to the top buttons and the tips. Both read
     * tmcSettingViewTop.
     */
    public void setTmcSettingViewPosition(int x) {
        tmcSettingViewTop = x;
        updateTopButtonMargins();
        updateTipsMargins();
    }

    /**
     * In landscape, the top margin comes from a fixed dimension, and the message button moves
     * right past the popup width. In portrait, both top margins are the large padding plus
     * tmcSettingViewTop. Example: padding 32 and offset 100 give a margin of 132.
     */
    public void updateTopButtonMargins() {
        ViewGroup.MarginLayoutParams navigationLayoutParams;

        if (screenUtil.isScreenLandscape()) {
            navigationLayoutParams = (ViewGroup.MarginLayoutParams) iv_messageCenter.getLayoutParams();
            navigationLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.nz_px_60);
            navigationLayoutParams.leftMargin = screenUtil.getLargePadding() + WindowBarHelper.getInstance().getPopupWidth();
            iv_messageCenter.setLayoutParams(navigationLayoutParams);

            navigationLayoutParams = (ViewGroup.MarginLayoutParams) ll_rightButtonSet.getLayoutParams();
            navigationLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.nz_px_60);
            ll_rightButtonSet.setLayoutParams(navigationLayoutParams);
        } else {
            navigationLayoutParams = (ViewGroup.MarginLayoutParams) iv_messageCenter.getLayoutParams();
            navigationLayoutParams.topMargin = screenUtil.getLargePadding() + tmcSettingViewTop;
            navigationLayoutParams.leftMargin = screenUtil.getLargePadding();
            iv_messageCenter.setLayoutParams(navigationLayoutParams);

            navigationLayoutParams = (ViewGroup.MarginLayoutParams) ll_rightButtonSet.getLayoutParams();
            navigationLayoutParams.topMargin = screenUtil.getLargePadding() + tmcSettingViewTop;
            ll_rightButtonSet.setLayoutParams(navigationLayoutParams);
        }
    }

    /**
     * The icon is shown as checked only when there is at least one vehicle, the restriction switch
     * is on, and the common plate is not empty. Any one failing check shows the unchecked state.
     */
    private void updateTrafficRestriction() {
        if (vehicleManager.getVehicles().size() == 0
                || !NaviSettings.isEnableVehicleRestriction()
                || TextUtils.isEmpty(vehicleManager.getCommonlyUsedCarNumber())) {
            updateTrafficRestrictionIcon(false);
        } else {
            updateTrafficRestrictionIcon(true);
        }

    }

    /**
     * A checked plate is shortened to its first character, three dots and its last two characters,
     * so ABC1234 becomes A...34. Unchecked shows 已关闭. The caller passes true only when the plate
     * is non-empty.
     */
    private void updateTrafficRestrictionIcon(boolean checked) {
        String carNumber = vehicleManager.getCommonlyUsedCarNumber();
        iv_trafficRestriction.setImageResource(checked ? R.drawable.traffic_restriction_chekded : R.drawable.traffic_restriction_unchekded);
        tv_carNumber.setText(checked ? carNumber.substring(0, 1) + "..." + carNumber.substring(carNumber.length() - 2, carNumber.length()) : "已关闭");
    }

    public void resetRouteLayout() {
        setTopOffset(0);
    }


    /**
     * The route index from the previous layoutRouteSelection call. It is only used to notice a
     * route change while enroute search results are shown.
     */
    private int lastRouteIndex;


    /**
     * Builds the screen rectangle that the route must fit into, leaving out panels, tips and a 50
     * dp margin, and passes it to selectRoute. It then updates the city download button and the
     * destination label, and repeats the enroute search if the selected route changed.
     */
    public void layoutRouteSelection(int selectedIndex, int top) {
        // The camera is reset first, so selectRoute fits the route from a known top-down view.
        trafficPresenter.resetCameraTopDown();

        // Only the portrait branch without tips uses these params. There the rectangle starts
        // below the right-hand button set's top margin.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ll_rightButtonSet.getLayoutParams();
        Rect rect = routePresenter.getRoutesBounds();
        int endY = routePresenter.getEndPointDetail().poiItem.position.y;

        int offset = 0;
        // If the end point lies in the top quarter of the routes' bounds, the rectangle's bottom
        // moves up by 50 dp. Example: bounds from 0 to 400 with the end at 80 means 80 <= 100, so
        // the offset is -dp2px(50).
        if (endY - rect.top <= (rect.bottom - rect.top) / 4) {
            offset = -AppHelper.getInstance().dp2px(50.0F);//终点靠上，调整bottom
        }
        int padding = AppHelper.getInstance().dp2px(50.0F);
        // When the limitation tips are visible, the rectangle must also clear them. In landscape
        // it starts below the tips; in portrait from a fixed 720 px.
        if (limitation_tips.getVisibility() == VISIBLE) {
            if (WindowBarHelper.getInstance().isScreenLandscape()) {
                Rect popupRect = new Rect(screenUtil.getPopupWidth() + padding
                        , limitation_tips.getBottom() + padding
                        , screenUtil.getScreenWidth() - padding
                        , screenUtil.getScreenHeight() - padding + offset
                );
                routePresenter.selectRoute(selectedIndex, popupRect);
            } else {
                // The portrait top is a fixed 720 px plus padding and the caller's top offset. The
                // bottom stops above the collapsed bottom panel.
                Rect popupRect = new Rect(padding
                        , 720 + padding + top
                        , screenUtil.getScreenWidth() - padding
                        , screenHeight - collapsedBottomHeight - padding + offset
                );
                routePresenter.selectRoute(selectedIndex, popupRect);
            }

        } else {
            if (WindowBarHelper.getInstance().isScreenLandscape()) {
                // Landscape without tips: the rectangle starts right of the side popup and below
                // the large padding.
                Rect popupRect = new Rect(screenUtil.getPopupWidth() + padding
                        , screenUtil.getLargePadding() + padding
                        , screenUtil.getScreenWidth() - padding
                        , screenUtil.getScreenHeight() - padding  + offset);
                routePresenter.selectRoute(selectedIndex, popupRect);
            } else {
                // Portrait without tips. Example: margin 132, padding 150, screenHeight 2000 and
                // collapsedBottomHeight 276 give top 282 and bottom 1574.
                Rect popupRect = new Rect(padding
                        , params.topMargin + padding
                        , screenUtil.getScreenWidth() - padding
                        , screenHeight - collapsedBottomHeight - padding  + offset);
                routePresenter.selectRoute(selectedIndex, popupRect);
            }

        }
        // City responses are cached per route handle. A request goes out only when nothing is
        // cached for the current route; otherwise the cached array is used and the button is shown
        // at once.
        if (shouldShowEnrouteCityDownload) {
            if (routePresenter.getCachedCityResponses(routePresenter.getCurrentRoute().getRouteBase()) == null) {
                // The requested route is captured, so the response is cached under that route even
                // if the selection changes before the callback arrives.
                final RouteBase requestedRoute = routePresenter.getCurrentRoute();
                routePresenter.requestEnrouteCity(requestedRoute, new EnrouteCityRequest.EnrouteCityRequestEventListener() {
                    @Override
                    public void onEnrouteCityRequestEvent(int event, Object data) {
                        // Event 4 is treated as the one that carries an EnrouteCityResponse array.
                        // Any other event hides the download button.
                        if (event == 4) {
                            enrouteCityResponses = ((EnrouteCityResponse[]) data);
                            routePresenter.cacheCityResponses(requestedRoute.getRouteBase(), enrouteCityResponses);
                            mEnrouteCityDownload.setVisibility(VISIBLE);
                        } else {
                            mEnrouteCityDownload.setVisibility(GONE);
                        }

                    }
                });
            } else {
                enrouteCityResponses = routePresenter.getCachedCityResponses(routePresenter.getCurrentRoute().getRouteBase());
                mEnrouteCityDownload.setVisibility(VISIBLE);
            }
        } else {
            mEnrouteCityDownload.setVisibility(GONE);
        }
        // Refreshes the destination label for whichever route selectRoute has just made current.
        routePresenter.updateDestinationLabel(routePresenter.getCurrentRoute());

        // A visible delete button means enroute results are on the map. When the route index
        // changed, the old POIs are removed and the last keyword is searched along the new route.
        if (mLlDeleteEnrouteSearch.getVisibility() == VISIBLE) {
            if (lastRouteIndex != selectedIndex) {
                trafficPresenter.hideEnroutePois();
                routePresenter.searchEnroutePoi(enrouteSearchItems[enrouteSearchType], routePresenter.getCurrentRoute());
            }
        }
        // Saved after the comparison, so the next call can see whether the route changed.
        lastRouteIndex = selectedIndex;
    }

    private int enrouteSearchType;

    /**
     * Only stored here. It takes effect on the next layoutRouteSelection call.
     */
    public void setShouldShowEnrouteCityDownloadBt(boolean shouldShowEnrouteCityDownload) {
        this.shouldShowEnrouteCityDownload = shouldShowEnrouteCityDownload;
    }

    /**
     * Opens the data store screen in enroute-city mode. The context must be an Activity, because
     * the cast below needs one to start the screen.
     */
    @OnClick(R.id.tv_enrouteCityDownload)
    public void enterEnrouteCityDownload() {
        Intent intent = new Intent(context, DataStoresActivity.class);
        intent.putExtra("isDownloadEnrouteCity", true);
        ((Activity) context).startActivity(intent);
    }

    /**
     * Opens the preference dialog in place. A change in it is picked up by the listener installed
     * in showRoutePreferenceSetting.
     */
    @OnClick(R.id.tv_routePreferences)
    public void setRoutePreferences() {
        mRoutePlanPreferenceSettingInResultViewDialog.setShown(true);
    }

    public RoutePlanPreferenceSettingInResultViewDialog getRoutePlanPreferenceSettingInResultViewDialog() {
        return mRoutePlanPreferenceSettingInResultViewDialog;
    }

    /**
     * Installs the re-plan listener only when none is set, so repeated calls do not replace it. It
     * then refreshes the label and places the dialog 20 px above the collapsed bottom panel.
     */
    public void showRoutePreferenceSetting() {
        if (mRoutePlanPreferenceSettingInResultViewDialog.getOnRoutePlanPreferenceChangedListener() == null)
            mRoutePlanPreferenceSettingInResultViewDialog.setOnRoutePlanPreferenceChangedListener(new
                                                                                                          RoutePlanPreferenceSettingInResultViewDialog.OnResultPreferenceChangedListener() {
                                                                                                              @Override
                                                                                                              public void onPreferenceChanged() {
                                                                                                                  routePresenter.startRoute2(false, false);
                                                                                                              }
                                                                                                          });
        updatePreferenceText();
        mRoutePlanPreferenceSettingInResultViewDialog.setBottomMargin(collapsedBottomHeight + 20);
    }

    /**
     * Treats the string from getDefaultStoragePath as a comma-separated list of preference codes.
     * An empty string shows 智能推荐. Otherwise, the first of codes 1 to 4 found in the string picks
     * the label.
     */
    private void updatePreferenceText() {
        String str = hadPresenter.getDefaultStoragePath();
        if (TextUtils.isEmpty(str)) {
            tv_routePreferences.setText("智能推荐");
            return;
        }
        String[] params = str.split(",");
        // Three or more parts add an ellipsis. Example: 1,3 splits into 2 parts and shows 规避拥堵,
        // while 1,2,3 shows 规避拥堵....
        boolean multi = true;
        if (params.length <= 2)
            multi = false;

        // The codes are tested as substrings in the order 1, 2, 3, 4, so the lowest code present
        // wins. If none is found, the label keeps its previous text.
        if (str.contains("1")) {
            tv_routePreferences.setText("规避拥堵" + (!multi ? "" : "..."));
        } else if (str.contains("2")) {
            tv_routePreferences.setText("避免收费" + (!multi ? "" : "..."));

        } else if (str.contains("3")) {
            tv_routePreferences.setText("不走高速" + (!multi ? "" : "..."));
        } else if (str.contains("4")) {
            tv_routePreferences.setText("高速优先" + (!multi ? "" : "..."));
        }
    }

    public RouteDetailSlideView getRouteDetailSlideView() {
        return routeDetailSlideView;
    }

    public void hideHadButton() {
        tv_hadButton.setVisibility(GONE);
    }

    @OnClick(R.id.rl_showRouteDetailView)
    public void showRouteDetailView() {
        toggleRouteDetail();
    }

    /**
     * State 1 means the detail is collapsed and state 0 means it is open. In landscape, the side
     * detail panel is shown or hidden, and the state is set directly with no animation. In
     * portrait, the pane slides to the other anchor.
     */
    private void toggleRouteDetail() {
        if (routeDetailSlideView.getState() == 1) {

            if (WindowBarHelper.getInstance().isScreenLandscape()) {
                ll_routeDetail.setVisibility(View.VISIBLE);
                v_leftLine.setVisibility(View.VISIBLE);
                ll_routeDetail.scrollTo(0, 0);
                // The panel becomes visible without a slide, so no onPanelSlide call loads the
                // detail. updateRoute is called directly for that reason.
                updateRoute(routePresenter.getCurrentRoute());
                routeDetailSlideView.setState(0);
            } else {
                routeDetailSlideView.slideToAnchor(0, true);
            }

        } else if (routeDetailSlideView.getState() == 0) {
            if (WindowBarHelper.getInstance().isScreenLandscape()) {
                ll_routeDetail.setVisibility(View.GONE);
                v_leftLine.setVisibility(View.GONE);
                routeDetailSlideView.setState(1);
            } else {
                routeDetailSlideView.slideToAnchor(1, true);
            }
        }

    }

    /**
     * Recomputes the collapsed bottom height, measures the preference bar once, then posts the
     * slide limit and anchor change. Posting lets it run after the current layout pass.
     */
    public void setRouteDetailPosition(int position) {
        collapsedBottomHeight = routeHeaderHeight + routeDetailCollapsedHeight;

        if (prefSettingHeight == 0) {
            // measure(0, 0) passes UNSPECIFIED specs for both dimensions, so getMeasuredHeight
            // returns the bar's natural height even before it is laid out.
            mRoutePreferenceSettingRootView.measure(0, 0);
            prefSettingHeight = mRoutePreferenceSettingRootView.getMeasuredHeight();
        }

        routeDetailSlideView.post(new Runnable() {
            @Override
            public void run() {
                // Walking mode has no preference bar, so getDragPaneTop allows the pane to rise
                // higher.
                routeDetailSlideView.setDragPaneMaxReachableTop(getDragPaneTop(routePresenter.isWalkingMode()));
                routeDetailSlideView.slideToAnchor(position, true);
            }
        });

        setTmcAndScaleParams(routePresenter.isWalkingMode());
    }

    /**
     * In landscape, the block sits at the bottom-left beside the popup. In portrait, it sits 20 px
     * above the collapsed panel, plus the preference bar in driving mode. Example: 276 + 80 + 20
     * gives a bottom margin of 376.
     */
    public void setTmcAndScaleParams(boolean isWalk) {
        ViewGroup.MarginLayoutParams tmcParams = (ViewGroup.MarginLayoutParams) rl_tmcAndScale.getLayoutParams();
        if (screenUtil.isScreenLandscape()) {
            tmcParams.bottomMargin = screenUtil.getLargePadding();
            tmcParams.leftMargin = screenUtil.getLargePadding() + screenUtil.getPopupWidth();
        } else {
            if (isWalk) {
                tmcParams.bottomMargin = collapsedBottomHeight + 20;
            } else {
                tmcParams.bottomMargin = collapsedBottomHeight + prefSettingHeight + 20;
                // The preference dialog sits 20 px above the collapsed panel, directly under the
                // traffic and scale block.
                mRoutePlanPreferenceSettingInResultViewDialog.setBottomMargin(collapsedBottomHeight + 20);
            }
            tmcParams.leftMargin = screenUtil.getLargePadding();
        }
    }

    /**
     * The highest top the drag pane may reach: the content height minus the collapsed panel, and
     * minus the preference bar when not walking. Example: 2000 - 276 - 80 = 1644 for driving and
     * 1724 for walking.
     */
    public int getDragPaneTop(boolean isWalk) {
        int contentHeight = screenUtil.getContentHeight();
        if (isWalk) {
            contentHeight -= collapsedBottomHeight;
        } else {
            contentHeight -= collapsedBottomHeight;
            contentHeight -= prefSettingHeight;
        }
        return contentHeight;
    }

    /**
     * These must run before updateDetailSpaceHeight and setRouteDetailPosition, because both read
     * paddingRect and the two heights.
     */
    public void loadDimensions() {
        bottomShadowDrawable.getPadding(paddingRect);
        routeHeaderHeight = getResources().getDimensionPixelSize(R.dimen.nz_px_170);
        routeDetailCollapsedHeight = getResources().getDimensionPixelSize(R.dimen.nz_px_106);
    }

    /**
     * Clears the old plan from the map and hides every result view, then shows only the loading
     * panel. The detail state goes back to collapsed, so a later result starts with the pane down.
     */
    public void showLoading() {
        //将调起路线规划前的路线都清空
        routePresenter.clearPreviewRoutes();
        routePresenter.removeAllAnnotations();

        mRlRouteDetailBottomViewContainer.setVisibility(View.GONE);
        routeDetailSlideView.setVisibility(View.GONE);
        rl_tmcAndScale.setVisibility(GONE);
        ll_routePlanFaile.setVisibility(GONE);

        hideRouteDetailIfPad();

        rl_routePlaning.setVisibility(VISIBLE);

        // The loading panel is a fifth of the content height. Example: 2000 px gives 400.
        rl_routePlaning.getLayoutParams().height = screenHeight / 5;
        routeDetailSlideView.setState(1);


        // In landscape, the side-panel stub is shown too, so the loading state is also visible
        // next to the map.
        if (screenUtil.isScreenLandscape()) showRouteErrorLayout();
    }

    /**
     * Inflates the stub once and wires its two views to onClick. Later calls only make it visible
     * again. It then mirrors the portrait state: the failure reason if the failure panel is
     * showing, otherwise the loading view.
     */
    private void showRouteErrorLayout() {
        if (routeErrorView == null) {
            routeErrorView = rl_routeError.inflate();
            routePlanFailHorizontal = routeErrorView.findViewById(R.id.ll_routePlanFaileHorizontal);
            routingFailureLayoutHorizontal = routeErrorView.findViewById(R.id.rl_routePlaningHorizontal);
            routingFailureReasonHorizontal = routeErrorView.findViewById(R.id.tv_routingFailureReasonHorizontal);
            routePlanFailHorizontal.setOnClickListener(this);
            routingFailureLayoutHorizontal.setOnClickListener(this);

        } else {
            rl_routeError.setVisibility(VISIBLE);
        }
        // The portrait failure panel is the source of truth. Its text is copied, so both panels
        // show the same reason.
        if (ll_routePlanFaile.getVisibility() == VISIBLE) {
            String reason = tv_routingFailureReason.getText().toString();
            showRoutingFailureReason(reason);
        } else {
            routePlanFailHorizontal.setVisibility(GONE);
            routingFailureLayoutHorizontal.setVisibility(VISIBLE);
        }
    }

    /**
     * Has no effect until the stub is inflated. showRouteError still sets the portrait reason, so
     * showRouteErrorLayout can copy it later.
     */
    public void showRoutingFailureReason(String errorReason) {
        if (routeErrorView != null) {
            routingFailureLayoutHorizontal.setVisibility(GONE);
            routingFailureReasonHorizontal.setText(errorReason);
            routePlanFailHorizontal.setVisibility(VISIBLE);
        }
    }

    /**
     * Writes the reason to both the side-panel and portrait failure views and hides the loading
     * and detail panes. The portrait panel uses the same one-fifth height as the loading panel.
     */
    public void showRouteError(String errorReason) {
        if (screenUtil.isScreenLandscape()) {
            rl_routeError.setVisibility(View.VISIBLE);
        }
        rl_routePlaning.setVisibility(GONE);
        showRoutingFailureReason(errorReason);

        routeDetailSlideView.setVisibility(View.GONE);
        ll_routePlanFaile.setVisibility(VISIBLE);
        tv_routingFailureReason.setText(errorReason);

        ll_routePlanFaile.getLayoutParams().height = screenHeight / 5;
    }

    /**
     * Bound to the bottom container, and also used by onClick for the side-panel loading view.
     * Attaching a listener uses up taps so they reach no view behind.
     */
    @OnClick(R.id.mRlRouteDetailBottomViewContainer)
    public void doNothing() {

    }

    /**
     * Dimensions are loaded first, because updateDetailSpaceHeight reads
     * routeDetailCollapsedHeight and paddingRect. The drag listener then keeps buttons, preference
     * bar and panel styling in step with the pane.
     */
    public void initRouteDetailSlide() {
        loadDimensions();
        updateDetailSpaceHeight();


        routeDetailSlideView.addOnDragListener(new RouteDetailSlideView.DragListener() {

                                                   @Override
                                                   public void onDragStart() {

                                                   }

                                                   @Override
                                                   public void onDragReleased(boolean draggedUp, int toState, float progress) {

                                                   }

                                                   @Override
                                                   public void onPanelSlide(int top, float progress) {
                                                       // This runs on every slide frame. It stays cheap
                                                       // because updateRoute returns at once when the route
                                                       // is the same as currentRouteBase.
                                                       updateRoute(routePresenter.getCurrentRoute());
                                                       iv_tmcSettingInRoutePlanResultView.setAlpha(progress);
                                                       tv_hadButton.setAlpha(progress);
                                                       rl_tmcAndScale.setAlpha(progress);
                                                       // The preference bar hides once the pane top is
                                                       // within 50 px of the route header height. It comes
                                                       // back only in driving mode.
                                                       if (top <= routeHeaderViewHeight + 50) {
                                                           mRoutePreferenceSettingRootView.setVisibility(GONE);
                                                       } else {
                                                           if (routePresenter.isDrivingMode()) {
                                                               mRoutePreferenceSettingRootView.setVisibility(VISIBLE);
                                                           }
                                                       }
                                                   }

                                                   @Override
                                                   public void onAnchorSettled(int state, int prevState) {
                                                       // The settled state is mirrored into the scroll
                                                       // view, where exitNaviMode and
                                                       // refreshRouteDetail read it.
                                                       routeDetailScrollView.scrollState = state;
                                                       // Open state: in portrait, the bottom container
                                                       // grows by the shadow padding and gets the shadow
                                                       // background, so the shadow shows above the open
                                                       // list.
                                                       if (state == 0) {
                                                           iv_showRouteDetailView.setImageResource(R.drawable.hidden_route_detail_icon_selector);
                                                           if (!screenUtil.isScreenLandscape()) {
                                                               mRlRouteDetailBottomViewContainer.getLayoutParams().height = routeDetailCollapsedHeight + paddingRect.top;
                                                               mRlRouteDetailBottomViewContainer.setBackground(bottomShadowDrawable);

                                                           }
                                                           routeDetailBottomViewSpaceLine.setVisibility(INVISIBLE);
                                                           tv_showRouteDetailView.setText("显示地图");
                                                       } else if (state == 1) {
                                                           mRlRouteDetailBottomViewContainer.getLayoutParams().height = routeDetailCollapsedHeight;
                                                           routeDetailBottomViewSpaceLine.setVisibility(WindowBarHelper.getInstance().isScreenLandscape() ? GONE : VISIBLE);

                                                           mRlRouteDetailBottomViewContainer.setBackground(new ColorDrawable(Color.parseColor("#ffffff")));
                                                           mRouteNaviContainerSolid.setBackground(new ColorDrawable(Color.parseColor("#ffffff")));
                                                           iv_showRouteDetailView.setImageResource(R.drawable.show_route_detail_icon_selector);
                                                           tv_showRouteDetailView.setText("路线详情");
                                                           routeDetailScrollView.scrollTo(0, 0);
                                                           // Refits the camera only when preview overlays
                                                           // exist, so a collapse before any route is drawn
                                                           // does not move the map.
                                                           if (routePresenter.getPreviewOverlays().size() != 0) {
                                                               setTopOffset(0);
                                                           }
                                                       }

                                                   }
                                               }
        );
    }

    /**
     * Spacer height is the notch height on notched screens, or the status bar height otherwise,
     * plus the collapsed panel and the shadow padding. Example: 80 + 106 + 12 = 198. The context
     * must be an Activity.
     */
    public void updateDetailSpaceHeight() {
        Activity activity = (Activity) context;

        LinearLayout.LayoutParams navigationLayoutParams = (LinearLayout.LayoutParams) mDetailSpaceView.getLayoutParams();
        int statusBarHeight = ImmersionBar.hasNotchScreen(activity) ? screenUtil.getNotchHeight() : screenUtil.getStatusBarHeight();
        navigationLayoutParams.height =
                statusBarHeight+ routeDetailCollapsedHeight + paddingRect.top;
        mDetailSpaceView.setLayoutParams(navigationLayoutParams);
    }

    /**
     * Switches from loading to result, then rebuilds both card lists from getRoutes2.
     * keepSelection keeps the presenter's selected index; otherwise route 0 is highlighted.
     */
    public void showRouteResult(boolean keepSelection) {
        tv_hadButton.setText(AppPreferences.getInstance().isEnrouteHad() ? "HAD\n已打开" : "HAD\n已关闭");
        // The HAD button is visible only when the HAD flag is on and the presenter reports a HAD
        // trip.
        tv_hadButton.setVisibility(AppPreferences.getInstance().isEnrouteHad() && routePresenter.hasHadTrip() ? VISIBLE : GONE);
        if (routeErrorView != null) {
            routingFailureLayoutHorizontal.setVisibility(GONE);
            rl_routeError.setVisibility(GONE);
        }
        rl_routePlaning.setVisibility(GONE);
        routeDetailSlideView.setVisibility(VISIBLE);
        rl_tmcAndScale.setVisibility(VISIBLE);
        mRlRouteDetailBottomViewContainer.setVisibility(VISIBLE);
        // Walking mode puts the slide view in walk mode and removes the preference bar. Every
        // other mode shows the bar.
        if (routePresenter.isWalkingMode()) {
            routeDetailSlideView.setWalkMode(true);
            mRlRouteDetailBottomViewContainer.setVisibility(VISIBLE);
            mRoutePreferenceSettingRootView.setVisibility(GONE);
        } else {
            mRoutePreferenceSettingRootView.setVisibility(VISIBLE);
        }
        // Points are looked up with keys 4 and 6 and stored as start and end. If either is
        // missing, or there are no routes, the panels stay visible but the card lists are not
        // rebuilt.
        RoutePlanPointDetail startPoint = routePresenter.findRoutePlanPoint(4);
        RoutePlanPointDetail endPoint = routePresenter.findRoutePlanPoint(6);
        if (startPoint == null || endPoint == null)
            return;
        RouteBase[] routes = routePresenter.getRoutes2();
        if (routes == null || routes.length < 1)
            return;
        routeCount = routes.length;
        // Anchor 1 starts the detail collapsed.
        setRouteDetailPosition(1);
        // Each card gets an equal share of the display width. Example: 1080 px and 3 routes give
        // 360 px each. Weight 1 also spreads any leftover width.
        int itemWidth = displayMetrics.widthPixels / routeCount;
        // The side list is rebuilt first, so both lists hold cards for the same route array before
        // either is highlighted.
        fillHorizontalRouteList(keepSelection);
        verticalRouteItemViews.clear();
        ll_routeList.removeAllViews();
        if (routeListViews == null) {
            routeListViews = new ArrayList<>();
        } else {
            routeListViews.clear();
        }
        for (int i = 0; i < routeCount; i++) {
            View itemView;
            // A single route uses the route_info_item2 layout. bindRouteInfo then skips the plan
            // name and writes the light count with its label.
            if (routeCount == 1) {
                itemView = View.inflate(context, R.layout.route_info_item2, null);
            } else {
                itemView = View.inflate(context, R.layout.route_info_item, null);
            }
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.width = itemWidth;
            itemParams.height = routeHeaderHeight;
            itemParams.weight = 1.0F;
            routeListViews.add(itemView);
            ll_routeList.addView(itemView, itemParams);
            bindRouteInfo(routePresenter.getRoutes2()[i], i, routeListViews);
            verticalRouteItemViews.add(itemView);
            final int index = i;
            // Tapping a different route hides the POI card and selects that route. Tapping the
            // selected route again opens or closes the detail pane, but only while the pane is
            // slidable.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index != routePresenter.selectedRouteIndex) {
                        hideEnroutePoi();
                        highlightRouteItem(false, index, verticalRouteItemViews);
                    } else if (routeDetailSlideView.isSlidable()) {
                        if (routeDetailSlideView.getState() == 1) {
                            routeDetailSlideView.slideToAnchor(0, true);
                        } else if (routeDetailSlideView.getState() == 0) {
                            routeDetailSlideView.slideToAnchor(1, true);
                        }
                    }
                }
            });
        }
        // Posted, so highlighting and camera fitting run after the new cards are laid out.
        ll_routeList.post(new Runnable() {
            @Override
            public void run() {
                highlightRouteItem(keepSelection, keepSelection ? routePresenter.selectedRouteIndex : 0, verticalRouteItemViews);
            }
        });
        showRoutePreferenceSetting();
    }

    /**
     * Side-list twin of the bottom list in showRouteResult. Cards have zero width and weight 1, so
     * they share the full width equally.
     */
    public void fillHorizontalRouteList(boolean keepSelection) {
        horizontalRouteItemViews.clear();
        ll_routeListHorizontal.removeAllViews();
        if (routeListHorizontalViews == null) {
            routeListHorizontalViews = new ArrayList<>();
        } else {
            routeListHorizontalViews.clear();
        }
        for (int i = 0; i < routeCount; i++) {
            View itemView;
            if (routeCount == 1) {
                itemView = View.inflate(context, R.layout.route_info_item2, null);
            } else {
                itemView = View.inflate(context, R.layout.route_info_item, null);
            }
            itemView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
            routeListHorizontalViews.add(itemView);
            ll_routeListHorizontal.addView(itemView);
            bindRouteInfo(routePresenter.getRoutes2()[i], i, routeListHorizontalViews);
            horizontalRouteItemViews.add(itemView);
            final int index = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the bottom list, the POI card is hidden on every tap, including a tap
                    // on the route that is already selected.
                    hideEnroutePoi();
                    if (index != routePresenter.selectedRouteIndex) {
                        highlightRouteItem(false, index, horizontalRouteItemViews);
                    } else if (routeDetailSlideView.isSlidable()) {
                        // A second tap on the selected route uses toggleRouteDetail, which handles
                        // the landscape panel as well as the portrait slide.
                        toggleRouteDetail();
                    }
                }
            });
        }
        ll_routeListHorizontal.post(new Runnable() {
            @Override
            public void run() {
                highlightRouteItem(keepSelection, keepSelection ? routePresenter.selectedRouteIndex : 0, horizontalRouteItemViews);
            }
        });
        // Runs here and again at the end of showRouteResult. The listener check inside keeps the
        // re-plan listener from being installed twice.
        showRoutePreferenceSetting();
    }

    /**
     * Binds one route into the card at index. The loop only finds that card, so a shorter list or
     * an index beyond it binds nothing.
     */
    public void bindRouteInfo(RouteBase route, int index, List<View> itemViews) {
        for (int i = 0; i < itemViews.size(); i++) {
            if (i == index) {
                View itemView = itemViews.get(i);
                if (routeCount != 1) {
                    TextView planName = (TextView) itemView.findViewById(R.id.tv_planName);
                    // Only trait index 0 is shown.
                    String routeTrait = route.getRouteTrait(0);
                    // generic route traits are shown as the plan number
                    if (routeTrait.contains("路线")) {
                        int planNumber = index + 1;
                        if (planNumber == 1) {
                            routeTrait = "方案一";
                        } else if (planNumber == 2) {
                            routeTrait = "方案二";
                        } else if (planNumber == 3) {
                            routeTrait = "方案三";
                        }
                    }
                    planName.setText(routeTrait);
                }
                TextView totalTime = (TextView) itemView.findViewById(R.id.tv_totalTime);
                TextView distance = (TextView) itemView.findViewById(R.id.tv_distance);
                ImageView signalLightIcon = (ImageView) itemView.findViewById(R.id.iv_signalLightIcon);
                TextView signalLightCount = (TextView) itemView.findViewById(R.id.tv_signalLightCount);
                TextView toll = (TextView) itemView.findViewById(R.id.tv_toll);
                totalTime.setText(appSettings.formatDuration(route.getEstimatedTime()));
                distance.setText(NaviCoreUtil.distance2String(route.getLength(), 1, false).distanceString);
                // In multi-route cards, a length of 100000 or more hides the traffic light icon
                // and count. A single route always shows the count with its 红绿灯…个 label.
                if (route.getLength() >= 100000 && routeCount != 1) {
                    signalLightIcon.setVisibility(GONE);
                    signalLightCount.setVisibility(GONE);
                } else if (routeCount == 1) {
                    signalLightCount.setText("红绿灯" + route.getTrafficLightNumber() + "个");
                } else {
                    signalLightCount.setText("" + route.getTrafficLightNumber());
                }
                int tollCharge = route.getTollCharge();
                // A toll appears only when the charge is positive, for example ¥15. Zero or a
                // negative value hides the toll view.
                if (tollCharge > 0) {
                    toll.setVisibility(VISIBLE);
                    toll.setText(String.format("¥%s", Integer.valueOf(tollCharge)));
                } else {
                    toll.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Colours the selected card blue and the others grey, and copies the selected card's distance
     * and duration text for sharing. It then fits the camera to the route. An empty list returns
     * at once.
     */
    public void highlightRouteItem(boolean keepSelection, int selectedIndex, ArrayList<View> itemViews) {
        if (itemViews.isEmpty()) {
            return;
        }
        if (routeCount > 1) {
            for (int i = 0; i < itemViews.size(); i++) {
                View itemView = itemViews.get(i);
                TextView planName = (TextView) itemView.findViewById(R.id.tv_planName);
                TextView totalTime = (TextView) itemView.findViewById(R.id.tv_totalTime);
                TextView distance = (TextView) itemView.findViewById(R.id.tv_distance);
                ImageView signalLightIcon = (ImageView) itemView.findViewById(R.id.iv_signalLightIcon);
                TextView signalLightCount = (TextView) itemView.findViewById(R.id.tv_signalLightCount);
                TextView toll = (TextView) itemView.findViewById(R.id.tv_toll);
                if (i == selectedIndex) {
                    planName.setTextColor(Color.parseColor("#4287FF"));
                    totalTime.setTextColor(Color.parseColor("#4287FF"));
                    distance.setTextColor(Color.parseColor("#4287FF"));
                    signalLightIcon.setImageResource(R.drawable.signal_light_selected);
                    signalLightCount.setTextColor(Color.parseColor("#4287FF"));
                    toll.setTextColor(Color.parseColor("#4287FF"));
                    // The share text is taken from the card's own text, so it matches exactly what
                    // the user sees.
                    distanceText = distance.getText().toString();
                    durationText = totalTime.getText().toString();
                } else {
                    planName.setTextColor(Color.parseColor("#96989B"));
                    totalTime.setTextColor(Color.parseColor("#323437"));
                    distance.setTextColor(Color.parseColor("#323437"));
                    signalLightIcon.setImageResource(R.drawable.signal_light_unselected);
                    signalLightCount.setTextColor(Color.parseColor("#323437"));
                    toll.setTextColor(Color.parseColor("#323437"));
                }
            }
        } else {
            // A single-route card has no highlight colours, but its text is still copied for
            // sharing.
            View itemView = itemViews.get(0);
            TextView totalTime = (TextView) itemView.findViewById(R.id.tv_totalTime);
            distanceText = ((TextView) itemView.findViewById(R.id.tv_distance)).getText().toString();
            durationText = totalTime.getText().toString();
        }
        // Any exception from layoutRouteSelection is printed and does not stop the detail update
        // below.
        try {
            layoutRouteSelection(selectedIndex, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // keepSelection returns before the detail reload, so the open detail list stays as it is
        // after a refresh.
        if (keepSelection) {
            return;
        }
        // The detail is reloaded straight away only when the pane is open. When it is collapsed,
        // onPanelSlide loads it once the user drags.
        if (routeDetailSlideView.getState() == 0) {
            updateRoute(routePresenter.getCurrentRoute());
        }
    }

    /**
     * Resets both past-ETA pickers and clears their at-initial-position flags, so the next picker
     * tap starts from the normal branch again.
     */
    public void reset() {
        setPastEtaScrollToInitialPos(false);
        setPastEtaScrollToInitialPosHorizontal(false);
        pastEtaViewVertical.reset();
        pastEtaViewHorizontal.reset();
    }

    /**
     * Only landscape uses ll_routeDetail as a side panel, so portrait calls change nothing.
     */
    public void hideRouteDetailIfPad() {
        if (WindowBarHelper.getInstance().isScreenLandscape() && ll_routeDetail.getVisibility() == VISIBLE) {
            ll_routeDetail.setVisibility(GONE);
        }
    }

    /**
     * One adapter serves both lists. It is set again on every load, so both lists query the newly
     * filled routeDetailItems.
     */
    public void setupRouteDetailAdapter() {
        if (routeDetailAdapter == null) {
            routeDetailListVertical.setGroupIndicator(null);
            routeDetailListHorizontal.setGroupIndicator(null);
            routeDetailAdapter = new RouteDetailAdapter();
        }
        // Assigning the adapter again makes each list rebuild from the new items. A plain data
        // change would not reach the list that is not currently showing.
        routeDetailListVertical.setAdapter(routeDetailAdapter);
        routeDetailListHorizontal.setAdapter(routeDetailAdapter);
        ll_routeDetail.scrollTo(0, 0);
        routeDetailScrollView.scrollTo(0, 0);
    }

    /**
     * Reloads detail and past ETA only for a different route object whose route handle is not 0.
     * Repeated calls with the same route, for example on every slide frame, do nothing.
     */
    public void updateRoute(RouteBase route) {
        if (route != null && route.getRouteBase() != 0L && currentRouteBase != route) {
            currentRouteBase = route;
            loadRouteDetail(route);
            if (route.isSupportPastEta()) {
                updatePastEta(route);
            } else {
                pastEtaViewVertical.setVisibility(GONE);
                pastEtaViewHorizontal.setVisibility(GONE);
            }
        }
    }

    /**
     * Detaches the shared listener from the previous browser and releases it before creating a new
     * one. That way the listener is attached only to the newest browser. loadMore(1000) starts the
     * load, and results arrive in routeDetailLoadedListener.
     */
    public void loadRouteDetail(RouteBase route) {
        RouteDetailBrowser browser = this.routeDetailBrowser;
        if (browser != null) {
            browser.removeRouteDetailBrowserLoadedListener(routeDetailLoadedListener);
            this.routeDetailBrowser.release();
        }
        routeDetailBrowser = new RouteDetailBrowser(route);
        routeDetailBrowser.addRouteDetailBrowserLoadedListener(routeDetailLoadedListener);
        routeDetailBrowser.loadMore(1000);
    }

    /**
     * Both pickers get the same route, so the vertical and horizontal layouts stay in step.
     */
    private void updatePastEta(RouteBase route) {
        pastEtaViewVertical.setRoute(route);
        pastEtaViewHorizontal.setRoute(route);
    }

    /**
     * The asset path is built from the icon id. If the asset cannot be loaded, the view keeps its
     * previous drawable, which may be a recycled row's icon.
     */
    private void loadTurnIcon(ImageView imageView, int iconId) {
        String path = "navicore/ev/v3/routeDetailTurnIcons/G_turn_icons" + iconId + ".png";
        Drawable drawable = AssetDrawables.loadDrawableFromAssets(context, path);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Caches the row's child views in the view tag, so a recycled group row is bound without
     * calling findViewById again.
     */
    private static class RouteGroupViewHolder {
        public View divider;
        public RelativeLayout startEndInfoContainer;
        public RelativeLayout roadInfoContainer;
        public ImageView startEndPointIcon;
        public ImageView roadTurnIcon;
        public ImageView roadFoldIcon;
        public TextView startEndInfo;
        public TextView roadName;
        public TextView roadLength;
    }

    private static class RouteChildViewHolder {
        public ImageView turnIcon;
        public TextView description;
    }

    /**
     * Reads routeDetailItems directly. Group rows are route sections and children are their
     * sub-descriptions, and the counts change only when routeDetailLoadedListener refills the
     * list.
     */
    private class RouteDetailAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return routeDetailItems.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return routeDetailItems.get(groupPosition).subRouteDescriptionItems.length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return routeDetailItems.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return routeDetailItems.get(groupPosition).subRouteDescriptionItems[childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Positions are used as ids. They stay valid only as long as the list is replaced as a
         * whole, which is what routeDetailLoadedListener does.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Binds one of three row kinds: a start row for icon id 31, an end row for icon id 1, and
         * a road row with turn icon, name, length, light count and a fold icon for any other id.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            RouteGroupViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.route_detail_first_item, null);
                holder = new RouteGroupViewHolder();
                holder.divider = convertView.findViewById(R.id.divider);
                holder.startEndInfoContainer = (RelativeLayout) convertView.findViewById(R.id.rl_firstItemRouteDetailStartEndInfoContainer);
                holder.startEndPointIcon = (ImageView) convertView.findViewById(R.id.iv_firstItemRouteDetailStartEndPointIcon);
                holder.startEndInfo = (TextView) convertView.findViewById(R.id.tv_firstItemRouteDetailStartEndInfo);
                holder.roadInfoContainer = (RelativeLayout) convertView.findViewById(R.id.rl_firstItemRouteDetailInfoContainer);
                holder.roadTurnIcon = (ImageView) convertView.findViewById(R.id.iv_firstItemRouteDetailTurnIcon);
                holder.roadName = (TextView) convertView.findViewById(R.id.tv_firstItemRouteDetailRoadName);
                holder.roadFoldIcon = (ImageView) convertView.findViewById(R.id.iv_firstItemRouteDetailFoldIcon);
                holder.roadLength = (TextView) convertView.findViewById(R.id.tv_firstItemRouteDetailRoadLength);
                convertView.setTag(holder);
                // Rows inflated without a parent have no layout params. Full-width, wrap-height
                // params are added, so the list measures them predictably.
                RelativeLayout.LayoutParams listParams2 = (RelativeLayout.LayoutParams) convertView.getLayoutParams();
                if (listParams2 == null) {
                    listParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    convertView.setLayoutParams(listParams2);
                }
            } else {
                holder = (RouteGroupViewHolder) convertView.getTag();
            }

            RouteDetailItem item = routeDetailItems.get(groupPosition);
            RoutePlanPointDetail startPoint = routePresenter.findRoutePlanPoint(4);
            RoutePlanPointDetail endPoint = routePresenter.findRoutePlanPoint(6);
            // If either plan point is missing, the row is returned without binding, so a recycled
            // row shows its old content.
            if (startPoint == null || endPoint == null)
                return convertView;
            // The start row hides the divider, so the list has no line above its first entry.
            if (item.iconId == 31) {
                holder.startEndInfoContainer.setVisibility(View.VISIBLE);
                holder.roadInfoContainer.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.startEndPointIcon.setImageResource(R.drawable.route_detail_start_icon);
                spanBuilder.clear();
                Spannable startText = spanBuilder.appendSegment("从 ", R.dimen.nz_px_28, R.color.navingViewLinkUpInfoColor)
                        .appendSegment(startPoint.poiItem.name, R.dimen.nz_px_30, R.color.black)
                        .appendSegment(" 出发", R.dimen.nz_px_28, R.color.navingViewLinkUpInfoColor).build();
                holder.startEndInfo.setText(startText);
            } else if (item.iconId == 1) {
                holder.startEndInfoContainer.setVisibility(View.VISIBLE);
                holder.roadInfoContainer.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
                holder.startEndPointIcon.setImageResource(R.drawable.route_detail_end_icon);
                spanBuilder.clear();
                Spannable endText = spanBuilder.appendSegment("到达终点 ", R.dimen.nz_px_28, R.color.navingViewLinkUpInfoColor)
                        .appendSegment(endPoint.poiItem.name, R.dimen.nz_px_30, R.color.black)
                        .build();
                holder.startEndInfo.setText(endText);
            } else {
                holder.startEndInfoContainer.setVisibility(View.GONE);
                holder.roadInfoContainer.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);

                loadTurnIcon(holder.roadTurnIcon, item.iconId);
                holder.roadName.setText(item.roadName);
                // A non-zero light count adds ，红绿灯N个 after the distance, for example the distance
                // text followed by ，红绿灯3个.
                holder.roadLength.setText(
                        NaviCoreUtil.distance2String(item.length, 1, false).distanceString
                                + (item.trafficLightNumber == 0 ? "" : ("，红绿灯" + item.trafficLightNumber + "个"))
                );

                // The fold icon appears only for groups that have children. It shows fold or
                // unfold depending on whether the group is expanded.
                if (item.subRouteDescriptionItems.length == 0) {
                    holder.roadFoldIcon.setVisibility(View.GONE);
                } else {
                    holder.roadFoldIcon.setVisibility(View.VISIBLE);
                    if (isExpanded)
                        holder.roadFoldIcon.setImageResource(R.drawable.fold);
                    else holder.roadFoldIcon.setImageResource(R.drawable.unfold);
                }
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            RouteDetailItem groupItem = routeDetailItems.get(groupPosition);
            RouteChildViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.route_detail_second_item, null);
                holder = new RouteChildViewHolder();
                holder.turnIcon = (ImageView) convertView.findViewById(R.id.iv_secondItemRouteDetailTurnIcon);
                holder.description = (TextView) convertView.findViewById(R.id.tv_secondItemRouteDetailDescription);
                convertView.setTag(holder);
            } else {
                holder = (RouteChildViewHolder) convertView.getTag();
            }

            if (groupItem.length > 0) {
                RouteDetailItem subItem = groupItem.subRouteDescriptionItems[childPosition];
                loadTurnIcon(holder.turnIcon, subItem.iconId);
                holder.description.setText(subItem.description);
            }
            return convertView;
        }

        /**
         * Children cannot be selected. Taps only expand or collapse groups.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    @BindView(R.id.ll_routeListHorizontal)
    LinearLayout ll_routeListHorizontal;
    @BindView(R.id.rl_routeNaviContainerSolid)
    RelativeLayout mRouteNaviContainerSolid;
    /**
     * The card views of the current result for each layout, passed to highlightRouteItem. They are
     * rebuilt on every showRouteResult.
     */
    private ArrayList<View> verticalRouteItemViews = new ArrayList<>();
    private ArrayList<View> horizontalRouteItemViews = new ArrayList<>();
    PastEtaView pastEtaViewVertical;
    PastEtaView pastEtaViewHorizontal;
    /**
     * The last index each picker reported. enterNaviMode copies the vertical value into the
     * horizontal picker, and exitNaviMode does the opposite.
     */
    private int pastEtaVerticalOffset;
    private int pastEtaHorizontalOffset;
    /**
     * On a tap away from the initial position, with nothing loading, the picker selects the
     * current time with true and is marked as back at the initial position. Every other tap passes
     * false instead.
     */
    PastEtaView.Listener verticalPastEtaListener = new PastEtaView.Listener() {
        @Override
        public void onPickerClicked() {
            if (!pastEtaVerticalAtInitialPos && !pastEtaViewVertical.isLoading()) {
                pastEtaViewVertical.selectCurrentTime(true);
                setPastEtaScrollToInitialPos(true);
            } else {
                pastEtaViewVertical.selectCurrentTime(false);
            }
        }

        @Override
        public void onIndexChanged(int index) {
            pastEtaVerticalOffset = index;
        }
    };
    PastEtaView.Listener horizontalPastEtaListener = new PastEtaView.Listener() {
        @Override
        public void onPickerClicked() {
            if (!pastEtaHorizontalAtInitialPos && !pastEtaViewHorizontal.isLoading()) {
                pastEtaViewHorizontal.selectCurrentTime(true);
                setPastEtaScrollToInitialPosHorizontal(true);
            } else {
                pastEtaViewHorizontal.selectCurrentTime(false);
            }
        }

        @Override
        public void onIndexChanged(int index) {
            pastEtaHorizontalOffset = index;
        }
    };
    ExpandableListViewInScrollView routeDetailListVertical;
    ExpandableListViewInScrollView routeDetailListHorizontal;
    private RouteDetailAdapter routeDetailAdapter;
    private ArrayList<RouteDetailItem> routeDetailItems = new ArrayList<>();
    /**
     * Replaces the item list with every item loaded so far and sets the adapter again. The browser
     * id, request id and success flag are not checked.
     */
    private RouteDetailBrowser.RouteDetailBrowserLoadedListener routeDetailLoadedListener = new RouteDetailBrowser.RouteDetailBrowserLoadedListener() {
        @Override
        public void onRouteDetailBrowserLoaded(int browser, int requestId, boolean success) {
            int loadedDetailItemNumber = routeDetailBrowser.getLoadedDetailItemNumber();
            routeDetailItems.clear();
            for (int i = 0; i < loadedDetailItemNumber; i++) {
                routeDetailItems.add(routeDetailBrowser.getDetailItemAtIndex(i));
            }
            setupRouteDetailAdapter();
        }

    };
    private RouteDetailBrowser routeDetailBrowser;
    /**
     * Last route passed to loadRouteDetail through updateRoute. It is compared by reference to
     * skip reloads.
     */
    private RouteBase currentRouteBase;

    private void bindPastEtaListeners() {
        pastEtaViewVertical.setPastEtaListener(verticalPastEtaListener);
        pastEtaViewHorizontal.setPastEtaListener(horizontalPastEtaListener);
    }

    public int getRouteHeaderViewHeight() {
        return routeHeaderViewHeight;
    }

    public void setRouteHeaderViewHeight(int routeHeaderViewHeight) {
        this.routeHeaderViewHeight = routeHeaderViewHeight;
    }

    /**
     * The singletons are taken before initViews, because initViews and initRouteDetailSlide
     * already read screenUtil, routePresenter and the others.
     */
    private void initialize(Context context) {
        this.context = context;
        trafficPresenter = MapPresenter.getInstance();
        hadPresenter = AppPreferences.getInstance();
        routePresenter = NaviPresenter.getInstance();
        appSettings = AppHelper.getInstance();
        screenUtil = WindowBarHelper.getInstance();
        spanBuilder = StyledTextBuilder.create(context);
        weChatShareHelper = WeChatShare.getInstance();
        weChatShareHelper.init(context);
        vehicleManager = VehicleManager.getInstance();
        initViews();
    }

    /**
     * Inflates the layout into this view and binds the annotated fields. It then finds the buttons
     * that exist once in each orientation layout and attaches this view as their click listener.
     */
    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.route_plan_result_view, this);

        this.rootView = rootView;
        unbinder = ButterKnife.bind(this, rootView);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // screenHeight is read only here, so it is not recalculated on later calls.
        screenHeight = screenUtil.getContentHeight();

        // The start-navigation button is searched from the root, which returns the first match.
        // The other buttons are searched inside each orientation container.
        ll_startNaviVertical = (LinearLayout) rootView.findViewById(R.id.ll_startNavi);
        View routePlanResultVertical = findViewById(R.id.routePlanResult_vertical);
        View routePlanResultHorizontal = findViewById(R.id.routePlanResult_horizontal);
        View tmcAndScale = findViewById(R.id.rl_tmcAndScale);

        pastEtaViewVertical = routePlanResultVertical.findViewById(R.id.past_eta_view);
        routeDetailListVertical = routePlanResultVertical.findViewById(R.id.expandableLv_routeDetail);
        ll_startSimNaviVertical = routePlanResultVertical.findViewById(R.id.ll_startSimNavi);
        ll_shareVertical = routePlanResultVertical.findViewById(R.id.ll_share);
        ll_reportErrorsVertical = routePlanResultVertical.findViewById(R.id.ll_reportErrors);

        pastEtaViewHorizontal = routePlanResultHorizontal.findViewById(R.id.past_eta_view);
        routeDetailListHorizontal = routePlanResultHorizontal.findViewById(R.id.expandableLv_routeDetail);
        ll_startSimNaviHorizontal = routePlanResultHorizontal.findViewById(R.id.ll_startSimNavi);
        ll_reportErrorsHorizontal = routePlanResultHorizontal.findViewById(R.id.ll_reportErrors);
        ll_shareHorizontal = routePlanResultHorizontal.findViewById(R.id.ll_share);

        iv_fitRouteOverlaysButton = tmcAndScale.findViewById(R.id.iv_fitRouteOverlaysRect);
        iv_refreshRoutePlanButton = tmcAndScale.findViewById(R.id.iv_refreshRoutePlanResult);

        ll_startNaviVertical.setOnClickListener(this);
        ll_startSimNaviVertical.setOnClickListener(this);
        ll_shareVertical.setOnClickListener(this);
        ll_reportErrorsVertical.setOnClickListener(this);
        ll_startSimNaviHorizontal.setOnClickListener(this);
        ll_reportErrorsHorizontal.setOnClickListener(this);
        iv_fitRouteOverlaysButton.setOnClickListener(this);
        iv_refreshRoutePlanButton.setOnClickListener(this);
        ll_shareHorizontal.setOnClickListener(this);

        initRouteDetailSlide();
        bindPastEtaListeners();
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Bound to the portrait failure panel and also reached from the side-panel one. The view is
     * switched to loading before the new plan starts.
     */
    @OnClick(R.id.ll_routePlanFaile)
    public void routePlanAgain() {
        showLoading();
        routePresenter.startRoute2(false, false);
    }

    /**
     * Clears enroute results and posts a refresh event before loading, so listeners can react
     * before the new plan is requested.
     */
    public void refreshRoutePlan() {
        clearEnrouteSearchResult();
        EventBus.getDefault().post(new RoutePlanRefreshEvent());
        showLoading();
        routePresenter.startRoute2(false, false);
    }


    /**
     * The simulation button's id selects simulation. Voice playback stops before navigation
     * starts, and enroute results are cleared afterwards.
     */
    public void onNaviButtonClick(View sender) {
        boolean isSimulation = false;
        if (sender.getId() == R.id.ll_startSimNavi) {
            isSimulation = true;
        }
        VoiceAssistantManager.getInstance().stopPlayback();
        routePresenter.startNavi(isSimulation);
        // Posts the chosen simulation flag with the second flag false.
        EventBus.getDefault().post(new DualFlag(isSimulation, false));
        routePresenter.setRerouteRequested(false);
        appSettings.setLandscape(routePresenter.isDrivingMode());
        routePresenter.updateDestinationLabel(routePresenter.getCurrentRoute());
        clearEnrouteSearchResult();
    }


    /**
     * Starts real navigation. Unlike onNaviButtonClick, it posts the event before startNavi and
     * does not stop voice playback or clear enroute results.
     */
    public void clickStartNavigation() {
        EventBus.getDefault().post(new DualFlag(false, false));
        routePresenter.setRerouteRequested(false);
        routePresenter.startNavi(false);
        appSettings.setLandscape(routePresenter.isDrivingMode());
        routePresenter.updateDestinationLabel(routePresenter.getCurrentRoute());
    }

    /**
     * Users who are not logged in are sent to the login screen with request code 1. The report
     * event is posted only for users who are logged in.
     */
    public void reportErrors() {
        if (!appSettings.isLoggedIn()) {
            Intent intent = new Intent(context, LoginActivity.class);
            ((Activity) context).startActivityForResult(intent, 1);
            return;
        }
        EventBus.getDefault().post(new RouteErrorReportEvent());
    }


    /**
     * Posts DualFlag with the second flag true, while startNavi receives false. The remaining
     * steps match clickStartNavigation.
     */
    public void startSimulationMode() {
        EventBus.getDefault().post(new DualFlag(false, true));
        routePresenter.setRerouteRequested(false);
        routePresenter.startNavi(false);
        appSettings.setLandscape(routePresenter.isDrivingMode());
        routePresenter.updateDestinationLabel(routePresenter.getCurrentRoute());
    }


    /**
     * True after a picker tap returned that picker to its initial position. reset clears both
     * flags.
     */
    private boolean pastEtaVerticalAtInitialPos;
    private boolean pastEtaHorizontalAtInitialPos;

    public void setPastEtaScrollToInitialPos(boolean shouldScroll) {
        pastEtaVerticalAtInitialPos = shouldScroll;
    }

    public void setPastEtaScrollToInitialPosHorizontal(boolean shouldScroll) {
        pastEtaHorizontalAtInitialPos = shouldScroll;
    }

    @BindView(R.id.v_leftLine)
    View v_leftLine;
    @BindView(R.id.rl_routePreferenceSetting)
    RelativeLayout mRoutePreferenceSettingRootView;
    @BindView(R.id.rl_enroutePoiDetailDecorView)
    RelativeLayout rl_enroutePoiDetailDecorView;

    /**
     * Lays out the views as a side panel of popup width: the side route list, a 1 px divider, the
     * error stub and the detail panel to the right of it. It then updates the margins and carries
     * the vertical picker index across. verticalCongestionHeight is the top margin of the list and
     * the stub.
     */
    public void enterNaviMode(int verticalCongestionHeight) {

        ViewGroup.LayoutParams layoutParams = mRlRouteDetailBottomViewContainer.getLayoutParams();
        layoutParams.width = WindowBarHelper.getInstance().getPopupWidth();
        mRlRouteDetailBottomViewContainer.setLayoutParams(layoutParams);

        rl_routeDetail.setVisibility(GONE);
        routeDetailBottomViewSpaceLine.setVisibility(GONE);

        // A failure that is already showing is copied into the side panel, so the error stays
        // visible after the switch.
        if (ll_routePlanFaile.getVisibility() == VISIBLE) {
            showRouteErrorLayout();
        }

        mRlRouteDetailBottomViewContainer.setBackground(new ColorDrawable(Color.parseColor("#ffffff")));

        ll_routeListHorizontal.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams listParams1 = (RelativeLayout.LayoutParams) ll_routeListHorizontal.getLayoutParams();
        listParams1.width = WindowBarHelper.getInstance().getPopupWidth();
        listParams1.topMargin = verticalCongestionHeight;
        ll_routeListHorizontal.setLayoutParams(listParams1);
        RelativeLayout.LayoutParams leftLineLayoutParams = (RelativeLayout.LayoutParams) v_leftLine.getLayoutParams();
        // A 1 px divider placed at the popup's right edge. The detail panel and the POI card start
        // one pixel further right.
        leftLineLayoutParams.width = 1;
        leftLineLayoutParams.leftMargin = WindowBarHelper.getInstance().getPopupWidth();
        v_leftLine.setLayoutParams(leftLineLayoutParams);

        // The side detail panel follows the slide state: it is visible when the pane was open
        // (state 0) and hidden otherwise.
        if (getRouteDetailSlideView().getState() == 0) {
            ll_routeDetail.setVisibility(View.VISIBLE);
            ll_routeDetail.scrollTo(0, 0);
        } else ll_routeDetail.setVisibility(View.GONE);

        RelativeLayout.LayoutParams rl_routeErrorParams = (RelativeLayout.LayoutParams) rl_routeError.getLayoutParams();
        rl_routeErrorParams.width = WindowBarHelper.getInstance().getPopupWidth();
        rl_routeErrorParams.topMargin = verticalCongestionHeight;
        rl_routeError.setLayoutParams(rl_routeErrorParams);

        RelativeLayout.LayoutParams rl_routeDetailParams = (RelativeLayout.LayoutParams) ll_routeDetail.getLayoutParams();
        rl_routeDetailParams.leftMargin = WindowBarHelper.getInstance().getPopupWidth() + 1;
        ll_routeDetail.setLayoutParams(rl_routeDetailParams);

        RelativeLayout.LayoutParams rl_enroutePoiDetailDecorViewParams = (RelativeLayout.LayoutParams) rl_enroutePoiDetailDecorView.getLayoutParams();
        rl_enroutePoiDetailDecorViewParams.leftMargin = WindowBarHelper.getInstance().getPopupWidth() + 1;
        rl_enroutePoiDetailDecorView.setLayoutParams(rl_enroutePoiDetailDecorViewParams);

        // Posted, so the spacer is sized after the new layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                updateDetailSpaceHeight();
            }
        });
        updateTipsMargins();
        updateTopButtonMargins();
        updateTrafficRestriction();
        setTmcAndScaleParams(routePresenter.isWalkingMode());
        // Posted, so the horizontal picker takes the vertical picker's last index once it is laid
        // out.
        pastEtaViewHorizontal.post(new Runnable() {
            @Override
            public void run() {
                pastEtaViewHorizontal.selectIndex(pastEtaVerticalOffset);
            }
        });
    }

    /**
     * Returns to the full-width bottom layout. The side views are hidden, the pane snaps without
     * animation to its current anchor, and the horizontal picker index is copied back to the
     * vertical picker.
     */
    public void exitNaviMode() {
        ViewGroup.LayoutParams layoutParams = mRlRouteDetailBottomViewContainer.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        mRlRouteDetailBottomViewContainer.setLayoutParams(layoutParams);

        rl_routeDetail.setVisibility(VISIBLE);
        rl_routeDetail.post(new Runnable() {
            @Override
            public void run() {
                routeDetailScrollView.scrollTo(0, 0);
            }
        });
        // The space line follows the state stored by onAnchorSettled: hidden when open (0) and
        // visible when collapsed (1).
        if (routeDetailScrollView.scrollState == 0) {
            routeDetailBottomViewSpaceLine.setVisibility(INVISIBLE);
        } else if (routeDetailScrollView.scrollState == 1) {
            routeDetailBottomViewSpaceLine.setVisibility(VISIBLE);
        }
        // Snapping to the current anchor without animation makes the slide view place itself again
        // in the full-width layout.
        if (routeDetailSlideView.getState() == 0) {
            routeDetailSlideView.slideToAnchor(0, false);
        } else if (routeDetailSlideView.getState() == 1) {
            routeDetailSlideView.slideToAnchor(1, false);
        }
        rl_routeError.setVisibility(GONE);

        if (getRouteDetailSlideView().getState() == 0) {
            mRlRouteDetailBottomViewContainer.setBackground(bottomShadowDrawable);
        }

        ll_routeDetail.setVisibility(GONE);
        ll_routeListHorizontal.setVisibility(GONE);
        v_leftLine.setVisibility(GONE);

        post(new Runnable() {
            @Override
            public void run() {
                updateDetailSpaceHeight();
            }
        });
        updateTipsMargins();
        updateTopButtonMargins();
        updateTrafficRestriction();
        setTmcAndScaleParams(routePresenter.isWalkingMode());
        pastEtaViewVertical.post(new Runnable() {
            @Override
            public void run() {
                pastEtaViewVertical.selectIndex(pastEtaHorizontalOffset);
            }
        });
        RelativeLayout.LayoutParams rl_enroutePoiDetailDecorViewParams = (RelativeLayout.LayoutParams) rl_enroutePoiDetailDecorView.getLayoutParams();
        rl_enroutePoiDetailDecorViewParams.leftMargin = 0;
        rl_enroutePoiDetailDecorView.setLayoutParams(rl_enroutePoiDetailDecorViewParams);
    }

    /**
     * Picks the margin rules for the tips to match the current orientation.
     */
    public void updateTipsMargins() {
        if (screenUtil.isScreenLandscape()) {
            setTipsMarginsLandscape();
        } else {
            setTipsMarginsPortrait();
        }
    }

    /**
     * Portrait tips span the width inside the large padding and sit at the same top as the top
     * buttons.
     */
    public void setTipsMarginsPortrait() {
        ViewGroup.MarginLayoutParams params;
        params = (ViewGroup.MarginLayoutParams) limitation_tips.getLayoutParams();
        params.topMargin = screenUtil.getLargePadding() + tmcSettingViewTop;
        params.leftMargin = screenUtil.getLargePadding();
        params.rightMargin = screenUtil.getLargePadding();
        limitation_tips.setLayoutParams(params);


    }

    /**
     * Landscape tips start right of the popup and use the same fixed top as the landscape buttons.
     */
    public void setTipsMarginsLandscape() {
        ViewGroup.MarginLayoutParams params;
        params = (ViewGroup.MarginLayoutParams) limitation_tips.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.nz_px_60);
        params.leftMargin = WindowBarHelper.getInstance().getPopupWidth() + screenUtil.getLargePadding();
        limitation_tips.setLayoutParams(params);
    }

    /**
     * Re-highlights the selected card, then restores the pane to the state stored in
     * routeDetailScrollView.
     */
    public void refreshRouteDetail() {
        highlightRouteItem(false, routePresenter.selectedRouteIndex, verticalRouteItemViews);
        setRouteDetailPosition(routeDetailScrollView.scrollState);
    }

    /**
     * Same views as getPortraitRouteView, typed as a List. Null until the first showRouteResult.
     */
    public List<View> getRouteDetailView() {
        return routeListViews;
    }

    public List<View> getRouteSummaryView() {
        return routeListHorizontalViews;
    }

    public ArrayList<View> getPortraitRouteView() {
        return verticalRouteItemViews;
    }

    public ArrayList<View> getLandscapeRouteView() {
        return horizontalRouteItemViews;
    }

    /**
     * Sets the collapsed state first, then slides there. The preference dialog is dismissed only
     * if it is visible.
     */
    public void closeRouteDetail() {
        getRouteDetailSlideView().setState(1);
        getRouteDetailSlideView().slideToAnchor(1, true);
        if (mRoutePlanPreferenceSettingInResultViewDialog.getVisibility() == VISIBLE) {
            mRoutePlanPreferenceSettingInResultViewDialog.dismiss();
        }
    }

    /**
     * Hides the delete button, the POIs on the map and any open POI card. These three together
     * define the cleared state that layoutRouteSelection checks.
     */
    public void clearEnrouteSearchResult() {
        setDeleteEnrouteSearchVisibility(false);
        trafficPresenter.hideEnroutePois();
        hideEnroutePoi();
    }

    public void setDeleteEnrouteSearchVisibility(boolean visible) {
        mLlDeleteEnrouteSearch.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Selects the POI on the map and collapses the pane with the walking limit, because the
     * preference bar gives way to the POI card. It then moves the traffic block and shows the
     * card.
     */
    public void showEnroutePoi(PoiItem item) {
        trafficPresenter.selectEnroutePoi(item);
        routeDetailSlideView.setDragPaneMaxReachableTop(getDragPaneTop(true));
        routeDetailSlideView.slideToAnchor(1, false);
        setTmcAndScaleParams(true);
        rl_enroutePoiDetailDecorView.setVisibility(VISIBLE);
        bindEnroutePoi(item);
    }

    /**
     * Keeps the item, because setEnroutePoiToWayPoint reads it later. The detour text comes from
     * the presenter.
     */
    private void bindEnroutePoi(PoiItem item) {
        enroutePoiItem = item;
        tv_enroutePoiName.setText(item.name);
        String value = NaviCoreUtil.distance2String(item.enrouteDistanceToCar, 1, false).distanceString;
        tv_enroutePoiDistance.setText("距您" + value);
        tv_enroutePoiDetourDistance.setText(routePresenter.formatDetourText(item));
    }


    /**
     * With at least one way point already set, a confirm dialog is created once and shown again on
     * later taps; otherwise the POI is added at once. In both cases the POI card hides
     * immediately. onConfirm reads enroutePoiItem when it is pressed.
     */
    @OnClick(R.id.iv_setEnroutePoiToWayPoint)
    public void setEnroutePoiToWayPoint() {
        if (routePresenter.countWayPoints() >= 1) {
            if (enroutePoiDialog == null) {
                enroutePoiDialog = new ClearHistoryDialog(context);
                enroutePoiDialog.setupCompactContent("", getResources().getString(R.string.addWayPointWarnDialogContent),
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.confirm), new ClearHistoryDialog.ButtonClickListener() {
                            @Override
                            public void onCancel() {
                                enroutePoiDialog.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                routePresenter.resetWayPointState();
                                routePresenter.selectEnroutePoi(enroutePoiItem);
                                EventBus.getDefault().post(new ZoomEnabled(true));
                                enroutePoiDialog.dismiss();
                            }
                        });
            }
            enroutePoiDialog.show();
        } else {
            routePresenter.resetWayPointState();
            routePresenter.selectEnroutePoi(enroutePoiItem);
            EventBus.getDefault().post(new ZoomEnabled(true));
        }

        hideEnroutePoi();
    }

    /**
     * 路线详情是否展开（状态0）
     */
    public boolean isRouteDetailShown() {
        return routeDetailSlideView.getState() == 0;
    }

    /**
     * Only this icon's visibility changes. Its click handler stays attached.
     */
    public void showRefreshRouteButton(boolean show) {
        iv_refreshRoutePlanButton.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isEnroutePoiShowing() {
        return rl_enroutePoiDetailDecorView.getVisibility() == VISIBLE;
    }

    /**
     * Does nothing unless the card is showing. Otherwise it restores the driving drag limit and
     * traffic block position that showEnroutePoi changed, and collapses the pane.
     */
    public void hideEnroutePoi() {
        if (rl_enroutePoiDetailDecorView.getVisibility() == VISIBLE) {
            rl_enroutePoiDetailDecorView.setVisibility(GONE);
            routeDetailSlideView.setDragPaneMaxReachableTop(getDragPaneTop(false));
            routeDetailSlideView.slideToAnchor(1, false);
            setTmcAndScaleParams(false);
        }
    }

}
