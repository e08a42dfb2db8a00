/*
 * Singleton, created on first getInstance, that prepares the map SDK. initStorage settles the data
 * directory in appPath, initNativeEnv reads the screen density and starts the native environment
 * with that path, and initNaviSession configures navigation and location. init2 runs these three
 * in that order because the native parameters are built from appPath.
 */
package com.ellaza.navigation.zero.base;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.ellaza.mapdal.LocationManager;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionParams;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.FileUtils;
import com.ellaza.navigation.zero.util.StoragePaths;
import com.ellaza.navigation.zero.util.storage.StorageDevice;
import com.ellaza.navigation.zero.util.storage.StorageUtils;

import java.io.File;

public class SdkManager {
    /**
     * Set by initStorage and read by initNativeEnv. It holds the user-chosen, default external or
     * app-specific directory, depending on the API level and the saved flags.
     */
    public String appPath;
    public int densityDpi;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final SdkManager INSTANCE = new SdkManager();
    }

    private void initStorage(Context context) {
        // 初始化外置存储
        String savedAppPath = getSavedAppPath();
        String externalStoragePath = Environment.getExternalStorageDirectory() + AppHelper.getInstance().getNaviDirName();

        // 沙箱存储
        String sandboxStoragePath = "";
        File sandboxStorageDir = context.getExternalFilesDir("");
        if (sandboxStorageDir != null) {
            sandboxStoragePath = sandboxStorageDir.getPath();
        }

        // Start from the user's saved path when it is usable, otherwise from the default external
        // directory. On API 28 and newer, the sandbox path below may still replace it.
        appPath = savedAppPath != null ? savedAppPath : externalStoragePath;

        if (Build.VERSION.SDK_INT >= 28) {
            if (AppPreferences.getInstance().hasSetting("userDeclaration")) {
                // Example on API 28+ with the declaration accepted and old data on external
                // storage: the first launch copies the data to the sandbox in the background and
                // keeps using the external path. The flag is saved once the copy succeeds. The
                // next launch then takes the else branch, deletes the external copy and switches
                // to the sandbox.
                if (!AppPreferences.getInstance().loadBoolean("sandboxStorage", false) // 未完成沙箱存储的切换
                        && FileUtils.fileExists(appPath)) { // 外置存储路径存在，复制到沙箱目录
                    String targetDir = sandboxStoragePath;
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            long startTime = System.currentTimeMillis();
                            boolean success = FileUtils.copyCacheDirs(appPath, targetDir);
                            // A failed copy leaves the flag unset, so the copy is tried again on
                            // the next launch.
                            if (success) {
                                // 沙盒化状态置为true
                                AppPreferences.getInstance().saveBoolean("sandboxStorage", true);
                            }
                        }
                    };
                    thread.start();
                } else { // 已完成切换或外置存储路径不存在，改用沙箱存储
                    // The flag is saved even when no external data existed, so later launches skip
                    // the copy branch.
                    AppPreferences.getInstance().saveBoolean("sandboxStorage", true);
                    if (FileUtils.fileExists(appPath)) { // 清理掉外置存储原先的数据
                        String targetDir = appPath;
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    File file = new File(targetDir);
                                    FileUtils.deleteRecursively(file); // 耗时操作
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        thread.start();
                    }
                    appPath = sandboxStoragePath;
                }
            } else {
                // Without the userDeclaration setting, the sandbox is used directly and the
                // sandboxStorage flag is left untouched.
                appPath = sandboxStoragePath;
            }
        } else {
            // 如果没有用户配置的外置卡路径，则按sdk默认路径来(内置卡根目录下)来，并提示用户
            if (savedAppPath == null) {
                // Below API 28, the default external path is stored as the user's data path, so
                // later launches can pick it up through getSavedAppPath.
                AppPreferences.getInstance().setDataStoragePath(appPath);
                Toast.makeText(context, "当前数据路径暂不可用，已切换为内置卡", Toast.LENGTH_LONG).show();
            }
        }

        StoragePaths.getInstance().init(context);

        Log.d("[InitSdkManager]","appPath " + appPath);
    }

    // 初始化存储、原生环境和导航会话
    public void init2(Context context) {
        initStorage(context);
        initNativeEnv(context);
        initNaviSession(context);
    }

    /**
     * Returns the stored path only when its storage device is found and available and the
     * directory exists. Otherwise it returns null, and initStorage falls back to the default path.
     */
    private String getSavedAppPath() {
        String appPath = AppPreferences.getInstance().getDataStoragePath(); // 用户设置的外置路径
        StorageDevice sDevice = StorageUtils.getStorageDevice(appPath);
        String savedAppPath = null;
        if (sDevice != null && sDevice.isAvailable() && new File(appPath).exists()) {
            savedAppPath = appPath;
        }
        return savedAppPath;
    }

    public void initNativeEnv(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // The display density is kept in densityDpi and also passed into the native parameters.
        this.densityDpi = displayMetrics.densityDpi;

        // SDK鉴权参数
        String appCode = "YOUR_APP_CODE";
        String productPlatform = "qyfw";

        NativeEnvParams params = new NativeEnvParams(appPath, productPlatform, densityDpi, appCode, new NativeEnv.AuthCallback() {
            @Override
            public void onSdkAuthComplete(int code) {
            }

            @Override
            public void onDataAuthComplete(int code) {
            }
        });
        params.packetLoc = 2;
        params.customImagePostfixWithDpi = false;
        // The application context keeps the native environment from holding on to the calling
        // activity. WorldManager is initialised only after NativeEnv.init.
        NativeEnv.init(context.getApplicationContext(), params);
        WorldManager.getInstance().init();
        NativeEnv.setLogLevel(NativeEnv.LogLevel.essentialInfo);
    }

    public void initNaviSession(Context context) {
        NaviSessionParams naviSessionParams = new NaviSessionParams();
        naviSessionParams.useNaviCoreGPS = true;
        naviSessionParams.enableEtaLog = false;
        naviSessionParams.autoReroute = true;
        naviSessionParams.voiceFeedback = true;
        naviSessionParams.debugGPSMode = false;
        // A failing navigation session init is only logged, so LocationManager.init still runs
        // afterwards.
        try {
            NaviSession.getInstance().init(context.getApplicationContext(), naviSessionParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocationManager.init();
    }

    public void preInit(Context context) {

    }
}
