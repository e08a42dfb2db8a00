/*
 * Offline en-route search request that adds car position, search width, distance, compensation
 * flag, radius and route to the base keyword and count. Each accessor forwards to native code only
 * while mHandle is non-zero, returning 0 or false otherwise. Builder creates one request up front,
 * applies each setter in the order called, and build hands back that same instance.
 */
package com.ellaza.poiquery;

import com.ellaza.navi.RouteBase;

public class OfflineEnroutePoiSearchRequest extends EnroutePoiSearchRequest {

    private static final String TAG = "[OfflineEnroutePoiSearchRequest]";

    public void setCarPosition(android.graphics.Point point) {
        if (mHandle != 0) {
            // The point's x and y go to native code as ints; a null point throws
            // NullPointerException.
            nativeSetCarPosition(mHandle, point.x, point.y);
        }
    }

    public void setEnrouteSearchWidth(int enrouteSearchWidth) {
        if (mHandle != 0) {
            nativeSetEnrouteSearchWidth(mHandle, enrouteSearchWidth);
        }
    }

    public int getEnrouteSearchWidth() {
        if (mHandle != 0) {
            return nativeGetEnrouteSearchWidth(mHandle);
        }
        // 0 after release, as with the other getters here.
        return 0;
    }

    public void setEnrouteSearchDistance(int enrouteSearchDistance) {
        if (mHandle != 0) {
            nativeSetEnrouteSearchDistance(mHandle, enrouteSearchDistance);
        }
    }

    public int getEnrouteSearchDistance() {
        if (mHandle != 0) {
            return nativeGetEnrouteSearchDistance(mHandle);
        }
        return 0;
    }

    public void enableEnrouteSearchCompensation(boolean enable) {
        if (mHandle != 0) {
            nativeEnableEnrouteSearchCompensation(mHandle, enable);
        }
    }

    public boolean enrouteSearchCompensationEnabled() {
        if (mHandle != 0) {
            return nativeEnrouteSearchCompensationEnabled(mHandle);
        }
        // False once the request is released.
        return false;
    }

    public void setSearchRadius(int searchRadius) {
        if (mHandle != 0) {
            nativeSetSearchRadius(mHandle, searchRadius);
        }
    }

    public int getSearchRadius() {
        if (mHandle != 0) {
            return nativeGetSearchRadius(mHandle);
        }
        return 0;
    }

    public void setRoute(RouteBase route) {
        if (mHandle != 0) {
            // Passes the route's native handle; a null route throws NullPointerException.
            nativeSetRoute(mHandle, route.getRouteBase());
        }
    }

    public static class Builder {
        /**
         * Created when the Builder is constructed, so each Builder allocates and configures
         * exactly one native request.
         */
        private OfflineEnroutePoiSearchRequest mOfflineEnroutePoiSearchRequest = new OfflineEnroutePoiSearchRequest();

        public Builder() {

        }

        public Builder setCarPosition(android.graphics.Point pos) {
            mOfflineEnroutePoiSearchRequest.setCarPosition(pos);
            return this;
        }

        public Builder setEnrouteSearchWidth(int enrouteSearchWidth) {
            mOfflineEnroutePoiSearchRequest.setEnrouteSearchWidth(enrouteSearchWidth);
            return this;
        }

        public Builder setEnrouteSearchDistance(int enrouteSearchDistance) {
            mOfflineEnroutePoiSearchRequest.setEnrouteSearchDistance(enrouteSearchDistance);
            return this;
        }

        public Builder enableEnrouteSearchCompensation(boolean enable) {
            mOfflineEnroutePoiSearchRequest.enableEnrouteSearchCompensation(enable);
            return this;
        }

        /**
         * Only reads the flag and discards the value, so the request is left unchanged.
         */
        public Builder enrouteSearchCompensationEnabled() {
            mOfflineEnroutePoiSearchRequest.enrouteSearchCompensationEnabled();
            return this;
        }

        public Builder setSearchRadius(int searchRadius) {
            mOfflineEnroutePoiSearchRequest.setSearchRadius(searchRadius);
            return this;
        }

        public Builder setRoute(RouteBase route) {
            mOfflineEnroutePoiSearchRequest.setRoute(route);
            return this;
        }

        public Builder setKeyword(String keyword) {
            mOfflineEnroutePoiSearchRequest.setKeyword(keyword);
            return this;
        }

        public Builder setMaxPoiCount(int maxCount) {
            mOfflineEnroutePoiSearchRequest.setMaxPoiCount(maxCount);
            return this;
        }

        /**
         * Returns the same instance on every call; setter calls made after build still change that
         * request.
         */
        public OfflineEnroutePoiSearchRequest build() {
            return mOfflineEnroutePoiSearchRequest;
        }
    }
}
