/*
 * Route-planning main screen: it inflates its own layout, binds the child views and then shows the
 * current vehicle, the saved home and company addresses and a list of past routes. History comes
 * from SettingManager as lists of PoiItem, is turned into RoutePlanPointDetail lists (4 first, 5
 * middle, 6 last) and drawn as one row per route plus a footer row. Each rebuild empties the
 * container first. The footer toggles between five rows and all rows by calling setHistoryExpanded
 * again, and clicking a row hands its points to NaviPresenter and submits a plan. A POI search
 * fragment is added on demand into its own container.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanMainView;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.navi.VehicleInfo;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.functionModule.routePlan.data.PointDetailList;
import com.ellaza.navigation.zero.functionModule.routePlan.data.ShowVehicleManagementEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.HomeCompanyAddressBean;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.functionModule.search.PoiSearchFragment;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.VehicleManager;
import com.ellaza.navigation.zero.presenter.SettingManager;
import com.ellaza.navigation.zero.view.customDialog.ClearHistoryDialog;
import com.ellaza.navigation.zero.view.StyledTextBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类名称：RoutePlanMainView 类描述：路线规划主窗体
 *
 */
public class RoutePlanMainView extends RelativeLayout {
  /**
   * inflate with this as root attaches the layout to this view and returns the root, so this field
   * refers to the RoutePlanMainView itself.
   */
  private View rootView;
  private Unbinder unbinder;

  @BindView(R.id.tv_vehiclesNotYetInstalled) TextView tv_vehiclesNotYetInstalled;
  @BindView(R.id.tv_vehicleTitle) TextView tv_vehicleTitle;
  @BindView(R.id.route_plan_main_view_scroll_view) ScrollView mRoutePlanMainViewScrollView;
  @BindView(R.id.homeAndCompanySettingView) HomeAndCompanySettingView homeAndCompanySettingView;
  @BindView(R.id.route_history_title) TextView mRouteHistoryTitle;
  @BindView(R.id.route_history_container) LinearLayout mRouteHistoryContainer;
  @BindView(R.id.rl_poiSearchContainer) RelativeLayout mRlPoiSearchContainer;

  private FragmentManager fragmentManager;
  private PoiSearchFragment poiSearchFragment;
  /**
   * Set once the fragment is added; nothing in this class sets it back, so later calls to
   * showPoiSearchFragment return at once.
   */
  private boolean poiSearchShown; // 是否已经显示poi搜索界面

  private AppHelper deviceInfo;
  private Context context;
  private Activity activity;

  // 用于封装业务逻辑
  private AppPreferences mainPresenter;
  private NaviPresenter routePlanPresenter;
  private MapPresenter controlPresenter;

  // 历史记录数组
  private ArrayList<ArrayList<RoutePlanPointDetail>> routeHistoryList =
      new ArrayList<ArrayList<RoutePlanPointDetail>>();
  /**
   * Created on the first click of the clear button and reused afterwards, with its content and
   * listener reset on each click.
   */
  private ClearHistoryDialog confirmDialog;
  /**
   * Shared by every history row, so it is cleared before each use.
   */
  private StyledTextBuilder textStyleBuilder;

  @BindView(R.id.ll_homeAndCompanyParent) LinearLayout ll_homeAndCompanyParent;
  @BindView(R.id.rl_setHomeAddressContainer) RelativeLayout rl_setHomeAddressContainer;
  @BindView(R.id.rl_setCompanyAddressContainer) RelativeLayout rl_setCompanyAddressContainer;

