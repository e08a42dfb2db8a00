package com.ellaza.navi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test-only stand-in for the engine's route plan: a plan keeps its destinations' names in order
 * (start, via points, end), and the nested shadows record what reaches the engine: each route
 * request's names and whether it avoids the traffic restrictions, each removal of the active route,
 * and the route each restriction query is made for.
 */
@Implements(RoutePlan.class)
public class ShadowRoutePlan {
    private static final Map<Long, List<String>> PLANS = new HashMap<>();
    /** The destinations' names of each route request, in the order they reached the engine. */
    public static final List<List<String>> REQUESTS = new ArrayList<>();
    /** Whether each route request had the traffic restrictions on, in the same order. */
    public static final List<Boolean> RESTRICTED = new ArrayList<>();
    private static final Map<Long, Boolean> REGULATED = new HashMap<>();
    /** The route handle of each restriction query along a route. */
    public static final List<Long> RESTRICTION_QUERIES = new ArrayList<>();
    /** How often the active route was removed. */
    public static int routeRemovals;

    public static void reset() {
        REQUESTS.clear();
        RESTRICTED.clear();
        RESTRICTION_QUERIES.clear();
        routeRemovals = 0;
    }

    @Implementation
    protected static long nativeCreate() {
        long handle = PLANS.size() + 1;
        PLANS.put(handle, new ArrayList<>());
        return handle;
    }

    @Implementation
    protected static int nativeGetDestinationNum(long rt) {
        return PLANS.get(rt).size();
    }

    @Implementation
    protected static void nativeSetDestination(long rt, int index, int type, int entryX, int entryY, int displayX,
            int displayY, long poiId, int childPoiNum, String name, String address, String phoneNumber,
            String regionName, String typeName) {
        PLANS.get(rt).set(index, name);
    }

    @Implementation
    protected static void nativeInsertDestination(long rt, int index, int type, int entryX, int entryY, int displayX,
            int displayY, long poiId, int childPoiNum, String name, String address, String phoneNumber,
            String regionName, String typeName) {
        PLANS.get(rt).add(index, name);
    }

    @Implementation
    protected static void nativeRemoveDestination(long rt, int index) {
        PLANS.get(rt).remove(index);
    }

    @Implementation
    protected static void nativeEnableRegulationRestriction(long rt, boolean enable) {
        REGULATED.put(rt, enable);
    }

    @Implements(NaviSession.class)
    public static class Session {
        @Implementation
        protected static void nativeStartRoute(long plan, int method) {
            REQUESTS.add(new ArrayList<>(PLANS.get(plan)));
            RESTRICTED.add(REGULATED.getOrDefault(plan, false));
        }

        @Implementation
        protected static void nativeRemoveRoute() {
            routeRemovals++;
        }
    }

    @Implements(EnrouteRegulationBrowser.class)
    public static class Regulations {
        @Implementation
        protected static long nativeCreate(long routeBase) {
            RESTRICTION_QUERIES.add(routeBase);
            return routeBase;
        }

        /** The route passes one city, whose rules are the engine's handle 3. */
        @Implementation
        protected static int nativeGetCityCount(long handle) {
            return 1;
        }

        @Implementation
        protected static long nativeGetCityRegulationAtIndex(long handle, int index) {
            return 3;
        }
    }
}
