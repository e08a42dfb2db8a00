package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ellaza.map.HadProbeResult;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.NdsPoint;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Java wrapper around a native route handle. Every accessor checks for a zero handle and returns a
 * fixed default (0, false, null, or the values noted below) instead of calling native code.
 * Callers cannot tell a released route from a real zero or empty answer.
 */
public class RouteBase {

    private static final String TAG = "[RouteBase]";

    /**
     * Sentinel for endDistance in calculateTrafficLightCountInDistanceRange; passing it means
     * "count up to the destination".
     */
    public static final int NO_USE_CURRENT_DISTANCE = Integer.MAX_VALUE;

    /**
     * The routebase
     */
    private long mRouteBase = 0;
    /**
     * Grows by one entry per wrapper built with a nonzero handle. Entries are removed by
     * releaseAll(), and entries whose wrapper was collected or released are dropped whenever a
     * new wrapper is tracked.
     */
    private static ArrayList<WeakReference<RouteBase>> mNeedReleasedRouteBases = new ArrayList<WeakReference<RouteBase>>();
    /**
     * Guards mNeedReleasedRouteBases. The constructor and releaseAll() both lock on it, but
     * release() does not.
     */
    private static Object mSynObject = new Object();

    /**
     * A zero handle means "no route". It gets no native reference and is not tracked, and every
     * accessor then returns its default value.
     */
    public RouteBase(long routeBase) {
        mRouteBase = routeBase;
        if (routeBase != 0) {
            synchronized (mSynObject) {
                // Each wrapper with a nonzero handle takes one native reference here. release()
                // gives it back exactly once, from an explicit call, from releaseAll() or from
                // finalize().
                nativeAddRef(routeBase);
                // Only a weak reference is kept, so tracking does not keep the wrapper reachable.
                // An unreleased wrapper can still be collected and released by finalize().
                for (Iterator<WeakReference<RouteBase>> iterator = mNeedReleasedRouteBases
                        .iterator(); iterator.hasNext();) {
                    RouteBase tracked = iterator.next().get();
                    if (tracked == null || tracked.mRouteBase == 0) {
                        iterator.remove();
                    }
                }
                mNeedReleasedRouteBases.add(new WeakReference<RouteBase>(this));
            }
        }
    }

    /**
     * Return routebase's handle
     * @return Routebase's Handle
     */
    public long getRouteBase() {
        // Returns 0 once the route has been released or if it was built with a zero handle.
        return mRouteBase;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;

        RouteBase object = (RouteBase) o;
        // Equality is by native handle value. Two wrappers around the same handle are equal, and
        // any two released wrappers are equal because both handles are then 0.
        return mRouteBase == object.mRouteBase;
    }

    @Override
    public int hashCode() {
        return (int) (mRouteBase ^ (mRouteBase >>> 32));
    }

    public long getDSegmentIdByIndex(int index) {
        if (mRouteBase != 0) {
            return nativeGetDSegmentIdByIndex(mRouteBase, index);
        } else {
            // With no handle the result is -1, not 0.
            return -1L;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // After release() or releaseAll() the handle is already 0, so finalization does not
            // release it a second time.
            if (mRouteBase != 0) {
                release();
            }
        } finally {
            // Runs in finally so the superclass finalizer still runs if the native release throws.
            super.finalize();
        }
    }

    /**
     * A static class contains types of route functions
     */
    public class Type {
        /**
         * Offline route
         */
        public final static int offline = 1;
        /**
         * Online route
         */
        public final static int online = 2;
    }

    /**
     * Values accepted by setTmcStyle and returned by getTmcStyle. This is an inner class holding
     * only constants, so they are read as RouteBase.TmcStyle.normal.
     */
    public class TmcStyle {
        public final static int normal = 1;
        public final static int weaker = 2;
    }

