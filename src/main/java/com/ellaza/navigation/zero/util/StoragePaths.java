/*
 * Holds the file and directory paths the app writes to. The static log directories are fixed when
 * the class loads, from SdkManager's appPath, so that path must be set before then. The instance
 * paths stay null until init runs. init picks a cache base, derives the history and data file
 * paths from it, and creates the working directories.
 */
package com.ellaza.navigation.zero.util;

import android.content.Context;

import com.ellaza.navigation.zero.base.SdkManager;
import com.ellaza.navigation.zero.presenter.AppPreferences;

import java.io.File;

/**
 * 持保存地图应用所有的目录都由该类处理
 */
public class StoragePaths {

  /**日志主目录*/
  public static final String logDir = SdkManager.getInstance()
      .appPath + "/log";

  /**http网络数据日志主目录*/
  public static final String httpLogDir = SdkManager.getInstance().appPath
      + "/userdata/http_log";
  /**搜索日志主目录*/
  public static final String searchLogDir = SdkManager.getInstance().appPath
      + "/userdata/search_log";

  /**gps数据日志主目录*/
  public static final String gpsLogDir = SdkManager.getInstance().appPath
      + "/gpsLog";

  public static class PathsHolder {
    public static final StoragePaths instance = new StoragePaths();
  }

  public static StoragePaths getInstance() {
    return PathsHolder.instance;
  }

  /**路书数据历史文件*/
  public String routePlanHistoryFile;

  /**路书数据2.0历史文件*/
  public String routePlanHistoryV2File;

  /**回顾点搜索记录历史文件*/
  public String reviewPoiHistoryFile;

  /**车辆管理数据列表文件*/
  public String vehicleDataFile;

  /**限行数据文件*/
  public String restrictionFile;

  /**用户信息目录*/
  public String userInfoDir;

  /**用户反馈目录*/
  public String feedbackDir;

  /**临时目录*/
  public String tempDir;

  /**缓存目录*/
  public String cacheDir;


  public void init(Context context) {

    // The cache base is chosen in order: external cache, which is null when shared storage is
    // unavailable, then internal cache, then appPath.
    File cacheDiR = context.getExternalCacheDir();
    if (cacheDiR == null) {
      cacheDiR = context.getCacheDir();
    }
    if (cacheDiR == null) {
      cacheDiR = new File(SdkManager.getInstance().appPath);
    }
    String cacheDirPath = cacheDiR.getAbsolutePath();
    routePlanHistoryFile = cacheDirPath + "/routePlanHistory.txt";
    routePlanHistoryV2File = cacheDirPath + "/routePlanHistoryV2.txt";
    reviewPoiHistoryFile = cacheDirPath + "/reviewPoiHistory.txt";
    vehicleDataFile = cacheDirPath + "/vehicleManagementData.txt";
    restrictionFile = cacheDirPath + "/restriction.txt";
    // User info is placed under appPath and feedback under the configured data storage path, so
    // these two do not follow the cache base chosen above.
    userInfoDir = SdkManager.getInstance().appPath + "/userdata/userInfo";
    feedbackDir = AppPreferences.getInstance().getDataStoragePath() + "/userdata/userFeedback";
    tempDir = cacheDirPath + "/temp";
    cacheDir = cacheDirPath + "/cache";
    // Only directories are created here. The txt files above are not created by init.
    FileUtils.createDir(tempDir);
    FileUtils.createDir(feedbackDir);
    FileUtils.createDir(userInfoDir);
    FileUtils.createDir(cacheDir);
  }

}
