/*
 * Custom layout with a home row and a company row, each showing a saved address, an estimated
 * travel time and a traffic bar. Tapping a row with no address posts a search event and records
 * which row the search is for. Tapping a row that has an address hands the current location and
 * the stored address to the navigation presenter, then posts an event to start route planning.
 * When updateAddress receives a chosen address, it resets that row and, in driving mode with a
 * location fix, fills its time from the distance or from an asynchronous route summary that also
 * fills the traffic bar. Views are bound once at construction, and the visibility method lets
 * callers hide or restore the time and bar views.
 */
package com.ellaza.navigation.zero.functionModule.routePlan.view.routePlanMainView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navi.RouteBrief;
import com.ellaza.navi.RouteBriefQuerier;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.functionModule.routePlan.data.StartAddressSearchEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.StartRoutePlanEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.HomeCompanyAddressBean;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.view.TmcBar;

import org.greenrobot.eventbus.EventBus;

public class HomeAndCompanySettingView extends RelativeLayout {

    @BindView(R.id.tv_homeAddress)
    TextView tv_homeAddress;
    @BindView(R.id.tv_goHomeTime)
    TextView tv_goHomeTime;
    @BindView(R.id.iv_homeAddressEditIcon)
    ImageView iv_homeAddressEditIcon;
    @BindView(R.id.tmcBar_home)
    TmcBar tmcBar_home;
    @BindView(R.id.tv_companyAddress)
    TextView tv_companyAddress;
    @BindView(R.id.tv_goCompanyTime)
    TextView tv_goCompanyTime;
    @BindView(R.id.iv_companyAddressEditIcon)
    ImageView iv_companyAddressEditIcon;
    @BindView(R.id.tmcBar_company)
    TmcBar tmcBar_company;

    private Context context;
    private View contentView;
    private Unbinder unbinder;

    /**
     * Shared instances fetched once in init: preferences supply the stored home and company
     * addresses, the navigation presenter receives route points and reports the driving mode, and
     * the location presenter supplies the position and whether it has a fix.
     */
    private AppPreferences homeCompanyPresenter;
    private NaviPresenter routePlanPresenter;
    private LocationPresenter locationPresenter;
    /**
     * Only used to turn a route ETA into the text of a time view.
     */
    private com.ellaza.navigation.zero.util.AppHelper timeFormatter;

    /**
     * Record which address a pending search is for; startAddressSearch always sets them as
     * opposites, but the setters change each one alone, so both can end up true or both false.
     */
    private boolean searchHomePoint;
    private boolean searchCompanyPoint;

    /**
     * Each is created on the first mid-range update for its row and then reused with its single
     * listener; updateAddress cancels any request in flight before it starts another.
     */
    private RouteBriefQuerier homeRouteBriefQuerier;
    private RouteBriefQuerier companyRouteBriefQuerier;