    /**
     * Get the type of the route.
     * <ul>
     * <li>Offline route: {@link RouteBase.Type#offline}</li>
     * <li>Online route: {@link RouteBase.Type#online}</li>
     * </ul>
     * @return Route type
     */
    public int getType() {
        // With no handle the type defaults to 1, the value of Type.offline.
        int type = 1;
        if (mRouteBase != 0) {
            type = nativeGetType(mRouteBase);
        }
        return type;
    }

    /**
     * Get the length of the route
     * @return the length of the route
     */
    public int getLength() {
        int length = 0;
        if (mRouteBase != 0) {
            length = nativeGetLength(mRouteBase);
        }
        return length;
    }

    /**
     * Get estimated time
     * @return estimated time
     */
    public int getEstimatedTime() {
        int estimatedTime = 0;
        if (mRouteBase != 0) {
            estimatedTime = nativeGetEstimatedTime(mRouteBase);
        }
        return estimatedTime;
    }

    /**
     * Get the RoutePlan
     * @return {@link RoutePlan}
     */
    public RoutePlan getPlan() {
        RoutePlan routePlan = null;
        if (mRouteBase != 0) {
            routePlan = nativeGetPlan(mRouteBase);
        }
        return routePlan;
    }

    /**
     * Get start direction
     * @return start direction
     */
    public int getStartDirection() {
        int startDirection = 0;
        if (mRouteBase != 0) {
            startDirection = nativeGetStartDirection(mRouteBase);
        }
        return startDirection;
    }

    /**
     * Get the bounding box of the route
     * @return the bounding box
     */
    public Rect getBoundingBox() {
        Rect rect = null;
        if (mRouteBase != 0) {
            rect = nativeGetBoundingBox(mRouteBase);
        }
        return rect;
    }

    /**
     * Get the first node
     * @return first node
     */
    public Point getFirstShapePoint() {
        Point firstShapePoint = null;
        if (mRouteBase != 0) {
            firstShapePoint = nativeGetFirstShapePoint(mRouteBase);
        }
        return firstShapePoint;
    }

    /**
     * Get last node
     * @return last node
     */
    public Point getLastShapePoint() {
        Point lastShapePoint = null;
        if (mRouteBase != 0) {
            lastShapePoint = nativeGetLastShapePoint(mRouteBase);
        }
        return lastShapePoint;
    }

    /**
     * Get tmc cache's time
     * @return tmc cache's time
     */
    public DateTime getTmcTime() {
        DateTime dateTime = null;
        if (mRouteBase != 0) {
            dateTime = nativeGetTmcTime(mRouteBase);
        }
        return dateTime;
    }

    /**
     * Get route's segment number
     * @return Segment number
     */
    public int getSegmentNumber() {
        int number = 0;
        if (mRouteBase != 0) {
            number = nativeGetSegmentNumber(mRouteBase);
        }
        return number;
    }

    /**
     * Get points of the segment's overview
     * @param index Route's index
     * @return Points of the segment's overview
     */
    public Point[] getSegmentFinePoints(int index) {
        Point[] finePoints = null;
        if (mRouteBase != 0) {
            finePoints = nativeGetSegmentFinePoints(mRouteBase, index);
        }
        return finePoints;
    }

    public RestrictionInfo getRestrictionInfo(int finePointIndex) {
        RestrictionInfo restrictionInfo = null;
        if (mRouteBase != 0) {
            restrictionInfo = nativeGetRestrictionInfo(mRouteBase, finePointIndex);
        }
        return restrictionInfo;
    }

    /**
     * Get segment's length
     * @param index Route's index
     * @return Segment's length
     */
    public int getSegmentLength(int index) {
        int length = 0;
        if (mRouteBase != 0) {
            length = nativeGetSegmentLength(mRouteBase, index);
        }
        return length;
    }

    /**
     * Return if the route contains sailing route
     * @return Route contains sailing route or not
     */
    public boolean hasSailingRoute() {
        boolean sailingRoute = false;
        if (mRouteBase != 0) {
            sailingRoute = nativeHasSailingRoute(mRouteBase);
        }
        return sailingRoute;
    }

