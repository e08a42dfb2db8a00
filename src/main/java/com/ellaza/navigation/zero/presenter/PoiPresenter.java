/*
 * Runs one shared presenter for POI keyword search, POI detail lookup and reverse geocoding, keeps
 * the latest results, and turns them into list rows for the search pages. init must run before any
 * search, because it creates the PoiSearch and PoiDetailFetcher objects and registers the
 * callbacks built in the constructor. searchPoi stores a request builder and posts a debounced
 * message; the handler starts the search, and the search callback copies the result into poiItems,
 * logs the action and notifies searchListener. buildMainItems and buildSuggestions then read
 * poiItems and the SDK result to build rows. Set the three listeners before their events can fire,
 * since the callbacks call them without null checks.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.bean.PoiItemBusLinesBean;
import com.ellaza.navigation.zero.bean.PoiItemMetroLinesBean;
import com.ellaza.navigation.zero.cache.SearchHistoryHelper;
import com.ellaza.navigation.zero.record.PoiPager;
import com.ellaza.navigation.zero.functionModule.search.result.CitySuggestionResult;
import com.ellaza.navigation.zero.functionModule.search.result.PoiSearchResultItem;
import com.ellaza.navigation.zero.view.FlowLayout;
import com.ellaza.poiquery.CityGroupItem;
import com.ellaza.poiquery.CitySuggestionItem;
import com.ellaza.poiquery.KeywordSuggestionItem;
import com.ellaza.poiquery.PoiActionLog;
import com.ellaza.poiquery.PoiDetailFetcher;
import com.ellaza.poiquery.PoiDetailRequest;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.PoiSearchErrorInfo;
import com.ellaza.poiquery.PoiSearchRequest;
import com.ellaza.poiquery.PoiSearchResult;
import com.ellaza.poiquery.ReverseGeocodeErrorInfo;
import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;
import com.ellaza.poiquery.TopicFilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体搜索请求、数据持有以及模型的逻辑
 */
public class PoiPresenter {

    /**
     * Set only in init; resource lookups, the toast, view inflation and PoiPager creation all need
     * init to have run first.
     */
    private Context context;

    /**
     * Assigned in init, but configureSearchHost reads AppPreferences.getInstance() directly
     * instead of this field.
     */
    private AppPreferences config;

    private SearchHistoryHelper preferenceStore;
    // 历史搜索
    private PoiPager historyStore;

    // POI搜索
    private PoiSearch poiSearch;
    /**
     * Replaced by each searchPoi and searchPoiInArea call and null before the first one; the
     * handler and the search callback check for null, but searchTopicFilter and buildMainItems
     * rely on it or test it themselves.
     */
    private PoiSearchRequest.Builder searchRequestBuilder;
    /**
     * One list object for the presenter's whole life: each non-empty result clears and refills it,
     * and the same object goes to the listener and out of getPoiItems, so callers holding it see
     * later changes.
     */
    private ArrayList<PoiItem> poiItems;
    /**
     * True only from loadNextPage until the next searchPoi, searchPoiInArea or searchTopicFilter;
     * while true, the callback skips adding clicked POIs and never sets resultsPending.
     */
    private boolean loadingMore;
    /**
     * When true, buildMainItems shows only the best-match count of POIs instead of every item in
     * poiItems.
     */
    private boolean resultsPending = false;
    /**
     * Makes the search callback write one search action per logging session; it is cleared again
     * when the session-start event arrives.
     */
    private boolean actionLogged = false;
    private PoiActionLog actionLog;

    /**
     * Keyword and center of the latest search; the search callback passes both to the action log.
     */
    private String keyword;
    private Point lastCenter;

    // POI详情查询
    private PoiDetailFetcher detailFetcher;

    // 逆地理编码
    private ReverseGeocoder reverseGeocoder;
    /**
     * Last point given to reverseGeocode; reverseGeocodeWith does not change it.
     */
    private Point reverseGeocodePoint;

    /**
     * Reused row list: buildMainItems clears and refills it, so a list returned earlier changes on
     * the next call.
     */
    private ArrayList<PoiSearchResultItem> mainItems = new ArrayList<>();

    /**
     * Reused like mainItems; each buildSuggestions call clears and refills it.
     */
    private ArrayList<PoiSearchResultItem> suggestionItems = new ArrayList<>();
    /**
     * Index in suggestionItems of the first POI row that has sub-POIs, or -1 when there is none or
     * when city-group rows were built instead.
     */
    private int firstExpandableIndex = -1;

    /**
     * Created on first use in renderFlags and reused afterwards.
     */
    private Gson gson;

    /**
     * Changed only by incrementVisitCount and resetVisitCount.
     */
    private int visitCount = 0;

    private Point anchorPoint;

    private boolean modeFlag = false;
    private boolean selectionFlag;
    private boolean secondaryFlag;