    public HomeAndCompanySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        homeCompanyPresenter = AppPreferences.getInstance();
        routePlanPresenter = NaviPresenter.getInstance();
        locationPresenter = LocationPresenter.getInstance();
        timeFormatter = com.ellaza.navigation.zero.util.AppHelper.getInstance();
        bindViews();
    }

    private void bindViews() {
        // Inflating with this view as root attaches the layout to it, so binding must come after
        // inflation or the required views would not be found.
        contentView = LayoutInflater.from(context).inflate(R.layout.route_plan_home_company_setting_view, this);
        unbinder = ButterKnife.bind(this, contentView);
    }

    @OnClick(R.id.rl_setHomeAddressContainer)
    public void goToHome() {
        // The edit icon's visibility serves as the record of whether a home address is set: in
        // this class, only updateAddress makes it VISIBLE.
        if (iv_homeAddressEditIcon.getVisibility() != VISIBLE) {
            //如果没有设置“家”的地址，
            startAddressSearch(true);
        } else {
            //如果有地址，就规划路线到家
            HomeCompanyAddressBean bean = homeCompanyPresenter.loadHomeCompanyPoi(true);
            // Sets the start to the current location under a fixed label and the destination to
            // the stored home POI, and only then posts the event that starts planning, so planning
            // sees both points.
            routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(4, new PoiItem("我的位置", locationPresenter.getLocation(), locationPresenter.getLocation())));
            routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(6, bean.poiItem));
            EventBus.getDefault().post(new StartRoutePlanEvent());
        }
    }

    public TextView getGoHomeTimeTextView() {
        return tv_goHomeTime;
    }

    @OnClick(R.id.iv_homeAddressEditIcon)
    public void changeHomeAddress() {
        startAddressSearch(true);
    }

    public TmcBar getHomeTmcBar() {
        return tmcBar_home;
    }

    @OnClick(R.id.rl_setCompanyAddressContainer)
    public void goToCompany() {
        if (iv_companyAddressEditIcon.getVisibility() != VISIBLE) {
            //如果没有设置“公司”的地址，
            startAddressSearch(false);
        } else {
            //如果有地址，就规划路线到公司
            HomeCompanyAddressBean bean = homeCompanyPresenter.loadHomeCompanyPoi(false);
            // Same sequence as goToHome, with the stored company POI as the destination.
            routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(4, new PoiItem("我的位置", locationPresenter.getLocation(), locationPresenter.getLocation())));
            routePlanPresenter.setRoutePlanPoint(new RoutePlanPointDetail(6, bean.poiItem));
            EventBus.getDefault().post(new StartRoutePlanEvent());
        }
    }

    public TextView getGoCompanyTimeTextView() {
        return tv_goCompanyTime;
    }

    @OnClick(R.id.iv_companyAddressEditIcon)
    public void changeCompanyAddress() {
        startAddressSearch(false);
    }

    public TmcBar getCompanyTmcBar() {
        return tmcBar_company;
    }

    public void startAddressSearch(boolean isHome) {
        // Marks which row the next search result belongs to before posting the event, so the code
        // that gets the result can ask isSearchHomePoint or isSearchCompanyPoint.
        searchHomePoint = isHome;
        searchCompanyPoint = !isHome;
        EventBus.getDefault().post(new StartAddressSearchEvent());
    }

    /**
     * Shows the chosen address in one row and clears that row's time and traffic bar; then, only
     * with a location fix in driving mode, fills the time from the distance or from a route
     * request.
     */
    public void updateAddress(boolean home, String poiName, Point point) {
        //更新地址
        if (home) {
            tv_homeAddress.setText(poiName);
            tv_homeAddress.setTextColor(Color.parseColor("#000000"));
            tv_homeAddress.setClickable(false);
            // Showing the edit icon also switches a tap on the row from starting a search to
            // planning a route.
            iv_homeAddressEditIcon.setVisibility(VISIBLE);
            tv_goHomeTime.setVisibility(GONE);
            tv_goHomeTime.setText("");
            tmcBar_home.setVisibility(GONE);
            // Cancelling here stops a reply for the previous address from filling the freshly
            // cleared row.
            if (homeRouteBriefQuerier != null) homeRouteBriefQuerier.cancel();
        } else {
            tv_companyAddress.setText(poiName);
            tv_companyAddress.setTextColor(Color.parseColor("#000000"));
            tv_companyAddress.setClickable(false);
            iv_companyAddressEditIcon.setVisibility(VISIBLE);
            tv_goCompanyTime.setVisibility(GONE);
            tv_goCompanyTime.setText("");
            tmcBar_company.setVisibility(GONE);
            if (companyRouteBriefQuerier != null) companyRouteBriefQuerier.cancel();
        }

        //仅支持驾车模式路况条的显示
        if (locationPresenter.hasLocationFix() && routePlanPresenter.isDrivingMode()) {
            //显示路况条、估算时间
            int distance = NaviCoreUtil.distance(locationPresenter.getLocation(), point);
            // Worked example: a distance of 800 shows only the nearby text, and 60000 only the
            // over-50 text, both with no traffic bar and no request; 12000 falls through to the
            // request branch below.
            if (distance <= 1000) {
                if (home) {
                    tv_goHomeTime.setVisibility(VISIBLE);
                    tv_goHomeTime.setText(getResources().getString(R.string.atNearby));

                } else {
                    tv_goCompanyTime.setVisibility(VISIBLE);
                    tv_goCompanyTime.setText(getResources().getString(R.string.atNearby));
                }
            } else if (distance >= 50000) {
                if (home) {
                    tv_goHomeTime.setVisibility(VISIBLE);
                    tv_goHomeTime.setText(getResources().getString(R.string.moreThan50Kilometer));
                } else {
                    tv_goCompanyTime.setVisibility(VISIBLE);
                    tv_goCompanyTime.setText(getResources().getString(R.string.moreThan50Kilometer));
                }
            } else {
                if (home) {
                    // The listener and the bar options are set once, on creation; the start and
                    // end positions are set again on every call.
                    if (homeRouteBriefQuerier == null) {
                        homeRouteBriefQuerier = new RouteBriefQuerier();
                        homeRouteBriefQuerier.addRouteBriefRequestListener(new RouteBriefQuerier.RouteBriefRequestListener() {
                            @Override
                            public void onRouteBriefRequestSucceeded(final RouteBrief routeBrief) {
                                // Only success fills the row; failure and cancellation leave the
                                // time and bar hidden, as updateAddress left them.
                                tv_goHomeTime.setVisibility(VISIBLE);
                                tv_goHomeTime.setText(timeFormatter.formatDuration(routeBrief.routeEta));
                                tmcBar_home.setVisibility(VISIBLE);
                                // The sections are set in a runnable posted to the bar, so they
                                // are applied on a later pass of the UI queue, after the bar has
                                // been made visible.
                                tmcBar_home.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tmcBar_home.setTmcSections(routeBrief.tmcSections);
                                    }
                                });
                            }

                            @Override
                            public void onRouteBriefRequestFailed(int errorCode, String description) {

                            }

                            @Override
                            public void onRouteBriefRequestCancelled() {

                            }
                        });
                        homeRouteBriefQuerier.enableTiBarRequired(true);
                        homeRouteBriefQuerier.setTiBarLength(100);

                    }
                    // The location is read again at request time, so a reused querier still starts
                    // from the current position.
                    homeRouteBriefQuerier.setStartPosition(locationPresenter.getLocation());
                    homeRouteBriefQuerier.setEndPosition(point);
                    homeRouteBriefQuerier.startRequest();
                } else {
                    if (companyRouteBriefQuerier == null) {
                        companyRouteBriefQuerier = new RouteBriefQuerier();
                        companyRouteBriefQuerier.addRouteBriefRequestListener(new RouteBriefQuerier.RouteBriefRequestListener() {
                            @Override
                            public void onRouteBriefRequestSucceeded(final RouteBrief routeBrief) {
                                tv_goCompanyTime.setVisibility(VISIBLE);
                                tv_goCompanyTime.setText(timeFormatter.formatDuration(routeBrief.routeEta));
                                tmcBar_company.setVisibility(VISIBLE);
                                tmcBar_company.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tmcBar_company.setTmcSections(routeBrief.tmcSections);
                                    }
                                });
                            }
                            @Override
                            public void onRouteBriefRequestFailed(int errorCode, String description) {
                            }

                            @Override
                            public void onRouteBriefRequestCancelled() {
                            }
                        });
                        companyRouteBriefQuerier.enableTiBarRequired(true);
                        companyRouteBriefQuerier.setTiBarLength(100);
                    }
                    companyRouteBriefQuerier.setStartPosition(locationPresenter.getLocation());
                    companyRouteBriefQuerier.setEndPosition(point);
                    companyRouteBriefQuerier.startRequest();
                }
            }
        }
    }

    public boolean isSearchHomePoint() {
        return searchHomePoint;
    }

    /**
     * Changes only the home flag and leaves the company flag as it is.
     */
    public void setIsSearchHomePoint(boolean isSearchHomePoint) {
        this.searchHomePoint = isSearchHomePoint;
    }

    public boolean isSearchCompanyPoint() {
        return searchCompanyPoint;
    }

    public void setIsSearchCompanyPoint(boolean isSearchCompanyPoint) {
        this.searchCompanyPoint = isSearchCompanyPoint;
    }

    /**
     * Showing affects only rows that have address text and a time. A row whose time reads nearby
     * or over 50 km gets its time shown but not its traffic bar. Any other value hides all four
     * views, whether or not an address is set.
     */
    public void setHomeAndCompanyTmcAndArriveTimeVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // An empty address or an empty time means the row has nothing to show, so its views
            // stay as they are.
            if (!TextUtils.isEmpty(tv_homeAddress.getText()) && !TextUtils.isEmpty(tv_goHomeTime.getText())) {
                // The time text is compared with the two fixed strings that updateAddress writes
                // for short and long distances; a row showing either of them never gets its
                // traffic bar.
                if (!(tv_goHomeTime.getText().equals(getResources().getString(R.string.atNearby)))
                        && !(tv_goHomeTime.getText().equals(getResources().getString(R.string.moreThan50Kilometer)))) {
                    //距离不是“附近”或“50公里以外”时才显示路况条
                    tmcBar_home.setVisibility(visibility);
                }
                tv_goHomeTime.setVisibility(visibility);
            }
            // The company check is written as a negated OR, which is the same test as the two
            // negations in the home check.
            if (!TextUtils.isEmpty(tv_companyAddress.getText()) && !TextUtils.isEmpty(tv_goCompanyTime.getText())) {
                if (!(tv_goCompanyTime.getText().equals(getResources().getString(R.string.atNearby))
                        || tv_goCompanyTime.getText().equals(getResources().getString(R.string.moreThan50Kilometer)))) {
                    //距离不是“附近”或“50公里以外”时才显示路况条
                    tmcBar_company.setVisibility(visibility);
                }
                tv_goCompanyTime.setVisibility(visibility);
            }
        } else {
            tmcBar_home.setVisibility(visibility);
            tv_goHomeTime.setVisibility(visibility);
            tmcBar_company.setVisibility(visibility);
            tv_goCompanyTime.setVisibility(visibility);
        }
    }
}