    public boolean hasToll() {
        boolean flag = false;
        if (mRouteBase != 0) {
            flag = nativeHasToll(mRouteBase);
        }
        return flag;
    }

    public boolean hasHighWay() {
        boolean flag = false;
        if (mRouteBase != 0) {
            flag = nativeHasHighway(mRouteBase);
        }
        return flag;
    }

    /**
     * Get the route's description
     * @return Route's description
     */
    public String getDescription() {
        String description = null;
        if (mRouteBase != 0) {
            description = nativeGetDescription(mRouteBase);
        }
        // An empty native description is reported as null, so callers need only one null check.
        return TextUtils.isEmpty(description) ? null : description;
    }

    /**
     * Enable tmc colors
     * @param enable Whether enable tmc colors
     */
    public void enableTmcColors(boolean enable) {
        if (mRouteBase != 0) {
            nativeEnableTmcColors(mRouteBase, enable);
        }
    }

    /**
     * Get whether enabling tmc colors
     * @return Whether enabling tmc colors
     */
    public boolean isTmcColorsEnabled() {
        boolean isEnable = false;
        if (mRouteBase != 0) {
            isEnable = nativeIsTmcColorsEnabled(mRouteBase);
        }
        return isEnable;
    }

    /**
     * Set tmc style
     * @param style TMC style
     */
    public void setTmcStyle(int style) {
        if (mRouteBase != 0) {
            nativeSetTmcStyle(mRouteBase, style);
        }
    }

    /**
     * Get tmc style
     * @return TMC style
     */
    public int getTmcStyle() {
        if (mRouteBase != 0) {
            return nativeGetTmcStyle(mRouteBase);
        }
        // With no handle the style defaults to 1, the value of TmcStyle.normal.
        return 1;
    }

    /**
     * Get route segment index by distance from route start.
     * @param distance distance from route start.
     * @return segment index
     */
    public int getSegmentIndexByDistance(int distance) {
        int segIndex = 0;
        if (mRouteBase != 0) {
            segIndex = nativeGetSegmentIndexByDistance(mRouteBase, distance);
        }
        return segIndex;
    }

    /**
     * Judge the route contain the point
     * @param point Query point
     * @param errorDistance Error distance
     * @return Whether the route contains the query point
     */
    public boolean testPoint(Point point, int errorDistance) {
        boolean flag = false;
        if (mRouteBase != 0) {
            // point is dereferenced only when the handle is nonzero. A null point throws
            // NullPointerException on a live route but returns false on a released one.
            flag = nativeTestPoint(mRouteBase, point.x, point.y, errorDistance);
        }
        return flag;
    }

    /**
     * Get tmc states
     * @return Tmc state hash code
     */
    public byte[] getTmcStates() {
        byte[] tmcStates = null;
        if (mRouteBase != 0) {
            tmcStates = nativeGetTmcStates(mRouteBase);
        }
        return tmcStates;
    }

    /**
     * Transform the route to json
     * @return Transformed route data
     */
    public byte[] toJson() {
        byte[] json = null;
        if (mRouteBase != 0) {
            json = nativeToJson(mRouteBase);
        }
        return json;
    }

    /***
     * @param index 路段索引
     * @return 路段供应商信息id(nds id)
     */
    public long getVendorId(int index) {
        long vendorId = 0;
        if (mRouteBase != 0) {
            vendorId = nativeGetVendorId(mRouteBase, index);
        }
        return vendorId;
    }

    /***
     * @return 路段供应商信息id(nds id)
     */
    public long[] getVendorIds() {
        long[] vendorIds = null;
        if (mRouteBase != 0) {
            vendorIds = nativeGetVendorIds(mRouteBase);
        }
        return vendorIds;
    }

    public int getTrafficLightNumber() {
        int lightNumber = 0;
        if (mRouteBase != 0) {
            lightNumber = nativeGetTrafficLightNumber(mRouteBase);
        }
        return lightNumber;
    }

