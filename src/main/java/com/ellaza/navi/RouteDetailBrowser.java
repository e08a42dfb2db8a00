package com.ellaza.navi;

import java.util.ArrayList;

/**
 * Loads the detail items of a route step by step.
 * Call loadMore(amount) and, while hasMore() returns true, call it again with a larger amount.
 */
public class RouteDetailBrowser {
	private final String TAG = "RouteDetailBrowser";
	/**
	 * Strong references keep each browser reachable until release() removes it, so finalize()
	 * cannot run on a browser that was never released.
	 */
	private static final ArrayList<RouteDetailBrowser> mDetailBrowsers = new ArrayList<RouteDetailBrowser>();
	private long mHandle = 0;
	private ArrayList<RouteDetailBrowserLoadedListener> mExternalRouteDetailBrowserLoadedListeners = new ArrayList<RouteDetailBrowser.RouteDetailBrowserLoadedListener>();
	
	public RouteDetailBrowser(RouteBase routeBase) {
		// The inner listener is a field initializer, so it is set before this body runs and is
		// passed to native code.
		mHandle = nativeCreate(routeBase.getRouteBase(), mInnerrouteDetailBrowserLoadedListener);
		synchronized (mDetailBrowsers) {
			mDetailBrowsers.add(this);
		}
	}
	
	/**
	 * This method will return loaded total detail item number,
	 * if return -1, it means the number is invalid.
	 */
	public int getLoadedDetailItemNumber(){
		if (mHandle != 0) {
			return nativeGetLoadedDetailItemNumber(mHandle);
		}
		return -1;
	}
	
	/**
	 * This method is used to get RouteDetailItem.
	 * @param index
	 * @return RouteDetailItem that's index is same with input.
	 */
	public RouteDetailItem getDetailItemAtIndex(int index) {
		if (mHandle != 0) {
			// Returns null once the browser has been released.
			return nativeGetDetailItemAtIndex(mHandle, index);
		}
		return null;
	}
	
	/**
	 * if need call loadMore multiple times, please call it as next step
	 * loadMore(20) -> loadMore(40)
	 * @param count
	 */
	public void loadMore(int count) {
		if (mHandle != 0) {
			// Does nothing after release().
			nativeLoadMore(mHandle, count);
		}
	}

	public boolean isLoading() {
		if (mHandle != 0) {
			return nativeIsLoading(mHandle);
		}
		return false;
	}
	
	public boolean hasMore() {
		if (mHandle != 0) {
			return nativeHasMore(mHandle);
		}
		return false;
	}
	
	public void addRouteDetailBrowserLoadedListener(RouteDetailBrowserLoadedListener listener) {
		mExternalRouteDetailBrowserLoadedListeners.add(listener);
	}
	
	public void removeRouteDetailBrowserLoadedListener(RouteDetailBrowserLoadedListener listener) {
		mExternalRouteDetailBrowserLoadedListeners.remove(listener);
	}
	
	public void release(){
		// Safe to call more than once: the list removal and the handle check both tolerate
		// repeats.
		synchronized (mDetailBrowsers) {
			mDetailBrowsers.remove(this);
		}
		if (mHandle != 0) {
			nativeDestroy(mHandle);
			mHandle = 0;
		}
	}
	
	public static void releaseAll() {
		// Iterates over a copy because release() removes each browser from the shared list.
		ArrayList<RouteDetailBrowser> detailBrowsers;
		synchronized (mDetailBrowsers) {
			detailBrowsers = new ArrayList<RouteDetailBrowser>(mDetailBrowsers);
		}
		for (RouteDetailBrowser browser : detailBrowsers) {
			browser.release();
		}
		synchronized (mDetailBrowsers) {
			mDetailBrowsers.clear();
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}
	
	/**
	 * Relays native load results to external listeners. Changing the listener list inside a
	 * callback throws ConcurrentModificationException.
	 */
	private RouteDetailBrowserLoadedListener mInnerrouteDetailBrowserLoadedListener = new RouteDetailBrowserLoadedListener() {
		
		@Override
		public void onRouteDetailBrowserLoaded(int statusCode, int newItemNumber, boolean hasMore) {
			for (RouteDetailBrowserLoadedListener listener : mExternalRouteDetailBrowserLoadedListeners) {
				listener.onRouteDetailBrowserLoaded(statusCode, newItemNumber, hasMore);
			}
		}
	};
	
	public interface RouteDetailBrowserLoadedListener {
		/**
		 *
		 * @param statusCode
		 * @param newItemNumber
		 * The number of append detail item.
		 * @param hasMore
		 */
		public void onRouteDetailBrowserLoaded(int statusCode, int newItemNumber, boolean hasMore);
	}
	
	private native static long nativeCreate(long routeBase, RouteDetailBrowserLoadedListener routeDetailBrowserLoadedListener);
	private native static void nativeDestroy(long handle);
	private native static int nativeGetLoadedDetailItemNumber(long handle);
	private native static RouteDetailItem nativeGetDetailItemAtIndex(long handle, int index);
	private native static void nativeLoadMore(long handle, int limit);
	private native static boolean nativeIsLoading(long handle);
	private native static boolean nativeHasMore(long handle);
}
