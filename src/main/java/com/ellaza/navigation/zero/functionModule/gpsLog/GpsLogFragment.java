/*
 * Lists recorded GPS log files and lets the user replay one through the navigation engine or
 * delete them all. refreshGpsLogList fills a backing list from GpsLogManager, leaving out
 * route-plan companion files and empty files. Tapping a row loads the saved route-plan bean that
 * matches the file's name prefix. It then hands the log to NaviSession's GPS debugger, switches
 * GpsTracker into debug mode and adds the start and end points through NaviPresenter. Closing and
 * route readiness are announced as EventBus events. onCreateView must run first, because it sets
 * the context and binds the views the other methods rely on.
 */
package com.ellaza.navigation.zero.functionModule.gpsLog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navi.NaviSession;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.base.BaseFragment;
import com.ellaza.navigation.zero.event.enabled.GpsLogClosedEvent;
import com.ellaza.navigation.zero.event.detail.RoutePointsSetEvent;
import com.ellaza.navigation.zero.record.GpsLogManager;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.SerializableGpsLogRoutePlanBean;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.util.StoragePaths;
import com.ellaza.navigation.zero.view.CommonTitleBar;
import com.ellaza.navigation.zero.view.ToastHelper;
import com.ellaza.navigation.zero.view.customDialog.ClearHistoryDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import adapter.BaseListAdapter;
import adapter.ViewHolder;

public class GpsLogFragment extends BaseFragment {

    @BindView(R.id.lv_gpsLogList)
    ListView mGpsLogListView;
    @BindView(R.id.title_bar)
    CommonTitleBar mTitleBar;
    private Context context;
    private View rootView;
    private Unbinder unbinder;
    private ClearHistoryDialog confirmDialog;
    private BaseListAdapter<File> adapter;
    private List<File> gpsLogFiles;

