/*
 * Shows the offline map data catalogue from a Datastore in an expandable list with three filter
 * modes (local data, city list, download management), plus a keyword search, a settings panel and
 * a page for downloading the cities along the current route. onCreate wires the views, creates the
 * Datastore and registers eventHandler; the list adapter is built on the first refresh event.
 * Later events and user actions end in refreshList, which rebuilds the shared items array that the
 * adapter, the bulk buttons and the search filter all read. filterMode and keyword are shared
 * state read by the node filter, the adapter and the click handlers, so they must be set before a
 * refresh. Row and icon taps go to handleItemAction or a popup menu, which create, pause, resume,
 * cancel or delete datastore tasks.
 */
package com.ellaza.navigation.zero.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.EnrouteCityResponse;
import com.ellaza.navi.NaviSession;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseActivity;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.event.mapevent.WmrObjectHolder;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.SoftKeyBoardListener;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.util.storage.StorageDevice;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.view.CityItemView;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.EditTextWithKeyboard;
import com.ellaza.navigation.zero.view.MultipleChoiceButton;
import com.ellaza.navigation.zero.view.SettingItemView;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 离线数据管理界面
 */
public class DataStoresActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Caches the child views of one inflated datastore_item row. getGroupView and getChildView
     * store it in the row's tag and read it back when a recycled convertView is passed in, so the
     * views are looked up only once per inflated row. Group rows and child rows use the same
     * layout, so both use this holder.
     */
    private static class ViewHolder {
        public TextView nameView;
        public TextView sizeView;
        public TextView stateView;
        public ProgressBar progressBar;
        public ImageView stateIcon;
        public ImageView pointIcon;
        public ImageView foldIcon;
        public RelativeLayout foldContainer;
        public TextView progressView;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            sizeView = (TextView) view.findViewById(R.id.tv_downloadSize);
            stateView = (TextView) view.findViewById(R.id.tv_sate);
            progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
            stateIcon = (ImageView) view.findViewById(R.id.iv_state);
            pointIcon = (ImageView) view.findViewById(R.id.iv_download_point_state);
            foldIcon = (ImageView) view.findViewById(R.id.iv_fold_state);
            foldContainer = (RelativeLayout) view.findViewById(R.id.fold_state_container);
            progressView = (TextView) view.findViewById(R.id.tv_download_progress);
        }
    }

    private LinearLayout container;// 弹出菜单的父布局
    private ExpandableListView expandableList;// 可展开的listview
    /**
     * Stays null until initExpandableList runs on the first datastore refresh, which is why every
     * notify call elsewhere checks it for null first.
     */
    private DatastoreAdapter adapter;
    /**
     * Wrap-content params created on the first showEnrouteCities call and reused for every
     * CityItemView added to the route list.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    // 底部工具栏
    private LinearLayout bottomBar, dataStoreContainer,searchTitleContainer;
    private TextView downloadAllView, pauseAllView, deleteAllView;
    private RelativeLayout searchContainer, enrouteCityDownloadContainer;
    private TextView noSearchResultView;
    TextView startCityView,endCityView,phoneSizeView,totalSizeView;
    private LinearLayout settingViewContainer;
    LinearLayout enrouteCityContainer;
    /**
     * Cities cached for the current route; null unless showEnrouteCities found responses, in which
     * case the start-download button queues nothing for cities.
     */
    private EnrouteCityResponse[] enrouteCities;
    // 顶部切换
    private CommonTitleBar titleBar;
    private MultipleChoiceButton choiceButton;
    private ImageView clearTextView;
    private EditTextWithKeyboard findEdit;
    // 设置界面
    private SettingItemView offlineMapItem,offlineRouteItem,wifiAutoUpdateItem;

    // 当前列表显示的数据项
    private DatastoreItem[] items;
    private AppPreferences settingsPresenter;
    private NaviPresenter routePresenter;


    /**
     * Set to true in onStart and false in onStop. Download and install progress callbacks skip
     * repainting while it is false, but state-change and failure callbacks still refresh the list.
     */
    private boolean resumed = true;// 当前界面是否正在显示

    /**
     * Created in onCreate by createDatastore and released in onDestroy. Most methods use it
     * without a null check, so createDatastore has to run before any list building or click
     * handling.
     */
    private Datastore datastore;

    /**
     * Written by searchWatcher before filterNodes runs, because keepThisItem reads it for every
     * node the filter visits.
     */
    private String keyword;// 查询关键词

    // 0 本地数据 1 城市列表 2 下载管理
    private int filterMode;
    private SoftKeyBoardListener softKeyBoardHelper;
    /**
     * Tracked from the keyboard listener so that toggleSoftInput only asks for the keyboard while
     * it is hidden and only hides it while it is shown.
     */
    private boolean keyboardVisible;

    /**
     * The popup's click listener acts on this item, so showPopupMenu sets it before the dialog
     * appears.
     */
    private DatastoreItem selectedItem;// 用户当前选中的数据项
    private SelectDialog popup;// 弹出的数据选择对话框
    /**
     * Wall-clock milliseconds of the last repaint caused by progress; progress callbacks compare
     * against it to repaint at most once per 500 ms.
     */
    private long lastProgressUpdateTime;
    // 分别记录子节点是否有下载任务、是否已下载或可更新
    private List<Boolean> taskPresentFlags = new ArrayList<Boolean>();
    /**
     * Both flag lists are cleared at the start of every group bind in getGroupView, so their
     * contents only describe the group row being bound.
     */
    private List<Boolean> updatableFlags = new ArrayList<Boolean>();
    /**
     * Gathers the nodes accepted by keepThisItem during one filterNodes pass. It is cleared before
     * each pass, and items is replaced by an array copy of it every time a node is visited.
     */
    private ArrayList<DatastoreItem> matchedItems = new ArrayList<>();

    /**
     * Maps Chinese names to world objects. loadWmrObjects fills it once, and the view-map action
     * looks it up by selectedItem.name.
     */
    private HashMap<String, WmrObject> wmrObjects = new HashMap<String, WmrObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_stores);
        // The order matters: initData finds the views and wires the listeners, and initView
        // fetches settingsPresenter, which createDatastore needs for the storage path.
        initData();
        initView();
        createDatastore(-1);
        Datastore.retainLockDescriptions();
        initSettingItems();
        loadWmrObjects();
        // When the caller sets this extra, the activity opens on the route-city download page
        // instead of the normal list.
        boolean b = getIntent().getBooleanExtra("isDownloadEnrouteCity", false);
        if (b) {
            showEnrouteCities();
        }
    }

    @Override
    public void initData() {
        container = (LinearLayout) findViewById(R.id.container);
        expandableList = (ExpandableListView) findViewById(R.id.expandLv);
        bottomBar = (LinearLayout) findViewById(R.id.ll_downloadManageBottomBar);
        downloadAllView = (TextView) findViewById(R.id.downloadAll);
        pauseAllView = (TextView) findViewById(R.id.pauseAll);
        deleteAllView = (TextView) findViewById(R.id.deleteAll);
        findEdit = (EditTextWithKeyboard) findViewById(R.id.find_edit);
        titleBar = findViewById(R.id.title_bar);
        dataStoreContainer = findViewById(R.id.data_store_container);
        searchTitleContainer = findViewById(R.id.search_title_container);
        settingViewContainer = findViewById(R.id.setting_view_container);
        offlineMapItem = findViewById(R.id.setting_offline_map);
        offlineRouteItem = findViewById(R.id.setting_offline_route);
        wifiAutoUpdateItem = findViewById(R.id.setting_wifi_auto_update);
        enrouteCityDownloadContainer = findViewById(R.id.enroute_city_download_container);
        startCityView = findViewById(R.id.start_city);
        endCityView = findViewById(R.id.end_city);
        phoneSizeView = findViewById(R.id.phone_size_tv);
        totalSizeView = findViewById(R.id.data_total_size_tv);
        enrouteCityContainer = findViewById(R.id.enroute_city_container);
        // The mode switch is created in code and placed in the title bar's custom area; onChoice
        // maps its indices 0, 1 and 2 onto filterMode.
        choiceButton = new MultipleChoiceButton(this);
        titleBar.setTitleName("设置");
        titleBar.addCustomView(choiceButton, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.nz_px_64)));
        titleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onRightClick() {
                // The right title-bar button swaps the list for the settings panel and hides the
                // search bar and mode switch. onBackPressed undoes exactly these changes.
                searchTitleContainer.setVisibility(View.GONE);
                choiceButton.setVisibility(View.GONE);
                titleBar.setRightImageVisibility(View.INVISIBLE);
                titleBar.showTitle();
                settingViewContainer.setVisibility(View.VISIBLE);
            }
        });
        choiceButton.setOnChoiceListener(new MultipleChoiceButton.OnChoiceListener() {
            @Override
            public void onChoice(int checkID) {
                // Only the three known mode indices are accepted. filterMode is set before the
                // search text is cleared, so any refresh triggered through searchWatcher by the
                // text change already uses the new mode.
                if (checkID == 0 || checkID == 1 || checkID == 2) {
                    filterMode = checkID;
                    findEdit.setText("");
                    toggleSoftInput(false);
                    refreshList(true);
                }
            }
        });
        searchContainer = (RelativeLayout) findViewById(R.id.search_container);
        noSearchResultView = (TextView) findViewById(R.id.tv_no_search_result);
        clearTextView = (ImageView) findViewById(R.id.iv_clearText);
        // Posted to the button's message queue, so the labels and the starting choice are applied
        // after onCreate returns. The list starts in mode 0, local data.
        choiceButton.post(new Runnable() {
            @Override
            public void run() {
                final String[] content = new String[]{"本地数据", "城市列表", "下载管理"};
                choiceButton.setContent(content);
                filterMode = 0;
                choiceButton.setChoice(filterMode);
            }
        });

        downloadAllView.setOnClickListener(this);
        pauseAllView.setOnClickListener(this);
        deleteAllView.setOnClickListener(this);
        clearTextView.setOnClickListener(this);
        findViewById(R.id.start_download).setOnClickListener(this);
        initSearch();
    }

    /**
     * Builds the adapter only on the first call; later datastore refreshes only notify the
     * existing adapter. The group indicator is removed because each group row draws its own fold
     * icon.
     */
    private void initExpandableList() {
        if (adapter != null) {
            return;
        }
        expandableList.setVisibility(View.VISIBLE);
        expandableList.setDividerHeight(1);
        expandableList.setGroupIndicator(null);

        expandableList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state other than idle (0) hides the keyboard, so dragging the list
                // closes it.
                if (scrollState != 0) {
                    toggleSoftInput(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });

        adapter = new DatastoreAdapter();
        expandableList.setAdapter(adapter);
    }

    /**
     *  搜索
     */
    private void initSearch() {
        initSoftKeyBoard();
        findEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search field invalidates the adapter so that every visible row is
                // rebuilt.
                if (adapter != null) {
                    adapter.notifyDataSetInvalidated();
                }
            }
        });

        findEdit.addTextChangedListener(searchWatcher);
        // The cursor starts hidden, and the keyboard listener shows it only while the keyboard is
        // open.
        findEdit.setCursorVisible(false);

    }


    /**
     *  监听软键盘的出现和隐藏
     */
    public void initSoftKeyBoard() {
        // The listener records keyboard visibility in keyboardVisible and shows the search cursor
        // only while the keyboard is up.
        softKeyBoardHelper = new SoftKeyBoardListener(this);
        softKeyBoardHelper.setOnSoftKeyBoardChangeListener(
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void onKeyboardShown(int height) {
                        keyboardVisible = true;
                        findEdit.setCursorVisible(true);
                    }

                    @Override
                    public void onKeyboardHidden(int height) {
                        keyboardVisible = false;
                        findEdit.setCursorVisible(false);
                    }
                });
    }

    /**
     *  显示或隐藏键盘
     *
     */
    public void toggleSoftInput(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state, so the call is made only while
        // keyboardVisible says the keyboard is hidden; hiding uses the search field's window
        // token.
        if (show && !keyboardVisible) {
            findEdit.requestFocus();
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (!show && keyboardVisible) {
            imm.hideSoftInputFromWindow(findEdit.getWindowToken(), 0);
        }
    }

    /**
     *  模糊查询
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The keyword is stored before filtering because nodeFilter calls keepThisItem for
            // each node, and that method reads keyword and filterMode and rewrites items from
            // matchedItems.
            String keyWord = s.toString();
            DataStoresActivity.this.keyword = keyWord;
            matchedItems.clear();
            if (!TextUtils.isEmpty(keyWord)) {
                // keepThisItem reassigns items on every node it is given, so after filterNodes
                // returns, items holds the matches and its length decides between the empty-result
                // text and the list.
                datastore.filterNodes(nodeFilter);
                clearTextView.setVisibility(View.VISIBLE);
                if (items.length == 0) {
                    noSearchResultView.setVisibility(View.VISIBLE);
                    expandableList.setVisibility(View.GONE);
                } else {
                    noSearchResultView.setVisibility(View.GONE);
                    expandableList.setVisibility(View.VISIBLE);
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    collapseGroupsWithSubnodes();
                }
            } else {
                // An empty query hides the clear button and restores the unfiltered list for the
                // current mode.
                clearTextView.setVisibility(View.GONE);
                refreshList(true);
            }
        }
    };

    @Override
    public void initView() {
        // Presenter singletons. settingsPresenter must be set here before createDatastore reads
        // the data storage path from it.
        settingsPresenter = AppPreferences.getInstance();
        routePresenter = NaviPresenter.getInstance();
    }

    /**
     * Creates a new Datastore for a fixed catalogue endpoint and the configured storage path, then
     * registers eventHandler so refresh and progress events drive the list. The server version and
     * required data types are passed straight through; onCreate passes -1 as the version.
     */
    public void createDatastore(int serverVersion) {
        datastore = new Datastore("https://datastore.navigation.example/map/project/nc/v1/datastore/cn/006000000",
                settingsPresenter.getDataStoragePath());
        datastore.setServerVersion(serverVersion);
        datastore.setDataTypesRequired(-2);
        datastore.setNeedsRefresh();
        datastore.addEventHandler(eventHandler);
    }

    private void initSettingItems(){
        // Each switch starts from the value stored in NaviSettings. A tap flips the displayed
        // state, stores it, and for the map and route switches sends a preference value of 2 when
        // on or 3 when off to the map renderer or navigation session.
        offlineMapItem.setLockChecked(NaviSettings.isEnableMapPreferOffline());
        offlineRouteItem.setLockChecked(NaviSettings.isEnableRoutePreferOffline());
        wifiAutoUpdateItem.setLockChecked(NaviSettings.isEnableWifiAutoDownload());

        offlineMapItem.setOnRightLockingClick(new SettingItemView.LockingClickListener() {
            @Override
            public void onLockingClick() {
                boolean newState = !offlineMapItem.isLockChecked();
                offlineMapItem.setLockChecked(newState);
                NaviSettings.setEnableMapPreferOffline(newState);
                MapPresenter.getInstance().getMapRenderer().setDataPreference(newState ? 2 : 3);
            }
        });

        offlineRouteItem.setOnRightLockingClick(new SettingItemView.LockingClickListener() {
            @Override
            public void onLockingClick() {
                boolean newState = !offlineRouteItem.isLockChecked();
                offlineRouteItem.setLockChecked(newState);
                NaviSettings.setEnableRoutePreferOffline(newState);
                NaviSession.getInstance().setDataPreference(newState ? 2 : 3);
            }
        });

        wifiAutoUpdateItem.setOnRightLockingClick(new SettingItemView.LockingClickListener() {
            @Override
            public void onLockingClick() {
                boolean newState = !wifiAutoUpdateItem.isLockChecked();
                wifiAutoUpdateItem.setLockChecked(newState);
                NaviSettings.setEnableWifiAutoDownload(newState);
            }
        });
    }

    /**
     * Builds a name lookup for the 查看地图 action. Provinces with hasPed are stored themselves, and
     * other provinces are stored together with their cities. A root id of -1 leaves the map empty, which turns
     * the action into a toast.
     */
    private void loadWmrObjects() {
        // Names are HashMap keys, so when a province and a city share a Chinese name, only the
        // object put last stays in the map.
        int id = WorldManager.getInstance().getRoot();
        if (id == -1) {
            return;
        }
        WmrObject root = new WmrObject(id);
        WmrObject[] provinces = root.getChildrenWithVirtualNode(false);
        for (WmrObject province: provinces) {
            if (province.hasPed) {
                wmrObjects.put(province.chsName, province);
            } else {
                wmrObjects.put(province.chsName, province);
                WmrObject[] cities = province.getChildrenWithVirtualNode(false);
                for (WmrObject city: cities) {
                    wmrObjects.put(city.chsName, city);
                }
            }
        }
    }


    /**
     * 刷新整个列表
     *
     * @param fromExternal 刷新后是否折叠有子节点的分组
     */
    public void refreshList(boolean fromExternal) {
        // The search text, not the keyword field, picks the path. With text present only the
        // filter reruns, and the mode-specific bottom-bar setup is skipped.
        if (TextUtils.isEmpty(findEdit.getText().toString())) {
            switch (filterMode) {
                case 0:
                    showUpdatableList();
                    break;
                case 1:
                    showCityList();
                    break;
                case 2:
                    showDownloadList();
                    break;
            }
        } else {
            matchedItems.clear();
            datastore.filterNodes(nodeFilter);
        }
        // Before the first refresh event there is no adapter, so only items is rebuilt; collapsing
        // happens only when the caller asks for it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (fromExternal) {
                collapseGroupsWithSubnodes();
            }
        }
    }

    /**
     *  显示城市列表.
     *
     */
    public void showCityList() {
        // Shows the top-level nodes unfiltered and hides the bottom bar, since the bulk buttons in
        // onClick act only in modes 0 and 2.
        filterMode = 1;
        items = datastore.getRoot().getSubnodes();
        bottomBar.setVisibility(View.GONE);// 隐藏底部工具栏
        noSearchResultView.setVisibility(View.GONE);
        expandableList.setVisibility(View.VISIBLE);
        searchContainer.setVisibility(View.VISIBLE);
    }

    private void showEnrouteCities() {
        // Looks up the cities cached for the current route base and returns without changing the
        // screen when there are none.
        enrouteCities = routePresenter.getCachedCityResponses(routePresenter.getCurrentRoute().getRouteBase());
        if (enrouteCities == null) return;
        long totalSize = 0;

        // items is sized one more than the city count only when it is still null. Slot i receives
        // the node whose name equals city i exactly, so a city without an exact match leaves a
        // null slot; for cities [A, B] with only A matched, items becomes [nodeA, null, null].
        if (items == null) {
            items = new DatastoreItem[enrouteCities.length + 1];
        }
        for (int i = 0; i < enrouteCities.length; i++) {
            EnrouteCityResponse city = enrouteCities[i];
            DatastoreItem[]  subItems = datastore.filterNodesWithKeyword(city.chsName);
            if (subItems.length > 0) {
                for (DatastoreItem subItem : subItems) {
                    if (subItem.name.equals(city.chsName)) {
                        items[i] = subItem;
                        // Sums the full-update sizes of the matched nodes in bytes; formatFileSize
                        // turns the total into readable text for the summary label.
                        totalSize += subItem.fullUpdateDataSize;
                    }
                }
            }
        }

        StorageDevice storageDevice = StorageDevice.getInstance();
        phoneSizeView.setText(String.format("手机可用空间%s/%s",
                AppHelper.getInstance().formatFileSize(storageDevice.getStorageInfo().getAvailableBytes()),
                AppHelper.getInstance().formatFileSize(storageDevice.getStorageInfo().getTotalBytes())));
        totalSizeView.setText(String.format("途径省市离线地图共%s", AppHelper.getInstance().formatFileSize(totalSize)));
        if (itemLayoutParams == null) {
            itemLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        enrouteCityDownloadContainer.setVisibility(View.VISIBLE);
        dataStoreContainer.setVisibility(View.GONE);
        titleBar.setRightImageVisibility(View.INVISIBLE);
        titleBar.setTitleName("下载途径城市离线地图");
        // The city rows are rebuilt from scratch. Each CityItemView is told whether it is first or
        // last and whether its node is in item state 2, the state the list shows as downloaded.
        enrouteCityContainer.removeAllViews();
        boolean download = false;
        for (int i = 0; i < enrouteCities.length; i++) {
            EnrouteCityResponse city = enrouteCities[i];
            // 创建当前位置的view
            CityItemView itemView = new CityItemView(DataStoresActivity.this);
            DatastoreItem item = findItemByName(city.chsName);
            if (item != null && item.state == 2) download = true;
            else download = false;
            itemView.setCityInfo(city.chsName, i == 0, i == enrouteCities.length - 1, download);
            enrouteCityContainer.addView(itemView, itemLayoutParams);
            // The first city fills the start label and the last fills the end label. With a single
            // city only the start branch runs, so the end label keeps its previous text.
            if (i == 0) {
                startCityView.setText(city.chsName);
            } else if (i == enrouteCities.length - 1) {
                endCityView.setText(city.chsName);
            }
        }
    }

    private DatastoreItem findItemByName(String name) {
        // Linear scan that returns the first node whose name equals the argument exactly, or null
        // when none matches.
        for (DatastoreItem item : items) {
            // 未匹配到的城市在数组中为空
            if (item != null && item.name.equals(name)) return item;
        }
        return null;
    }

    /**
     *  显示下载管理列表
     *
     */
    public void showDownloadList() {
        // The task list is walked twice: the first pass counts tasks not in state 8 (shown as
        // waiting to install when data is idle), and the second copies them, so items follows the
        // task order with those tasks left out.
        filterMode = 2;
        bottomBar.setVisibility(View.VISIBLE);
        downloadAllView.setText("全部开始");
        noSearchResultView.setVisibility(View.GONE);
        expandableList.setVisibility(View.VISIBLE);
        int count = 0;
        DataUpdateTask[] dataUpdateTasks = datastore.getDownloadTaskList();
        for (DataUpdateTask dataUpdateTask : dataUpdateTasks) {
            if (dataUpdateTask.state == 8) {
                continue;
            }
            count++;
        }
        DataUpdateTask[] subDataUpdateTasks = new DataUpdateTask[count];
        int index = 0;
        for (DataUpdateTask dataUpdateTask : dataUpdateTasks) {
            if (dataUpdateTask.state == 8) {
                continue;
            }
            subDataUpdateTasks[index] = dataUpdateTask;
            index++;
        }
        items = new DatastoreItem[count];
        for (int i = 0; i < count; i++) {
            // Each remaining task id is resolved to its catalogue node to form the displayed
            // groups.
            DatastoreItem item = datastore.getDatastoreItemById(subDataUpdateTasks[i].id);
            items[i] = item;
        }

        // White marks an active button and gray an inactive one. Start-all turns white if any task
        // is in state 6 (shown as paused); pause-all turns white if at least one task is in
        // another state. Tasks in states 2 and 6 make both white; only state 6 tasks leave
        // pause-all gray.
        List<Boolean> flags = new ArrayList<>();
        int color = getResources().getColor(R.color.data_stores_gray);
        if (items.length != 0) {
            // 同样，有任务存在时，全部删除也可点击
            deleteAllView.setTextColor(Color.WHITE);
            downloadAllView.setTextColor(color);
            pauseAllView.setTextColor(color);
            for (DatastoreItem item : items) {
                DataUpdateTask dataUpdateTask = datastore.getDataUpdateTaskWithId(item.id);
                if (dataUpdateTask.state == 6) {
                    flags.add(true);
                    downloadAllView.setTextColor(Color.WHITE);
                } else {
                    flags.add(false);
                }
            }
        } else {
            downloadAllView.setTextColor(color);
            pauseAllView.setTextColor(color);
            deleteAllView.setTextColor(color);
        }

        for (Boolean flag : flags) {
            if (!flag) {
                pauseAllView.setTextColor(Color.WHITE);
                break;
            }
        }
    }

    public void showUpdatableList() {
        filterMode = 0;
        bottomBar.setVisibility(View.VISIBLE);
        downloadAllView.setText("全部更新");
        noSearchResultView.setVisibility(View.GONE);
        expandableList.setVisibility(View.VISIBLE);
        // 地图数据 第0级节点
        DatastoreItem[] dataItems = datastore.getRoot().getSubnodes();
        ArrayList<DatastoreItem> updateDataList = new ArrayList<>();
        // 在0级节点中筛选出可更新或已下载的节点
        for (DatastoreItem item : dataItems) {
            if (!item.hasSubnodes) {
                if (item.state == 1
                        || item.state == 2) {
                    updateDataList.add(item);
                    continue;
                }
            }
            DatastoreItem[] subDataItems = item.getSubnodes();
            for (DatastoreItem subDataItem : subDataItems) {
                if (subDataItem.state == 1
                        || subDataItem.state == 2) {
                    if (!updateDataList.contains(item)) {
                        updateDataList.add(item);
                    }
                }
            }
        }
        items = new DatastoreItem[updateDataList.size()];
        for (int i = 0; i < updateDataList.size(); i++) {
            items[i] = updateDataList.get(i);
        }
        int color = getResources().getColor(R.color.data_stores_gray);
        if (items.length != 0) {
            // 暂停不可用，删除可用
            pauseAllView.setTextColor(color);
            deleteAllView.setTextColor(Color.WHITE);
            // 有可更新的数据时全部更新可用
            updateCheck:
            for (DatastoreItem item : items) {
                if (item.hasSubnodes) {
                    for (DatastoreItem dataItem : item.getSubnodes()) {
                        if (dataItem.state == 1) {
                            downloadAllView.setTextColor(Color.WHITE);
                            break updateCheck;
                        }
                        downloadAllView.setTextColor(color);
                    }
                } else {
                    if (item.state == 1) {
                        downloadAllView.setTextColor(Color.WHITE);
                        break;
                    }
                    downloadAllView.setTextColor(color);
                }
            }
        } else {
            downloadAllView.setTextColor(color);
            pauseAllView.setTextColor(color);
            deleteAllView.setTextColor(color);
        }
    }

    public void resetProgressAndRefresh() {
        // Moving the timestamp first holds back the next progress repaint by 500 ms, because
        // refreshList repaints right away.
        lastProgressUpdateTime = System.currentTimeMillis();
        refreshList(false);
    }

    /**
     * Called by the filter for each visited node. Mode 1 accepts any keyword match, mode 0 accepts
     * matches in item state 1 or 2, and mode 2 accepts matches that have an update task. Accepted
     * nodes are recorded here and copied into items; the filter itself always receives false.
     */
    private boolean keepThisItem(DatastoreItem item) {
        if (filterMode == 1) {
            boolean matches = item.matchesWithKeyword(keyword);
            if (matches) {
                matchedItems.add(item);
            }
        } else if (filterMode == 0) {
            boolean matches = item.matchesWithKeyword(keyword);
            if (matches && (item.state == 2 ||
                item.state == 1)) {
                matchedItems.add(item);
            }
        } else {
            boolean matches = item.matchesWithKeyword(keyword);
            if (matches && datastore.getDataUpdateTaskWithId(item.id) != null) {
                matchedItems.add(item);
            }
        }
        items = matchedItems.toArray(new DatastoreItem[matchedItems.size()]);
        return false;
    }

    /**
     * Mode 1 asks for neither data-node-only matching nor flattening. Modes 0 and 2 both ask for
     * flattening, and only mode 2 asks for data-node-only matching.
     */
    private Datastore.DatastoreNodeFilter nodeFilter = new Datastore.DatastoreNodeFilter() {
        @Override
        public boolean onDatastoreMatchDataNodeOnly() {
            if (filterMode == 1) {
                return false;
            }
            // 只有管理界面查询子节点信息
            return filterMode != 0;
        }

        @Override
        public boolean onDatastoreFlattenNodes() {
            if (filterMode == 1) {
                return false;
            }
            if (filterMode == 0) {
                return true;
            } else {
                return true;
            }
        }

        @Override
        public boolean onDatastoreShouldKeepItem(DatastoreItem item) {
            return keepThisItem(item);
        }
    };

    public void collapseGroupsWithSubnodes() {
        // Collapses, by position, every group whose node has subnodes; the positions match the
        // adapter's because getGroupCount reads this same items array.
        for (int i = 0; i < items.length; ++i) {
            if (items[i].hasSubnodes) {
                expandableList.collapseGroup(i);
            }
        }
    }

    @Override
    public void onPageChanged(int index) {
        // Passes the page index straight on to the title bar spacer height.
        titleBar.setSpacerHeight(index);
    }

    @Override
    public void onClick(View v) {
        // The bulk actions work on items as currently displayed, so after a search they affect
        // only the matched nodes.
        switch (v.getId()) {
            case R.id.downloadAll:
                // In mode 2, tasks in state 6 are resumed. In mode 0, leaves in item state 1, and
                // state 1 children of groups, get new update tasks.
                if (filterMode == 2) {
                    for (DatastoreItem item : items) {
                        // 查询任务,如果是暂停任务,逐个开始
                        if (datastore.getDataUpdateTaskWithId(item.id).state == 6) {
                            datastore.resumeDataItem(item.id);
                        }
                    }
                } else if (filterMode == 0) {
                    for (DatastoreItem item : items) {
                        if (item.hasSubnodes) {
                            for (DatastoreItem dataItem : item.getSubnodes()) {
                                if (dataItem.state == 1) {
                                    datastore.createUpdateTaskForItem(dataItem.id);
                                }
                            }
                            continue;
                        }
                        if (item.state == 1) {
                            datastore.createUpdateTaskForItem(item.id);
                        }
                    }
                }
                break;
            case R.id.pauseAll:
                // In mode 2 every listed item is paused. In mode 0 every child of a group and
                // every leaf is paused, whatever its state.
                if (filterMode == 2) {
                    for (DatastoreItem item : items) {
                        datastore.pauseDataItem(item.id);
                    }
                } else if (filterMode == 0) {
                    for (DatastoreItem item : items) {
                        if (item.hasSubnodes) {
                            for (DatastoreItem dataItem : item.getSubnodes()) {
                                datastore.pauseDataItem(dataItem.id);
                            }
                        } else {
                            datastore.pauseDataItem(item.id);
                        }
                    }
                }
                break;
            case R.id.deleteAll:
                // Each task is paused before it is canceled. In mode 0, every child of a group is
                // deleted regardless of state, while the popup's delete skips children in state 0.
                if (filterMode == 2) {
                    for (DatastoreItem item : items) {
                        datastore.pauseDataItem(item.id);
                        datastore.cancelDataItem(item.id);
                    }
                } else if (filterMode == 0) {
                    for (DatastoreItem item : items) {
                        if (item.hasSubnodes) {
                            for (DatastoreItem dataItem : item.getSubnodes()) {
                                // 删除数据时
                                datastore.deleteDataItem(dataItem.id);
                            }
                        } else {
                            datastore.deleteDataItem(item.id);
                        }
                    }
                }
                break;
            case R.id.iv_clearText:
                // Clearing the text also fires searchWatcher with an empty string, which refreshes
                // the current mode before the groups are collapsed again.
                findEdit.setText("");
                if (adapter != null) {
                    adapter.notifyDataSetInvalidated();
                }
                collapseGroupsWithSubnodes();
                break;

            case R.id.start_download:
                // 下载城市
                if (enrouteCities != null) {
                    // For each route city, only keyword results whose name equals the city exactly
                    // are passed to handleItemAction, which also queues the base data first.
                    for (final EnrouteCityResponse city : enrouteCities) {
                        DatastoreItem[] datastoreItems = datastore.filterNodesWithKeyword(city.chsName);
                        for (final DatastoreItem item : datastoreItems) {
                            if (city.chsName.equals(item.name)) {
                                handleItemAction(item);
                            }
                        }
                    }
                }

                // After queueing, the page returns to the normal list in download-management mode,
                // where the new tasks are listed.
                titleBar.setRightImageVisibility(View.VISIBLE);
                titleBar.showCustomContainer();
                enrouteCityDownloadContainer.setVisibility(View.GONE);
                dataStoreContainer.setVisibility(View.VISIBLE);
                filterMode = 2;
                choiceButton.setChoice(filterMode);
                refreshList(true);

                break;
        }
    }

    /**
     * Creates a new dialog for every call, remembers the item for the click listener, and anchors
     * the dialog at the bottom centre, offset by the navigation bar height.
     */
    private void showPopupMenu(DatastoreItem item) {
        selectedItem = item;
        popup = new SelectDialog(DataStoresActivity.this);
        // 设置弹出菜单的按钮的点击监听及下载的数据
        popup.showDataStoreMenu(popupClickListener, item);
        popup.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                WindowBarHelper.getInstance().getNavigationBarHeight());
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_map:
                    // 查看地图
                    if (!wmrObjects.isEmpty()) {
                        EventBus.getDefault().post(new WmrObjectHolder(wmrObjects.get(selectedItem.name)));
                        popup.dismiss();
                        finish();
                        overridePendingTransition(0,0);
                    } else {
                        Toast.makeText(DataStoresActivity.this, "暂时无法查看", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.delete:
                    // 删除数据包
                    if (selectedItem.hasSubnodes) {
                        DatastoreItem[] datastoreItems = selectedItem.getSubnodes();
                        for (DatastoreItem dataItem : datastoreItems) {
                            // 遍历选中数据中的子节点，进行删除
                            // 只删除已经下载或是有下载任务在下载管理中的已经存在的数据包节点
                            if (dataItem.state != 0) {
                                datastore.deleteDataItem(dataItem.id);
                            }
                        }
                    } else {
                        // A leaf is deleted without checking its state; only group children are
                        // filtered.
                        datastore.deleteDataItem(selectedItem.id);
                    }
                    popup.dismiss();
                    break;
                case R.id.cancel:
                    // 取消操作
                    popup.dismiss();
                    break;
            }
        }
    };

    /**
     * Handles a tap on one item. Any item other than base data first makes sure base data is
     * queued. For a leaf without a task, one is created in item state 0 or 1. With a task, state 2
     * pauses, state 6 resumes, state 7 is canceled and recreated, and any other state only
     * refreshes, so repeated taps switch between downloading and paused.
     */
    private void handleItemAction(DatastoreItem item) {
        // 如果不是基础数据，先确保基础数据的下载任务
        if (!isBaseData(item)) {
            ensureBaseDataTask();
        }

        DataUpdateTask task = datastore.getDataUpdateTaskWithId(item.id);
        // 处理底下没有子节点的数据项
        if (!item.hasSubnodes) {
            if (task == null) {
                if (item.state == 1 || item.state == 0) {
                    datastore.createUpdateTaskForItem(item.id);
                }
            } else {
                if (task.state == 2) {
                    datastore.pauseDataItem(item.id);
                } else if (task.state == 6) {
                    datastore.resumeDataItem(item.id);
                } else if (task.state == 7) {
                    // 下载失败，先取消下载任务，再重新添加一个下载任务
                    datastore.cancelDataItem(item.id);
                    datastore.createUpdateTaskForItem(item.id);
                } else {
                    refreshList(false);
                }
            }
            return;
        }
        // 如果是有子节点的数据项
        DatastoreItem[] items = item.getSubnodes();
        // A group is handled child by child. Paused child tasks are resumed, failed child tasks
        // are canceled and recreated, and children without a task are queued only if they
        // are undownloaded or updatable.
        for (DatastoreItem subItem : items) {
            task = datastore.getDataUpdateTaskWithId(subItem.id);
            if (task != null) {
                // 如果子节点有下载任务，继续或重新添加任务
                if (task.state == 6) {
                    datastore.resumeDataItem(subItem.id);
                } else if (task.state == 7) {
                    datastore.cancelDataItem(subItem.id);
                    datastore.createUpdateTaskForItem(subItem.id);
                }
            } else {
                // 如果子节点是可更新或未下载的状态，直接添加下载任务
                if (subItem.state == 1 ||
                        subItem.state == 0) {
                    datastore.createUpdateTaskForItem(subItem.id);
                }
            }
        }
    }

    /**
     * Base data is recognised only by an exact match on its display name.
     */
    private boolean isBaseData(DatastoreItem item) {
        return item.name.equals("基础数据");
    }

    /**
     * If no list has been built yet, items is seeded with the first keyword result for base data.
     * The base node is then looked up in items: without a task it gets one in item state 0 or 1, a
     * paused task is resumed, and a failed one gets a new task. If base data is not among items,
     * nothing is queued.
     */
    private void ensureBaseDataTask() {
        if (items == null) {
            items = new DatastoreItem[1];
            items[0] = datastore.filterNodesWithKeyword("基础数据")[0];
        }
        for (final DatastoreItem item : items) {
            if (isBaseData(item)) {
                DataUpdateTask task = datastore.getDataUpdateTaskWithId(item.id);
                if (task == null) {
                    if (item.state == 0 ||
                            item.state == 1) {
                        datastore.createUpdateTaskForItem(item.id);
                    }
                } else {
                    if (task.state == 6) {
                        datastore.resumeDataItem(item.id);
                    } else if (task.state == 7) {
                        // 下载失败，重新添加一个下载任务
                        datastore.createUpdateTaskForItem(item.id);
                    }
                }
                break;
            }
        }
    }

    Datastore.EventHandler eventHandler = new Datastore.EventHandler() {

        @Override
        public void onDatastoreRefreshed() {
            // refreshList runs before initExpandableList, so items is filled when the adapter is
            // first attached and asks for its group count.
            refreshList(true);
            initExpandableList();
        }

        @Override
        public void onDatastoreRefreshFailed() {

        }

        @Override
        public void onDatastoreRefreshCanceled() {
        }

        @Override
        public void onDatastoreRefreshedNoNetwork() {
        }

        @Override
        public void onDatastoreDownloadingDataItemBegan(String itemID) {

        }

        @Override
        public void onDatastoreDownloadingDataItemProgressUpdated(String itemID,
                                                                  float progress) {
            // 下载进度更新时刷新列表，间隔至少500毫秒
            if (resumed && adapter != null && System.currentTimeMillis() - lastProgressUpdateTime > 500) {
                lastProgressUpdateTime = System.currentTimeMillis();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDatastoreDownloadingDataItemCompleted(String itemID) {

        }

        @Override
        public void onDatastoreDownloadingDataItemFailed(String itemID,
                                                         int errorCode) {
            // A failure restarts the throttle timer and repaints at once, even while the activity
            // is stopped.
            lastProgressUpdateTime = System.currentTimeMillis();
            // 更新列表
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDataItemStateChanged(String itemID) {
            // 数据项状态变化时刷新列表
            if (items == null) {
                return;
            }
            resetProgressAndRefresh();
        }

        @Override
        public void onDatastoreDataItemQueryFileListSucceeded(String itemID) {

        }

        @Override
        public void onDatastoreDataItemQueryFileListFailed(String itemID,
                                                           int errorCode) {

        }

        @Override
        public void onDatastoreInstallDataItemBegan(String itemID) {

        }

        @Override
        public void onDatastoreInstallDataItemProgressUpdated(String itemID,
                                                              float progress) {
            // 安装进度更新时刷新列表，间隔至少500毫秒
            if (resumed && adapter != null && System.currentTimeMillis() - lastProgressUpdateTime > 500) {
                lastProgressUpdateTime = System.currentTimeMillis();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onDatastoreInstallDataItemFinished(String itemID) {

        }

        @Override
        public void onDatastoreInstallDataItemFailed(String itemID, int errorCode) {
            // 安装失败 更新下载列表， 更新下载数据列表
            resetProgressAndRefresh();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the datastore created in onCreate; nothing recreates it afterwards.
        datastore.release();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Together with onStop, this gates the throttled progress repaints to the time the
        // activity is visible.
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        // 如果数据弹窗正在显示，隐藏操作框；设置界面显示时返回列表；否则退出
        if(popup != null && popup.isShowing()) {
            // A visible popup is closed first and the press ends there; the settings panel is
            // checked next.
            popup.dismiss();
            return;
        }
        if (settingViewContainer.getVisibility() == View.VISIBLE) {
            // Restores exactly what the title bar's right button hid.
            settingViewContainer.setVisibility(View.GONE);
            titleBar.showCustomContainer();
            searchTitleContainer.setVisibility(View.VISIBLE);
            choiceButton.setVisibility(View.VISIBLE);
            titleBar.setRightImageVisibility(View.VISIBLE);
            return;
        }
        finish();
        overridePendingTransition(0,0);
    }


    /**
     * Reads the shared items array and filterMode at bind time, so any change to either needs
     * notifyDataSetChanged. Groups are the items; children are their subnodes, limited to item
     * states 1 and 2 in mode 0, all of them in mode 1, and none in mode 2.
     */
    private class DatastoreAdapter extends BaseExpandableListAdapter {

        /**
         * In mode 1 the array is returned as given. Otherwise the nodes in item state 1 or 2 are
         * copied into a new array in their original order.
         */
        private DatastoreItem[] filterUpdatable(DatastoreItem[] items) {
            if (filterMode == 1) {
                return items;
            }
            ArrayList<DatastoreItem> list = new ArrayList<DatastoreItem>();
            for (DatastoreItem item : items) {
                if (item.state == 1 ||
                        item.state == 2) {
                    list.add(item);
                }
            }
            DatastoreItem[] updatables = new DatastoreItem[list.size()];
            for (int i = 0; i < list.size(); ++i) {
                updatables[i] = list.get(i);
            }
            return updatables;
        }

        public int getGroupCount() {
            return items.length;
        }

        public int getChildrenCount(int groupPosition) {
            // An empty items array has no groups, so it reports zero children.
            if (items.length == 0) {
                return 0;
            }
            // 本地数据
            if (filterMode == 0) {
                // Mode 0 counts the filtered subnodes, matching the filtered lookup in
                // getChildView.
                return filterUpdatable(items[groupPosition].getSubnodes()).length;
            } else if (filterMode == 1) {
                // 城市列表
                return items[groupPosition].getSubnodes().length;
            } else {
                return 0;
            }
        }

        public Object getGroup(int groupPosition) {
            return items[groupPosition];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return items[groupPosition].getSubnodes()[childPosition];
        }

        /**
         * Ids are plain positions, so they do not follow a node when items is rebuilt in a
         * different order.
         */
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            ViewHolder holder;
            // A holder is created and tagged only for a newly inflated view. Groups get a white
            // background, children a gray one.
            if (convertView == null) {
                // 打气 --》view
                convertView = View.inflate(DataStoresActivity.this, R.layout.datastore_item, null);
                convertView.setBackgroundColor(ContextCompat.getColor(DataStoresActivity.this, R.color.white));
                // 创建ViewHolder
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DatastoreItem item = items[groupPosition];
            DataUpdateTask dataUpdateTask = datastore.getDataUpdateTaskWithId(item.id);
            // Byte counts are turned into whole megabytes by integer division, so 1,572,864 bytes
            // shows as 1M.
            int localDataSize = item.localDataSize / 1024 / 1024;// 已下载数据
            int incrementUpdateDataSize = item.incrementUpdateDataSize / 1024 / 1024;// 增量包大小
            int fullUpdateDataSize = item.fullUpdateDataSize / 1024 / 1024;// 整包大小
            // In mode 0 a group shows the sum of its children's local sizes. The sum is kept in a
            // long and converted to megabytes only at the end.
            long allSubLocalDataSize = 0;
            if (filterMode == 0 && item.hasSubnodes) {
                for (DatastoreItem subItem : item.getSubnodes()) {
                    allSubLocalDataSize += subItem.localDataSize;
                }
            }
            int allSubLocalDataSizeM = (int) (allSubLocalDataSize / 1024 / 1024);// 已下载数据

            holder.nameView.setText(item.name);// 设置数据名

            holder.stateIcon.setVisibility(View.VISIBLE);
            if (filterMode == 1) {
                holder.pointIcon.setVisibility(View.VISIBLE);
            } else {
                holder.pointIcon.setVisibility(View.INVISIBLE);
            }
            // 本地数据提示不显示progressBar
            if (filterMode == 0) {
                holder.progressBar.setVisibility(View.GONE);
            } else if (filterMode == 1) {
                if (dataUpdateTask != null && (dataUpdateTask.state == 2 || dataUpdateTask.state == 6)
                        && !item.hasSubnodes) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                }
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
            }

            // 展开行折叠行开始
            taskPresentFlags.clear();
            updatableFlags.clear();
            if (item.hasSubnodes) {
                // 可展开
                holder.foldContainer.setVisibility(View.VISIBLE);
                holder.stateView.setVisibility(View.GONE);
                if (filterMode == 0) {
                    holder.sizeView.setText(allSubLocalDataSizeM + "M");// 已下载数据
                } else {
                    holder.sizeView.setText(fullUpdateDataSize != 0 ? fullUpdateDataSize + "M" : "");
                }
                holder.progressView.setVisibility(View.GONE);

                //child相关提示
                if (filterMode == 1) {
                    for (DatastoreItem subItem : item.getSubnodes()) {
                        if (datastore.getDataUpdateTaskWithId(subItem.id) != null) {
                            updatableFlags.add(false);
                            taskPresentFlags.add(true);
                        } else {
                            taskPresentFlags.add(false);
                            if (subItem.state == 2) {
                                updatableFlags.add(true);
                            } else if (subItem.state == 1) {
                                updatableFlags.add(true);
                            } else {
                                updatableFlags.add(false);
                            }
                        }
                    }
                    // The first child flagged false stops the loop with the undownloaded icon and
                    // tag 0. If all children are flagged true, the last pass leaves the hidden
                    // delete icon, tag 2 and a green point.
                    for (boolean a : updatableFlags) {
                        if (a) {
                            holder.pointIcon.setImageResource(R.drawable.green_point);
                            holder.stateIcon.setImageResource(R.drawable.delete);
                            holder.stateIcon.setTag(2);
                            holder.stateIcon.setVisibility(View.INVISIBLE);
                        } else {
                            holder.stateIcon.setImageResource(R.drawable.undownloaded);
                            holder.stateIcon.setTag(0);
                            holder.stateIcon.setVisibility(View.VISIBLE);
                            holder.pointIcon.setImageResource(R.drawable.gray_point);
                            break;
                        }
                    }

                    // The icon is shown if any child has no task and hidden if all have tasks; tag
                    // 2 then hides it again in either case.
                    for (boolean a : taskPresentFlags) {
                        if (!a) {
                            holder.stateIcon.setVisibility(View.VISIBLE);
                            break;
                        }
                        holder.stateIcon.setVisibility(View.INVISIBLE);
                    }
                    if ((int) holder.stateIcon.getTag() == 2) {
                        holder.stateIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.stateIcon.setVisibility(View.INVISIBLE);
                }


                // The fold icon follows the expansion state passed in by the list.
                if (!isExpanded) {
                    holder.foldIcon.setImageResource(R.drawable.unfold);
                } else {
                    holder.foldIcon.setImageResource(R.drawable.fold);
                }
                // 展开行折叠行结束

            } else {// 不可展开
                // 先隐藏
                holder.foldContainer.setVisibility(View.GONE);
                // 再显示
                holder.stateIcon.setVisibility(View.VISIBLE);
                // The increment size is capped at the full size, so an 80M increment with a 50M
                // full package shows as 50M.
                if (incrementUpdateDataSize > fullUpdateDataSize) {
                    incrementUpdateDataSize = fullUpdateDataSize;
                }
                // 数据大小
                if (filterMode == 0) {
                    holder.sizeView.setText(localDataSize + "M");// 本地数据
                } else {
                    // Outside mode 0 the increment size is shown when it is nonzero; otherwise the
                    // local size is shown.
                    holder.sizeView.setText((incrementUpdateDataSize != 0 ? incrementUpdateDataSize : localDataSize) + "M");// 下载管理，城市列表
                }
                int blue = Color.parseColor("#3c78ff");
                // With a task, its state chooses the text, icons and tag, starting from the blue
                // waiting defaults. The tag records which icon was set: 0 undownloaded, 1 paused,
                // 2 delete, 3 failed, 4 waiting, 5 update.
                if (dataUpdateTask != null) {
                    holder.stateIcon.setImageResource(R.drawable.download_waiting);
                    holder.stateIcon.setTag(4);
                    holder.stateView.setTextColor(blue);
                    holder.pointIcon.setImageResource(R.drawable.download_point);
                    if (filterMode == 1) {
                        holder.progressView.setVisibility(View.GONE);
                        holder.stateView.setVisibility(View.GONE);
                    } else {
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.stateView.setVisibility(View.VISIBLE);
                    }
                    if (dataUpdateTask.state == 2) {// 在下载
                        holder.stateView.setText("正在下载");
                        int progress = (int) (dataUpdateTask.downloadProgress * 100);
                        holder.progressView.setText(progress + "%");
                        holder.progressBar.setProgress(progress);
                    } else if (dataUpdateTask.state == 6) {// 在暂停
                        holder.stateView.setTextColor(Color.RED);
                        holder.stateView.setText("已暂停");
                        holder.progressView.setText("");
                        holder.stateIcon.setImageResource(R.drawable.download_pause);
                        holder.pointIcon.setImageResource(R.drawable.gray_point);
                        holder.stateIcon.setTag(1);
                        // Progress values are fractions scaled by 100, so 0.375 shows as 37. A
                        // paused task whose download already reached 1 shows install progress
                        // instead.
                        if (dataUpdateTask.downloadProgress != 1) {
                            holder.progressBar.setProgress((int) (dataUpdateTask.downloadProgress * 100));
                        } else {
                            holder.progressBar.setProgress((int) (dataUpdateTask.installProgress * 100));
                        }
                    } else if (dataUpdateTask.state == 7) {
                        holder.stateView.setTextColor(Color.RED);
                        holder.stateView.setText("下载失败");
                        holder.progressView.setText("下载失败");
                        holder.stateIcon.setImageResource(R.drawable.download_failed);
                        holder.stateIcon.setTag(3);
                        holder.pointIcon.setImageResource(R.drawable.gray_point);
                    } else if (dataUpdateTask.state == 3) {
                        holder.stateView.setText("等待安装");
                        holder.progressView.setText("等待安装");
                    } else if (dataUpdateTask.state == 4) {
                        holder.stateView.setText("正在安装");
                        int progress = (int) (dataUpdateTask.installProgress * 100);
                        holder.progressView.setText(progress + "%");
                        holder.progressBar.setProgress(progress);
                    } else if (dataUpdateTask.state == 8) {
                        holder.stateView.setText("等待数据空闲时安装");
                        holder.progressView.setText("");
                        holder.sizeView.setText("");
                        holder.stateIcon.setVisibility(View.INVISIBLE);
                    } else if (dataUpdateTask.state == 9) {
                        holder.progressView.setText("等待下载");
                        holder.stateView.setText("等待下载");
                        holder.stateIcon.setImageResource(R.drawable.download_waiting);
                        holder.stateIcon.setTag(4);

                    } else if (dataUpdateTask.state == 10) {
                        holder.stateView.setText("等待数据空闲时删除");
                        holder.sizeView.setText("");
                        holder.progressView.setText("");
                        holder.stateIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Without a task, the item's own state chooses the label and icon; in mode 1
                    // the text label stays hidden.
                    holder.progressView.setVisibility(View.GONE);
                    if (filterMode == 1) {
                        holder.stateView.setVisibility(View.GONE);
                    } else {
                        holder.stateView.setVisibility(View.VISIBLE);
                    }
                    holder.stateView.setTextColor(blue);
                    if (item.state == 0) {// 未下载
                        holder.stateView.setText("未下载");
                        holder.stateIcon.setImageResource(R.drawable.undownloaded);
                        holder.stateIcon.setTag(0);
                        holder.pointIcon.setImageResource(R.drawable.gray_point);

                    } else if (item.state == 1) {// 可更新
                        holder.stateView.setText("可更新");
                        holder.stateIcon.setImageResource(R.drawable.download_update);
                        holder.stateIcon.setTag(5);
                        holder.pointIcon.setImageResource(R.drawable.gray_point);

                    } else if (item.state == 2) {// 已下载
                        holder.stateView.setText("");
                        holder.stateIcon.setImageResource(R.drawable.delete);
                        holder.stateIcon.setTag(2);
                        holder.stateIcon.setVisibility(View.INVISIBLE);
                        holder.pointIcon.setImageResource(R.drawable.green_point);
                    }
                }
            }

            // 设置按钮icon及点击监听
            if (!item.hasSubnodes) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSoftInput(false);
                        if (filterMode == 1 || filterMode == 2) {
                            handleItemAction(item);
                        } else {
                            showPopupMenu(item);
                        }
                    }
                });
            } else {
                if (filterMode == 0) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupMenu(item);
                        }
                    });
                } else {
                    convertView.setClickable(false);
                }
            }

            // The fold area expands or collapses this group by its position.
            holder.foldContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (expandableList.isGroupExpanded(groupPosition)) {
                        expandableList.collapseGroup(groupPosition);
                    } else {
                        expandableList.expandGroup(groupPosition);
                    }
                }
            });

            // The state icon acts on the item directly in every mode, including mode 0, where
            // tapping the row opens the popup instead.
            holder.stateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSoftInput(false);
                    handleItemAction(item);
                }
            });


            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // 1.判断converView是否为null
            // 2.创建一个新的convertView
            if (convertView == null) {
                // 打气 --》view
                convertView = View.inflate(DataStoresActivity.this, R.layout.datastore_item, null);
                convertView.setBackgroundColor(Color.parseColor("#f3f5f7"));
                // 创建ViewHolder
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The child is looked up through filterUpdatable so that its position matches
            // getChildrenCount in mode 0; in mode 1 it is the raw subnode.
            final DatastoreItem item = filterUpdatable(items[groupPosition].getSubnodes())[childPosition];
            DataUpdateTask dataUpdateTask = datastore.getDataUpdateTaskWithId(item.id);
            int localDataSize = item.localDataSize / 1024 / 1024;// 已下载数据 m
            int incrementUpdateDataSize = item.incrementUpdateDataSize / 1024 / 1024;// 增量包大小
            int fullUpdateDataSize = item.fullUpdateDataSize / 1024 / 1024;// 整包大小
            holder.nameView.setText(item.name);// 设置数据名
            holder.foldContainer.setVisibility(View.GONE);
            // The progress bar appears only while the child's task is in state 2 or 6.
            if (dataUpdateTask != null && (dataUpdateTask.state == 2 || dataUpdateTask.state == 6)) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.GONE);

            if (filterMode == 1) {
                holder.pointIcon.setVisibility(View.VISIBLE);
                holder.stateView.setVisibility(View.GONE);
            } else {
                holder.pointIcon.setVisibility(View.INVISIBLE);
                holder.stateView.setVisibility(View.VISIBLE);
            }
            if (incrementUpdateDataSize > fullUpdateDataSize) {
                incrementUpdateDataSize = fullUpdateDataSize;
            }
            // 数据大小
            if (filterMode == 1) {
                holder.sizeView.setText((incrementUpdateDataSize != 0 ? incrementUpdateDataSize : localDataSize) + "M");// 下载管理，城市列表
            } else if(filterMode == 0){
                holder.sizeView.setText((localDataSize) + "M");// 本地数据
            }

            int blue = Color.parseColor("#3c78ff");
            // Uses the same task-state rendering as leaf groups, but sets no tags and shows
            // percentage text only for states 2 and 4.
            if (dataUpdateTask != null) {
                holder.stateIcon.setImageResource(R.drawable.download_waiting);
                holder.stateView.setTextColor(blue);
                holder.pointIcon.setImageResource(R.drawable.download_point);
                if (dataUpdateTask.state == 2) {// 在下载
                    holder.stateView.setText("正在下载");
                    int progress = (int) (dataUpdateTask.downloadProgress * 100);
                    holder.progressView.setText(progress + "%");
                    holder.progressBar.setProgress(progress);
                } else if (dataUpdateTask.state == 6) {// 在暂停
                    holder.stateView.setTextColor(Color.RED);
                    holder.stateView.setText("已暂停");
                    holder.stateIcon.setImageResource(R.drawable.download_pause);
                    if (dataUpdateTask.downloadProgress != 1) {
                        holder.progressBar.setProgress((int) (dataUpdateTask.downloadProgress * 100));
                    } else {
                        holder.progressBar.setProgress((int) (dataUpdateTask.installProgress * 100));
                    }
                } else if (dataUpdateTask.state == 7) {
                    holder.stateView.setTextColor(Color.RED);
                    holder.stateView.setText("下载失败");
                    holder.stateIcon.setImageResource(R.drawable.download_failed);
                } else if (dataUpdateTask.state == 3) {
                    holder.stateView.setText("等待安装");
                } else if (dataUpdateTask.state == 4) {
                    holder.stateView.setText("正在安装");
                    int progress = (int) (dataUpdateTask.installProgress * 100);
                    holder.progressView.setText(progress + "%");
                    holder.progressBar.setProgress(progress);
                } else if (dataUpdateTask.state == 8) {
                    holder.stateView.setText("等待数据空闲时安装");
                    holder.sizeView.setText("");
                    holder.stateIcon.setVisibility(View.INVISIBLE);
                } else if (dataUpdateTask.state == 9) {
                    holder.stateView.setText("等待下载");
                    holder.stateIcon.setImageResource(R.drawable.download_waiting);
                } else if (dataUpdateTask.state == 10) {
                    holder.stateView.setText("等待数据空闲时删除");
                    holder.sizeView.setText("");
                    holder.stateIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.stateView.setTextColor(blue);
                if (item.state == 0) {// 未下载
                    holder.stateView.setText("未下载");
                    holder.stateIcon.setImageResource(R.drawable.undownloaded);
                    holder.pointIcon.setImageResource(R.drawable.gray_point);
                } else if (item.state == 1) {// 可更新
                    holder.stateView.setText("可更新");
                    holder.stateIcon.setImageResource(R.drawable.download_update);
                    holder.pointIcon.setImageResource(R.drawable.gray_point);
                } else if (item.state == 2) {// 已下载
                    holder.stateView.setText("");
                    holder.stateIcon.setImageResource(R.drawable.delete);
                    holder.stateIcon.setVisibility(View.INVISIBLE);
                    holder.pointIcon.setImageResource(R.drawable.green_point);
                }
            }

            // 设置按钮icon及点击监听
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSoftInput(false);
                    if (filterMode == 0) {
                        showPopupMenu(item);
                    } else {
                        handleItemAction(item);
                    }
                }
            });

            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report themselves as selectable, so the list accepts taps on child rows.
            return true;
        }
    }
}
