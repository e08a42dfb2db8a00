/*
 * Shows traffic restriction rules, either as a searchable, letter-indexed list of cities whose
 * policies open on tap, or as the restrictions along the current route or around a queried point.
 * showBrowser saves the map camera and asks RegulationPresenter for data. Results come back
 * through the RegulationView callbacks (city list, per-city policies) and through an EventBus
 * RegulationCollection (route-wide policies). Either path ends in showRestrictionList, which fills
 * the policy list and draws the chosen policy's shapes as map overlays before fitting the camera
 * to them. Up to five recently used cities are saved to a file and placed ahead of the sorted list
 * under the "常" index letter. Closing posts an EventBus event so the host can leave this screen.
 */
package com.ellaza.navigation.zero.functionModule.restrictionBrowser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;
import com.ellaza.map.PolygonOverlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.RegulationRestriction;
import com.ellaza.navi.RestrictionShape;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.event2.PageBackEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.BackToFutureViewEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.CloseRestrictionBrowserEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RegulationCollection;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.RegulationPresenter;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.ObjectFileUtils;
import com.ellaza.navigation.zero.util.StoragePaths;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.SideBar;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import adapter.BaseListAdapter;
import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view for the city list and per-city policies, gets a location callback
 * when no fix exists yet, and listens for cancel on the vehicle-type popup.
 */