    public int getLengthByTmcState(int tmcState) {
        int length = 0;
        if (mRouteBase != 0) {
            length = nativeGetLengthByTmcState(mRouteBase, tmcState);
        }
        return length;
    }

    /**
     * 避开指定索引对应的路段（注意索引有效范围），
     * 即该路段导致绕路严重，
     * 业务通过getSegmentNumber接口取数量，getDescription取风格
     * 指定index作为避开的参数传入此方法。
     * 返回是否精确匹配到了道路名
     * @return true:精确匹配到了道路名
     */
    public boolean avoidSegmentsByDescription(int index) {
        boolean flag = false;
        if (mRouteBase != 0) {
            flag = nativeAvoidSegmentsByDescription(mRouteBase, index);
        }
        return flag;
    }

    /**
     * 获取没有避开成功的sdai道路名
     * @return sdai道路名数组
     */
    public String[] getAvoidFailedRoadNames() {
        String[] sdaiRoadName = null;
        if (mRouteBase != 0) {
            sdaiRoadName = nativeGetAvoidFailedRoadNames(mRouteBase);
        }
        return sdaiRoadName;
    }

    /**
     * get segment's tmc state.
     * @param index
     * @return tmc状况的颜色。
     */
    public int getSegmentTmc(int index) {
        int tmcColor = 0;
        if (mRouteBase != 0) {
            tmcColor = nativeGetSegmentTmc(mRouteBase, index);
        }
        return tmcColor;
    }

    /**
     * Get the route's restriction segment point
     * @param index Index which points to which element in finePointGroup in segment's overview
     * @return Restriction covered segment's points
     */
    public Point[] getRestrictionSegmentPoint(int index) {
        Point[] points = null;
        if (mRouteBase != 0) {
            points = nativeGetRestrictionSegmentPoint(mRouteBase, index);
        }
        return points;
    }

    /**
     * Get the route's restriction segment index
     * @param index Query index
     * @return Restriction covered segment's index
     */
    public int[] getRestrictionSegmentIndex(int index) {
        int[] segmentIndex = null;
        if (mRouteBase != 0) {
            segmentIndex = nativeGetRestrictionSegmentIndex(mRouteBase, index);
        }
        return segmentIndex;
    }

    /**
     * Get the segment's start node
     * @param index The index of the segment
     * @return The segment's start node
     */
    public Point getSegmentFirstPoint(int index) {
        Point firstPoint = null;
        if (mRouteBase != 0) {
            firstPoint = nativeGetSegmentFirstPoint(mRouteBase, index);
        }
        return firstPoint;
    }

    /**
     * Get the segment's last node
     * @param index The index of the segment
     * @return The segment's last node
     */
    public Point getSegmentLastPoint(int index) {
        Point lastPoint = null;
        if (mRouteBase != 0) {
            lastPoint = nativeGetSegmentLastPoint(mRouteBase, index);
        }
        return lastPoint;
    }

    /**
     * Get the segment's start distance
     * @param index The index of the segment
     * @return The segment's start distance
     */
    public int getSegmentStartDistance(int index) {
        int startDistance = 0;
        if (mRouteBase != 0) {
            startDistance = nativeGetSegmentStartDistance(mRouteBase, index);
        }
        return startDistance;
    }

    /**
     * Get the segment's end distance
     * @param index The index of the segment
     * @return The segment's end distance
     */
    public int getSegmentEndDistance(int index) {
        int endDistance = 0;
        if (mRouteBase != 0) {
            endDistance = nativeGetSegmentEndDistance(mRouteBase, index);
        }
        return endDistance;
    }

    /**
     * Get whether the route contains broken restrictions
     * @return Whether the route contains broken restrictions
     */
    public boolean hasBrokenRestrictions() {
        boolean flag = false;
        if (mRouteBase != 0) {
            flag = nativeHasBrokenRestrictions(mRouteBase);
        }
        return flag;
    }

