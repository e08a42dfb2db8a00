/*
 * Lists restriction-sensitive items along a route from a native browser and groups them by city.
 * The constructor creates the native object with mInnerEventHandler, which passes
 * onMoreItemsLoaded on to every handler added through setEventHandler. loadMore asks for more
 * items, and the require methods and setUrl configure the native side. The three grouping methods
 * share one rule: an item whose itemType is 9 belongs to its own adminCode, and any other item
 * belongs to the admin code of its parent region, found through WorldManager and WmrObject.
 * getRestrictionAdminCodes lists those codes, getRestrictionsByAdminCode filters one code, and
 * getCityRestrictions builds one CityRestriction per code.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;

/**
 * 路线条目浏览器
 */
public class EnrouteRestrictionBrowser {

    private static final String TAG = "[EnrouteRestrictionBrowser]";

    public interface EventHandler {
        /**
         * Called when more items become ready.
         */
        void onMoreItemsLoaded();
    }

    /**
     * The only handler given to native code. It reads mEventHandlers when called, not when built,
     * so being declared before that list is fine. Handlers run in add order and must not call
     * setEventHandler from inside the callback, since the for-each over the ArrayList would throw
     * ConcurrentModificationException.
     */
    private EventHandler mInnerEventHandler = new EventHandler() {
        @Override
        public void onMoreItemsLoaded() {
            for (EventHandler e : mEventHandlers) {
                e.onMoreItemsLoaded();
            }
        }
    };

    /**
     * Only ever appended to; a handler added twice is called twice per event.
     */
    private ArrayList<EventHandler> mEventHandlers = new ArrayList<EventHandler>();

    private long mHandle = 0;


    public EnrouteRestrictionBrowser(RouteBase routeBase) {
        // routeBase must be non-null; native code receives mInnerEventHandler, never a caller's
        // handler directly.
        mHandle = nativeCreate(routeBase.getRouteBase(), mInnerEventHandler);
    }

    /**
     * 返回限行敏感条目集合
     */
    public RestrictionItem[] getRestrictions() {
        // Returns null, not an empty array, once the handle is 0.
        RestrictionItem[] result = null;
        if (mHandle != 0) {
            result = nativeGetRestrictions(mHandle);
        }
        return result;
    }

    /**
     * 获取敏感·限行条目所在城市的行政编码
     */
    public ArrayList<Integer> getRestrictionAdminCodes() {
        // Returns each city code once, in the order first met; with the handle at 0 the list is
        // empty.
        ArrayList<Integer> resultAdminCodes = new ArrayList<Integer>();
        int adminCode;
        int parentsId;
        int id;
        int cityAdminCode;
        WorldManager worldManger = WorldManager.getInstance();
        if (mHandle != 0) {
            // Fetches a fresh array from native code on each call rather than reusing one from
            // getRestrictions.
            RestrictionItem[] restrictionItems = nativeGetRestrictions(mHandle);

            for (RestrictionItem item : restrictionItems) {
                adminCode = item.adminCode;
                // 类型9为城市级条目，其余条目取上级行政区划的编码
                if (item.itemType == 9) {
                    // contains is a linear scan, so deduplication cost grows with the number of
                    // distinct codes already collected.
                    if (!resultAdminCodes.contains(adminCode)) {
                        resultAdminCodes.add(adminCode);
                    }
                } else {
                    // Example: an item with adminCode 5 whose region's parent maps back to code 2
                    // adds 2; a later item with itemType 9 and adminCode 2 is then skipped as a
                    // duplicate.
                    id = worldManger.getIdByAdminCode(adminCode);
                    WmrObject wmrObject = new WmrObject(id);
                    parentsId = wmrObject.getParentId();
                    cityAdminCode = worldManger.getAdminCodeByWmrId(parentsId);
                    if (!resultAdminCodes.contains(cityAdminCode)) {
                        resultAdminCodes.add(cityAdminCode);
                    }
                }
            }
        }

        return resultAdminCodes;
    }