    /**
     * Shows the confirm dialog only when listLogFiles returns a non-empty list; that list is
     * unfiltered, so a folder holding only route-plan files still opens the dialog.
     */
    public void showClearDialog() {
        List<File> fileList = GpsLogManager.getInstance().listLogFiles();
        // Built lazily on first use and then reused, so the listener is attached only once.
        if (confirmDialog == null) {
            confirmDialog = new ClearHistoryDialog(context);
            confirmDialog.setupCompactContent(
                    "",
                    getString(R.string.gps_log_dialog_clear_content),
                    getString(R.string.cancel),
                    getString(R.string.confirm),
                    new ClearHistoryDialog.ButtonClickListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            // Refreshing after deletion, and before dismissing, means the list is
                            // already empty when the dialog closes.
                            deleteAllGpsLogs();
                            refreshGpsLogList();
                            confirmDialog.dismiss();
                        }
                    });
        }
        if (fileList == null || fileList.size() == 0) {
            ToastHelper.showToast(context, getString(R.string.gps_log_list_is_null), Toast.LENGTH_SHORT);
        } else {
            confirmDialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gps_log, container, false);
        // Must come before initViews, which reads context for colours and toasts.
        initContext();
        initViews();
        return rootView;
    }

    @Override
    public void onLayoutChanged() {

    }

    public void initContext() {
        this.context = getActivity();
    }

    public void initViews() {
        // Binding has to happen before mTitleBar or mGpsLogListView is touched; the returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        mTitleBar.setRightTextColor(ContextCompat.getColor(context, R.color.poi_list_text_color_unpressed));
        mTitleBar.setOnTitleBarItemClickListener(new CommonTitleBar.TitleBarItemClickListener() {
            @Override
            public void onBackClick() {
                EventBus.getDefault().post(new GpsLogClosedEvent(false));
            }

            @Override
            public void onRightClick() {
                showClearDialog();
            }
        });

        refreshGpsLogList();

        mGpsLogListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the name up to the first underscore, e.g. "trip1_20.log" gives "trip1"; a
                // name with no underscore is used whole. This prefix keys the saved route-plan
                // bean.
                String fileName = gpsLogFiles.get(position).getName().split("_")[0];
                SerializableGpsLogRoutePlanBean routePlanBean = GpsLogManager.getInstance().loadRoutePlanBean(fileName);
                if (routePlanBean != null) {
                    // The debugger gets the full path: the log directory joined with the tapped
                    // file's own name, not the prefix.
                    boolean isLoadGpsDebugSuccess = NaviSession.getInstance().GPSDebuggerLoad(StoragePaths.gpsLogDir + "/" + gpsLogFiles.get(position).getName());
                    if (isLoadGpsDebugSuccess) {
                        EventBus.getDefault().post(new GpsLogClosedEvent(false));
                        ToastHelper.showToast(context, getString(R.string.gps_log_load_success), Toast.LENGTH_SHORT);
                        // Debug mode and replay speed are set only after a successful load; on
                        // failure nothing is changed and only a toast is shown.
                        GpsTracker.getInstance().enableGpsDebugMode(true);
                        NaviSession.getInstance().GPSDebuggerSetSpeed(5);
                        Point startPoiLocation = new Point(routePlanBean.startPintX, routePlanBean.startPointY);
                        Point endPoiLocation = new Point(routePlanBean.endPointX, routePlanBean.endPointY);
                        // 起点
                        NaviPresenter.getInstance().addRoutePlanPoint(
                                new RoutePlanPointDetail(
                                        4,
                                        new PoiItem(routePlanBean.startPointPoiName, startPoiLocation, startPoiLocation)));
                        // 终点
                        NaviPresenter.getInstance().addRoutePlanPoint(
                                new RoutePlanPointDetail(
                                        6,
                                        new PoiItem(routePlanBean.endPointPoiName, endPoiLocation, endPoiLocation)));
                        // Posted only after both points are added, so listeners see a complete
                        // start/end pair.
                        EventBus.getDefault().post(new RoutePointsSetEvent());
                    } else {
                        ToastHelper.showToast(context, getString(R.string.gps_log_load_failed), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastHelper.showToast(context, getString(R.string.gps_log_route_message_inexistent), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void loadData(int loadFinishType) {
        // The load-finish type is passed straight through as the title bar's spacer height.
        mTitleBar.setSpacerHeight(loadFinishType);
    }

    private void refreshGpsLogList() {
        // The adapter and its backing list are created once; later calls refill the same list
        // instance the adapter holds.
        if (adapter == null) {
            gpsLogFiles = new ArrayList<>();
            adapter = new BaseListAdapter<File>(getContext(), gpsLogFiles, R.layout.gps_log_list_item) {
                @Override
                public void convert(ViewHolder holder, File item) {
                    View view = holder.getItemView();
                    TextView gpsFileName = (TextView) view.findViewById(R.id.tv_gpsLogFileName);
                    gpsFileName.setText(item.getName());
                    TextView gpsFileSize = (TextView) view.findViewById(R.id.tv_gpsLogFileSize);
                    // Integer division rounds down, e.g. 1500 bytes shows "1KB" and anything under
                    // 1024 bytes shows "0KB".
                    gpsFileSize.setText(item.length() / 1024 + "KB");
                }
            };
        }

        List<File> fileList = GpsLogManager.getInstance().listLogFiles();
        // A null result leaves the previous rows in place rather than clearing them.
        if (fileList != null) {
            gpsLogFiles.clear();
            for (File file : fileList) {
                Log.i("GpsLogFragment","showGpsLogList:  " + gpsLogFiles.toString());
                // Keeps only non-empty files whose names lack "routePlanBean", so row positions
                // line up with replayable logs.
                if (!file.getName().contains("routePlanBean") && file.length() > 0) {
                    gpsLogFiles.add(file);
                }
            }
        }
        // Setting the adapter again on each call makes the ListView redraw from the refilled list.
        mGpsLogListView.setAdapter(adapter);
    }

    private void deleteAllGpsLogs() {
        List<File> fileList = GpsLogManager.getInstance().listLogFiles();
        // Deletes every file the manager lists, including route-plan files that the list view
        // hides.
        for (File file : fileList) {
            file.delete();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second unbind on the same binder throws.
        unbinder.unbind();
    }
}