    /**
     * Get the segment's attributes
     * @param index The index of the segment
     * @return The segment's attributes
     */
    public SegmentAttributes getSegmentAttributes(int index) {
        SegmentAttributes segmentAttributes = null;
        if (mRouteBase != 0) {
            segmentAttributes = nativeGetSegmentAttributes(mRouteBase, index);
        }
        return segmentAttributes;
    }

    /**
     * Get the toll stations on the route
     * @return Toll route's tollStations
     */
    public TollStation[] getTollStations() {
        TollStation[] tollStations = null;
        if (mRouteBase != 0) {
            tollStations = nativeGetTollStations(mRouteBase);
        }
        return tollStations;
    }

    /**
     * Get online route's eta
     * @return the eta of online route
     */
    public int getOnlineEta() {
        int eta = 0;
        if (mRouteBase != 0) {
            eta = nativeGetOnlineEta(mRouteBase);
        }
        return eta;
    }

    /**
     * Release routebase
     */
    public void release() {
        if (mRouteBase != 0) {
            // Gives back the reference taken by nativeAddRef in the constructor.
            nativeRelease(mRouteBase);
            // Zeroing the handle makes release() idempotent. It stops finalize() from releasing
            // again, and it makes every accessor fall back to its default instead of passing a
            // released handle to native code.
            mRouteBase = 0;
        }
    }

    /**
     * Releases all RouteBase
     */
    public static void releaseAll() {
        // Holds the same lock as the constructor, so a wrapper created concurrently is either
        // released in this pass or tracked for the next one.
        synchronized (mSynObject) {
            // Live wrappers are first copied into a strong local list so none can be collected
            // while the loop below releases them. Entries whose referent is already collected are
            // dropped; their finalize() releases their own handle.
            WeakReference<RouteBase> reference = null;
            RouteBase routeBase = null;
            ArrayList<RouteBase> routeBases = new ArrayList<RouteBase>();
            for (Iterator<WeakReference<RouteBase>> iterator = mNeedReleasedRouteBases
                    .iterator(); iterator
                    .hasNext();) {
                reference = iterator.next();
                // get() is called twice here. If the referent is collected between the two calls,
                // a null is added, and the null check in the second loop skips it.
                if (reference.get() != null) {
                    routeBases.add(reference.get());
                }
            }
            // The tracking list is emptied before anything is released, so a wrapper is released
            // here at most once per call. Wrappers constructed after this call are tracked again
            // and need another releaseAll() or their own release().
            mNeedReleasedRouteBases.clear();
            for (Iterator<RouteBase> iterator = routeBases.iterator();
                    iterator.hasNext();) {
                routeBase = iterator.next();
                if (routeBase != null) {
                    routeBase.release();
                    iterator.remove();
                }
            }
        }
    }

    /***
     * 获取路况，路线属性数据的个数
     * @return int:路况，路线属性数据的个数
     */
    public int getTraitNumber() {
        int number = 0;
        if (mRouteBase != 0) {
            number = nativeGetTraitNumber(mRouteBase);
        }
        return number;
    }

    /***
     * 获取路况，路线属性数据
     * @param index 路况，路线属性数据的索引
     * @return string:路况，路线属性数据
     */
    public String getRouteTrait(int index) {
        String trait = null;
        if (mRouteBase != 0) {
            trait = nativeGetRouteTrait(mRouteBase, index);
        }
        return trait;
    }

    /***
     * 获取路线收费金额
     * @return int:收费金额
     */
    public int getTollCharge() {
        int charge = 0;
        if (mRouteBase != 0) {
            charge = nativeGetTollCharge(mRouteBase);
        }
        return charge;
    }

    /***
     * 获取路段矩形框
     * @param index 路段index
     * @return 路段矩形框
     */
    public Rect getSegmentBox(int index) {
        Rect rect = null;
        if (mRouteBase != 0) {
            rect = nativeGetSegmentBox(mRouteBase, index);
        }
        return rect;
    }

