/*
 * Reads and clears the stored route-plan history, preferring the V2 file and falling back to the
 * legacy file. A legacy history is wrapped into a V2 object in memory only, and nothing here
 * writes it back. Callers receive the entries newest-first, and clearing removes both files.
 */
package com.ellaza.navigation.zero.record;

import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanHistoryBeanV2;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.SerializableRoutePlanHistory;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.SerializableRoutePlanHistoryV2;
import com.ellaza.navigation.zero.util.ObjectFileUtils;
import com.ellaza.navigation.zero.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;

/**
 * RoutePlanHistoryV2 Manager.
 */
public class RoutePlanHistoryManager {

    public static class InstanceHolder {
        public static final RoutePlanHistoryManager INSTANCE = new RoutePlanHistoryManager();
    }

    public static RoutePlanHistoryManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Copies entries in reverse stored order, so the last stored entry comes first. With no
     * history at all the result is an empty list, never null.
     */
    public ArrayList<RoutePlanHistoryBeanV2> getRoutePlanHistory() {
        SerializableRoutePlanHistoryV2 history = loadHistoryV2();
        ArrayList<RoutePlanHistoryBeanV2> routePlanHistoryBeans = new ArrayList<>();
        if (history != null) {
            for (int i = history.routePlanHistoryBeans.size() - 1; i >= 0; --i) {
                routePlanHistoryBeans.add(history.routePlanHistoryBeans.get(i));
            }
        }
        return routePlanHistoryBeans;
    }

    private SerializableRoutePlanHistoryV2 loadHistoryV2() {
        SerializableRoutePlanHistoryV2 history = (SerializableRoutePlanHistoryV2)
                ObjectFileUtils.loadObject(
                        StoragePaths.getInstance().routePlanHistoryV2File);
        // Only a null V2 result triggers the legacy read. Whenever the V2 load returns an object,
        // the legacy file is not consulted.
        if (history == null) {
            SerializableRoutePlanHistory oldHistory = loadLegacyHistory();
            if (oldHistory != null) {
                history = new SerializableRoutePlanHistoryV2(oldHistory);
            }
        }
        return history;
    }

    private SerializableRoutePlanHistory loadLegacyHistory() {
        return (SerializableRoutePlanHistory)
                ObjectFileUtils.loadObject(
                        StoragePaths.getInstance().routePlanHistoryFile);
    }

    public void clearHistory() {
        File history = new File(StoragePaths.getInstance().routePlanHistoryFile);
        File historyV2 = new File(StoragePaths.getInstance().routePlanHistoryV2File);
        // Both files are deleted, because leaving the legacy one would let loadHistoryV2 fall back
        // to it and bring old entries back after a clear.
        if (history.exists()) {
            history.delete();
        }
        if (historyV2.exists()) {
            historyV2.delete();
        }
    }
}