    /**
     * 分城市获取限行敏感条目
     *
     * @param cityAdminCode
     * @param restrictionItems
     * @return
     */
    public ArrayList<RestrictionItem> getRestrictionsByAdminCode(int cityAdminCode, RestrictionItem[] restrictionItems) {
        // Type-9 items match on their own adminCode. Other items match on their parent city's
        // code, as getRestrictionAdminCodes reports it.
        ArrayList<RestrictionItem> resultList = new ArrayList<RestrictionItem>();
        // restrictionItems is supplied by the caller, for example the array from getRestrictions,
        // and must be non-null. While the handle is 0 the result is empty whatever is passed.
        int adminCode;

        if (mHandle != 0) {
            WorldManager worldManger = WorldManager.getInstance();
            for (RestrictionItem item : restrictionItems) {
                adminCode = item.adminCode;
                // The parent lookup runs for every item whose itemType is not 9, so each call does
                // WorldManager lookups across all items even when few match.
                if (item.itemType != 9) {
                    WmrObject wmrObject = new WmrObject(worldManger.getIdByAdminCode(adminCode));
                    adminCode = worldManger.getAdminCodeByWmrId(wmrObject.getParentId());
                }
                if (adminCode == cityAdminCode) {
                    resultList.add(item);
                }
            }
        }

        return resultList;
    }

    /**
     * 添加事件处理器。
     *
     * @param handler
     */
    public void setEventHandler(EventHandler handler) {
        // Each call appends another handler; earlier ones keep being called.
        mEventHandlers.add(handler);
    }

    /**
     * Loads more restriction items. The event handlers are notified when
     * more items are loaded.
     */
    public void loadMore() {
        if (mHandle != 0) {
            nativeLoadMore(mHandle);
        }
    }

    /**
     * 把限行敏感条目按城市分组
     *
     * @return
     */
    public ArrayList<CityRestriction> getCityRestrictions() {
        ArrayList<CityRestriction> restrictions = new ArrayList<CityRestriction>();
        // A released browser yields an empty array, so this returns an empty list rather than
        // null.
        RestrictionItem[] allRestrictionItems = mHandle != 0 ? nativeGetRestrictions(mHandle) : new RestrictionItem[0];
        //把条目组成城市并计算每个城市上有多少条目
        for (RestrictionItem item : allRestrictionItems) {
            // Groups appear in the order in which their first item appears in the array.
            addRestrictionItemToThereofCity(item, restrictions);
        }

        return restrictions;
    }

    /**
     * CityRestriction　城市对象统计限行条目
     */
    private void addRestrictionItemToThereofCity(RestrictionItem item, ArrayList<CityRestriction> cityRestrictions) {
        // Adds item to the first group whose adminCode equals the item's city code; if none
        // matches, it appends a new group with that code, the city's chsName and the item. For an
        // item whose itemType is not 9, the parent lookup is repeated for each existing group it
        // is compared with.
        WorldManager worldManger = WorldManager.getInstance();
        int currItemAdminCode = item.adminCode;
        for (CityRestriction cityrestriction : cityRestrictions) {
            int cItemAdminCode = cityrestriction.adminCode;
            // Items whose itemType is 9 compare their own adminCode, the same rule
            // getRestrictionAdminCodes uses.
            if (item.itemType == 9) {
                if (currItemAdminCode == cItemAdminCode) {
                    cityrestriction.restrictionItems.add(item);
                    return;
                }
            } else {
                int id1 = worldManger.getIdByAdminCode(currItemAdminCode);
                WmrObject wmrObject = new WmrObject(id1);
                // 行政区划的id值，通过这个id值获取父级行政区划的id
                int parentId = wmrObject.getParentId();
                // 返回上级城市的行政编码
                int adminCodeByWmrId = worldManger.getAdminCodeByWmrId(parentId);
                if (adminCodeByWmrId == cItemAdminCode) {
                    cityrestriction.restrictionItems.add(item);
                    return;
                }
            }
        }
        // Reached only when no existing group matched, so each group has a distinct adminCode.
        CityRestriction cityRestriction = new CityRestriction();
        if (item.itemType == 9) {
            cityRestriction.adminCode = currItemAdminCode;
            int idByAdminCode = worldManger.getIdByAdminCode(currItemAdminCode);
            WmrObject wmrObjectCity = new WmrObject(idByAdminCode);
            cityRestriction.cityName = wmrObjectCity.chsName;
            cityRestriction.restrictionItems.add(item);
            cityRestrictions.add(cityRestriction);
        } else {
            // The city code is found through the parent region, then its id is looked up again to
            // read the name. For example, an item with adminCode 5 whose parent maps to code 2
            // starts group 2, named by the chsName of the region with code 2.
            int idByAdminCode = worldManger.getIdByAdminCode(currItemAdminCode);
            WmrObject wmrObject = new WmrObject(idByAdminCode);
            int parentId = wmrObject.getParentId();
            cityRestriction.adminCode = worldManger.getAdminCodeByWmrId(parentId);
            idByAdminCode = worldManger.getIdByAdminCode(cityRestriction.adminCode);
            wmrObject = new WmrObject(idByAdminCode);
            cityRestriction.cityName = wmrObject.chsName;
            cityRestriction.restrictionItems.add(item);
            cityRestrictions.add(cityRestriction);
        }

        return;
    }