    /** 获取路段类型(例如限制,路口点,轮渡等)
     * @param index 路段index
     * @return 路段类型
     * @see TmcSections
     */
    public TmcSections getTmcSections(int index) {
        TmcSections tmcSections = null;
        if (mRouteBase != 0) {
            tmcSections = nativeGetTmcSections(mRouteBase, index);
        }
        return tmcSections;
    }

    /** 获取指定索引途经点的位置
     * @param index 途经点索引
     * @return {@link Point}
     */
    public Point getWayPointPositionWithIndex(int index) {

        Point point = null;

        if (mRouteBase != 0) {
            point = nativeGetWayPointPositionWithIndex(mRouteBase, index);
        }
        return point;
    }

    /** 获取指定索引范围之间的路段类型
     * @param startIndex 起点索引
     * @param endIndex 终点索引
     * @param total 终点索引终点
     * @return {@link TmcSections}
     */
    public TmcSections getTmcBarForLinksInRange(int startIndex, int endIndex, int total) {

        TmcSections tmcSections = null;

        if (mRouteBase != 0) {
            tmcSections = nativeGetTmcBarForLinksInRange(mRouteBase, startIndex, endIndex, total);
        }
        return tmcSections;
    }

    /**
     * use predicted time?
     * @return true if use
     */
    public boolean usePredictedTi() {

        boolean usePredictedTi = false;

        if (mRouteBase != 0) {
            usePredictedTi = nativeUsePredictedTi(mRouteBase);
        }
        return usePredictedTi;
    }

    /**
     * 是否考虑节假日？
     * @return isCornsider
     */
    public boolean departOnHolidays() {

        boolean departOnHolidays = false;

        if (mRouteBase != 0) {
            departOnHolidays = nativeDepartOnHolidays(mRouteBase);
        }
        return departOnHolidays;
    }

    /**
     * 获取路段对应的优先级
     * 
     * @param segmentIndex
     * @return 路段优先级
     */
    public int getSegmentPriority(int segmentIndex) {
        // With no handle the priority defaults to 8, not 0.
        int prioriry = 8;

        if (mRouteBase != 0) {
            prioriry = nativeGetSegmentPriority(mRouteBase, segmentIndex);
        }
        return prioriry;
    }

    /**
     * 
     * 应用开发人员可以使用本方法来计算当前地点到下一个输入距离点这段路中的交通灯个数
     * 
     * 
     * @param startDistance
     *            起点位置
     * @param endDistance
     *            终点位置，传NO_USE_CURRENT_DISTANCE表示终点位置是目的地
     * @return 该段路中的交通灯个数。
     */
    public int calculateTrafficLightCountInDistanceRange(int startDistance, int endDistance) {
        int count = 0;

        if (mRouteBase != 0) {
            // endDistance may be NO_USE_CURRENT_DISTANCE (Integer.MAX_VALUE) to mean the
            // destination. It is passed through unchanged.
            count = nativeCalculateTrafficLightCountInDistanceRange(mRouteBase,
                    startDistance, endDistance);
        }
        return count;
    }

    @Override
    public String toString() {
        // Includes the raw handle, which is 0 after release.
        return super.toString() + "(handle is " + mRouteBase + ")";
    }

    /**
     * 该路线是否明显差于平常日
     * @return 是否明显差于平常日
     */
    public boolean isObviouslyWorseThanCommonDays() {
        boolean flag = false;

        if (mRouteBase != 0) {
            flag = nativeIsObviouslyWorseThanCommonDays(mRouteBase);
        }
        return flag;
    }

    /**
     * 该路线是否支持历史ETA
     * @return 是否支持历史ETA
     */
    public boolean isSupportPastEta() {
        boolean flag = false;

        if (mRouteBase != 0) {
            flag = nativeIsSupportPastEta(mRouteBase);
        }
        return flag;
    }

