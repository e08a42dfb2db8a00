/*
 * Loads and deletes one serialized POI list kept in the review-POI history file, exposed through a
 * lazily created singleton.
 */
package com.ellaza.navigation.zero.record;

import com.ellaza.navigation.zero.functionModule.search.result.SerializablePoiList;
import com.ellaza.navigation.zero.util.ObjectFileUtils;
import com.ellaza.navigation.zero.util.StoragePaths;

import java.io.File;

/**
 * 检索记录缓存
 */
public class SearchCache {

    public static class InstanceHolder {
        public static final SearchCache INSTANCE = new SearchCache();
    }

    public static SearchCache getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public SerializablePoiList loadSearchHistory() {
        SerializablePoiList obj;
        // Existence is checked first, so a missing file gives null without calling loadObject.
        if (new File(StoragePaths.getInstance().reviewPoiHistoryFile).exists()) {
            obj = (SerializablePoiList) ObjectFileUtils
                    .loadObject(StoragePaths
                            .getInstance().reviewPoiHistoryFile);
        } else {
            obj = null;
        }
        return obj;
    }

    public void deleteCache() {
        File file = new File(StoragePaths.getInstance().reviewPoiHistoryFile);
        // Nothing happens when the file is already absent.
        if (file.exists()) {
            file.delete();
        }
    }
}
