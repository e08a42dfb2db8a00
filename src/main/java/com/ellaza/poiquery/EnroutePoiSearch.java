/*
 * Wraps a native en-route POI search object held through the long mHandle. The constructor creates
 * it, passing this instance and mInnerListener, and native events arrive through that inner
 * listener, which fans them out to every listener added with addListener. A query runs against a
 * request's native handle, and updateResult wraps a result handle in a PoiSearchResult that
 * getSearchResult exposes. After release, mHandle is 0 and each method becomes a no-op or returns
 * its default.
 */
package com.ellaza.poiquery;

import java.util.ArrayList;
import java.util.Iterator;

public class EnroutePoiSearch {

	private static final String TAG = "[EnroutePoiSearch]";

	/**
	 * Zero means no live native object, and every forwarding method checks it before calling
	 * native code.
	 */
	protected long mHandle = 0;
	/**
	 * Handle currently wrapped by mResult; updateResult compares against it to avoid wrapping the
	 * same result twice.
	 */
	private long mResultHandle = 0;

	private PoiSearchResult mResult = null;

	private ArrayList<EnroutePoiSearchListener> mOutListeners = new ArrayList<EnroutePoiSearchListener>();

	/**
	 * 初始化
	 */
	public EnroutePoiSearch() {
		mHandle = nativeCreate(this, mInnerListener);
	}

	private void updateResult(long handle) {
		// The same handle keeps the existing wrapper; a new handle releases the old wrapper first
		// and then wraps the new one.
		if (handle != mResultHandle) {
			if (mResult != null) {
				mResult.release();
			}
			mResult = new PoiSearchResult(handle);
			mResultHandle = handle;
		}
	}

	/**
	 * 　获取poi沿途查询结果
	 * @return 返回PoiSearchResult结果
     */
	public PoiSearchResult getSearchResult() {
		// Null until updateResult has run.
		return mResult;
	}

	/**
	 * 设置数据源
     */
	public void setDataPreference(int prefer) {
		if (mHandle != 0) {
			nativeSetDataPreference(mHandle, prefer);
		}
	}

	/**
	 * 获取设定的数据源
     */
	public int getDataPreference() {
		if (mHandle != 0) {
			return nativeGetDataPreference(mHandle);
		}
		// Returns 0 once the native object has been released.
		return 0;
	}

	public void query(EnroutePoiSearchRequest request) {
		if (mHandle != 0) {
			// The request must still be live: after its release, getHandle returns 0. A null
			// request throws NullPointerException.
			nativeQuery(mHandle, request.getHandle());
		}
	}

	/**
	 * 取消查询
	 */
	public void cancel() {
		if (mHandle != 0) {
			nativeCancel(mHandle);
		}
	}

	/**
	 * 设置在线url
     */
	public void setUrl(String url) {
		if (mHandle != 0) {
			nativeSetUrl(mHandle, url);
		}
	}

	/**
	 * 获取设置的在线url
     */
	public String getUrl() {
		if (mHandle != 0) {
			return nativeGetUrl(mHandle);
		}
		return null;
	}

	public interface EnroutePoiSearchListener {
		public void onEnroutePoiSearch(int event, Object result);
	}

	public void addListener(EnroutePoiSearchListener listener) {
		// Duplicates are allowed, and a listener added twice is called twice; removeListener drops
		// only the first match.
		mOutListeners.add(listener);
	}

	public void removeListener(EnroutePoiSearchListener listener) {
		mOutListeners.remove(listener);
	}

	private EnroutePoiSearchListener mInnerListener = new EnroutePoiSearchListener() {

		@Override
		public void onEnroutePoiSearch(int event, Object result) {
			// Iterating over a copy lets a listener add or remove listeners during the callback
			// without a ConcurrentModificationException.
			Iterator<EnroutePoiSearchListener> iterator = new ArrayList<EnroutePoiSearchListener>(mOutListeners)
					.iterator();
			while (iterator.hasNext()) {
				EnroutePoiSearchListener enroutePoiSearchListener = iterator
						.next();
				enroutePoiSearchListener.onEnroutePoiSearch(event, result);
			}
		}
	};

	public void release() {
		if (mHandle != 0) {
			// mHandle is zeroed before the native free, so a second call, including the one from
			// finalize, does nothing.
			long handle = mHandle;
			mHandle = 0;
			if (mResult != null) {
				mResult.release();
			}
			nativeRelease(handle);
		}

	}

	@Override
	protected void finalize() throws Throwable {
		// Frees the native object at garbage collection if release was never called.
		release();
		super.finalize();
	}

    private static native long nativeCreate(EnroutePoiSearch instance, EnroutePoiSearchListener inner);

	private static native void nativeQuery(long handle, long requestHandle);

	private static native void nativeCancel(long handle);

	private static native void nativeSetUrl(long handle, String url);

	private static native String nativeGetUrl(long handle);

	private static native void nativeRelease(long handle);

	protected static native void nativeSetDataPreference(long handle, int prefer);

	private static native int nativeGetDataPreference(long handle);
}
