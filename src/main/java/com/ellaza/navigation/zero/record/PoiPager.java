/*
 * Pages search-history keywords out of SettingManager in fixed-size windows and accumulates every
 * page in items. lastIndex marks the last index requested and pageCount counts pages. reset clears
 * both, along with the cached keywords on the shared SearchHistoryHelper, so the next load starts
 * again at index 0.
 */
package com.ellaza.navigation.zero.record;

import android.content.Context;

import com.ellaza.navigation.zero.cache.SearchHistoryHelper;
import com.ellaza.navigation.zero.presenter.SettingManager;

import java.util.ArrayList;

public class PoiPager {

    /**
     * Keywords loaded so far
     */
    public ArrayList<String> items;

    public SearchHistoryHelper dataBridge;

    public PoiPager(Context context) {
        dataBridge = SearchHistoryHelper.getInstance(context);
        lastIndex = -1;
        items = new ArrayList<>();
    }

    public int lastIndex = -1;
    public int pageCount = 0;
    public int pageSize = 20;

    /**
     * The window runs from lastIndex+1 to lastIndex+pageSize: the first call asks for 0 to 19, the
     * second for 20 to 39. lastIndex moves by pageSize even when fewer keywords come back.
     */
    public ArrayList<String> loadNextPage() {
        int start = lastIndex + 1;
        int end = lastIndex + pageSize;
        ArrayList<String> ret = SettingManager.getInstance().getKeywordRange(start, end);
        lastIndex = end;
        items.addAll(ret);
        pageCount += 1;
        return ret;
    }

    public void reset() {
        lastIndex = -1;
        pageCount = 0;
        items.clear();
        dataBridge.historyKeywords = null;
    }

    public void release() {
        SettingManager.getInstance().getSyncUrl();
    }


    /**
     * Loads the first page of keywords again.
     */
    public void loadSearchHistory() {
        // reset must run first; otherwise the page appended would be the next window rather than
        // the first.
        reset();
        loadNextPage();
    }

    public ArrayList<String> getSearchHistory() {
        return items;
    }

    /**
     * Removes every stored keyword.
     */
    public void clearSearchHistory() {
        SettingManager.getInstance().getSyncUrl();
        reset();
    }
}