    /**
     * Index-based access to the native items; returns null once the handle is 0.
     */
    public RestrictionItem getRestrictionItemByIndex(int index) {
        RestrictionItem result = null;
        if (mHandle != 0) {
            result = nativeGetRestrictionItemByIndex(mHandle, index);
        }
        return result;
    }


    /**
     * Returns 0 once the handle is 0.
     */
    public int getRestrictionItemCount() {
        int result = 0;
        if (mHandle != 0) {
            result = nativeGetRestrictionItemCount(mHandle);
        }
        return result;
    }

    /**
     * 设置是否需要条目的限行信息。
     *
     * @param require
     */
    public void requireTruckRegulation(boolean require) {
        // Each require flag goes straight to native code. Nothing is kept on the Java side, and
        // calls after release() are dropped.
        if (mHandle != 0) {
            nativeRequireTruckRegulation(mHandle, require);
        }
    }

    /**
     * 设置是否需要条目的限行信息。
     *
     * @param require
     */
    public void requireCarRegulation(boolean require) {
        if (mHandle != 0) {
            nativeRequireCarRegulation(mHandle, require);
        }
    }

    /**
     * 设置是否需要未匹配的限行数据。
     *
     * @param require
     */
    public void requireUnmatchedRegulationRestriction(boolean require) {
        if (mHandle != 0) {
            nativeRequireUnmatchedRegulationRestriction(mHandle, require);
        }
    }

    /**
     * 设置是否需要路线上的物理限制数据。
     *
     * @param require
     */
    public void requirePhysicalRestrictionData(boolean require) {
        if (mHandle != 0) {
            nativeRequirePhysicalRestrictionData(mHandle, require);
        }
    }

    /**
     * 设置是否需要路线上的单转向禁区数据。
     *
     * @param require
     */
    public void requireSingleLinkRestriction(boolean require) {
        if (mHandle != 0) {
            nativeRequireSingleLinkRestriction(mHandle, require);
        }
    }

    /**
     * 设置是否需要路线上的禁行对禁区数据。
     *
     * @param require
     */
    public void requireForbiddenPairRestriction(boolean require) {
        if (mHandle != 0) {
            nativeRequireForbiddenPairRestriction(mHandle, require);
        }
    }

    /**
     * true - 需要
     * false - 不需要
     *
     * @param require
     */
    public void requireRegulationRestriction(boolean require) {
        if (mHandle != 0) {
            nativeRequireRegulationRestriction(mHandle, require);
        }
    }

    /**
     * 设置敏感/限行在线查询的URL。
     *
     * @param url
     */
    public void setUrl(String url) {
        if (mHandle != 0) {
            // url goes straight to native code and is dropped after release().
            nativeSetOnlineBrowserUrl(mHandle, url);
        }
    }


    public void release() {
        // After the native free the field is set to 0, so later release() and finalize() calls
        // skip the free.
        if (mHandle != 0) {
            nativeRelease(mHandle);
            mHandle = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // release() runs inside try so that an exception from it is printed, and Object's
        // finalizer still runs in finally.
        try {
            release();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    static private native long nativeCreate(long routeBase, EventHandler handler);

    static private native void nativeRelease(long handle);

    static private native RestrictionItem[] nativeGetRestrictions(long handle);

    static private native void nativeLoadMore(long handle);

    //GetRestrictionItem
    static private native RestrictionItem nativeGetRestrictionItemByIndex(long handle, int index);

    static private native int nativeGetRestrictionItemCount(long handle);

    //Set Method
    static private native void nativeRequireTruckRegulation(long handle, boolean require);

    static private native void nativeRequireCarRegulation(long handle, boolean require);

    static private native void nativeRequireUnmatchedRegulationRestriction(long handle, boolean require);

    static private native void nativeRequirePhysicalRestrictionData(long handle, boolean require);

    static private native void nativeRequireSingleLinkRestriction(long handle, boolean require);

    static private native void nativeRequireForbiddenPairRestriction(long handle, boolean require);

    static private native void nativeRequireRegulationRestriction(long handle, boolean require);

    static private native void nativeSetOnlineBrowserUrl(long handle, String url);

}