public class RestrictionBrowserFragment extends BaseFragment implements LocationPresenter.LocationChangedListener,
        RegulationPresenter.RegulationView, SelectDialog.CancelListener {
    private BaseListAdapter<RestrictionCity> cityAdapter;
    private BaseListAdapter<RegulationRestriction> restrictionAdapter;
    @BindView(R.id.tab_layout)
    TabLayout mCitiesTabLayout;
    @BindView(R.id.ig_search)
    ImageView mIgSearch;
    @BindView(R.id.iv_return)
    ImageView mIvReturn;
    @BindView(R.id.ed_clear_edit_text)
    EditText mEdClearEditText;
    @BindView(R.id.ig_delete)
    ImageView mIgDelete;
    @BindView(R.id.list_view)
    ListView mListView;

    @BindView(R.id.divider_line)
    View mDividerLine;
    @BindView(R.id.limit_detail)
    ListView mLvRestrictionDetail;
    @BindView(R.id.rl_limit_detail)
    RelativeLayout mRlRestrictionDetail;

    @BindView(R.id.restriction_detail_title)
    TextView mTvRestrictionDetailTitle;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.restriction_tips_no_detail)
    TextView mTvTipsNoDetail;
    @BindView(R.id.car_state)
    TextView mTvCarState;
    @BindView(R.id.ll_show_state)
    LinearLayout mLlShowState;
    @BindView(R.id.central_letter_dialog)
    TextView mTvCentralLetterDialog;

    @BindView(R.id.loadFaile)
    LinearLayout mLlLoadFaile;
    @BindView(R.id.loadDetailFaile)
    LinearLayout mLlloadDetailFaile;

    @BindView(R.id.rl_top_title)
    RelativeLayout mRlTopTitle;
    @BindView(R.id.rl_top)
    RelativeLayout mRlTop;
    @BindView(R.id.ll_top)
    RelativeLayout mLlTop;
    @BindView(R.id.ll_top2)
    RelativeLayout mLlTop2;
    @BindView(R.id.ll_content)
    LinearLayout mLlcontent;
    @BindView(R.id.ll_restriction_list)
    LinearLayout mLlRestrictionList;
    @BindView(R.id.im_show_state)
    ImageView mImShowState;
    @BindView(R.id.side_bar)
    SideBar mSideBar;//右侧拼音索引条

    @BindView(R.id.ll_detail)
    RelativeLayout mLlRestrictionDetail;
    /**
     * When true, closing the route detail posts BackToFutureViewEvent instead of
     * CloseRestrictionBrowserEvent, and setStateBarVisible leaves the navigation style untouched.
     */
    private boolean comeFromFutureView;

    /**
     * True for the city-list mode; false for the route or query-point mode, where no city list is
     * built.
     */
    private boolean showRestrictionList;
    /**
     * Adapter position of the city to act on. The city adapter's convert overwrites it on every
     * row bind, so the item click sets it again before selectCity reads it.
     */
    private int selectedIndex;
    private NaviPresenter stateController;
    private LocationPresenter locationPresenter;
    /**
     * True while the search box is empty. It decides whether rows get letter headers and whether
     * restoreSideBar shows the index bar.
     */
    private boolean showFullList = true;
    private Context context;
    private MapRenderer mapRenderer;
    private MapPresenter mapController;
    private AppHelper loadingHelper;
    private WindowBarHelper windowBarHelper;
    private List<RestrictionCity> allCities;
    private ArrayList<Point> routePoints;
    private PolylineOverlay polylineOverlay;
    private PolygonOverlay polygonOverlay;
    /**
     * Every overlay drawShapes adds to the renderer, so clearOverlays can remove exactly those.
     */
    private ArrayList<Overlay> overlays = new ArrayList<>();

    private PinyinComparator pinyinComparator;
    private View rootView;
    /**
     * Bounding rect of the shapes last drawn; null makes fitMapToRestriction fit to the selected
     * city instead.
     */
    private Rect boundsRect;
    private Unbinder unbinder;
    private List<RestrictionCity> displayedCities;
    /**
     * Set false by a policy row click just before it selects the matching tab in code, so the
     * selection callback that follows does not scroll and redraw a second time; selectTabByName
     * sets it back to true.
     */
    private boolean tabSelectEnabled = true;
    /**
     * Last route collection received; regulationCityIndexes maps a policy row to its city tab.
     */
    private RegulationCollection detailEvent;
    private ArrayList<RegulationRestriction> restrictions;
    /**
     * Position of the policy whose shapes are on the map, -1 for none. drawShapes skips any
     * request for the index already shown.
     */
    private int highlightedIndex = -1;
    private boolean canEditList;
    /**
     * City name from showSelectedCity. When set, loadUsualCities puts it in slot 0 of the usual
     * cities, and that row shows the current-city label.
     */
    private String currentCity;
    /**
     * Camera and style taken by saveMapState, for restoreMapState to put back.
     */
    private MapMarker savedMapState;
    /**
     * Extra top space from loadData, added to the title margin and to the map fit padding.
     */
    private int topOffset;
    private Point queryCityPoint;
    /**
     * Top of the detail panel, stays 0 until it has been read after a layout pass; while 0, detail
     * lists are filled from a posted Runnable.
     */
    private int detailTop;
    private List<String> sideBarLetters;
    private List<RestrictionCity> usualCities;
    private RestrictionCity currentCityItem;
    /**
     * 1 when the current city sits in slot 0 of the usual cities, else 0. It is the slot where a
     * newly used city is inserted.
     */
    private int cityOffset;
    private List<RestrictionCity> savedUsualCities;
    private AppPreferences mapPresenter;
    private RegulationPresenter restrictionPresenter;
    private WorldManager worldManager;
    /**
     * Name of the city tapped last, used to drop stale policy replies and to find the city again
     * after the list changes.
     */
    private String lastSelectedName;
    private Button btnLocalCar;
    private Button btnOutsidePickupCar;
    private Button btnLocalTruck;
    private Button btnFieldTruck;
    SelectDialog carTypePopup;

    /**
     * Retry for a failed city list load; hides the error view and asks for the list again.
     */
    @OnClick(R.id.loadFaile)
    public void loadFailed() {
        mLlLoadFaile.setVisibility(View.GONE);
        restrictionPresenter.loadRegulations(this, true, queryCityPoint);
    }

    @OnClick(R.id.loadDetailFaile)
    public void loadDetailFailed() {

        // In list mode the retry reloads the last tapped city, and with a query point it goes
        // through selectCity. Otherwise the route-wide restrictions are requested again.
        if (queryCityPoint != null || showRestrictionList) {
            // findCityIndex looks the city up by name because its position may have changed; it
            // falls back to selectedIndex when the name is gone.
            if (showRestrictionList) selectedIndex = findCityIndex(lastSelectedName);
            selectCity();
        } else {
            mLlloadDetailFaile.setVisibility(View.GONE);
            loadingHelper.showLoadingDialog(true);
            restrictionPresenter.loadEnrouteRegulations();

        }
    }
    /**
     * Closes the detail panel. In list mode it goes back to the city list; otherwise it asks the
     * host to leave.
     */
    @OnClick(R.id.iv_close)
    public void ivClose() {
        restoreSideBar();
        clearOverlays();
        resetUi();
        highlightedIndex = -1;
        setStateBarVisible(false);
        // Tabs are removed so the next route collection builds them again from its own city names.
        mCitiesTabLayout.removeAllTabs();
        mCitiesTabLayout.setVisibility(View.GONE);
        // Clearing the bounds makes later fits, e.g. after a rotation, target the city and not the
        // old shapes.
        boundsRect = null;

        if (showRestrictionList) {
            mLlRestrictionList.setVisibility(View.VISIBLE);
            mRlRestrictionDetail.setVisibility(View.GONE);
        } else {
            if (comeFromFutureView) { // 如果之前是从未来路况栏选择的城市，则关闭路况时返回未来路界面
                EventBus.getDefault().post(new BackToFutureViewEvent());
            } else {
                EventBus.getDefault().post(new CloseRestrictionBrowserEvent());
            }
        }
    }

    /**
     * Switches the navigation preview style, but only when the screen was not opened from the
     * future-route view.
     */
    private void setStateBarVisible(boolean visible) {
        if (!comeFromFutureView) {
            stateController.applyPreviewStyle(visible);
        }
    }

    @OnClick(R.id.iv_return)
    public void ivBack() {
        handleBack();
    }

    /**
     * setSearchFocus(false) makes the box non-focusable, so a tap has to turn focus back on here
     * before the keyboard can open.
     */
    @OnClick({R.id.ed_clear_edit_text})
    public void clearEditText() {
        setSearchFocus(true);
    }

    @OnClick(R.id.ig_delete)
    public void igDelete() {
        // Setting empty text fires the TextWatcher, so filterCities("") restores the full list and
        // hides this delete icon.
        mEdClearEditText.setText("");
        setSearchFocus(false);
    }

    @OnClick(R.id.ig_search)
    public void igSearch() {
        setSearchFocus(true);
    }

    /**
     * Swaps the arrow icon and opens the vehicle-type popup; carTypeClickListener or onCancel
     * swaps it back.
     */
    @OnClick(R.id.ll_show_state)
    public void llShowState() {
        mImShowState.setImageResource(R.drawable.restriction_hint);
        carTypePopup.showAtActivityWindow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read before initPresenters and initViews, and showBrowser runs last
        // because it needs the presenters, the context and the bound views.
        rootView = inflater.inflate(R.layout.fragment_restrictionbrowser_view, container, false);

        // 是否显示限行列表 否则显示路边限行
        showRestrictionList = getArguments().getBoolean("showRestrictionList");
        // 是否由未来路的限行入口进入
        comeFromFutureView = getArguments().getBoolean("comeFromFutureView");
        queryCityPoint = getArguments().getParcelable("queryCityPoint");
        initPresenters();
        initViews();
        showBrowser(showRestrictionList, comeFromFutureView, queryCityPoint);

        return rootView;

    }

    /**
     * Collects singleton helpers and sets the context that initViews and later callbacks use. The
     * isRegistered check stops a second call from registering twice, which EventBus rejects with
     * an exception.
     */
    public void initPresenters() {
        loadingHelper = AppHelper.getInstance();
        windowBarHelper = WindowBarHelper.getInstance();
        stateController = NaviPresenter.getInstance();
        context = getActivity();
        pinyinComparator = new PinyinComparator();
        mapRenderer = MapPresenter.getInstance().getMapRenderer();
        mapController = MapPresenter.getInstance();
        mapPresenter = AppPreferences.getInstance();
        locationPresenter = LocationPresenter.getInstance();
        worldManager = WorldManager.getInstance();
        allCities = new ArrayList<>();
        usualCities = new ArrayList<>();
        restrictionPresenter = RegulationPresenter.getInstance();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Binds the layout's views. The four vehicle-type buttons live in the popup's own view, so
     * they are looked up there and not in rootView. onLayoutChanged then applies the margins for
     * the current orientation.
     */
    public void initViews() {
        unbinder = ButterKnife.bind(this, rootView);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        carTypePopup = new SelectDialog(context);
        carTypePopup.setListeners(carTypeClickListener, this);
        btnLocalCar = carTypePopup.currentView.findViewById(R.id.bt_local_car);
        btnOutsidePickupCar = carTypePopup.currentView.findViewById(R.id.bt_outside_pickup_car);
        btnLocalTruck = carTypePopup.currentView.findViewById(R.id.bt_local_truck);
        btnFieldTruck = carTypePopup.currentView.findViewById(R.id.bt_field_truck);
        mSideBar.setTextView(mTvCentralLetterDialog);
        onLayoutChanged();
    }

    /**
     * The offset adds to the title's existing top margin, so each call moves it further: a margin
     * of 20 with an offset of 30 becomes 50, and a second call makes it 80.
     */
    @Override
    public void loadData(int offset) {
        topOffset = offset;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mRlTopTitle.getLayoutParams();
        lp.topMargin += offset;
        mRlTopTitle.setLayoutParams(lp);
    }

    /**
     * Selects the mode and starts the matching load. Without a location fix the fragment also
     * listens for one, and onLocationChanged2 repeats the list request once it arrives.
     */
    public void showBrowser(boolean showRestrictionList, boolean comeFromFutureView, Point queryCityPoint) {
        if (!locationPresenter.hasLocationFix()) {
            locationPresenter.addOnLocationChangedListener(this);
        }
        this.queryCityPoint = queryCityPoint;
        this.showRestrictionList = showRestrictionList;
        this.comeFromFutureView = comeFromFutureView;

        canEditList = true;
        // The camera is saved before any switch to the flat top-down view so that restoreMapState
        // can undo it.
        saveMapState();
        if (showRestrictionList) {
            mLlRestrictionList.setVisibility(View.VISIBLE);
            mRlRestrictionDetail.setVisibility(View.GONE);
            restrictionPresenter.loadRegulations(this, true, queryCityPoint);
        } else {
            // With a query point the presenter is asked for that point's city in detail form (list
            // flag false); without one the route-wide restrictions are requested and arrive as a
            // RegulationCollection event.
            if (queryCityPoint != null) {
                hideDetailViews();
                restrictionPresenter.loadRegulations(this, false, queryCityPoint);
            } else {
                hideDetailViews();
                restrictionPresenter.loadEnrouteRegulations();
            }
        }
        mDividerLine.setVisibility(View.GONE);
        onLayoutChanged();
    }


    /**
     * Delivered on the main thread by EventBus. A collection with null regulations means the route
     * request failed, so the retry view is shown and the loading dialog is closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRestrictions(final RegulationCollection collection) {
        detailEvent = collection;
        if (collection.regulations == null) {
            mLlloadDetailFaile.setVisibility(View.VISIBLE);
            loadingHelper.showLoadingDialog(false);
        } else {
            showDetail(collection);
        }
    }

    /**
     * Route mode uses the second header (mLlTop2), hides the vehicle-type selector and turns on
     * the preview style.
     */
    private void showDetail(final RegulationCollection collection) {
        mTvTipsNoDetail.setVisibility(View.GONE);
        mLlShowState.setVisibility(View.GONE);
        mLlTop.setVisibility(View.GONE);
        mLlTop2.setVisibility(View.VISIBLE);

        setStateBarVisible(true);

        // On the first call the panel may not be laid out yet, so the tabs and list are built
        // after layout, once its top can be read. Later calls, with detailTop known, build them at
        // once in the block below.
        mLlRestrictionDetail.post(new Runnable() {
            @Override
            public void run() {
                if (detailTop == 0) {
                    showCityTabs(collection);
                    detailTop = mLlRestrictionDetail.getTop();
                    showRestrictionList(collection.regulations, "沿路限行信息", true);
                }
            }
        });
        if (detailTop != 0) {
            showCityTabs(collection);
            showRestrictionList(collection.regulations, "沿路限行信息", true);
        }
    }

    /**
     * The MapMarker's rotation slot holds the elevation and its radius slot holds the heading;
     * restoreMapState reads them back the same way.
     */
    private void saveMapState() {
        savedMapState = new MapMarker();
        savedMapState.setAnchor(mapRenderer.getWorldCenter());
        savedMapState.setRotation(mapRenderer.getElevation());
        savedMapState.setRadius(mapRenderer.getHeading());
        savedMapState.setZoom(mapRenderer.getZoomLevel());
        savedMapState.setLabel(mapRenderer.getStyleClass());

        // Sets a flat top-down view, elevation 90 and heading 0, with the default style class and
        // TMC turned off, so that restriction shapes are seen from straight above.
        float elevation = 90F;
        float heading = 0.0F;
        String label = "DEFAULT";
        mapController.applyMapStyle(false, false, false);
        mapRenderer.enableTmc(false);
        mapRenderer.setElevation(elevation);
        mapRenderer.setHeading(heading);
        mapRenderer.setStyleClass(label);
    }



    /**
     * Returns the first pinyin character of the entry as an int code, unchanged in case.
     */
    public int getLetterAt(int index, List<RestrictionCity> list) {
        RestrictionCity cb = list.get(index);
        return cb.getPinyin().charAt(0);
    }

    /**
     * Linear scan that upper-cases each entry's first pinyin character before comparing, so letter
     * must be upper case. For pinyin "Anqing", "Beijing", "Baoding", 'B' gives 1, and a letter no
     * entry starts with gives -1.
     */
    public int findFirstIndexOfLetter(int letter, List<RestrictionCity> list) {
        for (int i = 0; i < list.size(); i++) {
            RestrictionCity cb = list.get(i);
            if (cb.getPinyin().toUpperCase().charAt(0) == letter) return i;
        }
        return -1;
    }

    /**
     * Same test scanning from the end: for "Anqing", "Beijing", "Baoding", 'B' gives 2.
     */
    public int findLastIndexOfLetter(int letter, List<RestrictionCity> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            RestrictionCity cb = list.get(i);
            if (cb.getPinyin().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The adapter holds the same list object as allCities, so the in-place edits in
     * updateUsualCities show after notifyDataSetChanged.
     */
    private void createCityAdapter() {
        displayedCities = new ArrayList<>();
        displayedCities = allCities;
        cityAdapter = new BaseListAdapter<RestrictionCity>(context, displayedCities, R.layout.restrictionbrowser_item) {
            @Override
            public void convert(ViewHolder holder, RestrictionCity bean) {
                final View view = holder.getConvertView();
                // Each bind writes the row position into selectedIndex, which the rest of convert
                // then uses as the row index.
                selectedIndex = holder.getPosition();
                TextView titleTextView = view.findViewById(R.id.title);
                View bottomLine = view.findViewById(R.id.bottom_line);
                TextView mTvCurrentCity = view.findViewById(R.id.currentCity);
                LinearLayout itemOnClick = view.findViewById(R.id.ll_item_onclick);
                TextView catalogTextView = view.findViewById(R.id.catalog);

                // Only row 0 can carry the current-city label, and only when its name equals
                // currentCity.
                if (selectedIndex == 0 && !TextUtils.isEmpty(currentCity)) {
                    if (TextUtils.equals(currentCity, bean.getName())) {
                        mTvCurrentCity.setVisibility(View.VISIBLE);
                    } else {
                        mTvCurrentCity.setVisibility(View.GONE);
                    }
                } else {
                    mTvCurrentCity.setVisibility(View.GONE);
                }
                //获取字母索引位置
                int section = getLetterAt(selectedIndex, displayedCities);
                // Usual-city entries have the pinyin "常用城市", so they form one group headed by that
                // full text, while other groups are headed by their first letter. For "常用城市",
                // "常用城市", "Anqing", "Beijing", "Baoding": headers on rows 0, 2 and 3, no bottom
                // line on rows 1, 2 and 4.
                if (showFullList) {//完整列表时
                    if (selectedIndex == findFirstIndexOfLetter(section, displayedCities)) {
                        catalogTextView.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(bean.getPinyin(), "常用城市")) {
                            catalogTextView.setText(bean.getPinyin());
                        } else {
                            catalogTextView.setText(bean.getPinyin().substring(0, 1));
                        }
                    } else {
                        catalogTextView.setVisibility(View.GONE);
                    }
                    if (selectedIndex == findLastIndexOfLetter(section, displayedCities)) {
                        bottomLine.setVisibility(View.GONE);
                    } else {
                        bottomLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    catalogTextView.setVisibility(View.GONE);
                    if (selectedIndex == displayedCities.size() - 1) {
                        bottomLine.setVisibility(View.GONE);
                    } else {
                        bottomLine.setVisibility(View.VISIBLE);
                    }
                }
                titleTextView.setText(displayedCities.get(selectedIndex).getName());

                // The position is read again at click time from the holder, because selectedIndex
                // will have been overwritten by later binds.
                itemOnClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = holder.getPosition();
                        selectCity();
                    }
                });
            }
        };
    }

    /**
     * Shows the loading dialog, clears the map and switches to the empty detail panel. List mode
     * asks the presenter for the tapped city's policies and moves that city up the usual list;
     * route mode re-runs showBrowser, which also saves the map state again.
     */
    private void selectCity() {
        loadingHelper.showLoadingDialog(true);
        setSearchFocus(false);
        clearOverlays();
        hideDetailViews();

        if (showRestrictionList) {
            restrictionPresenter.selectCity(cityAdapter.getItem(selectedIndex));
            updateUsualCities(selectedIndex);
        } else {
            showBrowser(false, comeFromFutureView, queryCityPoint);
        }
    }

    /**
     * Shows the detail container with its parts hidden; the callbacks that follow decide which of
     * them to reveal.
     */
    private void hideDetailViews() {
        mLvRestrictionDetail.setVisibility(View.GONE);
        mLlloadDetailFaile.setVisibility(View.GONE);
        mLlShowState.setVisibility(View.GONE);
        mTvRestrictionDetailTitle.setVisibility(View.GONE);
        mLlRestrictionList.setVisibility(View.GONE);
        mRlRestrictionDetail.setVisibility(View.VISIBLE);
        mSideBar.setVisibility(View.GONE);
    }

    private void resetCarTypeColors() {
        btnLocalCar.setTextColor(Color.parseColor("#000000"));
        btnOutsidePickupCar.setTextColor(Color.parseColor("#000000"));
        btnLocalTruck.setTextColor(Color.parseColor("#000000"));
        btnFieldTruck.setTextColor(Color.parseColor("#000000"));
    }

    private void requestByCarType(String carType) {
        restrictionPresenter.filterByVehicleType(carType);
    }

    /**
     * Dismisses the popup, resets all four button colors, then highlights the tapped one. Its
     * label is copied to the vehicle-type line and also passed to the presenter as the filter
     * value. Old overlays are cleared first so shapes from the previous vehicle type do not stay
     * on the map.
     */
    private View.OnClickListener carTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            carTypePopup.dismiss();
            mImShowState.setImageResource(R.drawable.restriction_show);
            resetCarTypeColors();
            clearOverlays();

            switch (v.getId()) {
                case R.id.bt_local_car:
                    mTvCarState.setText(btnLocalCar.getText().toString());
                    btnLocalCar.setTextColor(Color.parseColor("#168efa"));
                    requestByCarType(btnLocalCar.getText().toString());
                    break;
                case R.id.bt_outside_pickup_car:
                    mTvCarState.setText(btnOutsidePickupCar.getText().toString());
                    btnOutsidePickupCar.setTextColor(Color.parseColor("#168efa"));
                    requestByCarType(btnOutsidePickupCar.getText().toString());
                    break;
                case R.id.bt_local_truck:
                    mTvCarState.setText(btnLocalTruck.getText().toString());
                    btnLocalTruck.setTextColor(Color.parseColor("#168efa"));
                    requestByCarType(btnLocalTruck.getText().toString());
                    break;
                case R.id.bt_field_truck:
                    mTvCarState.setText(btnFieldTruck.getText().toString());
                    btnFieldTruck.setTextColor(Color.parseColor("#168efa"));
                    requestByCarType(btnFieldTruck.getText().toString());
                    break;
            }
        }
    };

    /**
     * Runs each time a city list arrives. Sorting comes before loadUsualCities so that the usual
     * entries it puts first stay ahead of the sorted cities. Letters, adapter and listeners are
     * then built from the combined list.
     */
    private void setupListeners() {
        Collections.sort(allCities, pinyinComparator);
        loadUsualCities();
        buildLetterList();
        mSideBar.setLetters(sideBarLetters);
        showFullList = true;
        createCityAdapter();
        mListView.setAdapter(cityAdapter);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.TouchingLetterListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The side bar passes a one-letter string. "常" jumps to row 0, where the usual
                // cities start; a letter with no cities leaves the list where it is.
                int selected = findFirstIndexOfLetter(s.charAt(0), cityAdapter.data);
                if (TextUtils.equals("常", s)) {
                    mListView.setSelection(0);
                } else {
                    if (selected != -1) {
                        mListView.setSelection(selected);
                    }
                }
                setSearchFocus(false);
            }
        });

        mEdClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterCities(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A scroll by touch drops focus and hides the keyboard.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    setSearchFocus(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Moves the tapped city to slot cityOffset of the usual cities, right below the current city
     * when there is one, and keeps allCities in step. Usual entries lead allCities, so the same
     * index holds in both lists. Tapping the current city changes nothing.
     */
    private void updateUsualCities(int position) {
        lastSelectedName = cityAdapter.getItem(position).getName();
        if (TextUtils.equals(currentCity,cityAdapter.getItem(position).getName())) return;
        if (!cityAdapter.getItem(position).isUsuallyUse() && canEditList) {//常用城市不可编辑
            // Already a usual city: that entry is moved up. Example with cityOffset 1 and usual
            // [Cur, A, B, C]: tapping B's normal row gives index 2, the insert makes [Cur, B, A,
            // B, C], and removing index 3 leaves [Cur, B, A, C].
            if (isUsualCity(position)) {
                int usualCityIndex = findUsualCityIndex(position);
                //添加到当前城市下面一个位置
                RestrictionCity bean = usualCities.get(usualCityIndex);
                usualCities.add(cityOffset, bean);
                usualCities.remove(usualCityIndex + 1);

                allCities.add(cityOffset, bean);
                allCities.remove(usualCityIndex + 1);
            } else {
                // Not yet a usual city: a copy named after it is inserted with the "常用城市" pinyin
                // so it groups under "常".
                if (usualCities.size() < 5) {
                    RestrictionCity bean = new RestrictionCity();
                    bean.setName(cityAdapter.getItem(position).getName());
                    bean.setPinyin("常用城市");
                    bean.setUsuallyUse(true);
                    bean.setIndex(cityAdapter.getItem(position).getIndex());
                    usualCities.add(cityOffset, bean);

                    allCities.add(cityOffset, bean);
                } else {
                    //添加到当前城市下面一个位置
                    RestrictionCity bean = new RestrictionCity();
                    bean.setName(cityAdapter.getItem(position).getName());
                    bean.setPinyin("常用城市");
                    bean.setIndex(cityAdapter.getItem(position).getIndex());
                    bean.setUsuallyUse(true);
                    usualCities.add(cityOffset, bean);

                    // With five entries already, the insert makes six and index 5, the oldest, is
                    // dropped: [Cur, A, B, C, D] plus X gives [Cur, X, A, B, C].
                    usualCities.remove(5);

                    allCities.add(cityOffset, bean);
                    allCities.remove(5);
                }
            }
        } else {
            // A usual row was tapped, so its adapter position is also its index in both lists. Row
            // 0 is skipped. Example with cityOffset 1: tapping row 3 of [Cur, A, B, C] gives [Cur,
            // C, A, B, C] and then [Cur, C, A, B].
            if (canEditList) {
                if (position == 0) return;
                RestrictionCity bean = cityAdapter.getItem(position);
                usualCities.add(cityOffset, bean);
                usualCities.remove(position + 1);

                allCities.add(cityOffset, bean);
                allCities.remove(position + 1);
            }
        }

        cityAdapter.notifyDataSetChanged();

        // The new order is saved so loadUsualCities can rebuild it next time, and the letters are
        // rebuilt because "常" depends on the saved file.
        ObjectFileUtils.saveObject(usualCities, StoragePaths.getInstance().restrictionFile);

        buildLetterList();

        mSideBar.setLetters(sideBarLetters);
    }


    /**
     * Name match against the usual entries, because a row's normal and usual entries are separate
     * objects.
     */
    private boolean isUsualCity(int position) {
        for (int i = 0; i < usualCities.size(); i++) {
            if (!TextUtils.equals(cityAdapter.getItem(position).getName(), usualCities.get(i).getName())) {
                continue;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first usual entry with the row's name; returns 0 when none matches,
     * so callers check isUsualCity first.
     */
    private int findUsualCityIndex(int position) {
        for (int i = 0; i < usualCities.size(); i++) {
            if (!TextUtils.equals(cityAdapter.getItem(position).getName(), usualCities.get(i).getName())) {
                continue;
            } else {
                return i;
            }
        }
        return 0;
    }

    /**
     * Turning focusability off takes focus away from the box; turning it on also requests focus.
     * The keyboard follows either way.
     */
    private void setSearchFocus(boolean focus) {
        mEdClearEditText.setFocusable(focus);
        mEdClearEditText.setFocusableInTouchMode(focus);
        if (focus) {
            mEdClearEditText.requestFocus();
        }
        toggleKeyboard(focus, mEdClearEditText);
    }


    /**
     * 创建索引列表
     */
    private void buildLetterList() {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < allCities.size(); i++) {
            String str = allCities.get(i).getPinyin().substring(0, 1).toUpperCase();
            stringList.add(str);
        }
        sideBarLetters = removeDuplicates(stringList);

        savedUsualCities = (List<RestrictionCity>) ObjectFileUtils.loadObject(StoragePaths.getInstance().restrictionFile);
        // "常" is forced to the front when a saved usual list exists or the current city is shown,
        // unless it is already first.
        if (savedUsualCities != null || cityOffset == 1) {
            if (!TextUtils.equals(sideBarLetters.get(0), "常")) {// 避免城市列表更新时重复添加“常”
                sideBarLetters.add(0, "常");
            }
        }
    }

    /**
     * HashSet.add returns false for a repeat, so only first occurrences are kept, in their
     * original order.
     */
    public List<String> removeDuplicates(List<String> list) {
        List<String> result = new ArrayList<>();
        Set<String> set = new HashSet<String>();
        for (String item : list) {
            if (set.add(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 键盘的显示与隐藏
     *
     * @param open      true表示打开，false表示关闭
     */
    public void toggleKeyboard(boolean open, EditText mEdSearch) {
        // Showing needs the field itself; hiding goes through its window token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (open) {
            imm.showSoftInput(mEdSearch, 0);
        } else {
            imm.hideSoftInputFromWindow(mEdSearch.getWindowToken(), 0);
        }
    }

    /**
     * Builds the usual cities and puts them ahead of allCities. With a current city it is added as
     * slot 0 and any saved entry of the same name is dropped first. The result is cut back to five
     * and saved. The list is then read back from the file and added in front.
     */
    private void loadUsualCities() {
        usualCities.clear();
        savedUsualCities = (List<RestrictionCity>) ObjectFileUtils.loadObject(StoragePaths.getInstance().restrictionFile);
        if (currentCity != null) {
            cityOffset = 1;
            currentCityItem = new RestrictionCity();

            currentCityItem.setName(currentCity);
            currentCityItem.setPinyin("常用城市");
            currentCityItem.setUsuallyUse(true);

            if (savedUsualCities != null && savedUsualCities.size() != 0) {
                // 如果最常使用的限行城市和之前的相同，则删除之前的
                for (int i = savedUsualCities.size() - 1; i >= 0; i--) {
                    if (TextUtils.equals(savedUsualCities.get(i).getName(), currentCity)) {
                        savedUsualCities.remove(i);
                    }
                }
            } else {
                savedUsualCities = new ArrayList<>();
            }
            savedUsualCities.add(0, currentCityItem);
            // Saved entries and the current city keep their name, but their index is refreshed
            // from the entry of the same name in the freshly loaded city list.
            syncUsualIndexes();
            // Only one entry was added, so a file of five grows to six and this trims it back.
            if (savedUsualCities.size() == 6) {
                savedUsualCities.remove(5);
            }
            ObjectFileUtils.saveObject(savedUsualCities, StoragePaths.getInstance().restrictionFile);
        } else {
            cityOffset = 0;
        }

        // Walking backwards while inserting at 0 keeps the file order: [Cur, A, B] is added as B,
        // A, Cur and ends up as Cur, A, B at the head.
        savedUsualCities = (List<RestrictionCity>) ObjectFileUtils.loadObject(StoragePaths.getInstance().restrictionFile);
        if (savedUsualCities != null && savedUsualCities.size() != 0) {
            for (int i = savedUsualCities.size() - 1; i >= 0; i--) {
                allCities.add(0, savedUsualCities.get(i));
                usualCities.add(0, savedUsualCities.get(i));
            }
        }
    }

    /**
     * For each loaded city, the first usual entry with the same name gets that city's index; a
     * usual name absent from the new list keeps its old index.
     */
    private void syncUsualIndexes() {
        for (int i = 0; i < allCities.size(); i++) {
            for (int j = 0; j < savedUsualCities.size(); j++) {
                if (TextUtils.equals(allCities.get(i).getName(), savedUsualCities.get(j).getName())) {
                    savedUsualCities.get(j).setIndex(allCities.get(i).getIndex());
                    break;
                }
            }
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterCities(String filterStr) {
        List<RestrictionCity> filterList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            canEditList = true;
            showFullList = true;
            displayedCities = allCities;
            cityAdapter.setData(displayedCities);
            mSideBar.setVisibility(View.VISIBLE);
            mIgDelete.setVisibility(View.GONE);
        } else {
            filterList.clear();
            for (RestrictionCity city : allCities) {
                String name = city.getName();
                String str = filterStr.toString().toUpperCase();
                if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || name.toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                    // Usual entries are left out so a city is not listed twice in the results.
                    if (!city.isUsuallyUse()) {
                        filterList.add(city);
                    }
                }
            }
            canEditList = true;
            showFullList = false;
            displayedCities = filterList;
            cityAdapter.setData(filterList);
            mListView.setSelection(0);//滑动到列表首行
            mSideBar.setVisibility(View.GONE);
            mIgDelete.setVisibility(View.VISIBLE);
            // An empty result keeps the empty list and shows a toast.
            if (filterList.size() == 0) {
                Toast.makeText(context, "没有找到相关限行城市", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With the detail panel visible, back closes it the way ivClose does. Otherwise it clears the
     * search or closes the screen through handleBack.
     */
    public void onBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRlRestrictionDetail.getVisibility() == View.VISIBLE) {
                restoreSideBar();
                clearOverlays();
                resetUi();
                setStateBarVisible(false);
                mCitiesTabLayout.removeAllTabs();
                mCitiesTabLayout.setVisibility(View.GONE);
                boundsRect = null;

                if (showRestrictionList) {
                    mLlRestrictionList.setVisibility(View.VISIBLE);
                    mRlRestrictionDetail.setVisibility(View.GONE);
                } else {
                    // On the route view, the back key posts PageBackEvent(true) when no city was
                    // queried by point. Otherwise it closes the browser.
                    if (queryCityPoint == null) {
                        EventBus.getDefault().post(new PageBackEvent(true));
                    } else {
                        EventBus.getDefault().post(new CloseRestrictionBrowserEvent());
                    }
                }
            } else {
                handleBack();
            }
            highlightedIndex = -1;
        }
    }

    /**
     * The side bar is shown again only when the full list, not a filtered one, is behind the
     * detail panel.
     */
    private void restoreSideBar() {
        if (showFullList) {
            mSideBar.setVisibility(View.VISIBLE);
        } else {
            mSideBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each overlay is taken off the renderer and then the list is emptied, so the next draw starts
     * from nothing.
     */
    private void clearOverlays() {
        for (Overlay overlay : overlays) {
            mapRenderer.removeOverlay(overlay);
        }
        overlays.clear();
    }

    /**
     * A first back with text in the box only empties it, and the TextWatcher restores the full
     * list; a back with an empty box closes the screen. TextUtils.equals compares the Editable
     * with "" by characters.
     */
    private void handleBack() {
        setSearchFocus(false);
        if (!TextUtils.equals(mEdClearEditText.getText(), "")) {
            mEdClearEditText.setText("");
        }else {
            EventBus.getDefault().post(new CloseRestrictionBrowserEvent());
        }
    }

    /**
     * A null list means the load failed: the retry view belongs to whichever panel is showing, and
     * the content is hidden. Otherwise allCities is refilled in place and setupListeners rebuilds
     * the sorted list.
     */
    @Override
    public void showCityListItems(List<RestrictionCity> items) {
        if (items == null) {
            if (mRlRestrictionDetail.getVisibility() == View.VISIBLE) {
                mLlloadDetailFaile.setVisibility(View.VISIBLE);
            } else {
                mLlLoadFaile.setVisibility(View.VISIBLE);
            }
            mLlcontent.setVisibility(View.GONE);
            mSideBar.setVisibility(View.GONE);
        } else {
            // The index bar stays hidden while a city's policy list is on screen.
            if (mLvRestrictionDetail.getVisibility() == View.GONE)
                mSideBar.setVisibility(View.VISIBLE);
            allCities.clear();
            allCities.addAll(items);
            mLlcontent.setVisibility(View.VISIBLE);
            setupListeners();
        }
    }

    /**
     * loadUsualCities reads this value, so it shapes only city lists built after it arrives.
     */
    @Override
    public void showSelectedCity(String city) {
        currentCity = city;
    }

    /**
     * Refresh failure: hides the policy list and title and shows the detail retry view.
     */
    @Override
    public void showRefreshFailed() {
        mDividerLine.setVisibility(View.GONE);
        mLvRestrictionDetail.setVisibility(View.GONE);
        mLlloadDetailFaile.setVisibility(View.VISIBLE);
        mTvRestrictionDetailTitle.setVisibility(View.GONE);
        mLlShowState.setVisibility(View.GONE);
    }

    @Override
    public void showRestrictions2(final ArrayList<RegulationRestriction> restrictions, final String cityName) {
        showRestrictionDetail(restrictions, cityName);
    }

    /**
     * In list mode a reply for a city other than the last one tapped is dropped, so a slow answer
     * for an earlier tap cannot replace the newer city. An empty list shows the divider, title and
     * a tip built from the current vehicle-type label.
     */
    private void showRestrictionDetail(final ArrayList<RegulationRestriction> restrictions, final String cityName) {
        if (!TextUtils.equals(cityName, lastSelectedName) && showRestrictionList) return;
        if (restrictions.size() == 0) {
            mDividerLine.setVisibility(View.VISIBLE);
            mLvRestrictionDetail.setVisibility(View.GONE);
            mLlloadDetailFaile.setVisibility(View.GONE);
            mTvRestrictionDetailTitle.setVisibility(View.VISIBLE);
            mLlShowState.setVisibility(View.VISIBLE);
            mTvTipsNoDetail.setText(mTvCarState.getText().toString() + "没有限行");
            mTvTipsNoDetail.setVisibility(View.VISIBLE);
        } else {
            mTvTipsNoDetail.setVisibility(View.GONE);
        }
        mLlShowState.setVisibility(View.VISIBLE);
        mLlTop.setVisibility(View.VISIBLE);
        mLlTop2.setVisibility(View.GONE);

        mLlRestrictionDetail.post(new Runnable() {
            @Override
            public void run() {
                // An empty list is always handled after layout, because drawing nothing falls back
                // to fitToSelectedCity, which needs the panel's final size.
                if (detailTop == 0 || restrictions.size() == 0) {
                    detailTop = mLlRestrictionDetail.getTop();
                    showRestrictionList(restrictions, cityName + "的限行政策", false);
                }
            }
        });
        if (detailTop != 0) {
            showRestrictionList(restrictions, cityName + "的限行政策", false);
        }
    }

    /**
     * One tab per city on the route, in collection order. The listener is attached after the tabs
     * are added, so TabLayout's selection of the first added tab does not reach selectTabByName.
     */
    private void showCityTabs(final RegulationCollection collection) {
        mCitiesTabLayout.removeAllTabs();
        mCitiesTabLayout.setVisibility(View.GONE);
        for (String cityName : collection.cityNames) {
            mCitiesTabLayout.addTab(mCitiesTabLayout.newTab().setText(cityName));
        }
        mCitiesTabLayout.setVisibility(View.VISIBLE);
        mCitiesTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTabByName(collection, tab.getText());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectTabByName(collection, tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Finds the tab's position by name and uses cityStartIndexes to reach that city's first
     * policy. It scrolls the list there after layout, draws that policy's shapes and refreshes the
     * rows. Example: cities [A, B] with start indexes [0, 3]; tab B scrolls to row 3 and draws
     * regulations[3].
     */
    private void selectTabByName(final RegulationCollection collection, CharSequence name) {
        if (tabSelectEnabled) {
            for (int j = 0; j < collection.cityNames.size(); j++) {
                if (TextUtils.equals(name, collection.cityNames.get(j))) {
                    final int cityIndex = j;
                    mLvRestrictionDetail.post(new Runnable() {
                        public void run() {
                            mLvRestrictionDetail.setSelection(collection.cityStartIndexes.get(cityIndex));
                        }
                    });
                    // Points from the previous shapes are dropped so the bounds cover only the new
                    // ones.
                    routePoints.clear();
                    drawShapes(collection.regulations.get(collection.cityStartIndexes.get(j)).shapes, j);
                    restrictionAdapter.notifyDataSetChanged();
                    return;
                }
            }
        } else {
            tabSelectEnabled = true;
        }
    }

    /**
     * Puts the vehicle-type label and button texts back to their defaults, with local car
     * highlighted as the default choice.
     */
    private void resetUi() {
        mTvCarState.setText("本地小客车");
        btnOutsidePickupCar.setText("外地小客车");
        btnLocalTruck.setText("本地货车");
        btnFieldTruck.setText("外地货车");
        resetCarTypeColors();
        btnLocalCar.setTextColor(Color.parseColor("#168efa"));
        mTvTipsNoDetail.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        loadingHelper.showLoadingDialog(false);
    }

    @Override
    public void showCityMatched() {
        loadingHelper.showLoadingDialog(true);
    }

    /**
     * The city matched no restriction data, so loading stops and a toast says so.
     */
    @Override
    public void showCityNotMatched() {
        hideLoading();
        Toast.makeText(context, "当前城市没有限行信息", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the policy list. The list is copied into a new list, and the route points start empty.
     * highlightedIndex is reset to -1 so the first policy's shapes are drawn even if index 0 was
     * shown before. With no policies the camera fits the selected city instead.
     */
    public void showRestrictionList(List<RegulationRestriction> restrictions2, String title, boolean showTitleState) {
        restrictions = new ArrayList<RegulationRestriction>();
        routePoints = new ArrayList<Point>();
        this.restrictions.clear();
        this.restrictions.addAll(restrictions2);

        mTvRestrictionDetailTitle.setText(title);
        mDividerLine.setVisibility(View.VISIBLE);
        mLvRestrictionDetail.setVisibility(View.VISIBLE);
        mTvRestrictionDetailTitle.setVisibility(View.VISIBLE);
        mLlloadDetailFaile.setVisibility(View.GONE);
        highlightedIndex = -1;

        // A new adapter is built on each call so its rows use this call's title mode.
        restrictionAdapter = new BaseListAdapter<RegulationRestriction>(context, restrictions, R.layout.restriction_ine_query_detaillayout) {
            @Override
            public void convert(ViewHolder holder, RegulationRestriction bean) {
                final int position = holder.getPosition();
                final View view = holder.getConvertView();
                TextView mTvPolicyNumber = view.findViewById(R.id.policy_number);
                TextView mTvRestrictionTime = view.findViewById(R.id.restriction_time);
                TextView mTvRestrictionObject = view.findViewById(R.id.restriction_object);
                TextView mTvRestrictionRange = view.findViewById(R.id.restriction_range);
                TextView mTvRestrictionStrategy = view.findViewById(R.id.restriction_strategy);
                TextView mTvLimitStateRed = view.findViewById(R.id.limit_state_red);
                TextView mTvLimitStateGray = view.findViewById(R.id.limit_state_gray);
                LinearLayout mLlItemTitleState = view.findViewById(R.id.ll_item_title_state);
                LinearLayout mLlCheck = view.findViewById(R.id.ll_checked_effect);
                LinearLayout mLlItemTitle = view.findViewById(R.id.ll_item_title);

                // Untitled policies are numbered from 1: position 0 shows "政策1".
                if (TextUtils.isEmpty(bean.title)) {
                    mTvPolicyNumber.setText("政策" + (position + 1));
                } else {
                    mTvPolicyNumber.setText(bean.title);
                }
                // Each of the four lines of description is shown after the first ':' of that line,
                // e.g. "8-20" of "Time:8-20"; a line the description lacks is shown empty.
                String[] lines = restrictions.get(position).description.split("\n");
                // A line without ':' gives indexOf -1, so the substring starts at 0 and the whole
                // line is shown.
                mTvRestrictionTime.setText(lines[0].substring(lines[0].indexOf(":") + 1));
                mTvRestrictionObject.setText(lines.length > 1 ? lines[1].substring(lines[1].indexOf(":") + 1) : "");
                mTvRestrictionRange.setText(lines.length > 2 ? lines[2].substring(lines[2].indexOf(":") + 1) : "");
                mTvRestrictionStrategy.setText(lines.length > 3 ? lines[3].substring(lines[3].indexOf(":") + 1) : "");

                // 点击选中的item高亮显示
                if (highlightedIndex == position) {
                    mLlCheck.setBackgroundColor(Color.parseColor("#ebf1ff"));
                    mLlItemTitle.setBackgroundColor(Color.parseColor("#ebf1ff"));
                } else {
                    mLlCheck.setBackgroundColor(Color.parseColor("#ffffff"));
                    mLlItemTitle.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                // avoidanceState 1 shows the red tag; 2 shows the gray tag with "已避开"; any other
                // value shows the gray tag with "未生效".
                if (restrictions.get(position).avoidanceState == 1) {
                    mTvLimitStateRed.setVisibility(View.VISIBLE);
                    mTvLimitStateGray.setVisibility(View.GONE);
                } else if (restrictions.get(position).avoidanceState == 2) {
                    mTvLimitStateRed.setVisibility(View.GONE);
                    mTvLimitStateGray.setVisibility(View.VISIBLE);
                    mTvLimitStateGray.setText("已避开");
                } else {
                    mTvLimitStateRed.setVisibility(View.GONE);
                    mTvLimitStateGray.setVisibility(View.VISIBLE);
                    mTvLimitStateGray.setText("未生效");
                }
                // Only the route view (showDetail passes true) shows the per-item state tags.
                if (showTitleState == true) {
                    mLlItemTitleState.setVisibility(View.VISIBLE);
                } else {
                    mLlItemTitleState.setVisibility(View.GONE);
                }
            }
        };

        mLvRestrictionDetail.setAdapter(restrictionAdapter);

        // The first policy's shapes are drawn right away so the map matches the list's top row.
        if (restrictions.size() != 0) {
            drawShapes(restrictions.get(0).shapes, 0);
            restrictionAdapter.notifyDataSetChanged();
        } else {
            fitToSelectedCity();
        }
        // A row click draws that policy's shapes and highlights the row. When city tabs are shown
        // it also selects the tab of that policy's city; the flag set first makes the tab callback
        // skip its own scroll and redraw.
        mLvRestrictionDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                routePoints.clear();
                RestrictionShape[] shapes = restrictions.get(position).shapes;
                drawShapes(shapes, position);
                restrictionAdapter.notifyDataSetChanged();
                tabSelectEnabled = false;
                if (mCitiesTabLayout.getVisibility() == View.VISIBLE) {
                    mCitiesTabLayout.getTabAt(detailEvent.regulationCityIndexes.get(position)).select();
                }
            }
        });
        loadingHelper.showLoadingDialog(false);
    }

    /**
     * Does nothing without a renderer or when this index is already drawn. Otherwise it clears the
     * old overlays and resets the camera to top-down. It adds a polyline for each type-1 shape and
     * a polygon for each type-2 shape. The points of every shape, of any type, go into
     * routePoints, and the camera is then fitted to their bounding rect.
     */
    private void drawShapes(RestrictionShape[] shapes, int index) {
        if (mapRenderer == null) return;
        if (highlightedIndex == index) return;
        highlightedIndex = index;
        clearOverlays();
        mapController.resetCameraTopDown();

        for (int j = 0; j < shapes.length; j++) {
            // type 1 为线，2 为面
            if (shapes[j].type == 1) {
                polylineOverlay = new PolylineOverlay(shapes[j].points, false);
                polylineOverlay.setColor(-855683763);
                polylineOverlay.setWidth(loadingHelper.dpToPx(3.0F));
                mapRenderer.addOverlay(polylineOverlay);
                overlays.add(polylineOverlay);
            } else if (shapes[j].type == 2) {
                polygonOverlay = new PolygonOverlay(shapes[j].points);
                polygonOverlay.setStyle(3);
                polygonOverlay.setBorderStyle(2);
                polygonOverlay.setBorderWidth(loadingHelper.dpToPx(2.0F));
                polygonOverlay.setBorderColor(-419476147);
                polygonOverlay.setColor(553602381);
                mapRenderer.addOverlay(polygonOverlay);
                overlays.add(polygonOverlay);
            }
            addRoutePoints(shapes[j].points);
        }
        // routePoints is cleared by every caller before drawing, so the rect covers only this
        // policy's shapes.
        boundsRect = mapController.getBoundingRect(routePoints);
        fitMapToRestriction();
    }

    /**
     * Animates the camera over 0.3 to fit the last shapes inside the free screen area; with no
     * shapes drawn it fits the selected city instead.
     */
    public void fitMapToRestriction() {
        if (boundsRect == null) {
            fitToSelectedCity();
            return;
        }
        mapController.getMapAnimator().beginAnimation().setDuration(0.3F);
        mapController.getMapAnimator().fitWorldAreaToRect(boundsRect, getMapPadding()).commitAnimation();
    }

    /**
     * Screen area, in pixels, that the map fit must use. In landscape it lies right of the popup
     * panel; in portrait it is the upper half above the detail panel. Example: portrait 1080x1920
     * with topOffset 60 gives Rect(40, 110, 1040, 910).
     */
    private Rect getMapPadding() {
        Rect padding;
        if (windowBarHelper.isScreenLandscape()) {
            padding = new Rect(
                    WindowBarHelper.getInstance().getPopupWidth() + 40,
                    topOffset + 100,
                    windowBarHelper.getScreenWidth() - 40,
                    windowBarHelper.getScreenHeight() - 50);
        } else {
            padding = new Rect(
                    40,
                    topOffset + 50,
                    windowBarHelper.getScreenWidth() - 40,
                    WindowBarHelper.getInstance().getScreenHeight()/2 - 50);
        }
        return padding;
    }

    /**
     * Without a city adapter, as in route mode before any list is loaded, there is nothing to fit.
     * A usual entry takes its rect from any same-named entry in displayedCities that has one; each
     * match refits, so the last one wins.
     */
    private void fitToSelectedCity() {
        if (cityAdapter == null) return;
        RestrictionCity city = cityAdapter.getItem(findCityIndex(lastSelectedName));
        if (city.isUsuallyUse()) {
            for (RestrictionCity c : displayedCities) {
                if (c.getName().equals(city.getName()) && c.getCityRect() != null) {
                    mapRenderer.fitWorldAreaToRect(c.getCityRect(), getMapPadding());
                }
            }
        } else {
            if (city.getCityRect() != null) {
                mapRenderer.fitWorldAreaToRect(city.getCityRect(), getMapPadding());
            }
        }
    }

    /**
     * Returns the first adapter row with this name, or selectedIndex when none matches or the name
     * is null and no row name is null.
     */
    private int findCityIndex(String name) {
        for (int i = 0; i < cityAdapter.getCount(); i++) {
            if (TextUtils.equals(cityAdapter.getItem(i).getName(), name)) return i;
        }
        return selectedIndex;
    }

    private void addRoutePoints(Point[] points) {
        for (int j = 0; j < points.length; j++) {
            routePoints.add(points[j]);
        }
    }

    /**
     * Undoes the EventBus registration, the location listener and the view binding made while
     * creating the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        locationPresenter.removeOnLocationChangedListener(this);
        unbinder.unbind();
    }

    /**
     * Reverses saveMapState: elevation and heading come from the rotation and radius slots. Center
     * and zoom are put back after the fits moved them, and TMC follows the current setting.
     */
    public void restoreMapState() {
        mapRenderer.enableTmc(NaviSettings.isEnableTmc());
        mapRenderer.setElevation(savedMapState.getRotation());
        mapRenderer.setHeading(savedMapState.getRadius());
        mapRenderer.setWorldCenter(savedMapState.getAnchor());
        mapRenderer.setZoomLevel(savedMapState.getZoom());
        mapRenderer.setStyleClass(savedMapState.getLabel());
    }

    /**
     * Plain String.compareTo on pinyin, so order follows character codes; for example "Beijing"
     * sorts before "anqing".
     */
    class PinyinComparator implements Comparator<RestrictionCity> {
        public int compare(RestrictionCity o1, RestrictionCity o2) {
            return comparePinyin(o1, o2);
        }

        public int comparePinyin(RestrictionCity o1, RestrictionCity o2) {
            return o1.getPinyin().compareTo(o2.getPinyin());
        }
    }

    /**
     * The popup closed without a choice, so only the arrow icon is restored.
     */
    @Override
    public void onCancel() {
        mImShowState.setImageResource(R.drawable.restriction_show);
    }

    /**
     * Runs once: the city list is requested with the list flag set, and the listener is removed so
     * later fixes do not reload.
     */
    @Override
    public void onLocationChanged2(Point location) {
        restrictionPresenter.loadRegulations(this, true, queryCityPoint);
        locationPresenter.removeOnLocationChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        dismissCarTypePopup();
    }

    /**
     * If the popup is showing it is dismissed and shown again against the activity window; if it
     * is not showing, nothing happens.
     */
    public void dismissCarTypePopup() {
        if (carTypePopup != null && carTypePopup.isShowing()) {
            carTypePopup.dismiss();
            carTypePopup.showAtActivityWindow();
        }
    }

    /**
     * Applies the orientation layout, then refits the map. The fit is queued through loadingHelper
     * with zero delay so it runs after the current call finishes.
     */
    @Override
    public void onLayoutChanged() {
        if (windowBarHelper.isScreenLandscape()) {
            layoutForLandscape();
        } else {
            layoutForPortrait();
        }
        dismissCarTypePopup();
        loadingHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                fitMapToRestriction();
            }
        }, 0L);
    }

    /**
     * The detail panel keeps the left part of the screen: its right margin is width / 5 * 3 in
     * integer steps, so 1920 gives 384 * 3 = 1152. Titles are cut at 9 ems, and the top bar is
     * padded below the status bar.
     */
    public void layoutForLandscape() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mLlRestrictionDetail.getLayoutParams());
        lp.setMargins(0, 0, windowBarHelper.getScreenWidth() / 5 * 3, 0);
        mLlRestrictionDetail.setLayoutParams(lp);
        mTvRestrictionDetailTitle.setMaxEms(9);
        mTvRestrictionDetailTitle.setEllipsize(TextUtils.TruncateAt.END);
        mRlTop.setPadding(0, windowBarHelper.getStatusBarHeight(), 0, getResources().getDimensionPixelSize(R.dimen.nz_px_30));
    }

    /**
     * The detail panel starts halfway down the screen (top margin 960 on a 1920-pixel height),
     * which matches the map padding's upper-half area, and titles may run to 20 ems.
     */
    public void layoutForPortrait() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mLlRestrictionDetail.getLayoutParams());
        lp.setMargins(0, windowBarHelper.getScreenHeight() / 2, 0, 0);
        mLlRestrictionDetail.setLayoutParams(lp);
        mTvRestrictionDetailTitle.setMaxEms(20);
        mTvRestrictionDetailTitle.setEllipsize(TextUtils.TruncateAt.END);
        mRlTop.setPadding(0, 0, 0, 0);
    }

    /**
     * In list mode it shows the list and runs handleBack first (clearing the search or posting
     * close); ivClose then runs in every mode to reset the detail panel and map.
     */
    public void closeAll() {
        if (showRestrictionList) {
            mLlRestrictionList.setVisibility(View.VISIBLE);
            mRlRestrictionDetail.setVisibility(View.GONE);
            handleBack();
        }
        ivClose();
    }
}
