/*
 * Lets the user pick a map position under a fixed pin icon for a role chosen by selectType, then
 * reports it on EventBus. setupSelectMode sets the role, icon and texts, may draw the route's
 * existing points, and starts a timer that polls the map's world center until it stops moving,
 * then posts the pin's screen position as a PointFHolder. A geocode result fed in through
 * showGeocodeResult fills the address panel and, when present, supplies the positions that
 * selectPoint reports. selectPoint and cancelSelection send a PoiTouchHolder or a PointOffset
 * depending on the role, and the feedback roles 7 and 9 chain on to the end-point roles 8 and 10.
 */
package com.ellaza.navigation.zero.functionModule.routePlan;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.util.ScaleViewHelper;
import com.ellaza.navigation.zero.event.dialog.PointOffset;
import com.ellaza.navigation.zero.event.touch.PoiTouchHolder;
import com.ellaza.navigation.zero.event.touch.PointFHolder;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.view.CustomScaleView;
import com.ellaza.navigation.zero.view.customDialog.ClearHistoryDialog;
import com.ellaza.poiquery.ReverseGeocoderDetail;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The same instance is re-armed by setupSelectMode for follow-up picks, as selectPoint does when
 * moving from role 7 to 8 or, through the dialog, from 9 to 10, so per-selection state lives in
 * fields.
 */
public class SelectNaviPointFragment extends BaseFragment {

    private Context context;
    private MapPresenter mapPresenter;
    private NaviPresenter routePlanPresenter;
    private LocationPresenter locationPresenter;
    private View rootView;
    
    //初始地址,和对应的路网点
    private ReverseGeocoderDetail geocoderDetail;
    //选点图标要显示在的屏幕位置
    private PointF screenCenter;
    /**
     * Polling timer from startMapCenterWatch; it is null once stopped, so stopMapCenterWatch has
     * no effect after its first call.
     */
    private CountDownTimer countDownTimer;
    /**
     * World center read on the previous tick; two equal readings in a row mean the map has stopped
     * moving.
     */
    private Point lastMapCenter = new Point();
    /**
     * While true, showGeocodeResult drops incoming results; showMapPointHint sets it and
     * startMapCenterWatch clears it.
     */
    private boolean loading;
    
    private Unbinder unbinder;

