/*
 * Base en-route POI search request backed by a native object through mHandle. Keyword and maximum
 * POI count are forwarded when the handle is non-zero, and the protected natives are there for
 * subclasses that add their own parameters.
 */
package com.ellaza.poiquery;

public class EnroutePoiSearchRequest {

	private static final String TAG = "[EnroutePoiSearchRequest]";

	protected long mHandle = 0;

	public EnroutePoiSearchRequest() {
		// Allocates a fresh native request owned by this object.
		mHandle = nativeCreate();
	}

	/**
	 * Adopts an existing handle, which release or finalize will then free, so the caller must not
	 * free it separately.
	 */
	public EnroutePoiSearchRequest(long handle) {
		mHandle = handle;
	}

	public long getHandle() {
		return mHandle;
	}

	public void setKeyword(String keyword) {
		if (mHandle != 0) {
			nativeSetKeyword(mHandle, keyword);
		}
	}

	public String getKeyword() {
		if (mHandle != 0) {
			return nativeGetKeyword(mHandle);
		}
		// Null after release.
		return null;
	}

	public void setMaxPoiCount(int maxPoiCount) {
		if (mHandle != 0) {
			nativeSetMaxPoiCount(mHandle, maxPoiCount);
		}
	}

	public int getMaxPoiCount() {
		if (mHandle != 0) {
			return nativeGetMaxPoiCount(mHandle);
		}
		// 0 after release.
		return 0;
	}

	public void release() {
		if (mHandle != 0) {
			// The handle is zeroed after the free, so repeated release calls do nothing.
			nativeRelease(mHandle);
			mHandle = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Frees the native request at garbage collection if release was never called.
		release();
		super.finalize();
	}

	private static native long nativeCreate();

	private static native void nativeRelease(long handle);

	private static native void nativeSetKeyword(long handle, String keyword);

	private static native String nativeGetKeyword(long handle);

	private static native int nativeGetMaxPoiCount(long handle);

	private static native void nativeSetMaxPoiCount(long handle, int maxCount);

	/**
	 * Protected natives used by the offline and online subclasses to set route, position and range
	 * parameters on the same handle.
	 */
	protected static native void nativeSetRouteLinksWithRouteBase(long handle, long routeBaseHandle);

	protected static native void nativeSetCarPosition(long handle, int x, int y);

	protected static native void nativeSetEnrouteSearchWidth(long handle, int widht);

	protected static native int nativeGetEnrouteSearchWidth(long handle);

	protected static native void nativeSetEnrouteSearchDistance(long handle, int distance);

	protected static native int nativeGetEnrouteSearchDistance(long handle);

	protected static native void nativeEnableEnrouteSearchCompensation(long handle, boolean enable);

	protected static native boolean nativeEnrouteSearchCompensationEnabled(long handle);

	protected static native void nativeSetSearchRadius(long handle, int radius);

	protected static native int nativeGetSearchRadius(long handle);

	protected static native void nativeSetStartDistance(long handle, int distance);

	protected static native int nativeGetStartDistance(long handle);

	protected static native void nativeSetRouteLinks(long handle, long[] routeLinks);

	protected static native void nativeSetRoute(long handle, long routeHandle);
}
