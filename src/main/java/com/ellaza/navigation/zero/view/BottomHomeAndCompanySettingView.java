/*
 * Shows a bottom card for either the saved home or the saved company place, picked by a trip
 * prediction from the current location, the current time and trip history. refresh drives
 * everything: it feeds the saved places to the predictor, and bindPlace fills in the place name.
 * Once a location fix exists, bindPlace adds either a nearby or over-50 km notice, or a route ETA
 * with a traffic bar, and setHomeSelected shows the matching container. refresh runs on the first
 * location update when a place is saved, and on every trip history change. Tapping a card stores
 * the route points and posts an event.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.navi.RouteBrief;
import com.ellaza.navi.RouteBriefQuerier;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.cache.SyncBase;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.HomeCompanyAddressBean;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RouteToHomeOrCompanyEvent;
import com.ellaza.navigation.zero.functionModule.trip.TripHistory;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.SettingManager;
import com.ellaza.navigation.zero.presenter.TripPredictor;
import com.ellaza.navigation.zero.util.AppHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BottomHomeAndCompanySettingView extends RelativeLayout {

    private Context context;
    private AppPreferences homeCompanyPresenter;
    private NaviPresenter routePlanPresenter;
    /**
     * Created on the first ETA request for its place and reused afterwards, so each keeps exactly
     * one listener registered.
     */
    private RouteBriefQuerier homeRouteQuerier;
    private RouteBriefQuerier companyRouteQuerier;
    private View contentView;
    private Unbinder unbinder;
    private LocationPresenter locationPresenter;
    private AppHelper uiExecutor;
    @BindView(R.id.rl_setCompanyAddressContainer)
    RelativeLayout rl_setCompanyAddressContainer;
    @BindView(R.id.rl_setHomeAddressContainer)
    RelativeLayout rl_setHomeAddressContainer;
    @BindView(R.id.tv_company)
    TextView tv_company;
    @BindView(R.id.tv_companyAddress)
    TextView tv_companyAddress;
    @BindView(R.id.tv_goCompanyTime)
    TextView tv_goCompanyTime;
    @BindView(R.id.tmcBar_company)
    TmcBar tmcBar_company;
    @BindView(R.id.tv_home)
    TextView tv_home;
    @BindView(R.id.tv_homeAddress)
    TextView tv_homeAddress;
    @BindView(R.id.tv_goHomeTime)
    TextView tv_goHomeTime;
    @BindView(R.id.tmcBar_home)
    TmcBar tmcBar_home;
    /**
     * One-shot: set only when a home or company place exists at construction, and it removes
     * itself after the first refresh.
     */
    private LocationPresenter.LocationChangedListener locationListener;
    /**
     * Refreshes the card on each trip history change; removed again in onDetachedFromWindow.
     */
    private SyncBase.DataChangeListener tripListener;

    public BottomHomeAndCompanySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.homeCompanyPresenter = AppPreferences.getInstance();
        this.routePlanPresenter = NaviPresenter.getInstance();
        this.locationPresenter = LocationPresenter.getInstance();
        this.uiExecutor = AppHelper.getInstance();
        addListeners();
        bindViews();

    }

    private void bindViews() {
        // Passing this as the root attaches the inflated layout as children of this
        // RelativeLayout; ButterKnife then fills the @BindView fields and the click handlers from
        // it.
        contentView = LayoutInflater.from(context).inflate(R.layout.bottom_route_plan_home_company_setting_view, this);
        unbinder = ButterKnife.bind(this, contentView);
    }

    @OnClick(R.id.rl_setHomeAddressContainer)
    public void goToHome(){
        // Sets the start point to the current location, labelled 我的位置 and used as both position
        // and entry point, under point type 4. It sets the saved home poi as the end under type 6,
        // then posts RouteToHomeOrCompanyEvent for subscribers to act on these points.
        HomeCompanyAddressBean homeAddressBean = homeCompanyPresenter.loadHomeCompanyPoi(true);
        routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(4,new PoiItem("我的位置",locationPresenter.getLocation(),locationPresenter.getLocation())));
        routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(6,homeAddressBean.poiItem));
        EventBus.getDefault().post(new RouteToHomeOrCompanyEvent());
    }
    @OnClick(R.id.rl_setCompanyAddressContainer)
    public void goToCompany(){
        // Same steps as goToHome, with the saved company poi as the end point.
        HomeCompanyAddressBean companyAddressBean = homeCompanyPresenter.loadHomeCompanyPoi(false);
        routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(4,new PoiItem("我的位置",locationPresenter.getLocation(),locationPresenter.getLocation())));
        routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(6,companyAddressBean.poiItem));
        EventBus.getDefault().post(new RouteToHomeOrCompanyEvent());
    }
    /**
     * Exactly one container is visible: true shows home and hides company, false the reverse.
     */
    public void setHomeSelected(boolean selectedHome) {
        rl_setHomeAddressContainer.setVisibility(selectedHome?VISIBLE:GONE);
        rl_setCompanyAddressContainer.setVisibility(selectedHome?GONE:VISIBLE);
    }


    /**
     * Resets the chosen place's card to its name alone in black, hiding its time, traffic bar and
     * address. It also cancels that place's previous ETA request before deciding what else to
     * show.
     */
    public void bindPlace(boolean selectedHome,TripPredictor.PredictResult result){
        //三种状态：在家或者附近（只显示是附近或者在）、大于50km（显示：大于50公里）、其余（显示时间和路况条）
        String address = result.item.name;
        Point entryPoint = result.item.entryPoint;
        if(selectedHome){
            //设置家地址
            tv_home.setText(address);
            tv_home.setTextColor(Color.parseColor("#000000"));
            tv_home.setClickable(false);
            //初始进入页面，不显示“距离设置地点”
            tv_goHomeTime.setVisibility(GONE);
            tmcBar_home.setVisibility(GONE);
            tv_homeAddress.setVisibility(GONE);
            if(homeRouteQuerier != null) homeRouteQuerier.cancel();
        }else{
            //设置公司地址
            tv_company.setText(address);
            tv_company.setTextColor(Color.parseColor("#000000"));
            tv_company.setClickable(false);
            //初始进入页面，不显示“距离设置地点”
            tv_goCompanyTime.setVisibility(GONE);
            tmcBar_company.setVisibility(GONE);
            tv_companyAddress.setVisibility(GONE);
            if(companyRouteQuerier != null) companyRouteQuerier.cancel();
        }
        //获取定位成功后再才开始去显示时间或者距离
        if(!locationPresenter.hasLocationFix()){
            // refresh's no-fix path, which passes type 1, always ends here, so only the name is
            // shown.
            return;
        }
        //2.判断type
        if(result.type == 2){
            //2.1 如果在家或公司附近，显示：在家附近
            if(selectedHome){
                tv_goHomeTime.setVisibility(VISIBLE);
                tv_goHomeTime.setText(getResources().getString(R.string.atNearby));
            }else{
                tv_goCompanyTime.setVisibility(VISIBLE);
                tv_goCompanyTime.setText(getResources().getString(R.string.atNearby));
            }
        }else if(result.type == 3){
            //2.2	如果距离过远，则显示“距离超过50公里"
            if(selectedHome){
                tv_goHomeTime.setVisibility(VISIBLE);
                tv_goHomeTime.setText(getResources().getString(R.string.moreThan50Kilometer));
            }else{
                tv_goCompanyTime.setVisibility(VISIBLE);
                tv_goCompanyTime.setText(getResources().getString(R.string.moreThan50Kilometer));
            }
        }else{
            //其余情况，显示到目的地的时间
            if(selectedHome) {
                // If a request fails or is cancelled, the empty callbacks leave the time and bar
                // hidden, as reset above.
                if(homeRouteQuerier == null){
                    homeRouteQuerier = new RouteBriefQuerier();
                    homeRouteQuerier.addRouteBriefRequestListener(new RouteBriefQuerier.RouteBriefRequestListener() {
                        @Override
                        public void onRouteBriefRequestSucceeded(final RouteBrief routeBrief) {
                            tv_goHomeTime.setVisibility(VISIBLE);
                            tv_goHomeTime.setText(uiExecutor.formatDuration(routeBrief.routeEta));
                            // After 400 ms the bar gets its traffic sections and is capped at
                            // twice the time text's width read at that moment. For example, with
                            // text 90 px wide and a bar 240 px wide, the bar becomes 180 px; a
                            // narrower bar keeps its size.
                            uiExecutor.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tmcBar_home.setTmcSections(routeBrief.tmcSections);
                                    if(tmcBar_home.getWidth() > tv_goHomeTime.getWidth()*2){
                                        ViewGroup.LayoutParams params = tmcBar_home.getLayoutParams();
                                        params.width = tv_goHomeTime.getWidth()*2;
                                        tmcBar_home.setLayoutParams(params);
                                    }
                                    tmcBar_home.setVisibility(VISIBLE);
                                }
                            },400L);
                        }

                        @Override
                        public void onRouteBriefRequestFailed(int i, String s) {

                        }

                        @Override
                        public void onRouteBriefRequestCancelled() {

                        }
                    });
                    homeRouteQuerier.enableTiBarRequired(true);
                    homeRouteQuerier.setTiBarLength(100);
                }
                // Start and end are set on every call, so a reused querier always routes from the
                // latest location to the place's entry point.
                homeRouteQuerier.setStartPosition(locationPresenter.getLocation());
                homeRouteQuerier.setEndPosition(entryPoint);
                homeRouteQuerier.startRequest();
            }else{
                if(companyRouteQuerier == null){
                    companyRouteQuerier = new RouteBriefQuerier();
                    companyRouteQuerier.addRouteBriefRequestListener(new RouteBriefQuerier.RouteBriefRequestListener() {
                        @Override
                        public void onRouteBriefRequestSucceeded(final RouteBrief routeBrief) {
                            // Mirrors the home callback for the company card, with the same 400 ms
                            // delay and width cap.
                            tv_goCompanyTime.setVisibility(VISIBLE);
                            tv_goCompanyTime.setText(uiExecutor.formatDuration(routeBrief.routeEta));
                            uiExecutor.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //路况条宽度不超过时间文字宽度的两倍
                                    tmcBar_company.setTmcSections(routeBrief.tmcSections);
                                    if(tmcBar_company.getWidth() > tv_goCompanyTime.getWidth()*2){
                                        ViewGroup.LayoutParams params = tmcBar_company.getLayoutParams();
                                        params.width = tv_goCompanyTime.getWidth()*2;
                                        tmcBar_company.setLayoutParams(params);
                                    }
                                    tmcBar_company.setVisibility(VISIBLE);
                                }
                            },400L);

                        }

                        @Override
                        public void onRouteBriefRequestFailed(int i, String s) {

                        }

                        @Override
                        public void onRouteBriefRequestCancelled() {

                        }
                    });
                    companyRouteQuerier.enableTiBarRequired(true);
                    companyRouteQuerier.setTiBarLength(100);
                }
                companyRouteQuerier.setStartPosition(locationPresenter.getLocation());
                companyRouteQuerier.setEndPosition(entryPoint);
                companyRouteQuerier.startRequest();
            }
        }
    }

    private void addListeners(){
        // Both saved places are read once, at construction. If neither exists, no location
        // listener is added, and the card then refreshes only on trip history changes or external
        // refresh calls.
        HomeCompanyAddressBean homeAddress = homeCompanyPresenter.loadHomeCompanyPoi(true);
        HomeCompanyAddressBean companyAddress = homeCompanyPresenter.loadHomeCompanyPoi(false);
        if(homeAddress != null || companyAddress != null){
            //有家或公司地址时，定位成功后再刷新显示状态
            locationListener = new LocationPresenter.LocationChangedListener() {
                @Override
                public void onLocationChanged2(Point location) {
                    refresh();
                    // Removing itself after the first update makes this a one-shot refresh; later
                    // moves do not rebind the card.
                    locationPresenter.removeOnLocationChangedListener(locationListener);
                }
            };
            locationPresenter.addOnLocationChangedListener(locationListener);
        }
        // Every trip history change triggers a refresh, not just the first.
        tripListener = list ->{
            onDataChanged(list);
        };
        TripHistory.startSync().addOnDataChangeListener(tripListener);

    }

    private void onDataChanged(List list){
        // Defers refresh to a task posted through AppHelper instead of running it inside the
        // history callback.
        AppHelper.getInstance().postDelayed(() -> refreshLater(), 0L);
    }

    private void refreshLater(){
        refresh();
    }

    /**
     * The view is attached once, with MainActivity's layout, so it is detached when the activity is
     * destroyed. The history and the location presenter outlive it and must not keep it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TripHistory.startSync().removeOnDataChangeListener(tripListener);
        locationPresenter.removeOnLocationChangedListener(locationListener);
    }

    public void refresh() {
        // The saved places are pushed into the predictor on every refresh, so a changed home or
        // company is used by the next prediction.
        PoiItem mHome = SettingManager.getInstance().getHomePoi();
        PoiItem mCompany = SettingManager.getInstance().getCompanyPoi();
        TripPredictor.getInstance().setCompanyPoi(mCompany);
        TripPredictor.getInstance().setHomePoi(mHome);
        //如果获取到定位点，则进行预测
        if(locationPresenter.hasLocationFix()){
            //预测
            TripPredictor.getInstance().updateTrips(TripHistory.startSync().getTrips());
            TripPredictor.PredictResult predictResult = TripPredictor.getInstance().predictOrDefault(LocationPresenter.getInstance().getLocation(), System.currentTimeMillis());
            if (predictResult == null) {
                return;
            }
            // Home is chosen only when the predicted item is the very same object as mHome, since
            // == compares references; any other item binds the company card.
            bindPlace(predictResult.item == mHome, predictResult);
            setHomeSelected(predictResult.item == mHome);
        }else{
            //如果还没定位点，则先只绑定地理位置，不显示状态
            if(mHome != null){
                //绑定地理位置给控制器
                bindPlace(true, new TripPredictor.PredictResult(mHome, 1));
                // Without a fix, home is preferred over company; with neither saved, the card is
                // left unchanged.
                setHomeSelected(true);
            }else if(mCompany != null){
                //绑定地理位置给控制器
                bindPlace(false, new TripPredictor.PredictResult(mCompany, 1));
                setHomeSelected(false);
            }
        }

    }
}
