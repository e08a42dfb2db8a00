/*
 * Wraps a native search-result object identified by a long handle and exposes read and update
 * calls on it, each forwarding mHandle to a static native method. Every public accessor first
 * checks that mHandle is nonzero; otherwise it returns null, 0 or false, or does nothing. This
 * lets a released or invalidated result still be queried without reaching native code. release()
 * zeroes the handle and then frees it, while invalidateHandle() and finalize() only zero it. The
 * two topic-filter methods combine this result's handle with a request's handle to build a new
 * request wrapper.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.BaseItem;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.RegionPoiItem;

import java.util.List;

/**
 * POI检索结果
 */
public class PoiSearchResult {

    private static final String TAG = "[PoiSearchResult]";
    /**
     * Native handle of the result. A value of 0 means there is no native object, whether it was
     * never set, was released, or was invalidated, and every public method tests for it.
     */
    private long mHandle = 0;

    /**
     * Protected, so instances come from code in this package or from subclasses that already hold
     * a native handle. The handle is stored as given, and 0 produces an inert result.
     */
    protected PoiSearchResult(long handle) {
        mHandle = handle;
    }

    /**
     * 获得当前关键字检索的地名项（RegionPoiItem）
     *
     * @return 获得当前检索关键字的地名项对象（RegionPoiItem）
     */
    public RegionPoiItem getCurrentRegionPoiItem() {
        if (mHandle == 0) {
            return null;
        }
        return nativeGetCurrentRegion(mHandle);
    }

    /**
     * 获得结果中的POI选项目
     *
     * @param index 项索引
     * @return PoiItem。
     */
    public PoiItem getPoiItemByIndex(int index) {
        if (mHandle == 0) {
            return null;
        }
        // Uses type 1, the same type that getCurrentPoiNum() counts, so pair the index with that
        // count. The cast throws ClassCastException if native code returns another BaseItem
        // subtype for this type.
        return (PoiItem) nativeGetItemByIndex(mHandle, 1, index);
    }

    /**
     * 获得结果项
     *
     * @param type  类型
     * @param index 项索引
     */
    public BaseItem getItemByIndex(int type, int index) {
        if (mHandle == 0) {
            return null;
        }
        // General form of getPoiItemByIndex, where the caller picks the type. The result stays
        // typed as BaseItem, so the caller must cast it according to the type it asked for.
        return nativeGetItemByIndex(mHandle, type, index);
    }

    /**
     * 获得当前检索关键字检索到的POI项数量
     *
     * @return 结果POI项数量
     */
    public int getCurrentPoiNum() {
        if (mHandle == 0) {
            return 0;
        }
        // Same as getItemNum(1).
        return nativeGetItemNum(mHandle, 1);
    }

    /**
     * 获得当前检索结果项的数量 。
     *
     * @param type 类型
     * @return 当前检索关键字检索到的POI项数量
     */
    public int getItemNum(int type) {
        if (mHandle == 0) {
            return 0;
        }
        // A dead handle yields 0, which callers cannot tell apart from an empty result of this
        // type.
        return nativeGetItemNum(mHandle, type);
    }

    /**
     * 地名项（RegionPoiItem）是否有变换
     *
     * @return 如果有变换返回true，否则返回false。
     */
    public boolean isCurrentDistrictChanged() {
        if (mHandle == 0) {
            return false;
        }
        return nativeIsCurrentDistrictChanged(mHandle);
    }

    /**
     * 获得复合检索总结果数。
     *
     * @return 表示总检索结果数量。
     */
    public int getTotalPoiNumber() {
        if (mHandle == 0) {
            return 0;
        }
        return nativeGetTotalPoiNumber(mHandle);
    }

    /**
     * 获得复合检索本地检索结果数量。
     *
     * @return 表示总检索结果数量。
     */
    public int getBestMatchCount() {
        if (mHandle == 0) {
            return 0;
        }
        return nativeGetBestMatchCount(mHandle);
    }