    /**
     * 根据索引得到本路线坐标点上的adas汇点数据
     * @param index 路线上的一定范围内的索引
     * @return 汇点数组
     */
    public AdasPoint[] getSegmentAdasPoints(int index) {
        AdasPoint[] points = null;

        if (mRouteBase != 0) {
            points = nativeGetSegmentAdasPoints(mRouteBase, index);
        }
        return points;
    }

    /**
     * 根据索引位置得到相应的引导箭头数据
     * @param index 路线上的一定范围内的索引
     * @return 相应的引导箭头数据
     */
    public TransitionAdas getSegmentTransitionAdasPoint(int index) {
        TransitionAdas transitionAdas = null;

        if (mRouteBase != 0) {
            transitionAdas = nativeGetSegmentTransitionAdasPoint(mRouteBase, index);
        }
        return transitionAdas;
    }

    /***
     * @param point 查询的地理坐标点
     * @return 路段抓取对象SegmentGrabInfo
     */
    public SegmentGrabInfo grabOneSegment(Point point) {
        SegmentGrabInfo grabInfo = null;

        if (mRouteBase != 0) {
            // As in testPoint, a null point throws only while the handle is nonzero.
            grabInfo = nativeGrabOneSegment(mRouteBase, point.x, point.y);
        }
        return grabInfo;
    }

    /**
     * @return 路线尾部步行段数量
     */
    public int getEndPedestrianSegmentCount() {
        int count = 0;
        if (mRouteBase != 0) {
            count = nativeEndPedestrianSegmentCount(mRouteBase);
        }
        return count;
    }

    /**
     * 便于采点
     * @return Routetrip trip count.
     */
    public int getHadTripCount() {
        int count = 0;
        if (mRouteBase != 0) {
            count = nativeGetHadTripCount(mRouteBase);
        }
        return count;
    }

    /**
     * 便于采点
     * @return probe result
     */
    public HadProbeResult getHadProbeResult() {
        // Never returns null. With no handle, or when native code reports 0, the result is a fresh
        // object whose handle was never set.
        HadProbeResult probeResult = new HadProbeResult();
        if (mRouteBase != 0) {
            long result = nativeGetHadProbeResult(mRouteBase);
            // A zero native result is treated as "no probe result" and is not stored.
            if (result != 0) {
                probeResult.setHandle(result);
            }
        }
        return probeResult;
    }

    /**
     * get the position (attach to road) on current route with provided
     * distance. 获得当前路径某一距离下的吸附点。
     * @param distance the distance
     * @return ndsPoint or null if bad params.
     */
    public NdsPoint getPositionOnRouteAtDistance(int distance) {
        NdsPoint ndsPoint = null;
        if (mRouteBase != 0) {
            ndsPoint = nativeGetPositionOnRouteAtDistance(mRouteBase, distance);
        }
        return ndsPoint;
    }

    /*
     * native methods
     */
    private static native byte[] nativeToJson(long handle);

    private static native boolean nativeTestPoint(long handle, int x, int y, int errorDistance);

    private static native byte[] nativeGetTmcStates(long handle);

    private static native RoutePlan nativeGetPlan(long handle);

    private static native int nativeGetStartDirection(long handle);

    private static native Rect nativeGetBoundingBox(long handle);

    private static native Point nativeGetFirstShapePoint(long handle);

    private static native Point nativeGetLastShapePoint(long handle);

    private static native DateTime nativeGetTmcTime(long handle);

    private static native int nativeGetSegmentNumber(long handle);

    private static native int nativeGetSegmentIndexByDistance(long handle, int distance);

    private static native Point[] nativeGetSegmentFinePoints(long handle, int index);

    private static native RestrictionInfo nativeGetRestrictionInfo(long handle, int finePointIndex);

    private static native int nativeGetSegmentLength(long handle, int index);