  /**
   * Only this two-argument constructor exists, so the view is meant to be created from a layout
   * file; the context must be an Activity, or the cast in initialize throws ClassCastException.
   */
  public RoutePlanMainView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize(context);
  }

  // 初始化
  private void initialize(Context context) {
    this.context = context;
    activity = ((Activity) context);

    mainPresenter = AppPreferences.getInstance();
    routePlanPresenter = NaviPresenter.getInstance();
    controlPresenter = MapPresenter.getInstance();
    deviceInfo = AppHelper.getInstance();
    textStyleBuilder = StyledTextBuilder.create(this.context);
    // The presenters and the text builder are set before the views are inflated, so anything the
    // layout triggers can already use them.
    initViews();
  }

  // 初始化控件变量
  private void initViews() {
    rootView = LayoutInflater.from(context).inflate(R.layout.route_plan_main_view, this);
    // Binding must follow inflation so the ids exist; updateOrientation below reads bound fields
    // and so must come after it.
    unbinder = ButterKnife.bind(this, rootView);
    updateOrientation(!WindowBarHelper.getInstance().isScreenLandscape());
  }

  /**
   * 更新车辆信息
   */
  public void prepareShow(){
    // With no commonly used vehicle, placeholder texts are shown; otherwise the plate number
    // becomes the title.
    VehicleInfo vehicleInfo = VehicleManager.getInstance().getCommonlyUsedVehicle();
    if (vehicleInfo == null) {
      tv_vehicleTitle.setText("车辆管理");
      tv_vehiclesNotYetInstalled.setText("暂未设置车辆");
    } else {
      tv_vehicleTitle.setText(vehicleInfo.plateNumber);
      tv_vehiclesNotYetInstalled.setText("当前车辆");
    }
  }

  /**
   * 提供对ScrollView的访问
   *
   * @return 路线规划主窗体的ScrollView
   */
  public ScrollView getRoutePlanMainViewScrollView() {
    return mRoutePlanMainViewScrollView;
  }

  public HomeAndCompanySettingView getHomeAndCompanySettingView() {
    return homeAndCompanySettingView;
  }

  /** 隐藏TMC的相关UI */
  public void hideTmcViews() {
    homeAndCompanySettingView.getGoHomeTimeTextView().setVisibility(View.GONE);
    homeAndCompanySettingView.getHomeTmcBar().setVisibility(View.GONE);
    homeAndCompanySettingView.getGoCompanyTimeTextView().setVisibility(View.GONE);
    homeAndCompanySettingView.getCompanyTmcBar().setVisibility(View.GONE);
  }

  /** 更新家和公司地址显示 */
  public void refreshData() {
    // The flag picks the entry: true for home, false for company, matching the first argument of
    // updateAddress. A null result leaves whatever that slot showed before.
    HomeCompanyAddressBean homeAddressBean = mainPresenter.loadHomeCompanyPoi(true);
    if (homeAddressBean != null) {
      homeAndCompanySettingView.updateAddress(
          true, homeAddressBean.poiItem.name,
          homeAddressBean.poiItem.entryPoint);
    }
    HomeCompanyAddressBean companyAddressBean = mainPresenter.loadHomeCompanyPoi(false);
    if (companyAddressBean != null) {
      homeAndCompanySettingView.updateAddress(
          false, companyAddressBean.poiItem.name,
          companyAddressBean.poiItem.entryPoint);
    }
  }

  public void setHomeAndCompanyTmcAndArriveTimeVisibility(int visibility) {
    homeAndCompanySettingView.setHomeAndCompanyTmcAndArriveTimeVisibility(visibility);
  }

  /** 显示车辆管理界面 当点击车辆图标时触发 */
  @OnClick(R.id.vehicleManagementView)
  public void showVehicleManagementView() {
    EventBus.getDefault().post(new ShowVehicleManagementEvent());
  }

  /**
   * description:刷新路线规划历史记录 remark:needSlice->为true时显示全部历史记录，为false时只显示前5条
   */
  public void setHistoryExpanded(boolean needSlice) {
    // needSlice true shows every route, false only the first five. Example: with 7 routes and
    // false, 5 rows are added and the footer gets (false, true, false): expand shown, clear
    // hidden. With 3 routes and false it gets (false, false, true). With 0 routes no footer is
    // added and the title is hidden. With true and any non-empty list it gets (true, true, true),
    // so the collapse link appears even for 3 routes.
    routeHistoryList.clear();
    routeHistoryList.addAll(toRoutePlanDetails(SettingManager.getInstance().getRoutePlans()));

    mRouteHistoryContainer.removeAllViews();
    int curHistoryListIndex = 0;
    for (ArrayList<RoutePlanPointDetail> historyItem : routeHistoryList) {
      // The counter is bumped for every route, not only for added rows, so after the loop it
      // equals the list size.
      curHistoryListIndex++;
      if (!needSlice) {
        // 只显示前5条记录
        if (curHistoryListIndex <= 5) {
          addHistoryItem(historyItem);
        }
      } else {
        addHistoryItem(historyItem);
      }
    }

    if (needSlice && routeHistoryList.size() != 0) { // 显示全部时，尾部显示收起和清空
      addHistoryFooter(true, true, true);
    } else { // 只显示前5条时，记录多于5条则显示展开，否则显示清空
      // Here curHistoryListIndex != 0 just means the list is not empty.
      if (!needSlice && curHistoryListIndex != 0) {
        addHistoryFooter(false, routeHistoryList.size() > 5, routeHistoryList.size() > 5 ? false : true);
      }
    }

    mRouteHistoryTitle.setVisibility(routeHistoryList.size() == 0 ? View.GONE : View.VISIBLE);
  }

  /** 刷新路线规划历史记录（只显示前5条） */
  public void refreshHistory() {
    setHistoryExpanded(false);
  }

  /**
   * The position decides the type code: index 0 gets 4, the last index gets 6 and anything between
   * gets 5. A two-point route gives [4, 6]. A one-point route gives only [4], with no 6, and an
   * empty inner list gives an empty detail list.
   */
  private ArrayList<ArrayList<RoutePlanPointDetail>> toRoutePlanDetails(List<ArrayList<PoiItem>> historyList) {
    ArrayList<ArrayList<RoutePlanPointDetail>> historyDetailList = new ArrayList<ArrayList<RoutePlanPointDetail>>();
    for (ArrayList<PoiItem> item:historyList) {
      ArrayList<RoutePlanPointDetail> detailItem = new ArrayList<RoutePlanPointDetail>();
      for (int i=0; i<item.size(); i++) {
        if (i == 0) {
          // 起点
          detailItem.add(new RoutePlanPointDetail(4, item.get(i)));
        } else{
          if (i == item.size()-1) {
            // 终点
            detailItem.add(new RoutePlanPointDetail(6, item.get(i)));
          } else {
            // 途经点
            detailItem.add(new RoutePlanPointDetail(5, item.get(i)));
          }
        }
      }
      historyDetailList.add(detailItem);
    }
    return historyDetailList;
  }

  /**
   * description:显示历史
   *
   * @param pointList 一条历史路线的各个点
   */
  public void addHistoryItem(final ArrayList<RoutePlanPointDetail> pointList) {
    // Inflating with a null root drops the layout_ attributes of the item's root, so the row takes
    // the container's default layout params when added.
    View view = LayoutInflater.from(context).inflate(R.layout.routeplan_history_item, null);

    RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
    contentLayout.setVisibility(View.VISIBLE);

    TextView tv = (TextView) view.findViewById(R.id.tv_historyPosition);
    String historyTitleStr = "";
    // Point names are joined with arrows, e.g. A, B, C becomes "A → B → C".
    for (int i = 0; i < pointList.size(); i++) {
      if (i > 0) {
        historyTitleStr += " → ";
      }
      historyTitleStr += pointList.get(i).poiItem.name;
    }
    // Without clearing, the previous row's text would remain in the shared builder and be
    // prepended to this one.
    textStyleBuilder.clear();

    tv.setText(
        textStyleBuilder
            .appendSegment(historyTitleStr,  R.dimen.nz_px_28, R.color.endPosition)
            .build());

    // 点击后按该历史记录重新规划路线
    view.setOnClickListener(v -> {
      onHistoryItemClick(pointList, v);
    });

    mRouteHistoryContainer.addView(view);
  }

  /**
   * The list must hold at least one point. Start and end are new details typed 4 and 6 but reuse
   * the stored poiItem objects, so the location update below also changes the entries held in
   * routeHistoryList. With one point, start and end share the same poiItem. The order is start,
   * end, map style, waypoints event, then submitRoutePlan.
   */
  private void onHistoryItemClick(ArrayList pointList, View v) {
    RoutePlanPointDetail start = new RoutePlanPointDetail(4, ((RoutePlanPointDetail)pointList.get(0)).poiItem);
    RoutePlanPointDetail end = new RoutePlanPointDetail(6, ((RoutePlanPointDetail)pointList.get(pointList.size()-1)).poiItem);
    ArrayList<RoutePlanPointDetail> wayPoints = new ArrayList<RoutePlanPointDetail>();
    // Only the middle points become waypoints; for a two-point route the loop does not run and an
    // empty list is posted.
    for (int i=1; i < pointList.size()-1; i++) {
      wayPoints.add(((RoutePlanPointDetail)pointList.get(i)));
    }
    Point locationPoint = LocationPresenter.getInstance().getLocation();
    // A point named "我的位置" has its entry point overwritten with the current location, so the
    // replayed route starts or ends where the device is now rather than where it was when saved.
    if (start.poiItem.name.equals("我的位置")) {
      start.poiItem.entryPoint.set(locationPoint.x, locationPoint.y);
    }
    if (end.poiItem.name.equals("我的位置")) {
      end.poiItem.entryPoint.set(locationPoint.x, locationPoint.y);
    }
    // 设置起点
    routePlanPresenter.setRoutePlanPoint(start);
    // 设置终点
    routePlanPresenter.setRoutePlanPoint(end);
    controlPresenter.applyMapStyle(true, false ,false);
    EventBus.getDefault().post(new PointDetailList(wayPoints));
    routePlanPresenter.submitRoutePlan();
  }

  /**
   * description:添加历史记录尾部（展开/收起、清空）
   */
  public void addHistoryFooter(final boolean needSlice, boolean showLoadMore, boolean showClear) {
    // The footer reuses the history row layout, with the route content hidden and the bottom
    // message bar shown. Here needSlice means all routes are currently shown, and the toggle calls
    // setHistoryExpanded with the opposite value.
    View view = LayoutInflater.from(context).inflate(R.layout.routeplan_history_item, null);
    RelativeLayout contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
    LinearLayout bottomMessageContainer = (LinearLayout) view.findViewById(R.id.ll_bottom_message_container);
    LinearLayout loadMoreLayout = (LinearLayout) view.findViewById(R.id.ll_load_more);
    TextView loadMoreTitle = (TextView) view.findViewById(R.id.tv_load_more);
    ImageView clearBtn = (ImageView) view.findViewById(R.id.iv_clear);
    ImageView loadMoreIcon = (ImageView) view.findViewById(R.id.iv_state);
    View bottomLine = view.findViewById(R.id.v_bottomLine);
    
    contentLayout.setVisibility(View.GONE);
    bottomMessageContainer.setVisibility(View.VISIBLE);
    bottomLine.setVisibility(View.VISIBLE);

    if (showLoadMore) {
      loadMoreLayout.setVisibility(View.VISIBLE);
      // The format gives "只显示前5条", matching the five-row limit in setHistoryExpanded.
      String titleTxt = needSlice ? String.format("只显示前%s条", 5) : "显示全部历史记录";
      loadMoreTitle.setText(titleTxt);
      loadMoreIcon.setImageResource(needSlice ? R.drawable.fold : R.drawable.unfold);
      loadMoreLayout.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          setHistoryExpanded(!needSlice);
        }
      });
    } else {
      // INVISIBLE rather than GONE keeps the link's space in the layout.
      loadMoreLayout.setVisibility(View.INVISIBLE);
    }

    if (showClear) {
      clearBtn.setVisibility(View.VISIBLE);
      clearBtn.setOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
          if (confirmDialog == null) {
            confirmDialog = new ClearHistoryDialog(context);
          }
          // The listener is replaced on every click, so its callbacks always act on this view's
          // current state.
          confirmDialog.setupContent("", "您确定要清空路线规划历史吗？", "取消", "确定",
              new ClearHistoryDialog.ButtonClickListener() {
            @Override
            public void onCancel() {
              confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
              // Stored plans are cleared before the rebuild; setHistoryExpanded(true) then reloads
              // an empty list, so the container is emptied and, the size being 0, no footer is
              // added.
              SettingManager.getInstance().clearRoutePlans();
              routeHistoryList.clear();
              mRouteHistoryTitle.setVisibility(GONE);
              setHistoryExpanded(true);
              confirmDialog.dismiss();
            }
          });
          confirmDialog.show();
        }
      });
    } else {
      clearBtn.setVisibility(View.GONE);
    }

    mRouteHistoryContainer.addView(view);
  }

  /**
   * description:显示poi搜索界面
   */
  public void showPoiSearchFragment() {
    if (poiSearchShown) {
      return;
    }
    fragmentManager = activity.getFragmentManager();
    poiSearchFragment = new PoiSearchFragment();
    Bundle bundleData = new Bundle();
    // This flag in the arguments tells the fragment it was opened from this view.
    bundleData.putBoolean("isEnterFromRoutePlanView", true);
    poiSearchFragment.setArguments(bundleData);
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(R.id.rl_poiSearchContainer, poiSearchFragment);
    // commit schedules the transaction rather than running it now, so the fragment's views may not
    // exist right after this returns.
    transaction.commit();
    poiSearchShown = true;
  }

  public PoiSearchFragment getPoiSearchFragment() {
    return poiSearchFragment;
  }

  /**
   * description:设置PoiSearchFragment显示的的contains
   *
   * @param visibility 容器的可见性
   */
  public void setPoiSearchContainerViewVisibility(int visibility) {
    mRlPoiSearchContainer.setVisibility(visibility);
    // When the container is hidden, the result list scrolls back to the top so it starts there
    // when shown again; this needs the fragment's view to have been created.
    if (poiSearchFragment != null && visibility != View.VISIBLE) {
      poiSearchFragment.getResultListView().smoothScrollToPosition(0);
    }
  }

  /**
   * description:设置设置家和公司模块LinearLayout的方向，横屏时home和company各占50%
   *
   * @param isPortrait true竖屏，false横屏
   */
  public void updateOrientation(boolean isPortrait) {
    // Portrait stacks the two address blocks at full width with weight 0. Landscape gives each one
    // width 0 and weight 1, so they split the row evenly, e.g. 500 px each in a 1000 px parent
    // before margins.
    if (isPortrait) {
      ll_homeAndCompanyParent.setOrientation(LinearLayout.VERTICAL);
      LinearLayout.LayoutParams layoutParamsHome ;
      layoutParamsHome = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,0);
      rl_setHomeAddressContainer.setLayoutParams(layoutParamsHome);

      LinearLayout.LayoutParams layoutParamsCompany ;
      layoutParamsCompany = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,0);
      rl_setCompanyAddressContainer.setLayoutParams(layoutParamsCompany);
    } else {
      ll_homeAndCompanyParent.setOrientation(LinearLayout.HORIZONTAL);

      LinearLayout.LayoutParams layoutParamsHome ;
      layoutParamsHome = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);
      rl_setHomeAddressContainer.setLayoutParams(layoutParamsHome);

      LinearLayout.LayoutParams layoutParamsCompany ;
      layoutParamsCompany = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1);
      rl_setCompanyAddressContainer.setLayoutParams(layoutParamsCompany);
    }

  }

  public RelativeLayout getRlPoiSearchContainer() {
    return mRlPoiSearchContainer;
  }
}
