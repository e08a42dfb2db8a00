/*
 * Wraps a native POI detail fetcher through mHandle, which the constructor creates with this
 * instance and mInnerPoiDetailFetcherListener. Queries run by request handle, by compound id, or
 * by id plus admin code, and native events reach the inner listener, which forwards each event to
 * every external listener. updateResult wraps a result handle that getSearchResult exposes. After
 * destroy, mHandle is 0 and calls become no-ops or return defaults.
 */
package com.ellaza.poiquery;

import java.util.ArrayList;
import java.util.Iterator;

public class PoiDetailFetcher {

	private static final String TAG = "[PoiDetailFetcher]";

	private long mHandle = 0;
	private PoiSearchResult mPoiSearchResult = null;
	private long mPoiSearchResultHandle = 0;

	private ArrayList<PoiDetailFetcherListener> mExternalPoiDetailFetcherListeners = new ArrayList<PoiDetailFetcherListener>();

	private PoiDetailFetcherListener mInnerPoiDetailFetcherListener = new PoiDetailFetcherListener() {

		@Override
		public void onPoiDetailFetcher(int event, Object result) {
			// Iterates the live list, so a listener must not add or remove listeners during the
			// callback or a ConcurrentModificationException is thrown.
			Iterator<PoiDetailFetcherListener> iterator = mExternalPoiDetailFetcherListeners
					.iterator();
			while (iterator.hasNext()) {
				PoiDetailFetcherListener poiDetailFetcherListener = iterator
						.next();
				poiDetailFetcherListener.onPoiDetailFetcher(event, result);
			}
		}
	};

	public PoiDetailFetcher() {
		mHandle = nativeCreate(this, mInnerPoiDetailFetcherListener);
	}

	private void updateResult(long handle) {
		// The same handle keeps the current wrapper, while a new handle gets a fresh
		// PoiSearchResult.
		if (handle != mPoiSearchResultHandle) {
			mPoiSearchResult = new PoiSearchResult(handle);
			mPoiSearchResultHandle = handle;
		}
	}

	public PoiSearchResult getSearchResult() {
		return mPoiSearchResult;
	}

	public void setDataPreference(int prefer) {
		if (mHandle != 0) {
			nativeSetDataPreference(mHandle, prefer);
		}
	}

	public int getDataPreference() {
		if (mHandle != 0) {
			return nativeGetDataPreference(mHandle);
		}
		// Returns -1 after destroy, unlike EnroutePoiSearch, which returns 0.
		return -1;
	}

	public void setUrl(String url) {
		if (mHandle != 0) {
			nativeSetUrl(mHandle, url);
		}
	}

	public String getUrl() {
		if (mHandle != 0) {
			return nativeGetUrl(mHandle);
		}
		return null;
	}

	public void query(PoiDetailRequest request) {
		if (mHandle != 0) {
			nativeQuery(mHandle, request.getHandle());
		}
	}

	public void queryByCompoundId(int compoundId) {
		if (mHandle != 0) {
			nativeQueryByCompoundId(mHandle, compoundId);
		}
	}

	public void queryByMapbarIdAndAdminCode(int mapbarId, int adminCode) {
		if (mHandle != 0) {
			nativeQueryByMapbarIdAndAdminCode(mHandle, mapbarId, adminCode);
		}
	}

	public interface PoiDetailFetcherListener {

		public void onPoiDetailFetcher(int event, Object result);
	}

	public void addPoiDetailFetcherListener(PoiDetailFetcherListener listener) {
		// Null listeners are ignored; duplicates are kept and called once per add.
		if (listener != null) {
			mExternalPoiDetailFetcherListeners.add(listener);
		}
	}

	public void removePoiDetailFetcherListener(
			PoiDetailFetcherListener listener) {
		if (listener != null) {
			mExternalPoiDetailFetcherListeners.remove(listener);
		}
	}

	public void destroy() {
		if (mHandle != 0) {
			// The handle is zeroed after the free, so a second destroy does nothing.
			nativeDestroy(mHandle);
			mHandle = 0;
		}

	}

    /**
     * Event codes 1 to 4: started, cancelled, failed and succeeded.
     */
    public class Event {

        public static final int queryStarted = 1;
        public static final int queryCancelled = 2;
        public static final int queryFailed = 3;
        public static final int querySucceeded = 4;
    }

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Frees the native fetcher at garbage collection if destroy was never called.
		destroy();
	}

    private static native long nativeCreate(PoiDetailFetcher instance, PoiDetailFetcherListener inner);

    private static native void nativeDestroy(long handle);

    private static native void nativeQuery(long handle, long requestHandle);

    private static native void nativeQueryByCompoundId(long handle, int compoundId);

    private static native void nativeQueryByMapbarIdAndAdminCode(long handle, int mapbarId, int adminCode);

	private static native void nativeSetUrl(long handle, String url);

	private static native String nativeGetUrl(long handle);

	private static native void nativeSetDataPreference(long handle, int prefer);

	private static native int nativeGetDataPreference(long handle);
}
