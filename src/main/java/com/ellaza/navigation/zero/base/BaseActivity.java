/*
 * Base class for the app's activities that routes startup by the concrete activity's class name.
 * MainActivity initialises the shared helpers and preferences, other activities close if the
 * native environment is not ready, and two data pages restart the whole process when they are
 * recreated from saved state. When the permission chain started by requestPermission ends,
 * initAfterPermissions brings up the SDK and the user state and only then calls the subclass's
 * initView and initData. Status-bar styling runs once per instance and reports the bar height to
 * onPageChanged.
 */
package com.ellaza.navigation.zero.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import com.gyf.immersionbar.ImmersionBar;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.cache.DatabaseManager;
import com.ellaza.navigation.zero.functionModule.trip.TripDetailCache;
import com.ellaza.navigation.zero.functionModule.trip.TripHistory;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.LoginPresenter;
import com.ellaza.navigation.zero.presenter.SettingManager;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.NetworkClient;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.customDialog.ClearHistoryDialog;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity {

    /**
     * Created on first use and shared by showPermissionDialog and showPermissionDeniedDialog,
     * which each replace its content and listener.
     */
    private ClearHistoryDialog permissionDialog;
    /**
     * Set after the first status-bar setup so that onPageChanged fires at most once per activity
     * instance.
     */
    private boolean permissionRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher tap while the app's task already exists can put a new MainActivity on top of
        // it; finishing that non-root copy returns the user to the existing task instead of
        // stacking a second main screen.
        if (getLocalClassName().endsWith("activity.MainActivity") && !isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // 数据存储页或流量页被系统重建时，重启整个应用
        if ((getLocalClassName().endsWith("activity.DataStoresActivity")
                || getLocalClassName().endsWith("activity.HttpTrafficActivity")) && savedInstanceState != null) {
            // Exiting the process lets the alarm start MainActivity in a new process, where the
            // initialisation in the else branch runs again; restoring these two pages alone would
            // not run it.
            PendingIntent restartIntent = PendingIntent.getActivity(
                    this, 123456,
                    new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent); // 100毫秒后重启应用
            System.exit(0);
        }else {
            // MainActivity负责初始化各模块；其它页面在原生环境未初始化时关闭
            if (getLocalClassName().endsWith("activity.MainActivity")) {
                AppHelper.getInstance().init(this);
                NetworkClient.getInstance().init(this);
                WindowBarHelper.getInstance().init(this, getWindow());
                AppPreferences.getInstance().init(this); // 初始化AppPreferences
                LoginPresenter.getInstance().init(this); // 初始化LoginPresenter
                DatabaseManager.getInstance().init(this); // 初始化DatabaseManager
                SdkManager.getInstance().preInit(this);
            } else {
                // finish() does not end onCreate, so the AppHelper call below still runs for an
                // activity that is about to close.
                if (!NativeEnv.isInited()) {
                    finish();
                }
            }

            // WXEntryActivity skips this AppHelper call; MainActivity always passes false, and
            // every other activity passes the current vehicle-mode setting.
            if (!getLocalClassName().endsWith("wxapi.WXEntryActivity")) {
                if (getLocalClassName().endsWith("activity.MainActivity")) {
                    AppHelper.getInstance().init(this, false);
                } else {
                    AppHelper.getInstance().init(this, NaviSettings.isVehicleMode());
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MainActivity reaches the status-bar step only through initAfterPermissions; other
        // activities also repeat it on every resume, so the landscape cutout setting is reapplied
        // each time.
        if (!getLocalClassName().endsWith("activity.MainActivity")) {
            requestPermissions();
        }
    }

    public abstract void initView();
    public abstract void initData();
    /**
     * Receives the status bar height the first time the status bar is styled on API 23 or newer.
     */
    public abstract void onPageChanged(int statusBarHeight);

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            // ImmersionBar 3.x releases an activity's bar by itself when the activity is destroyed.
        }
    }

    // 设置状态栏样式并处理横屏时的刘海区域
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionRequested) {
            WindowBarHelper.getInstance().setStatusBarDarkFont(this, true);
            onPageChanged(WindowBarHelper.getInstance().getStatusBarHeight());
            permissionRequested = true;
        }
        // Landscape keeps content out of the cutout area; portrait is left unchanged here.
        if (WindowBarHelper.getInstance().isLandscape(this)) {
            WindowBarHelper.getInstance().setLayoutInDisplayCutout(getWindow(), false);
        }
    }

    /**
     * Requests one permission and, once it is granted, requests the next one in a fixed chain:
     * fine location, then coarse location, then external storage, then record audio.
     * initAfterPermissions runs after that, and also when any permission outside the first three
     * is granted. dialogContent is the text shown if this permission is refused. Each granted step
     * passes its own text on to the next, so granting fine location calls this method again for
     * coarse location with the location message.
     */
    public void requestPermission(final String permission, final String dialogContent) {
        com.permission.request.PermissionRequester rxPermissions = new com.permission.request.PermissionRequester(this);
        rxPermissions.request(new String[]{permission})
                .subscribe(new com.permission.request.ResultListener() {
                    @Override
                    public void accept(com.permission.request.PermissionResult permissionResult) {
                        // Results for other permissions are ignored, so only the permission that
                        // was requested moves the chain forward.
                        if (permissionResult.permission.equals(permission)) {
                            if (permissionResult.granted) { // 获取到权限
                                if (permissionResult.permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, "导航零号向您申请定位权限，以提供更加精确的定位和导航服务");
                                } else if (permissionResult.permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                    requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "导航零号向您申请存储权限，以保证能够读写地图数据");
                                } else if (permissionResult.permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    requestPermission(Manifest.permission.RECORD_AUDIO, "导航零号向您申请录音权限，以保证能够正常使用语音功能");
                                } else {
                                    initAfterPermissions();
                                }
                            } else {
                                // A refused record-audio permission never blocks startup. Any
                                // other refusal shows a dialog, and cancelling either dialog kills
                                // the process.
                                if (permissionResult.shouldShowRationale) {  // 拒绝权限，同时没有选择'不再询问'
                                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) { // 录音权限被拒，不影响使用，仍然初始化
                                        initAfterPermissions();
                                    } else {
                                        showPermissionDialog(permission, dialogContent);
                                    }
                                } else {   // 拒绝权限，同时选择了'不再询问'
                                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) { // 录音权限被拒，不影响使用，仍然初始化
                                        initAfterPermissions();
                                    } else {
                                        showPermissionDeniedDialog(dialogContent);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * SdkManager.init2 and the user state complete before initView and initData. The status-bar
     * step runs last, so onPageChanged reaches an activity whose views are already set up.
     */
    private void initAfterPermissions() {
        SdkManager.getInstance().init2(this);
        loadUserState();
        initView();
        initData();
        requestPermissions();
    }

    /**
     * A saved user id is read only when loginState is true. Otherwise currentUserId stays null:
     * SettingManager receives null, and both trip caches get the empty string instead.
     */
    private void loadUserState() {
        String currentUserId = null;
        // 加载登录状态和用户Id，并通知到SettingManager
        boolean loginState = AppPreferences.getInstance().loadBoolean("loginState", false);
        if (loginState) {
            currentUserId = AppPreferences.getInstance().loadString("userId", null);
        }
        SettingManager.getInstance().init(this, currentUserId);
        // The trip list and the trip details are kept per user as well ("" is the local store).
        TripHistory.getInstance().enqueueEmptyRequest(currentUserId == null ? "" : currentUserId);
        TripDetailCache.getInstance().enqueueEmptyRequest(currentUserId == null ? "" : currentUserId);
    }


    private void openAppSettings() {
        startActivity(createAppSettingsIntent());
    }

    /**
     * The intent always carries FLAG_ACTIVITY_NEW_TASK. On API 23 and newer it targets this
     * package's application details screen in system settings.
     */
    private Intent createAppSettingsIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package",this.getPackageName(),null));
        } return intent;
    }

    /**
     * Shown when a permission is refused but can still be asked for. The dialog cannot be
     * cancelled, so one of its buttons must decide. Cancel kills the process. Confirm calls
     * requestPermission again with the same permission and text, which re-enters the chain.
     */
    public void showPermissionDialog(final String permission, final String content) {
        if (permissionDialog == null) {
            permissionDialog = new ClearHistoryDialog(this);
            permissionDialog.setCancelable(false);
        }
        permissionDialog.setupCompactContent("权限检查", content, "取消", "去设置", new ClearHistoryDialog.ButtonClickListener() {
            @Override
            public void onCancel() {
                permissionDialog.dismiss();
                Process.killProcess(Process.myPid()); // 杀进程
            }

            @Override
            public void onConfirm() {
                permissionDialog.dismiss();
                requestPermission(permission, content);
            }
        });
        permissionDialog.show();
    }

    /**
     * Shown after a refusal with "don't ask again", where a new request would not bring up the
     * system prompt. Confirm opens the app details screen in a new task and then kills the
     * process.
     */
    private void showPermissionDeniedDialog(String content) {
        if (permissionDialog == null) {
            permissionDialog = new ClearHistoryDialog(this);
            permissionDialog.setCancelable(false);
        }
        permissionDialog.setupCompactContent("权限检查", content, "取消", "去设置", new ClearHistoryDialog.ButtonClickListener() {
            @Override
            public void onCancel() {
                permissionDialog.dismiss();
                Process.killProcess(Process.myPid()); // 杀进程
            }

            @Override
            public void onConfirm() {
                permissionDialog.dismiss();
                openAppSettings();
                Process.killProcess(Process.myPid()); // 跳转系统设置界面后杀进程
            }
        });
        permissionDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 处理横竖屏变换
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowBarHelper.getInstance().setLayoutInDisplayCutout(getWindow(), false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowBarHelper.getInstance().setLayoutInDisplayCutout(getWindow(), true);
        }
    }
}
