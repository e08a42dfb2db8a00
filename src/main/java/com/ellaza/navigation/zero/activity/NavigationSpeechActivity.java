/*
 * Lists speech data items from a Datastore and lets the user delete selected ones. initView
 * creates the Datastore, registers eventHandler and asks for a refresh. The first
 * onDatastoreRefreshed builds itemList with a fixed default entry at index 0, sizes
 * selectionStates to match and creates the adapter with both. Later datastore events rebuild
 * itemList through requestPermissions and push it to the adapter, with progress events throttled
 * to one rebuild per 200 ms while the screen is started. The title bar right text acts as the
 * edit-mode flag, switching between two labels, and rlDelete deletes the items whose
 * selectionStates entries are true.
 */
package com.ellaza.navigation.zero.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.adapter.NavigationSpeechAdapter;
import com.ellaza.navigation.zero.base.BaseActivity;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.view.CommonTitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationSpeechActivity extends BaseActivity implements NavigationSpeechAdapter.OnCheckStateListener {

    @BindView(R.id.rv_navigation_speech)
    RecyclerView mRvNavigationSpeech;
    @BindView(R.id.rl_delete)
    RelativeLayout mRlDelete;
    @BindView(R.id.title_bar)
    CommonTitleBar mTitleBar;

    private Datastore datastore;
    private DatastoreItem[] datastoreItems;
    private Unbinder unbinder;
    private NavigationSpeechAdapter adapter;
    /**
     * Time of the last list rebuild in epoch milliseconds; both progress callbacks share it and
     * requestPermissions resets it, so any rebuild restarts the 200 ms window.
     */
    private long lastRefreshTime;
    /**
     * Makes only the first onDatastoreRefreshed build the list and the adapter; later refreshes
     * just notify the adapter.
     */
    private boolean firstLoad = true;
    /**
     * Set by onStart and onStop; only the two progress callbacks check it, so failures and state
     * changes still rebuild the list while stopped.
     */
    private boolean isVisible = true;
    /**
     * One flag per itemList position, with index 0 being the fixed default entry; it is handed to
     * the adapter constructor and reset in place by initAfterPermissions.
     */
    private ArrayList<Boolean> selectionStates = new ArrayList<>();
    private ArrayList<DatastoreItem> itemList;

    private Datastore.EventHandler eventHandler = new Datastore.EventHandler() {
        @Override
        public void onDatastoreRefreshed() {
            // ****** 刷新完成以后，列出所有 items，并同步每个 item 的下载、安装状态 ******
            Log.i("DatastoreController", "mTtsDatastore onDatastoreRefreshed");
            // 更新当前条目数据集
            datastoreItems = datastore.getRoot().getSubnodes();
            //全部加入
            if(firstLoad){
                firstLoad = false;
                // Arrays.asList gives a fixed-size view, so it is copied into an ArrayList before
                // the default entry is inserted at index 0, which shifts each datastore item up by
                // one.
                List<DatastoreItem> datastoreItemList = Arrays.asList(datastoreItems);
                itemList = new ArrayList<>(datastoreItemList);
                itemList.add(0, new DatastoreItem("默认(普通话女声)", "tts/default"));
                // This is the same state value that requestPermissions assigns, so the default
                // entry looks the same after every rebuild.
                itemList.get(0).state = 2;
                // Sized here, before the adapter is built, so selectionStates has one entry per
                // itemList row when the adapter first gets it.
                initAfterPermissions();
                adapter = new NavigationSpeechAdapter(NavigationSpeechActivity.this, itemList, datastore, selectionStates);
                adapter.setCheckStateListener(NavigationSpeechActivity.this);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                if (mRvNavigationSpeech != null) {
                    mRvNavigationSpeech.setHasFixedSize(true);
                    mRvNavigationSpeech.setLayoutManager(mLayoutManager);
                    mRvNavigationSpeech.setAdapter(adapter);
                }
            }
            // Runs on every refresh, but the adapter's item list is replaced only in
            // requestPermissions, so a later refresh redraws the rows the adapter already holds.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onDatastoreRefreshedNoNetwork() {
            Log.i("DatastoreController", "onDatastoreRefreshedNoNetwork");
        }

        @Override
        public void onDatastoreRefreshCanceled() {
            Log.i("DatastoreController", "onDatastoreRefreshCanceled");
        }

        @Override
        public void onDatastoreRefreshFailed() {
            Log.i("DatastoreController", "onDatastoreRefreshFailed");
        }

        @Override
        public void onDatastoreDataItemQueryFileListSucceeded(String dataItemId) {
            Log.i("DatastoreController", "onDatastoreDataItemQueryFileListSucceeded: " + dataItemId);
        }

        @Override
        public void onDatastoreDataItemQueryFileListFailed(String dataItemId, int errorCode) {
            Log.i("DatastoreController", "onDatastoreDataItemQueryFileListFailed: " + dataItemId);
        }

        @Override
        public void onDatastoreDownloadingDataItemBegan(String dataItemId) {
            Log.i("DatastoreController", "onDatastoreDownloadingDataItemBegan: " + dataItemId);
        }

        @Override
        public void onDatastoreDownloadingDataItemProgressUpdated(String dataItemId, float progress) {
            Log.i("DatastoreController", "onDatastoreDownloadingDataItemProgressUpdated");
            if (isVisible) {
                // Example: after a rebuild at 1000 ms, an event at 1150 ms is skipped and one at
                // 1201 ms rebuilds, since only gaps over 200 ms pass.
                if (System.currentTimeMillis() - lastRefreshTime > 200) {
                    // 每隔 200ms 更新进度
                    lastRefreshTime = System.currentTimeMillis();
                    requestPermissions();
                }
            }
        }

        @Override
        public void onDatastoreDownloadingDataItemCompleted(String dataItemId) {
            Log.i("DatastoreController", "onDatastoreDownloadingDataItemCompleted");
        }

        @Override
        public void onDatastoreDownloadingDataItemFailed(String dataItemId, int errorCode) {
            Log.i("DatastoreController", "onDatastoreDownloadingDataItemFailed");
            requestPermissions();
        }


        @Override
        public void onDatastoreInstallDataItemBegan(String dataItemId) {
            Log.i("DatastoreController", "onDatastoreInstallDataItemBegan");
        }

        @Override
        public void onDatastoreInstallDataItemProgressUpdated(String dataItemId, float progress) {
            Log.i("DatastoreController", "onDatastoreInstallDataItemProgressUpdated");
            if (isVisible) {
                if (System.currentTimeMillis() - lastRefreshTime > 200) {
                    lastRefreshTime = System.currentTimeMillis();
                    requestPermissions();
                }
            }
        }

        @Override
        public void onDatastoreInstallDataItemFinished(String dataItemId) {
            Log.i("TestDatastoreController", "onDatastoreInstallDataItemFinished");
        }

        @Override
        public void onDatastoreInstallDataItemFailed(String dataItemId, int errorCode) {
            Log.i("DatastoreController", "onDatastoreInstallDataItemFailed");
            requestPermissions();
        }

        @Override
        public void onDataItemStateChanged(String dataItemId) {

            // ****** 刷新数据条目的状态 ******
            if (datastoreItems == null) {
                return;
            }

            // listitem 的状态刷新
            requestPermissions();
        }
    };

    @OnClick(R.id.rl_delete)
    public void rlDelete() {
        // Index i in selectionStates matches row i of itemList, so a true flag picks the id to
        // delete; each flag is cleared as its item is deleted.
        for (int i = 0; i < selectionStates.size(); i++) {
            if(selectionStates.get(i)){
                datastore.deleteDataItem(itemList.get(i).id);
                selectionStates.set(i, false);
            }
        }
        adapter.updateSelectionState();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_speech);
        // initData must run first because it binds the views that the title-bar listener and later
        // callbacks use; initView then starts the refresh.
        initData();
        initView();
        Datastore.retainLockDescriptions();
    }

    public void applyServerVersion(int serverVersion) {

        // initView calls this before setNeedsRefresh, so eventHandler is registered in time to
        // receive the refresh result.
        datastore.setServerVersion(serverVersion);

        // ****** 添加事件处理接口 ******
        datastore.addEventHandler(eventHandler);
    }

    /**
     * 恢复 item
     */
    private void initAfterPermissions() {
        // Cleared and refilled rather than replaced, keeping the same list object that was passed
        // to the adapter; every flag ends false, which drops any selection when leaving edit mode.
        selectionStates.clear();
        for (int i = 0; i < itemList.size(); i++) {
            selectionStates.add(false);
        }
    }

    public void requestPermissions() {
        lastRefreshTime = System.currentTimeMillis();
        // Rebuilds itemList the same way as the first refresh, then hands the new list to the
        // adapter; selectionStates is left as it is.
        datastoreItems = datastore.getRoot().getSubnodes();
        List<DatastoreItem> datastoreItemList = Arrays.asList(datastoreItems);
        itemList = new ArrayList<>(datastoreItemList);
        itemList.add(0, new DatastoreItem("默认(普通话女声)", "tts/default"));
        itemList.get(0).state = 2;
        adapter.updateItems(itemList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        // Datastore files live in a datastore2 folder under the app's configured storage path.
        final String tmpDatastorePath = AppPreferences.getInstance().getDataStoragePath() + "/datastore2";
        datastore = new Datastore("https://datastore.example/nc/v1/datastore/tts_001", tmpDatastorePath);
        applyServerVersion(-1);

        // ****** 已存在的datastore，可用以下接口给服务器发送刷新条目列表请求 ******
        datastore.setNeedsRefresh();
    }

    @Override
    public void initData() {
        unbinder = ButterKnife.bind(this);
        mTitleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                // The right text doubles as the edit-mode state: while it shows the done label,
                // back leaves edit mode instead of closing the screen.
                if (TextUtils.equals("完成", mTitleBar.getRightText())) {
                    mTitleBar.setRightText("管理");
                    initAfterPermissions();
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    mRlDelete.setVisibility(View.GONE);
                } else {
                    // overridePendingTransition(0, 0) turns off the exit animation.
                    finish();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onRightClick() {
                // The adapter exists only after the first refresh, so edit mode can't be entered
                // before the list loads.
                if (adapter == null) {
                    return;
                }
                if (TextUtils.equals("管理", mTitleBar.getRightText())) {
                    mTitleBar.setRightText("完成");
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                    mRlDelete.setVisibility(View.VISIBLE);
                } else {
                    mTitleBar.setRightText("管理");
                    initAfterPermissions();
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    mRlDelete.setVisibility(View.GONE);
                }
            }
        });
        mTitleBar.setRightTextColor(Color.parseColor("#e6000000"));
    }

    @Override
    public void onPageChanged(int spacerHeight) {
        mTitleBar.setSpacerHeight(spacerHeight);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the handler before unbind stops datastore callbacks from reaching views that
        // unbind clears.
        datastore.removeEventHandler(eventHandler);
        eventHandler = null;
        unbinder.unbind();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 物理返回键
        if(keyCode == KeyEvent.KEYCODE_BACK && TextUtils.equals("完成", mTitleBar.getRightText())){
            // In edit mode the back key only leaves edit mode and returns false without calling
            // the superclass handler, so it does not close the screen.
            mTitleBar.setRightText("管理");
            initAfterPermissions();
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            mRlDelete.setVisibility(View.GONE);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckStateChanged(boolean isChange) {
        // True dims and disables the delete row, and false restores and enables it; the flag comes
        // from the adapter through the listener set when the list is first built.
        if(isChange){
            mRlDelete.setBackgroundColor(Color.parseColor("#60f3f5f7"));
            mRlDelete.setEnabled(false);
        }else{
            mRlDelete.setBackgroundColor(Color.parseColor("#ffffff"));
            mRlDelete.setEnabled(true);
        }
    }
}