    @BindView(R.id.customScaleSelectPoint)
    CustomScaleView customScaleSelectPoint;
    @BindView(R.id.rl_topTitle)
    RelativeLayout rl_topTitle;
    @BindView(R.id.rl_positionIconContainer)
    RelativeLayout rl_positionIconContainer;
    @BindView(R.id.iv_positionIcon)
    ImageView iv_positionIcon;
    @BindView(R.id.ll_pointInfoContainer)
    LinearLayout ll_pointInfoContainer;
    @BindView(R.id.rl_selectNaviPointOnMapContainer)
    RelativeLayout rl_selectNaviPointOnMapContainer;
    @BindView(R.id.ll_bottom_view)
    LinearLayout ll_bottom_view;
    @BindView(R.id.ll_pointInfo)
    LinearLayout ll_pointInfo;
    @BindView(R.id.tv_loading)
    TextView tv_loading;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_selectPoint)
    TextView tv_selectPoint;

    /**
     * Markers for the route's existing start or end (roles 1 and 2) or both (role 5), added by
     * updateAnnotations(true) and removed by updateAnnotations(false).
     */
    private Annotation primaryAnnotation;
    private Annotation departureAnnotation;
    private Annotation destinationAnnotation;
    /**
     * Markers for the route's other way points; the list is cleared and refilled on each show
     * pass.
     */
    private ArrayList<Annotation> wayPointAnnotations = new ArrayList<>();

    /**
     * Start and end chosen by the user in feedback roles 7 and 8, drawn and removed by
     * updateStartEndAnnotations.
     */
    private Annotation startAnnotation;
    private Annotation endAnnotation;
    private Annotation wayPointAnnotation;

    /**
     * Read from NaviPresenter per selection; the way point being re-picked is at
     * currentWayPointIndex, which the loop in updateAnnotations skips so no old marker is drawn
     * for it.
     */
    private int wayPointCount;
    private int currentWayPointIndex;
   /**
    * Role code set by setupSelectMode; selectPoint, cancelSelection and both annotation methods
    * branch on it.
    */
   private int pointType;
   private int screenWidth;
   /**
    * Shown after a role 9 pick, created once and reused; its callbacks read pendingWayPoint and
    * pointType when clicked, not when built.
    */
   private ClearHistoryDialog confirmDialog;
   /**
    * Start point of the latest role 9 pick, which the dialog's cancel path reports in a
    * PointOffset.
    */
   private Point pendingWayPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Presenters are fetched first; bindViews then needs iv_positionIcon bound before it can
        // attach attachListener.
        rootView = inflater.inflate(R.layout.select_navi_point_fragment,container,false);
        initPresenters();
        bindViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Polling stops first so no tick reads the map after the view goes; the listener is
        // removed before unbind, which sets iv_positionIcon to null.
        stopMapCenterWatch();
        if (iv_positionIcon !=null) {
            iv_positionIcon.removeOnAttachStateChangeListener(attachListener);
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    public void initPresenters() {
        // The host activity serves as the context for string resources, Toasts and the dialog.
        context = getActivity();
        locationPresenter = LocationPresenter.getInstance();
        mapPresenter = MapPresenter.getInstance();
        routePlanPresenter = NaviPresenter.getInstance();
        // Only used to put screenCenter's x at half the screen width.
        screenWidth = WindowBarHelper.getInstance().getScreenWidth();
    }

    public void bindViews() {
        unbinder = ButterKnife.bind(this,rootView);
        iv_positionIcon.addOnAttachStateChangeListener(attachListener);
    }

    @Override
    public void onLayoutChanged() {

    }

    @Override
    public void loadData(int routePlanHeaderHeight) {
        // Adds the header height to the current top padding instead of setting it, so each call
        // pushes the title further down; e.g. padding 20 and header 120 give 140, and a second
        // call gives 260.
        rl_topTitle.setPadding(
                rl_topTitle.getPaddingLeft(),
                rl_topTitle.getPaddingTop() + routePlanHeaderHeight,
                rl_topTitle.getPaddingRight(),
                rl_topTitle.getPaddingBottom());
    }

   public void setupSelectMode(int selectType,int routePlanPointIndex) {
        pointType = selectType;
        currentWayPointIndex = routePlanPointIndex;
        // Decides both the pin icon in case 5 and which icons updateAnnotations uses for the other
        // way points.
        wayPointCount = routePlanPresenter.getWayPointCount();
        iv_positionIcon.setVisibility(View.VISIBLE);
        // Stays 0 for roles whose case sets no icon, and that 0 is passed to setImageResource.
        int positionIconID = 0;
        String selectPointTxt = "确认选点";
        String title = "地图选点";
        //1、2为路线起终点,3、4为家和公司,5为途经点,6至10用于用户反馈选点
        switch (selectType) {
            case 1:
                selectPointTxt = context.getResources().getString(R.string.setAsStarPoint);
                updateAnnotations(true);
                positionIconID = R.drawable.select_navi_point_start;
                break;
            case 2:
                selectPointTxt = context.getResources().getString(R.string.setAsEndPoint);
                updateAnnotations(true);
                positionIconID = R.drawable.select_navi_point_end;
                break;
            case 3:
                selectPointTxt = context.getResources().getString(R.string.setAsFamilyAddress);
                positionIconID = R.drawable.map_home;
                break;
            case 4:
                positionIconID = R.drawable.map_commpany;
                selectPointTxt = context.getResources().getString(R.string.setAsCompanyAddress);
                break;

            case 5:
                // With one way point the single icon is used; otherwise routePlanPointIndex
                // indexes three numbered icons and must be 0 to 2, e.g. count 3 and index 1 give
                // way_point2.
                positionIconID = wayPointCount == 1?R.drawable.way_point:
                        new int[]{R.drawable.way_point1,R.drawable.way_point2,R.drawable.way_point3}[routePlanPointIndex];
                updateAnnotations(true);
                selectPointTxt = "设为途经点";
                break;
            case 7:
                // Role 7 starts a new feedback pair, so start and end markers from an earlier pick
                // are removed first.
                updateStartEndAnnotations(false, null);
                selectPointTxt = context.getResources().getString(R.string.setAsStarPoint);
                positionIconID = R.drawable.select_navi_point_start;
                break;
            case 8:
                selectPointTxt = context.getResources().getString(R.string.setAsEndPoint);
                positionIconID = R.drawable.select_navi_point_end;
                break;
            case 9:
                positionIconID = R.drawable.user_feedback_select_point;
                title = "选择封路起点";
                break;
            case 10:
                positionIconID = R.drawable.user_feedback_select_point;
                title = "选择封路终点";
                break;
            case 6:
                positionIconID = R.drawable.user_feedback_select_point;
                break;
            default:
                // Unknown roles leave the button text blank and the icon id at 0.
                selectPointTxt = "";
                break;
        }
       iv_positionIcon.setImageResource(positionIconID);
       tv_selectPoint.setText(selectPointTxt);
       // After this, showMapPointHint sets loading and hides the panel, then startMapCenterWatch
       // clears loading and replaces the hint with its loading text, so the next geocode result is
       // accepted.
       tv_title.setText(title);
       //恢复默认状态
       showMapPointHint();
       //开始预览地址信息
       startMapCenterWatch();
       ScaleViewHelper.attach(customScaleSelectPoint);
   }

    /**
     * 显示默认提示,隐藏地址信息
     */
    public void showMapPointHint() {
        // INVISIBLE rather than GONE keeps the panel's space, so the layout does not jump when the
        // address appears.
        ll_pointInfo.setVisibility(View.INVISIBLE);
        tv_loading.setText("地图上的点");
        tv_loading.setVisibility(View.VISIBLE);
        loading = true;
    }

    /**
     * 监听地图中心点是否动停下来了，如果停下来了通知EventBus获取中心点周边地址信息
     */
    public void startMapCenterWatch() {
        // Clearing the old address makes selectPoint fall back to screen2World until a result for
        // the new center arrives.
        loading = false;
        geocoderDetail = null;
        tv_loading.setText("加载中...");
        // Ticks every 200 ms; the 10,000,000 ms total is about 2.8 hours, so polling in practice
        // ends through cancel, either here once the map stops or in stopMapCenterWatch.
        countDownTimer = new CountDownTimer(10000000, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                Point mapCenter = mapPresenter.getMapRenderer().getWorldCenter();
                // Two equal readings 200 ms apart count as stopped; e.g. after a drag ends, the
                // next tick matches, posts the request once and cancels.
                if (mapCenter.equals(lastMapCenter)) {
                    postScreenCenterRequest();
                    this.cancel();
                }
                // Stored even on the cancelling tick, so the first tick of a later watch compares
                // against this value.
                lastMapCenter = mapCenter;
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    public void stopMapCenterWatch() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * iv_positionIcon完成布局后调整自己的底部边距
     */
    View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // The icon's height is only known after layout, so the margin is set in a posted
            // runnable; e.g. an 80 px icon gets 40 + 100 = 140.
            iv_positionIcon.post(new Runnable() {
                @Override
                public void run() {
                    // The views may already be unbound when the runnable runs.
                    if (iv_positionIcon!=null) {
                        ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) iv_positionIcon.getLayoutParams();
                        marginParam.bottomMargin = iv_positionIcon.getHeight()/2 + 100;
                        iv_positionIcon.setLayoutParams(marginParam);
                    }
                }
            });
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
    };

    /**
     * 需要等待布局完成,才可以知道定位图标自己的中心点在哪里了
     */
    private void postScreenCenterRequest() {
        // screenCenter is computed once and reused, so later stops post the cached point at once.
        if (screenCenter == null) {
            rl_positionIconContainer.post(new Runnable() {
                @Override
                public void run() {
                    //x取屏幕宽度的一半,y取图标容器的中心再下移半个图标高度
                    int y = rl_positionIconContainer.getTop() + rl_positionIconContainer.getHeight() / 2 +  iv_positionIcon.getHeight()/2;
                    // e.g. container top 200, height 600 and icon height 80 give y = 200 + 300 +
                    // 40 = 540; a 1080 px screen gives x = 540.
                    screenCenter = new PointF(screenWidth/2, y);
                    // The old address is dropped here too, on this first computation.
                    geocoderDetail = null;
                    EventBus.getDefault().post(new PointFHolder(screenCenter));
                }
            });

        }else {
            EventBus.getDefault().post(new PointFHolder(screenCenter));
        }
    }

    public void showGeocodeResult(ReverseGeocoderDetail detail) {
        // Results arriving while loading is true are ignored and the panel keeps its current
        // state.
        if (loading)return;
        geocoderDetail = detail;
        tv_loading.setVisibility(View.INVISIBLE);
        ll_pointInfo.setVisibility(View.VISIBLE);
        // City, area and road name are joined with no separator.
        tv_area.setText(geocoderDetail.city+geocoderDetail.area+geocoderDetail.roadName);
        String address = geocoderDetail.poiAddress;
        // A blank or single-space POI address falls back to the POI name followed by 附近.
        if (!TextUtils.isEmpty(address) && !address.equals(" ")) {
            tv_address.setText(geocoderDetail.poiAddress);
        } else {
            tv_address.setText(geocoderDetail.poiName + "附近");
        }
    }

    @OnClick(R.id.iv_backInSelectPointOnMap)
    public void backInSelectPointOnMap() {
        cancelSelection();
    }

    @OnClick(R.id.iv_locateToMyPosition)
    public void locateToMyPosition() {
        // Moves the map to the current location over 0.5 s, then restarts the watch so the address
        // reloads once the center stops moving.
        mapPresenter.getMapAnimator()
                .beginAnimation()
                .setWorldCenter(locationPresenter.getLocation())
                .setDuration(0.5f)
                .commitAnimation();
        startMapCenterWatch();
    }

    @OnClick(R.id.rl_geocoder_info)
    public void doNothing(){

    }

    @OnClick(R.id.tv_selectPoint)
    public void selectPoint() {
        // screenCenter exists only after the map has first stopped, so picks before then are
        // refused.
        if (screenCenter == null) {
            Toast.makeText(context, "正在定位,请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both points default to the world point under the pin; a geocode result replaces them
        // with its pos and naviPos.
        Point selectPoint = mapPresenter.getMapRenderer().screen2World(screenCenter);
        Point naviPoint = mapPresenter.getMapRenderer().screen2World(screenCenter);
        // The placeholder name is used while the loading text is showing, otherwise the area line.
        String name = tv_loading.getVisibility()==View.VISIBLE?"地图上的点":tv_area.getText().toString();
        if (geocoderDetail !=null) {
            selectPoint = geocoderDetail.pos;
            naviPoint = geocoderDetail.naviPos;
        }
        // Route markers from updateAnnotations are removed on every pick, before the role
        // branches.
        updateAnnotations(false);
        // Role 7 stays in this fragment and switches to role 8 to pick the end point.
        if (pointType == 7) {
            TrafficFeedbackPresenter.getInstance().setEventAddress1(tv_address.getText().toString());
            updateStartEndAnnotations(true, selectPoint);
            setupSelectMode(8, -1);
        }else if(pointType == 9){
            TrafficFeedbackPresenter.getInstance().setStartPoint(selectPoint);
            TrafficFeedbackPresenter.getInstance().setEventAddress1(tv_address.getText().toString());
            // Kept in a field because the dialog and its listener are built once and must see the
            // latest pick.
            pendingWayPoint = selectPoint;
            if (confirmDialog == null) {
                confirmDialog = new ClearHistoryDialog(context);
                final ClearHistoryDialog finalConfirmDialog = confirmDialog;
                confirmDialog.setupCompactContent("", "继续添加终点", "取消", "确定", new ClearHistoryDialog.ButtonClickListener() {
                    @Override
                    public void onCancel() {
                        finalConfirmDialog.dismiss();
                        // Cancel reports the start point alone, with pointType still 9.
                        EventBus.getDefault().post(new PointOffset(pendingWayPoint, pointType));
                    }

                    @Override
                    public void onConfirm() {
                        finalConfirmDialog.dismiss();
                        // Confirm switches to role 10 to pick the end point; the start is already
                        // stored in TrafficFeedbackPresenter.
                        setupSelectMode(10, -1);
                    }
                });
            }
            confirmDialog.show();

        }else if(pointType == 10){
            // Role 10 stores and reports the end point; its start was stored on the role 9 pick.
            TrafficFeedbackPresenter.getInstance().setEndPoint(selectPoint);
            TrafficFeedbackPresenter.getInstance().setEventAddress2(tv_address.getText().toString());

            EventBus.getDefault().post(new PointOffset(selectPoint, pointType));
        } else if(pointType == 8){
            TrafficFeedbackPresenter.getInstance().setEventAddress2(tv_address.getText().toString());
            updateStartEndAnnotations(true, selectPoint);
            EventBus.getDefault().post(new PointOffset(selectPoint, pointType));
        } else if( pointType == 6) {
            TrafficFeedbackPresenter.getInstance().setEventAddress1(tv_address.getText().toString());
            EventBus.getDefault().post(new PointOffset(selectPoint, pointType));
        }else {
            // Roles with no branch, including 1 to 5, report a PoiItem built from the name and
            // both points.
            EventBus.getDefault().post(new PoiTouchHolder(new PoiItem(name,selectPoint,naviPoint)));
        }
    }

    /**
     * With true, draws the route's existing points for roles 1, 2 and 5 plus its other way points;
     * with false, removes the markers this method drew.
     */
    private void updateAnnotations(boolean hierHidden) {
        if (hierHidden) { //展示路线上已有的点
            Vector2DF anchorPoint = new Vector2DF(0.5f,1);
            if (pointType == 1) {
                // Role 1 shows the point from findRoutePlanPoint(6), role 2 the one from
                // findRoutePlanPoint(4), and role 5 both; a missing point is simply not drawn.
                RoutePlanPointDetail startPoint = routePlanPresenter.findRoutePlanPoint(6);
                int resID = 1402;
                // The position is copied into a new Point before being handed to the annotation.
                Point pos = startPoint!=null?new Point(startPoint.poiItem.position):null;
                if (pos != null) {
                    primaryAnnotation = new Annotation(7, pos, resID, anchorPoint);
                    primaryAnnotation.enableAutoScale(true);
                    mapPresenter.getMapRenderer().addAnnotation(primaryAnnotation);
                }
            } else if(pointType == 2){
                RoutePlanPointDetail endPoint = routePlanPresenter.findRoutePlanPoint(4);
                int resID = 1401;
                Point pos = endPoint != null?new Point(endPoint.poiItem.position):null;
                if (pos != null) {
                    primaryAnnotation = new Annotation(7, pos, resID, anchorPoint);
                    primaryAnnotation.enableAutoScale(true);
                    mapPresenter.getMapRenderer().addAnnotation(primaryAnnotation);
                }
            }else if (pointType == 5) {
                RoutePlanPointDetail startPoint = NaviPresenter.getInstance().findRoutePlanPoint(6);
                if (startPoint != null) {
                    Point position = new Point(startPoint.poiItem.position);
                    departureAnnotation = new Annotation(7, position, 1402, anchorPoint);
                    departureAnnotation.enableAutoScale(true);
                    mapPresenter.getMapRenderer().addAnnotation(departureAnnotation);
                }

                RoutePlanPointDetail endPoint = NaviPresenter.getInstance().findRoutePlanPoint(4);
                if (endPoint != null) {
                    Point position = new Point(endPoint.poiItem.position);
                    destinationAnnotation = new Annotation(7, position, 1401, anchorPoint);
                    destinationAnnotation.enableAutoScale(true);
                    mapPresenter.getMapRenderer().addAnnotation(destinationAnnotation);
                }
            }

            // With more than one way point, index i picks the icon, so wayPointCount must not
            // exceed 3.
            int [] iconResIDs = new int[]{1404,1405,1406};
            wayPointAnnotations.clear();
            for (int i = 0; i < wayPointCount; i++) {
                // e.g. count 3 and current index 1 draw way points 0 and 2 with 1404 and 1406.
                if (i == currentWayPointIndex)continue;
                RoutePlanPointDetail wayPoint = NaviPresenter.getInstance().getWayPoint(i);
                if (wayPoint != null) {
                    Point position = new Point(wayPoint.poiItem.position);
                    int resID = wayPointCount == 1?1403:iconResIDs[i];
                    wayPointAnnotation = new Annotation(7, position, resID, anchorPoint);
                    wayPointAnnotation.enableAutoScale(true);
                    mapPresenter.getMapRenderer().addAnnotation(wayPointAnnotation);
                    wayPointAnnotations.add(wayPointAnnotation);
                }
            }
        }else { //移除Annotation
            if (primaryAnnotation != null) {
                mapPresenter.getMapRenderer().removeAnnotation(primaryAnnotation);
                primaryAnnotation = null;
            }
            if (departureAnnotation != null) {
                mapPresenter.getMapRenderer().removeAnnotation(departureAnnotation);
                departureAnnotation = null;
            }
            if (destinationAnnotation != null) {
                mapPresenter.getMapRenderer().removeAnnotation(destinationAnnotation);
                destinationAnnotation = null;
            }
            // The listed markers leave the map here; the list itself is cleared at the next show
            // pass.
            for (int i = 0; i < wayPointAnnotations.size(); i++) {
                mapPresenter.getMapRenderer().removeAnnotation(wayPointAnnotations.get(i));
            }
        }
    }

    /**
     * With true, draws the chosen feedback start (role 7) or end (role 8) and stores it in
     * TrafficFeedbackPresenter; point must be non-null because it is logged. With false, removes
     * both markers.
     */
    public void updateStartEndAnnotations(boolean hierHidden, Point point) {
        if (hierHidden) { //展示并保存选中的起点或终点
            Vector2DF anchorPoint = new Vector2DF(0.5f,1);
            if (this.pointType  == 7) {
                startAnnotation = new Annotation(7,point,1401,anchorPoint);
                TrafficFeedbackPresenter.getInstance().setStartPoint(point);
                Log.i("SelectNaviPointFragment", "showOrHideFeedbackNewRouteStartOrEndPoint: 保存的起点  " +point.toString());

                startAnnotation.enableAutoScale(true);
                mapPresenter.getMapRenderer().addAnnotation(startAnnotation);
            }else if (pointType == 8){
                endAnnotation = new Annotation(7,point, 1402, anchorPoint);
                TrafficFeedbackPresenter.getInstance().setEndPoint(point);
                Log.i("SelectNaviPointFragment", "showOrHideFeedbackNewRouteStartOrEndPoint: 保存的终点  " +point.toString());

                endAnnotation.enableAutoScale(true);
                mapPresenter.getMapRenderer().addAnnotation(endAnnotation);
            }

        }else { //移除Annotation
            if (startAnnotation != null) {
                mapPresenter.getMapRenderer().removeAnnotation(startAnnotation);
                startAnnotation = null;
            }
            if (endAnnotation != null) {
                mapPresenter.getMapRenderer().removeAnnotation(endAnnotation);
                endAnnotation = null;
            }
        }
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Back cancels the selection; false is returned for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelSelection();
        }
        return false;
    }

    public void cancelSelection() {
        // Feedback roles report a PointOffset with a null point; other roles remove the route
        // markers and report a null PoiTouchHolder.
        if (pointType == 7 || pointType == 8
                || pointType == 9
                || pointType == 6
                || pointType == 10) {

            EventBus.getDefault().post(new PointOffset(null, pointType));
        }else {
            updateAnnotations(false);
            EventBus.getDefault().post(new PoiTouchHolder(null));
        }
    }
}
