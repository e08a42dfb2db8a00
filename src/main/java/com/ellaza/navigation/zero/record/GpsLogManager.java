/*
 * Starts and stops GPS track recording through the shared GpsTracker, and lets callers list and
 * reopen what was recorded. Starting is skipped while the presenter is simulating or the tracker
 * is in GPS debug mode. Otherwise it writes two files under the GPS log directory that share one
 * minute-resolution stamp: the track itself, with suffix _gpsLog.info, and a serialized start/end
 * bean, with suffix _routePlanBean.info. listLogFiles returns every file in that directory, oldest
 * first, and loadRoutePlanBean takes the bare stamp and rebuilds the bean path from it. All state
 * lives on disk and in the singletons it calls, and this class holds none.
 */
package com.ellaza.navigation.zero.record;

import com.ellaza.mapdal.GpsTracker;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.SerializableGpsLogRoutePlanBean;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.util.ObjectFileUtils;
import com.ellaza.navigation.zero.util.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Manages GPS log files: start/stop logging, listing log files and loading their route plan beans.
 */
public class GpsLogManager {

    /**
     * Lazy holder: INSTANCE is built the first time getInstance touches this class, and class
     * initialisation makes that happen once.
     */
    private static final class InstanceHolder {
        static final GpsLogManager INSTANCE = new GpsLogManager();
    }

    public static GpsLogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void toggleGpsLogging(boolean status) {
        if (status) {
            if (!NaviPresenter.getInstance().isSimulating()
                    && !GpsTracker.getInstance().isEnableGpsDebugMode()) {
                // The directory is created before startLogging so that the new log path has an
                // existing parent.
                File destDir = new File(StoragePaths.gpsLogDir);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                // The stamp has one-minute resolution, so two starts within the same minute
                // produce the same pair of file names.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
                Date date = new Date(System.currentTimeMillis());
                String name = dateFormat.format(date);
                GpsTracker.getInstance().startLogging(StoragePaths.gpsLogDir
                        + "/" + name + "_gpsLog.info");

                // The start and end points come from the presenter under ids 4 and 6. Their names
                // and entry coordinates are copied into the bean so the log can later be paired
                // with its route.
                RoutePlanPointDetail startPoint =
                        NaviPresenter.getInstance().findRoutePlanPoint(4);
                RoutePlanPointDetail endPoint =
                        NaviPresenter.getInstance().findRoutePlanPoint(6);
                ObjectFileUtils.saveObject(
                        new SerializableGpsLogRoutePlanBean(
                                startPoint.poiItem.name,
                                startPoint.poiItem.entryPoint.x,
                                startPoint.poiItem.entryPoint.y,
                                endPoint.poiItem.name,
                                endPoint.poiItem.entryPoint.x,
                                endPoint.poiItem.entryPoint.y),
                        StoragePaths.gpsLogDir
                                + "/" + name + "_routePlanBean.info");
            }
        } else {
            // Stopping is gated by the debugRecordGps preference (default false) as well as the
            // same simulation and debug-mode checks, while starting reads no preference.
            boolean recordGps = AppPreferences.getInstance().loadBoolean("debugRecordGps", false);
            if (recordGps && !NaviPresenter.getInstance().isSimulating()
                    && !GpsTracker.getInstance().isEnableGpsDebugMode()) {
                GpsTracker.getInstance().stopLogging();
            }
        }
    }

    public List<File> listLogFiles() {
        List<File> fileList = new ArrayList<>();
        File destDir = new File(StoragePaths.gpsLogDir);
        if (!destDir.exists()) {
            // A missing directory yields null rather than an empty list, so callers must handle
            // both.
            return null;
        }
        File[] files = destDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            fileList.add(files[i]);
        }
        // Sorted by ascending modification time, so the oldest file comes first. Both files of one
        // recording appear as separate entries.
        Collections.sort(fileList, new FileTimeComparator());
        return fileList;
    }

    /**
     * name is the bare stamp without any suffix, e.g. the part before _gpsLog.info in a listed
     * file name.
     */
    public SerializableGpsLogRoutePlanBean loadRoutePlanBean(String name) {
        return (SerializableGpsLogRoutePlanBean) ObjectFileUtils.loadObject(
                StoragePaths.gpsLogDir + "/" + name + "_routePlanBean.info");
    }

    /**
     * Compare two file's last modified time.
     */
    class FileTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByModified((File) o1, (File) o2);
        }

        /**
         * Null or missing files sort before existing ones. Existing files order by lastModified
         * ascending, and equal times return 0.
         */
        public int compareByModified(File o1, File o2) {
            boolean isNull1 = o1 == null || !o1.exists();
            boolean isNull2 = o2 == null || !o2.exists();
            if (isNull1 && isNull2) {
                return 0;
            } else if (isNull1) {
                return -1;
            } else if (isNull2) {
                return 1;
            }
            return o1.lastModified() == o2.lastModified() ? 0
                    : Long.valueOf(o1.lastModified()).compareTo(Long.valueOf(o2.lastModified()));
        }
    }
}