    /**
     * Field initializers such as mainItems and searchHandler run before this body wherever they
     * appear in the class; the body only creates poiItems and the three SDK callbacks, which reach
     * actionLog, poiSearch and detailFetcher, all of which exist only after init.
     */
    private PoiPresenter() {
        poiItems = new ArrayList<>();

        // 监听器初始化
        poiSearchCallback = new PoiSearch.Listener() {
            @Override
            public void onPoiSearch(int event, Object arg) {
                // Switches on the SDK event code: code 1 opens a new log session, code 5 reads the
                // result from poiSearch, code 4 reads the error argument, and any other code is
                // ignored.
                Log.i("onPoiSearch ", "code: " + event);
                switch (event) {
                    case 1: {
                        // Clears the once-per-session guard so the next result in this session
                        // logs a search action again.
                        actionLogged = false;
                        actionLog.addActionNewSession();
                        actionLog.flush();
                        break;
                    }
                    case 5: {
                        // Runs only for suggestion-type requests on a fresh search, not during
                        // paging. It pushes at most the first three clicked POIs into the SDK
                        // result; with five clicked items, subList(0, 3) adds items 0, 1 and 2.
                        if (searchRequestBuilder != null && searchRequestBuilder.getPoiSearchRequest().getPoiServiceType() == PoiSearchResult.PoiServiceType.suggestion) {
                            if (!loadingMore) {
                                List<PoiItem> clickedPoiItems = getClickedPoiItems();
                                if (clickedPoiItems != null && clickedPoiItems.size() > 0) {
                                    if (clickedPoiItems.size() > 3) {
                                        poiSearch.getSearchResult().addUserClickedPoi(clickedPoiItems.subList(0, 3));
                                    } else {
                                        poiSearch.getSearchResult().addUserClickedPoi(clickedPoiItems);
                                    }
                                }
                            }
                        }
                        // Logs keyword, center and result only for the first result after the
                        // guard was cleared, then flushes the log at once.
                        if (!getActionLogged()) {
                            actionLog.addActionSearch(keyword, lastCenter, poiSearch.getSearchResult());
                            actionLog.flush();
                            actionLogged = true;
                        }
                        int poiNum = 0;
                        poiNum = poiSearch.getSearchResult().getCurrentPoiNum();
                        if (poiNum != 0) {
                            // Clears and refills the list with the result's current items, so
                            // poiItems matches what the SDK reports for this callback.
                            poiItems.clear();
                            for (int i = 0; i < poiNum; i++) {
                                PoiItem poiItem = poiSearch.getSearchResult().getPoiItemByIndex(i);
                                Log.i("PoiPresenter", "poiItem" + poiItem.name);
                                poiItems.add(poiItem);
                            }
                            // Example: a new search with 10 items and a best-match count of 2 sets
                            // pending, so buildMainItems shows 2 rows; during load-more, pending
                            // is always false.
                            if (getBestMatchCount() > 0 && !loadingMore) {
                                setResultsPending(true);
                            } else {
                                setResultsPending(false);
                            }
                            // Hands over the shared poiItems object, not a copy, with success
                            // true.
                            searchListener.onPoiSearchResult(poiItems, true);
                        } else {
                            // A null list with success true means the search found nothing; the
                            // failure branch below uses success false.
                            setResultsPending(false);
                            searchListener.onPoiSearchResult(null, true);
                        }
                        break;
                    }
                    case 4: {
                        // The argument must be a PoiSearchErrorInfo for this code; any other type
                        // throws ClassCastException.
                        PoiSearchErrorInfo info = (PoiSearchErrorInfo) arg;
                        Log.i("PoiPresenter", "queryFailed: " + info.code);
                        setResultsPending(false);
                        searchListener.onPoiSearchResult(null, false);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };

        detailCallback = new PoiDetailFetcher.PoiDetailFetcherListener() {
            @Override
            public void onPoiDetailFetcher(int event, Object arg) {
                // Forwards detail results: code 4 reads the fetcher's result, code 3 reports
                // failure, and other codes are ignored.
                Log.i("PoiPresenter", "onPoiDetailFetcher event = " + event);
                switch (event) {
                    case 4: {
                        Log.i("PoiPresenter", "onPoiDetailFetcher querySucceeded");
                        PoiSearchResult result = detailFetcher.getSearchResult();
                        PoiItem item = null;
                        // An item is taken only when the result holds exactly one entry in
                        // category 1. Otherwise the listener gets success true with a null item.
                        if (result.getItemNum(1) == 1) {
                            item = (PoiItem) result.getItemByIndex(1, 0);
                        }
                        detailListener.onPoiDetailFetched(true, item);
                        break;
                    }
                    case 3: {
                        Log.i("PoiPresenter", "onPoiDetailFetcher queryFailed");
                        detailListener.onPoiDetailFetched(false, null);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };

        reverseGeocodeHandler = new ReverseGeocoder.EventHandler() {
            @Override
            public void onReverseGeoRequest(ReverseGeocoder geoCoder,
                                            int event, Object arg) {
                // Passes start, success and failure to reverseGeocodeListener; only a boolean
                // outcome reaches the listener, not the detail or error object.
                Log.i("PoiPresenter","ReverseGeocoder: " + event);
                switch (event) {
                    case 1: {
                        Log.i("PoiPresenter", "ReverseGeocoder started");
                        reverseGeocodeListener.onReverseGeocodeStart();
                        break;
                    }
                    case 2: {
                        Log.i("PoiPresenter", "ReverseGeocoder succeeded");
                        ReverseGeocoderDetail detail = (ReverseGeocoderDetail) arg;
                        reverseGeocodeListener.onReverseGeocodeResult(true);
                        break;
                    }
                    case 3: {
                        Log.i("PoiPresenter", "ReverseGeocoder failed");
                        // Notifies the listener before the error argument is cast and logged, so a
                        // cast failure there happens after the UI is told.
                        reverseGeocodeListener.onReverseGeocodeResult(false);
                        ReverseGeocodeErrorInfo info = (ReverseGeocodeErrorInfo) arg;
                        Log.i("PoiPresenter", "ReverseGeocoder failed：" + info.toString());
                        break;
                    }
                }
            }
        };
    }

    /**
     * The JVM builds the holder class, and so the single instance, once on the first getInstance
     * call, under its class-initialization lock.
     */
    private static class InstanceHolder {
        public static final PoiPresenter instance = new PoiPresenter();
    }

    public static PoiPresenter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each kind of event has one internal SDK callback and one outside listener; the setters
     * replace the listener, they do not add another.
     */
    private PoiSearch.Listener poiSearchCallback;
    private PoiSearchListener searchListener;

    public void setOnPoiSearchListener(PoiSearchListener listener) {
        this.searchListener = listener;
    }

    private PoiDetailFetcher.PoiDetailFetcherListener detailCallback;
    private PoiDetailListener detailListener;

    public void setOnPoiDetailFetcherListener(PoiDetailListener listener) {
        this.detailListener = listener;
    }

    /**
     * Package-private; reverseGeocode passes this handler to each new ReverseGeocoder it creates.
     */
    ReverseGeocoder.EventHandler reverseGeocodeHandler;
    private ReverseGeocodeListener reverseGeocodeListener;

    public void setOnReverseGeocodeListener(ReverseGeocodeListener listener) {
        this.reverseGeocodeListener = listener;
    }

    /**
     * Must run before searches and detail queries. Each call builds new PoiSearch,
     * PoiDetailFetcher and PoiActionLog objects and registers the constructor's callbacks on them.
     */
    public void init(Context context) {
        this.context = context;
        config = AppPreferences.getInstance();
        actionLog = new PoiActionLog();

        poiSearch = new PoiSearch();
        // The host is set before the listener is added and before any request can be made on this
        // PoiSearch.
        configureSearchHost(poiSearch);
        poiSearch.addListener(poiSearchCallback);
        poiSearch.setDataPreference(3);

        detailFetcher = new PoiDetailFetcher();
        detailFetcher.addPoiDetailFetcherListener(detailCallback);
        detailFetcher.setDataPreference(3);

        preferenceStore = SearchHistoryHelper.getInstance(this.context);
    }

    /**
     * Chooses the mode passed with setUrlHost from the configured host string: one exact value
     * selects 1, two others select 2, and any other value leaves the PoiSearch as it was. A null
     * host throws NullPointerException at equals.
     */
    public void configureSearchHost(PoiSearch poiSearch) {
        if (poiSearch == null) {
            return;
        }
        String host = AppPreferences.getInstance().getDefaultSearchHost();
        if (host.equals("${poi.scheme}://${poi.host}/nc/v1/poi/search")) {
            poiSearch.setUrlHost(host, 1);
        } else if (host.equals("https://search.example/search2015/search") ||
                host.equals("http://203.0.113.10:6003/search")) {
            poiSearch.setUrlHost(host, 2);
        }
    }

    public boolean getActionLogged() {
        return actionLogged;
    }

    /**
     * Builds the request from position and entry point, plus the name when it is not empty and the
     * first type id when there is one; typeId must not be null. The result comes back through
     * detailCallback.
     */
    public void fetchPoiDetail(PoiItem poiItem) {
        PoiDetailRequest request = (new PoiDetailRequest.Builder()).build();
        request.setPosition(poiItem.position);
        request.setEntryPoint(poiItem.entryPoint);
        if (!TextUtils.isEmpty(poiItem.name)) {
            request.setPoiName(poiItem.name);
        }
        if (poiItem.typeId.length != 0) {
            request.setPoiTypeId(poiItem.typeId[0]);
        }
        detailFetcher.query(request);
    }

    /**
     * Every search message uses this same what value, so removeMessages in searchPoi drops any
     * pending search, whatever its keyword.
     */
    private int searchMessageId = 0;
    /**
     * Debounce delay in milliseconds for non-immediate searches.
     */
    private long searchDelayMs = 300;

    /**
     * Handler() with no Looper argument binds to the Looper of the thread that creates it, which
     * is the thread that first calls getInstance; that thread must have a Looper, or construction
     * throws.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores messages with any other what value.
            if (msg.what != searchMessageId) {
                return;
            }
            if (searchRequestBuilder == null) {
                return;
            }
            // Takes the keyword from the message, which searchPoi set to the same keyword it
            // stored in the field.
            String keyword = (String) msg.obj;
            searchRequestBuilder.setKeyword(keyword);
            // onSearchStart fires only when the debounced request is actually sent, not when
            // searchPoi is called.
            searchListener.onSearchStart();
            poiSearch.startSearch(searchRequestBuilder.build());
        }
    };

    /**
     * Cancels the running search, stores keyword and center, builds a fresh request builder and
     * removes any queued message before posting a new one. Example: typing "ca", "caf" and "cafe"
     * within 300 ms each leaves only the "cafe" message, which fires 300 ms after the last call.
     */
    public void searchPoi(String keyword, Point center, String city,
                          int poiServiceType, boolean immediate, boolean enforce) {
        loadingMore = false;

        if (poiSearch != null) {
            poiSearch.cancelSearch();
        }

        this.keyword = keyword;
        lastCenter = center;

        searchRequestBuilder = new PoiSearchRequest.Builder();
        searchRequestBuilder.forceNearby(false)
                .setCenter(center).setPoiServiceType(poiServiceType)
                .setEnforceSearchInCurrentRegion(enforce).setCity(city);

        searchHandler.removeMessages(searchMessageId);

        Message msg = new Message();
        msg.what = searchMessageId;
        msg.obj = keyword;

        if (immediate) {
            searchHandler.sendMessage(msg);
        } else {
            searchHandler.sendMessageDelayed(msg, searchDelayMs);
        }
        // Pending is cleared when the request is queued; the search callback sets it again when
        // results arrive.
        setResultsPending(false);
    }

    /**
     * Finds the city id for the point through WorldManager and uses that city's name for the
     * search. When getCityId returns -1, no search starts and no listener is called.
     */
    public void searchPoiAtPoint(String keyword, Point point,
                                 int serviceType, boolean immediate) {
        String cityName = null;
        int id = WorldManager.getInstance().getIdByPosition(point);
        int adcode = WorldManager.getInstance().getCityId(id);
        if (adcode != -1) {
            WmrObject wmrObject = new WmrObject(adcode);
            cityName = wmrObject.chsName;
        }
        if (adcode != -1) {
            searchPoi(keyword, point, cityName, serviceType, immediate, false);
        }
    }

    /**
     * Starts the search at once instead of going through the debounce handler, with the current
     * map center and an area limit that must be enforced.
     */
    public void searchPoiInArea(String keyword, Rect rect) {
        loadingMore = false;

        this.keyword = keyword;
        lastCenter = MapPresenter.getInstance().getMapRenderer().getWorldCenter();

        searchRequestBuilder = new PoiSearchRequest.Builder();
        searchRequestBuilder.setKeyword(keyword).setCenter(lastCenter)
                .setArea(rect).setEnforceAreaSearch(true);

        searchListener.onSearchStart();
        poiSearch.startSearch(searchRequestBuilder.build());
    }

    /**
     * Builds a new request from the current request and result for the chosen topic filter, then
     * restarts at page 1. It needs an earlier search, because searchRequestBuilder is used without
     * a null check; a null request from the SDK only shows a toast.
     */
    public void searchTopicFilter(String name) {
        loadingMore = false;

        PoiSearchResult result = poiSearch.getSearchResult();
        if (result == null) return;
        PoiSearchRequest tmpRequest = searchRequestBuilder.getPoiSearchRequest();
        PoiSearchRequest request = result.createRequestForTopicFilter(tmpRequest, name);
        if (request != null) {
            searchListener.onSearchStart();
            request.setCurrentPage(1);
            poiSearch.startSearch(request);
        } else {
            Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When there is no next page, replies at once with an empty list and success true, so the UI
     * can stop waiting for more.
     */
    public void loadNextPage() {
        loadingMore = true;

        if (poiSearch.hasNextPage()) {
            poiSearch.loadNextPage();
        } else {
            setResultsPending(false);
            searchListener.onPoiSearchResult(new ArrayList<>(), true);
        }
    }

    public boolean getLoadingMore() {
        return loadingMore;
    }

    /**
     * Returns false when there is no search result yet.
     */
    public boolean isNearby2() {
        if (poiSearch.getSearchResult() != null) {
            return poiSearch.getSearchResult().isNearby();
        }
        return false;
    }

    // 获取点击过的PoiItem
    public List<PoiItem> getClickedPoiItems() {
        return SettingManager.getInstance().getPoiItems();
    }

    /**
     * Copies at most 20 clicked POIs: with 25, the counter reaches 21 on the 21st item and the
     * loop breaks, so items 1 to 20 are returned.
     */
    public ArrayList<PoiItem> getTopPoiItems() {
        List<PoiItem> clickedPoiItems = SettingManager.getInstance().getPoiItems();
        ArrayList<PoiItem> topPoiItems = new ArrayList<>();
        int count = 0;
        for (PoiItem item : clickedPoiItems) {
            count++;
            if (count > 20) {
                break;
            }
            topPoiItems.add(item);
        }
        return topPoiItems;
    }

    // 根据poiTypeId获取poiTypeNameColor
    public int getTypeColor(int[] typeId) {
        int color = context.getResources().getColor(R.color.poiTypeNameColor_default);
        if (typeId.length < 1) {
            return color;
        }
        switch (typeId[0]) {
            case 212: {
                color = context.getResources().getColor(R.color.poiTypeNameColor_subway);
                break;
            }
            case 351: {
                color = context.getResources().getColor(R.color.poiTypeNameColor_busStop);
                break;
            }
            case 357: {
                color = context.getResources().getColor(R.color.poiTypeNameColor_interest);
                break;
            }
            case 428:
            case 429:
            case 430:
            case 431:
            case 432:
            case 433:
            case 434: {
                color = context.getResources().getColor(R.color.poiTypeNameColor_road);
                break;
            }
            case 388:
            case 389:
            case 390:
            case 391:
            case 392:
            case 424: {
                color = context.getResources().getColor(R.color.poiTypeNameColor_region);
                break;
            }
            default: {
                break;
            }
        }
        return color;
    }

    /**
     * Label text and color for a POI row; buildPoiTag returns one only when the color differs from
     * the default.
     */
    public static class PoiTag {
        public String text;
        public int color;

        public PoiTag(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }

    /**
     * The result list is null with success true when nothing was found, null with success false on
     * failure, and empty when loadNextPage finds no further page.
     */
    public interface PoiSearchListener {
        void onPoiSearchResult(ArrayList<PoiItem> result, boolean succ);

        void onSearchStart();
    }

    public interface ReverseGeocodeListener {
        void onReverseGeocodeResult(boolean succ);

        void onReverseGeocodeStart();
    }

    public interface PoiDetailListener {
        void onPoiDetailFetched(boolean succ, PoiItem result);
    }

    /**
     * Checks the first footnote first: two specific values each pick a campus color and become the
     * title. If the color is still the default, it falls back to type: for type 5, the typeId
     * color; otherwise typeId, unless typeName equals one fixed road label, which forces id -1 and
     * so the default color. A null typeName throws in that second branch.
     */
    public PoiTag buildPoiTag(PoiItem item) {
        String title = null;
        String[] feetnotes = item.footnotes;
        int titleColor = context.getResources().getColor(R.color.poiTypeNameColor_default);;
        if (feetnotes != null && feetnotes.length > 0) {
            if (feetnotes[0].equals("主校区")) {
                titleColor = context.getResources().getColor(R.color.footnote_main_campus_color);
            } else if (feetnotes[0].equals("分校区")) {
                titleColor = context.getResources().getColor(R.color.footnote_branch_campus_color);
            }
            // The footnote becomes the title only when it matched one of the two values and so
            // changed the color.
            if (titleColor != context.getResources().getColor(R.color.poiTypeNameColor_default)) {
                title = feetnotes[0];
            }
        }

        if (titleColor == context.getResources().getColor(R.color.poiTypeNameColor_default)) {
            if (item.type == 5) {
                titleColor = getTypeColor(item.typeId);
            } else {
                int[] typeId = new int[1];
                typeId[0] = -1;
                titleColor = getTypeColor(item.typeName.equals("道路") ? typeId : item.typeId);
            }
            // Example: typeId {212} gives a fixed station label as the title instead of typeName,
            // together with the color getTypeColor returns for 212.
            title = item.typeId != null && item.typeId.length != 0 && item.typeId[0] == 212 ? "地铁站" : item.typeName;
        }

        // Returns null whenever the final color equals the default one, even if a title was found.
        if (titleColor != context.getResources().getColor(R.color.poiTypeNameColor_default)) {
            return new PoiTag(title, titleColor);
        }

        return null;
    }

    /**
     * Keeps one tracked geocoder: the previous one is cancelled and cleaned up before a new one
     * starts, so only the latest request reports through reverseGeocodeHandler.
     */
    public void reverseGeocode(Point point) {
        reverseGeocodePoint = point;
        if (reverseGeocoder != null) {
            reverseGeocoder.cancel();
            reverseGeocoder.cleanup();
        }
        reverseGeocoder = new ReverseGeocoder(reverseGeocodeHandler);
        reverseGeocoder.start(reverseGeocodePoint);
    }

    /**
     * Creates a separate geocoder with the caller's handler; it is not stored, so reverseGeocode
     * never cancels it and getReverseGeocoder never returns it.
     */
    public void reverseGeocodeWith(Point point,
                                   ReverseGeocoder.EventHandler handler) {
        ReverseGeocoder geocoder = new ReverseGeocoder(handler);
        geocoder.start(point);
    }

    public ReverseGeocoder getReverseGeocoder() {
        return reverseGeocoder;
    }

    public void clearResult() {
        poiSearch.clearResult();
    }

    public PoiSearch getPoiSearch() {
        return poiSearch;
    }

    public PoiDetailFetcher getDetailFetcher() {
        return detailFetcher;
    }

    public Point getLastCenter() {
        return lastCenter;
    }

    public void setLastCenter(Point point) {
        this.lastCenter = point;
    }

    public Point getReverseGeocodePoint() {
        return reverseGeocodePoint;
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public ArrayList<PoiItem> getPoiItems() {
        return poiItems;
    }

    public boolean getResultsPending() {
        return resultsPending;
    }

    public void setResultsPending(boolean pending) {
        this.resultsPending = pending;
    }

    /**
     * Returns 0 when poiItems is empty or there is no result; otherwise it returns the SDK count,
     * even if it exceeds poiItems.size().
     */
    public int getBestMatchCount() {
        PoiSearchResult result = poiSearch.getSearchResult();
        if (poiItems.size() == 0 || result == null) {
            return 0;
        }
        return result.getBestMatchCount();
    }

    /**
     * Topic-filter rows (kind 5) come first, only for search-type requests with a result. POI rows
     * (kind 3) follow. Example: 3 filters, pending, 2 best matches among 10 items gives 5 rows.
     * The best-match count must not exceed poiItems.size(), or get(i) throws.
     */
    public ArrayList<PoiSearchResultItem> buildMainItems() {
        mainItems.clear();
        if (searchRequestBuilder != null &&
                searchRequestBuilder.getPoiSearchRequest().getPoiServiceType()
                        == PoiSearchResult.PoiServiceType.search &&
                poiSearch.getSearchResult() != null) {
            TopicFilterItem[] filters = poiSearch.getSearchResult().getTopicFilters();
            if (filters != null) {
                for (TopicFilterItem filter : filters) {
                    mainItems.add(new PoiSearchResultItem(5, filter));
                }
            }
        }
        int count = getResultsPending() ? getBestMatchCount() : poiItems.size();
        for (int i = 0; i < count; ++i) {
            mainItems.add(new PoiSearchResultItem(3, null, null, null, poiItems.get(i)));
        }
        return mainItems;
    }

    public void clearMainItems() {
        mainItems.clear();
    }

    public int getFirstExpandableIndex() {
        return firstExpandableIndex;
    }

    /**
     * With city groups present and not skipped, only city-group rows are built. Otherwise rows
     * come in this order: up to 3 clicked POIs matching the prefix, history entries to fill up to
     * 3, then, if a result exists, keyword suggestions, the changed-district row, city
     * suggestions, and up to maxCount result POIs.
     */
    public ArrayList<PoiSearchResultItem> buildSuggestions(String keyword, int maxCount, boolean skipCityGroupItem) {
        CityGroupItem[] cityGroupItems = getPoiSearch().getSearchResult() != null ? getPoiSearch().getSearchResult().getCityGroupItems() : null;

        firstExpandableIndex = -1;
        suggestionItems.clear();

        if (cityGroupItems == null || cityGroupItems.length == 0 || skipCityGroupItem) {
            ArrayList<PoiSearchResultItem> nearbyPOIs = filterNearbyPois(keyword, 3);
            suggestionItems.addAll(nearbyPOIs);

            int nearbyPOICount = nearbyPOIs.size();
            if (nearbyPOICount < 3) {
                // Example: one nearby match leaves room for at most two history entries.
                ArrayList<PoiSearchResultItem> historySuggestions = buildHistorySuggestions(keyword, 3 - nearbyPOICount);
                suggestionItems.addAll(historySuggestions);
            }

            // Without a search result, returns only nearby and history rows, and
            // firstExpandableIndex stays -1.
            if (getPoiSearch().getSearchResult() == null) {
                return suggestionItems;
            }

            ArrayList<PoiSearchResultItem> keywordSuggestions = buildKeywordSuggestions(keyword);
            suggestionItems.addAll(keywordSuggestions);

            ArrayList<PoiSearchResultItem> citySuggestionItems = buildCitySuggestion();
            suggestionItems.addAll(citySuggestionItems);

            ArrayList<PoiSearchResultItem> citySuggestions = buildCitySuggestions();
            suggestionItems.addAll(citySuggestions);

            // Duplicates of nearby rows still use up slots: with maxCount 5, 8 items and one of
            // the first five already shown as nearby, 4 POI rows are added.
            for (int i = 0, count = Math.min(maxCount, poiItems.size()); i < count; i++) {
                boolean containFlag = false;
                for (PoiSearchResultItem item : nearbyPOIs) {
                    if (item.poiItem.weakEquals(poiItems.get(i))) {
                        containFlag = true;
                        break;
                    }
                }
                if (!containFlag) {
                    suggestionItems.add(new PoiSearchResultItem(3, null, null, null, poiItems.get(i)));
                }
            }

            // Stops at the first row whose poiItem has sub-POIs; rows with no poiItem are skipped,
            // and subPoiItems must not be null for POI rows.
            for (int i = 0; i < suggestionItems.size(); i++) {
                if (firstExpandableIndex != -1) {
                    break;
                }
                PoiSearchResultItem item = suggestionItems.get(i);
                if (item.poiItem != null && item.poiItem.subPoiItems.length > 0) {
                    firstExpandableIndex = i;
                }
            }
        } else {
            ArrayList<PoiSearchResultItem> cityGroupItemsObject = buildCityGroupItems();
            suggestionItems.addAll(cityGroupItemsObject);
        }
        return suggestionItems;
    }

    /**
     * Calls getSearchResult without a null check, so it needs a search result to exist.
     */
    public ArrayList<PoiSearchResultItem> buildCityGroupItems() {
        ArrayList<PoiSearchResultItem> cityGroupItemsObject = new ArrayList<>();
        CityGroupItem[] cityGroupItems = getPoiSearch().getSearchResult().getCityGroupItems();
        if (cityGroupItems == null || cityGroupItems.length == 0) {
            return cityGroupItemsObject;
        }
        for (CityGroupItem cityGroupItem : cityGroupItems) {
            cityGroupItemsObject.add(new PoiSearchResultItem(4, cityGroupItem));
        }
        return cityGroupItemsObject;
    }

    /**
     * Prefix match is case-sensitive, and an empty keyword matches every clicked POI. The loop
     * stops when a match would be number maxCount + 1.
     */
    public ArrayList<PoiSearchResultItem> filterNearbyPois(String keyword, int maxCount) {
        ArrayList<PoiSearchResultItem> result = new ArrayList<>();
        ArrayList<PoiSearchResultItem> clickedPoiItems = buildNearbyPoiItems();
        int count = 0;
        for (PoiSearchResultItem item : clickedPoiItems) {
            if (item.poiItem.name.startsWith(keyword)) {
                count++;
                if (count > maxCount) {
                    break;
                }
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Wraps every clicked POI, in stored order, as a kind-3 row.
     */
    public ArrayList<PoiSearchResultItem> buildNearbyPoiItems() {
        ArrayList<PoiSearchResultItem> result = new ArrayList<>();
        List<PoiItem> clickedPoiItems = getClickedPoiItems();
        for (PoiItem poiItem : clickedPoiItems) {
            result.add(new PoiSearchResultItem(3, null, null, null, poiItem));
        }
        return result;
    }

    /**
     * Builds one kind-1 row from the first city suggestion, only when the district changed and
     * there is at least one suggestion. buildCitySuggestions needs the district to be unchanged,
     * so at most one of the two methods returns rows.
     */
    public ArrayList<PoiSearchResultItem> buildCitySuggestion() {
        ArrayList<PoiSearchResultItem> citySuggesitons = new ArrayList<>();
        if (poiSearch.getSearchResult() == null) {
            return citySuggesitons;
        }
        int citySugCount = poiSearch.getSearchResult().getItemNum(4);
        if (poiSearch.getSearchResult().isCurrentDistrictChanged() && citySugCount > 0) {
            CitySuggestionItem item = (CitySuggestionItem) poiSearch.getSearchResult().getItemByIndex(4, 0);
            PoiItem currentRegionPoiItem = poiSearch.getSearchResult().getCurrentRegionPoiItem();
            citySuggesitons.add(new PoiSearchResultItem(1, null, item, null, null));
        }
        return citySuggesitons;
    }

    /**
     * Builds one kind-2 row for each category-4 suggestion, carrying its index, only when the
     * district did not change.
     */
    public ArrayList<PoiSearchResultItem> buildCitySuggestions() {
        ArrayList<PoiSearchResultItem> citySuggesitons = new ArrayList<>();
        if (poiSearch.getSearchResult() == null) {
            return citySuggesitons;
        }
        int citySugCount = poiSearch.getSearchResult().getItemNum(4);
        boolean changed = poiSearch.getSearchResult().isCurrentDistrictChanged();
        if (citySugCount <= 0 || changed) {
            return citySuggesitons;
        }
        for (int i = 0; i < citySugCount; ++i) {
            CitySuggestionItem item = (CitySuggestionItem) poiSearch.getSearchResult().getItemByIndex(4, i);
            Log.i("PoiPresenter", "citySuggestion: " + item.toString());
            citySuggesitons.add(new PoiSearchResultItem(2, null, null, new CitySuggestionResult(item, i), null));
        }
        return citySuggesitons;
    }

    /**
     * Reads only the first page of history after a reset. It keeps entries that start with the
     * keyword but are not equal to it; maxCount -1 means no limit. Example: maxCount 2 with
     * matches a, b, c keeps a and b and breaks at c.
     */
    public ArrayList<PoiSearchResultItem> buildHistorySuggestions(String keyword, int maxCount) {
        if (historyStore == null) {
            historyStore = new PoiPager(context);
        }
        ArrayList<PoiSearchResultItem> historySuggestions = new ArrayList<>();
        historyStore.reset();
        ArrayList<String> history = historyStore.loadNextPage();
        int count = 0;
        for (String item : history) {
            if (item.startsWith(keyword) && !item.equals(keyword)) {
                count++;
                if (maxCount == -1) {
                    historySuggestions.add(new PoiSearchResultItem(0, new KeywordSuggestionItem(2, item, item, new KeywordSuggestionItem[0]), null, null, null));
                } else if (count <= maxCount) {
                    historySuggestions.add(new PoiSearchResultItem(0, new KeywordSuggestionItem(2, item, item, new KeywordSuggestionItem[0]), null, null, null));
                } else break;
            }
        }
        return historySuggestions;
    }

    /**
     * Leaf suggestions, meaning those with no sub-suggestions, are dropped when they equal the
     * keyword or match a history entry. Suggestions that have sub-suggestions are always kept.
     * History is read only when there is at least one suggestion.
     */
    public ArrayList<PoiSearchResultItem> buildKeywordSuggestions(String keyword) {
        ArrayList<PoiSearchResultItem> result = new ArrayList<>();
        if (poiSearch.getSearchResult() == null) {
            return result;
        }
        int count = poiSearch.getSearchResult().getItemNum(2);
        if (count > 0) {
            // 保证历史搜索返回所有的结果
            ArrayList<PoiSearchResultItem> historySearchResult = buildHistorySuggestions(keyword, -1);
            for (int i = 0; i < count; ++i) {
                KeywordSuggestionItem item = (KeywordSuggestionItem) poiSearch.getSearchResult().getItemByIndex(2, i);
                boolean add = true;
                if (item.subKeywordSuggestionItems.length <= 0) {
                    if (item.suggestionKeyword.equals(keyword)) {
                        add = false;
                    } else {
                        for (PoiSearchResultItem it : historySearchResult) {
                            if (it.keywordSuggestionItem.suggestionKeyword.equals(item.suggestionKeyword)) {
                                add = false;
                                break;
                            }
                        }
                    }
                }
                if (add) {
                    result.add(new PoiSearchResultItem(0, item, null, null, null));
                }
            }
        }
        return result;
    }

    /**
     * A match needs equal name, entry point and position; the argument's name and entry point must
     * not be null.
     */
    public boolean containsPoiItem(PoiItem poiItem) {
        for (PoiItem item : poiItems) {
            if (poiItem.name.equals(item.name)) {
                if (poiItem.entryPoint.equals(item.entryPoint)) {
                    if (poiItem.position.equals(item.position)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same three-field match as containsPoiItem, but returns the stored item itself, or null when
     * nothing matches.
     */
    public PoiItem findPoiItem(PoiItem poiItem) {
        for (PoiItem item : poiItems) {
            if (poiItem.name.equals(item.name)) {
                if (poiItem.entryPoint.equals(item.entryPoint)) {
                    if (poiItem.position.equals(item.position)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void incrementVisitCount() {
        visitCount++;
    }

    public void resetVisitCount() {
        this.visitCount = 0;
    }

    public Point getAnchorPoint() {
        return anchorPoint;
    }

    public void setAnchorPoint(Point anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    public boolean getModeFlag() {
        return modeFlag;
    }

    public void setModeFlag(boolean modeFlag) {
        this.modeFlag = modeFlag;
    }

    public boolean getSelectionFlag() {
        return selectionFlag;
    }

    public void setSelectionFlag(boolean selectionFlag) {
        this.selectionFlag = selectionFlag;
    }

    public boolean getSecondaryFlag() {
        return secondaryFlag;
    }

    public void setSecondaryFlag(boolean secondaryFlag) {
        this.secondaryFlag = secondaryFlag;
    }

    public PoiActionLog getActionLog() {
        return actionLog;
    }

    /**
     * Clearing the list buildMainItems returns leaves mainItems empty, and clearing poiItems in
     * place also empties the list listeners were given.
     */
    public void resetSearchState() {
        MapPresenter.getInstance().hideOriginMarker();
        buildMainItems().clear();
        getPoiItems().clear();
    }

    /**
     * Clears the layout and limits it to one line. Bus lines, in one fixed color, take priority;
     * metro lines, each colored from its bean, are shown only when there are no bus lines.
     * Color.parseColor throws IllegalArgumentException for a malformed color string.
     */
    public void renderFlags(FlowLayout flowLayout, PoiItem poiItem) {
        if (gson == null) {
            gson = new Gson();
        }

        flowLayout.removeAllViews();
        flowLayout.setLineCountLimit(1);

        if (!TextUtils.isEmpty(poiItem.busLines)) {
            PoiItemBusLinesBean[] lines = gson.fromJson(poiItem.busLines, PoiItemBusLinesBean[].class);
            for (PoiItemBusLinesBean line : lines) {
                addFlagView(flowLayout, line.getName(), "#3c78ff");
            }
        } else if (!TextUtils.isEmpty(poiItem.metroLines)) {
            PoiItemMetroLinesBean[] lines = gson.fromJson(poiItem.metroLines, PoiItemMetroLinesBean[].class);
            for(PoiItemMetroLinesBean line : lines) {
                addFlagView(flowLayout, line.getName(), "#" + line.getColour());
            }
        }
    }

    /**
     * mutate() gives this drawable its own state, so setting its color does not recolor other
     * views that loaded the same resource. Margins are raw pixel values.
     */
    private void addFlagView(FlowLayout flowLayout, String metroLineName, String colour) {
        TextView textView = (TextView) View.inflate(context, R.layout.poiitem_flag_text_view, null);
        textView.setText(metroLineName);

        GradientDrawable drawable =
                (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.poiitem_flag_bg);
        if (drawable != null) {
            drawable.mutate();
            drawable.setColor(Color.parseColor(colour));
        }
        textView.setBackground(drawable);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 10, 10);
        flowLayout.addView(textView, layoutParams);
    }

    // The names the pages call these by; each hands on to the member above that does the work.



    /**
     * The POIs the user opened before, newest first.
     */
    public List<PoiItem> getHistoryPoiItems() {
        // Reads the same SettingManager list that getClickedPoiItems returns.
        return SettingManager.getInstance().getPoiItems();
    }


    /**
     * The rows of the page just loaded.
     */
    public ArrayList<PoiSearchResultItem> searchNextPage(String keyword, int pageSize, boolean fromRoutePlan) {
        // Returns the shared mainItems list after buildMainItems rebuilds it, so it is the same
        // object that buildMainItems returns.
        return buildMainItems();
    }
}