    /**
     * 获取城市分组检索结果
     *
     * @return {@link CityGroupItem} 分组数
     */
    public CityGroupItem[] getCityGroupItems() {
        if (mHandle == 0) {
            return null;
        }
        // Returns null, not an empty array, when the handle is 0, so check for null before
        // iterating.
        return nativeCityGroupItems(mHandle);
    }

    /**
     * 添加点击poi和删除点击poi
     *
     * @param userClickedPoi 用户点击的POI列表
     */
    public void addUserClickedPoi(List<PoiItem> userClickedPoi) {
        // The handle check comes first, so a null list throws NullPointerException only on a live
        // result.
        if (mHandle != 0) {
            // Converts each PoiItem to its native handle, keeping list order, so native code
            // receives handles rather than Java objects. An empty list passes a zero-length array.
            long[] userClickedPoiHandle = new long[userClickedPoi.size()];
            for (int i = 0; i < userClickedPoi.size(); i++) {
                userClickedPoiHandle[i] = userClickedPoi.get(i).getHandle();
            }
            nativeAddUserClickedPoi(mHandle, userClickedPoiHandle);
        }
    }

    @Override
    protected void finalize() {
        // Zeroing the handle here does not call nativeRelease; in this class only release() frees
        // the native result.
        invalidateHandle();
        // Wrapped because Object.finalize declares Throwable while this override declares no
        // exception.
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当前Poi服务类型
     *
     * @param poiServiceType 传入的poi服务类型
     */
    public void setPoiServiceType(int poiServiceType) {
        if (mHandle != 0) {
            // Silently ignored when the handle is 0.
            nativeSetPoiServiceType(mHandle, poiServiceType);
        }
    }

    /**
     * 返回当前Poi服务类型
     *
     * @return poi服务类型
     */
    public int getPoiServiceType() {
        if (mHandle != 0) {
            // A dead handle yields 0, which equals PoiServiceType.search, so a released result
            // reads as the search service.
            return nativeGetPoiServiceType(mHandle);
        }
        return 0;
    }

    /**
     * 返回当前检索结果自定义属性
     *
     * @param key 属性名
     * @return 属性值
     */
    public String getValueWithKey(String key) {
        if (mHandle != 0) {
            return nativeGetValueWithKey(mHandle, key);
        }
        return null;
    }

    /**
     * 获取话题搜索过滤器
     *
     * @return 过滤器数组
     */
    public TopicFilterItem[] getTopicFilters() {
        if (mHandle != 0) {
            return nativeGetTopicFilters(mHandle);
        }
        return null;
    }

    /**
     * 在POI在线搜索时，点击话题搜索列表中过滤条件时，
     * 根据所点击的过滤条件来创建对应的PoiSearchRequest数据，用于进行在线POI搜索
     *
     * @param requset          POI在线搜索时使用的检索参数对象
     * @param topicFilterValue 在线搜索中所点击的某过滤条件值
     * @return POI在线搜索时根据所点击的过滤条件项而创建的检索参数对象
     */
    public PoiSearchRequest createRequestForTopicFilter(PoiSearchRequest requset, String topicFilterValue) {
        if (mHandle != 0) {
            // Calls requset.getHandle() without a null check, so a null request throws
            // NullPointerException. A zero handle from native code means no request was built, and
            // the method returns null; otherwise the new PoiSearchRequest wraps the returned
            // handle.
            long handle = nativeCreateRequestForTopicFilter(mHandle, requset.getHandle(), topicFilterValue);
            if (handle != 0) {
                return new PoiSearchRequest(handle);
            }
        }
        return null;
    }

    /**
     * 在Poi沿途发现时，点击话题搜索列表中过滤条件时，根据所点击的过滤来创建对应的EnroutePoiSearchRequest
     * 数据，通过该数据进行沿途发现搜索时，搜索结果将包含对应的过滤条件数据
     *
     * @param request          POI沿途搜索时使用的检索参数对象
     * @param topicFilterValue 沿途发现中所点击的某过滤条件值
     * @return POI沿途搜索时根据所点击的过滤条件项而创建的检索参数对象
     */
    public EnroutePoiSearchRequest createEnrouteRequestForTopicFilter(EnroutePoiSearchRequest request,
                                                                      String topicFilterValue) {
        if (mHandle != 0) {
            // Same flow as createRequestForTopicFilter, but the returned handle is wrapped as an
            // EnroutePoiSearchRequest.
            long handle = nativeCreateEnrouteRequestForTopicFilter(mHandle, request.getHandle(), topicFilterValue);
            if (handle != 0) {
                return new EnroutePoiSearchRequest(handle);
            }
        }
        return null;
    }

    /**
     * 判断当前的检索结果是否是附近发现检索结果
     *
     * @return true:表示是附近发现检索结果;
     * false:表示是同城市发现检索结果。
     */
    public boolean isNearby() {
        if (mHandle != 0) {
            // A dead handle yields false, which reads the same as the same-city case.
            return nativeIsNearby(mHandle);
        }
        return false;
    }

    /**
     * 释放PoiSearchResult资源
     */
    public void release() {
        if (mHandle != 0) {
            // Copies and zeroes the field before the native free. A second release() or any later
            // accessor then sees 0 and never passes the freed handle back to native code.
            long tmp = mHandle;
            mHandle = 0;
            nativeRelease(tmp);
        }
    }

    public long getHandle() {
        // Returns 0 after release() or invalidateHandle().
        return mHandle;
    }

    public void invalidateHandle() {
        // Drops the handle without freeing it. After this call release() does nothing, so this
        // object no longer frees the native result.
        mHandle = 0;
    }

    /**
     * Poi服务类型定义
     */
    public static class PoiServiceType {
        /**
         * 搜索服务
         */
        public static int search = 0;

        /**
         * 联想服务
         */
        public static int suggestion = 1;
    }

    private static native void nativeSetPoiServiceType(long handle, int poiServiceType);

    private static native int nativeGetPoiServiceType(long handle);

    private static native String nativeGetValueWithKey(long handle, String key);

    private static native TopicFilterItem[] nativeGetTopicFilters(long handle);

    private static native long nativeCreateRequestForTopicFilter(long handle,
                                                                 long request, String value);

    private static native long nativeCreateEnrouteRequestForTopicFilter(long handle,
                                                                        long request, String value);

    private native static boolean nativeIsNearby(long mHandle);

    /**
     * Error-code constants: none through illegalArgument take 0 to 5, noSupport through
     * invalidResult take 1000 to 1009, and routeDiffusionFailed and poiDetailFailed take 100 and
     * 200. Nothing in this class reads them.
     */
    public static class PoiSearchErrorCode {
        final public static int none = 0;
        final public static int genericError = 1;
        final public static int illegalRequestData = 2;
        final public static int missingArgument = 3;
        final public static int rangeError = 4;
        final public static int illegalArgument = 5;
        final public static int noSupport = 1000;
        final public static int notInMainThread = 1001;
        final public static int isQuerying = 1002;
        final public static int invalidAK = 1003;
        final public static int invalidSearchUrl = 1004;
        final public static int invalidFilter = 1005;
        final public static int httpError = 1006;
        final public static int noData = 1007;
        final public static int noResult = 1008;
        final public static int invalidResult = 1009;// 结果无效
        final public static int routeDiffusionFailed = 100;
        final public static int poiDetailFailed = 200;

    }

    private static native void nativeRelease(long handle);

    private static native CityGroupItem[] nativeCityGroupItems(long mHandle);

    private static native RegionPoiItem nativeGetCurrentRegion(long mHandle);

    /**
     * subIndex receives the index argument of the public getters.
     */
    private static native BaseItem nativeGetItemByIndex(long mHandle, int type,
                                                        int subIndex);

    /**
     * The parameter named index actually carries the item type passed by getItemNum and
     * getCurrentPoiNum.
     */
    private static native int nativeGetItemNum(long mHandle, int index);

    private static native boolean nativeIsCurrentDistrictChanged(long mHandle);

    private static native int nativeGetTotalPoiNumber(long mHandle);

    private static native int nativeGetBestMatchCount(long mHandle);

    /**
     * Receives the array of PoiItem handles built by addUserClickedPoi.
     */
    private static native void nativeAddUserClickedPoi(long mHandle, long[] userClickedPoi);

}
