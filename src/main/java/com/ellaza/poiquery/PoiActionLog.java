/*
 * Records POI user actions in a native log through mHandle: new sessions, searches with their
 * center point and result, route-to, select and clear. deleteAll empties the log and flush
 * forwards to native code, while release frees it. There is no finalize here, so the native log is
 * freed only by an explicit release.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.PoiItem;

public class PoiActionLog {

	private static final String TAG = "[PoiActionLog]";
	/**
	 * volatile makes the zero written by release visible to other threads that read the handle.
	 */
	private volatile long mHandle = 0;

	public PoiActionLog() {
		mHandle = nativeAlloc();
	}

	public void release() {
		if (mHandle != 0) {
			// The handle is copied and zeroed before the free, so repeated release calls do
			// nothing.
			long handle = mHandle;
			mHandle = 0;
			nativeFree(handle);
		}
	}

	/**
	 * This empties the native log of its actions. The log stays open for later add and flush
	 * calls.
	 */
	public void deleteAll() {
		// Reading the field once means the check and the native call use the same value.
		long handle = mHandle;
		if (handle != 0) {
			nativeDeleteAll(handle);
		}
	}

	public void addActionNewSession() {
		if (mHandle != 0) {
			nativeAddActionNewSession(mHandle);
		}
	}

	public void addActionSearch(String keyword, Point centerLocation,
			PoiSearchResult searchResult) {
		if (mHandle != 0) {
			// Passes the center's x and y and the result's native handle; a null point or result
			// throws NullPointerException.
			nativeAddActionSearch(mHandle, keyword, centerLocation.x,
					centerLocation.y, searchResult.getHandle());
		}
	}

	public void addActionRouteTo(PoiItem poiItem) {
		if (mHandle != 0) {
			nativeAddActionRouteTo(mHandle, poiItem.getHandle());
		}
	}

	public void addActionSelect(PoiItem poiItem) {
		if (mHandle != 0) {
			nativeAddActionSelect(mHandle, poiItem.getHandle());
		}
	}

	public void addActionClear() {
		if (mHandle != 0) {
			nativeAddActionClear(mHandle);
		}
	}

	public void flush() {
		if (mHandle != 0) {
			nativeFlush(mHandle);
		}
	}

	private static native long nativeAlloc();

	private static native void nativeFree(long handle);

	private static native void nativeDeleteAll(long handle);

	private static native void nativeAddActionNewSession(long handle);

	private static native void nativeAddActionSearch(long handle,
			String keyword, int x, int y, long searchResultHandle);

	private static native void nativeAddActionRouteTo(long handle, long poiItem);

	private static native void nativeAddActionSelect(long handle, long poiItem);

	private static native void nativeAddActionClear(long handle);

	private static native void nativeFlush(long handle);
}