    private static native boolean nativeHasSailingRoute(long handle);

    private static native boolean nativeHasToll(long handle);

    private static native boolean nativeHasHighway(long handle);

    private static native String nativeGetDescription(long handle);

    private static native void nativeEnableTmcColors(long handle, boolean enabled);

    private static native boolean nativeIsTmcColorsEnabled(long handle);

    private static native void nativeSetTmcStyle(long handle, int style);

    private static native int nativeGetTmcStyle(long handle);

    private static native long nativeGetVendorId(long handle, int index);

    private static native long[] nativeGetVendorIds(long handle);

    private static native int nativeGetTrafficLightNumber(long handle);

    private static native int nativeGetLengthByTmcState(long handle, int tmcState);

    private static native boolean nativeAvoidSegmentsByDescription(long handle, int index);

    private static native String[] nativeGetAvoidFailedRoadNames(long handle);

    private static native int nativeGetType(long handle);

    private static native int nativeGetLength(long handle);

    private static native int nativeGetEstimatedTime(long handle);

    private static native int nativeGetSegmentTmc(long handle, int index);

    private static native Point[] nativeGetRestrictionSegmentPoint(long handle, int index);

    private static native int[] nativeGetRestrictionSegmentIndex(long handle, int index);

    private static native Point nativeGetSegmentFirstPoint(long handle, int index);

    private static native Point nativeGetSegmentLastPoint(long handle, int index);

    private static native int nativeGetSegmentStartDistance(long handle, int index);

    private static native int nativeGetSegmentEndDistance(long handle, int index);

    private static native boolean nativeHasBrokenRestrictions(long handle);

    private static native SegmentAttributes nativeGetSegmentAttributes(long handle, int index);

    private static native TollStation[] nativeGetTollStations(long handle);

    private static native int nativeGetOnlineEta(long handle);

    /**
     * Called only from release(), which zeroes the handle right after, so each wrapper calls it
     * once at most.
     */
    private static native void nativeRelease(long handle);

    // tmc traits
    private static native int nativeGetTraitNumber(long handle);

    /**
     * Paired with nativeRelease: each wrapper calls nativeAddRef once in its constructor and
     * nativeRelease at most once.
     */
    private static native void nativeAddRef(long handle);

    private static native String nativeGetRouteTrait(long handle, int index);

    private static native int nativeGetTollCharge(long handle);

    private static native Rect nativeGetSegmentBox(long handle, int index);

    private static native TmcSections nativeGetTmcSections(long handle, int index);

    private static native Point nativeGetWayPointPositionWithIndex(long handle, int index);

    private static native TmcSections nativeGetTmcBarForLinksInRange(
            long routebase, int startIndex, int endIndex, int total);

    private static native boolean nativeUsePredictedTi(long handle);

    private static native boolean nativeDepartOnHolidays(long handle);

    private static native int nativeGetSegmentPriority(long handle, int segmentIndex);

    private static native int nativeCalculateTrafficLightCountInDistanceRange(long routebase,
            int startDistance, int endDistance);

    private static native boolean nativeIsObviouslyWorseThanCommonDays(long handle);

    private static native boolean nativeIsSupportPastEta(long handle);

    private static native AdasPoint[] nativeGetSegmentAdasPoints(long handle, int index);

    private static native TransitionAdas nativeGetSegmentTransitionAdasPoint(long handle, int index);

    private static native void nativeSetDirectionsFlag(long handle, int DirectionsFlag);

    private static native SegmentGrabInfo nativeGrabOneSegment(long handle, int x, int y);

    private static native int nativeEndPedestrianSegmentCount(long handle);

    private static native int nativeGetHadTripCount(long handle);

    private static native long nativeGetHadProbeResult(long handle);

    private static native NdsPoint nativeGetPositionOnRouteAtDistance(long handle, int distance);

    /** 获取路段唯一标识 */
    private static native long nativeGetDSegmentIdByIndex(long handle, int index);
    
}
