/*
 * Online en-route search request that adds a start distance and the route links, given either as a
 * raw array or taken from a RouteBase, to the base keyword and count. Each setter works only while
 * mHandle is non-zero. Builder configures one eagerly created request and build returns that same
 * instance.
 */
package com.ellaza.poiquery;

import com.ellaza.navi.RouteBase;

public class OnlineEnroutePoiSearchRequest extends EnroutePoiSearchRequest {

    private static final String TAG = "[OnlineEnroutePoiSearchRequest]";

    public void setStartDistance(int startDistance) {
        if (mHandle != 0) {
            nativeSetStartDistance(mHandle, startDistance);
        }
    }

    public int getStartDistance() {
        if (mHandle != 0) {
            return nativeGetStartDistance(mHandle);
        }
        // 0 after release.
        return 0;
    }

    public void setRouteLinks(long[] routeLinks) {
        if (mHandle != 0) {
            // The array is handed straight to native code.
            nativeSetRouteLinks(mHandle, routeLinks);
        }
    }

    public void setRouteLinksWithRouteBase(RouteBase routeBase) {
        if (mHandle != 0) {
            // Passes the RouteBase's native handle so the links are read from the route; a null
            // routeBase throws NullPointerException.
            nativeSetRouteLinksWithRouteBase(mHandle, routeBase.getRouteBase());
        }
    }

    public static class Builder {
        private OnlineEnroutePoiSearchRequest mOnlineEnroutePoiSearchRequest = new OnlineEnroutePoiSearchRequest();

        public Builder() {

        }

        public Builder setStartDistance(int startDistance) {
            mOnlineEnroutePoiSearchRequest.setStartDistance(startDistance);
            return this;
        }

        public Builder setRouteLinksWithRouteBase(RouteBase routeBase) {
            mOnlineEnroutePoiSearchRequest.setRouteLinksWithRouteBase(routeBase);
            return this;
        }

        public Builder setKeyword(String keyword) {
            mOnlineEnroutePoiSearchRequest.setKeyword(keyword);
            return this;
        }

        public Builder setMaxPoiCount(int maxCount) {
            mOnlineEnroutePoiSearchRequest.setMaxPoiCount(maxCount);
            return this;
        }

        /**
         * Returns the same instance every time, and later builder calls keep modifying it.
         */
        public OnlineEnroutePoiSearchRequest build() {
            return mOnlineEnroutePoiSearchRequest;
        }
    }
}
