/*
 * Exposes one process-wide native route explorer through a long handle created on the first
 * getInstance. Callers enable it, read its routes, per-route status and refresh status, toggle
 * auto refresh and auto accept, start or cancel a refresh, and accept a RouteCollection. Native
 * events arrive on a private inner listener as raw route handles, and it wraps them in RouteBase
 * objects before passing them to each public listener. After cleanup the handle stays 0, so
 * setters do nothing and getters return empty, null or default values.
 */
package com.ellaza.navi;

import java.util.ArrayList;

/**
 * Singleton wrapper of the native route explorer, which manages the current routes
 * and their refreshing.
 */
public class RouteExplorer {
	private final String TAG = "RouteExplorer";
	
	/**
	 * Codes passed as the event argument of onRouteChanged. toString indexes its array by the
	 * code, so the order of its strings must match these values.
	 */
	public static class RouteExplorerEvent {
		public static final int none 			   = 0;
		public static final int routeAdded 	 	   = 1;
		public static final int routeRemoved 	   = 2;
		public static final int routeSwitched	   = 3;
		
		public static final int refreshStarted	   = 5;
		public static final int refreshEnded 	   = 6;
		
		public static String toString(int event) {
			String[] eventStrings = {
					"none",
					"routeAdded",
					"routeRemoved",
					"routeSwitched",
					"empty",
					"refreshStarted",
					"refreshEnded"
			};
			// There is no range check: refreshEnded (6) gives "refreshEnded", while a negative
			// code or one above 6 throws ArrayIndexOutOfBoundsException.
			return eventStrings[event];
		}
	}

	/**
	 * Holder idiom: the JVM loads Singleton, and so calls nativeCreate, only on the first
	 * getInstance, and class loading makes that happen once.
	 */
	private static class Singleton {
		public static final RouteExplorer instance = new RouteExplorer();
	}
	
	public static RouteExplorer getInstance() {
		return Singleton.instance;
	}
	
	/**
	 * Destroys the native route explorer.
	 */
	public void cleanup(){
		// The field is cleared before nativeDestroy. Because instance is final and the constructor
		// private, nothing in this class creates a new native explorer afterwards.
		if(mHandle!=0){
			long h = mHandle;
			mHandle = 0;
			nativeDestroy(h);
		}
	}
	
	public long mHandle = 0;
	private ArrayList<RouteExplorerListener> mOutListeners = new ArrayList<RouteExplorer.RouteExplorerListener>();
	private RouteExplorer() {
		// mInnerListener's initializer has already run here, even though it is declared further
		// down.
		mHandle = nativeCreate(mInnerListener);
	}
	
	public void enable(boolean enable) {
		if (mHandle != 0) {
			nativeEnable(mHandle, enable);
		}
	}
	
	public boolean isEnable() {
		if (mHandle != 0) {
			return nativeIsEnable(mHandle);
		}
		return false;
	}
	
	/**
	 * Each call builds fresh RouteBase wrappers around the current native handles. With no handle
	 * it returns an empty array, not null.
	 */
	public RouteBase[] getRoutes() {
		if (mHandle != 0) {
			long[] wrappedRouteHandles = nativeGetRoutes(mHandle);
			RouteBase[] wrappedRoutes = new RouteBase[wrappedRouteHandles.length];
			for (int i=0; i<wrappedRoutes.length; i++) {
				wrappedRoutes[i] = new RouteBase(wrappedRouteHandles[i]);
			}
			return wrappedRoutes;
		}
		else {
			return new RouteBase[0];
		}
	}

	public RouteCollection getRouteCollection() {
		if (mHandle != 0) {
			// The native side returns an Object, so this cast throws ClassCastException if it is
			// anything other than a RouteCollection.
			RouteCollection routeCollection = (RouteCollection) nativeGetRouteCollection(mHandle);
			return routeCollection;
		} else {
			return null;
		}
	}
	
	public RouteStatus getStatusByRoute(RouteBase route) {
		if (mHandle != 0) {
			// route must be non-null while a handle exists, because its native route handle is
			// read.
			RouteStatus routeStatus = nativeGetStatusByRoute(mHandle, route.getRouteBase());
			return routeStatus;
		}
		else {
			return null;
		}
	}
	
	public void addListener(RouteExplorerListener listener) {
		// Listeners are kept in insertion order. Dispatch below iterates a copy, so a listener may
		// add or remove listeners during a callback.
		mOutListeners.add(listener);
	}
	public void removeListener(RouteExplorerListener listener) {
		mOutListeners.remove(listener);
	}
	
	/** Route management */
	public void removeRoutes() {
		if (mHandle != 0) {
			nativeRemoveRoutes(mHandle);
		}
	}
	
	/** Auto refresh */
	public void enableAutoRefresh(boolean enable) {
		if (mHandle != 0) {
			nativeEnableAutoRefresh(mHandle, enable);
		}
	}
	
	public boolean isAutoRefreshEnable() {
		if (mHandle != 0) {
			return nativeIsAutoRefreshEnable(mHandle);
		}
		return false;
	}
	
	public void startRefresh() {
		if (mHandle != 0) {
			nativeStartRefresh(mHandle);
		}
	}
	
	public void cancelRefresh() {
		if (mHandle != 0) {
			nativeCancelRefresh(mHandle);
		}
	}
	
	/** Auto accept routes */
	public void enableAutoAcceptRoutes(boolean enable) {
		if (mHandle != 0) {
			nativeEnableAutoAcceptRoutes(mHandle, enable);
		}
	}
	
	public boolean isAutoAcceptRoutesEnabled() {
		if (mHandle != 0) {
			return nativeIsAutoAcceptRoutesEnabled(mHandle);
		}
		return true;
	}
	
	public void acceptRoutes(RouteCollection routeCollection) {
		if (mHandle != 0) {
			// Passes the collection's native handle, which is 0 once that collection has been
			// released.
			nativeAcceptRoutes(mHandle, routeCollection.getHandle());
		}
	}

	/**
	 * Get the refresh status.
	 * @return RouteExplorerRefreshStatus.
	 */
	public RouteExplorerRefreshStatus getRefreshStatus(){
		if (mHandle != 0) {
			return nativeGetRefreshStatus(mHandle);
		}
		return null;
	}
	
	private RouteExplorerInnerListener mInnerListener = new RouteExplorerInnerListener() {
		@Override
		public void onRouteChanged(int event, long[] routes) {
			// The list is copied for each event, and a fresh wrapper array is built for each
			// listener, so listeners do not share arrays.
			for (RouteExplorerListener listener : new ArrayList<RouteExplorerListener>(mOutListeners)) {
				RouteBase[] wrappedRoutes = null;
				// routeAdded and routeRemoved wrap only routes[0], and routeSwitched wraps every
				// handle. Any other event, such as refreshStarted, reaches listeners with null
				// routes.
				switch (event) {
				case RouteExplorerEvent.routeAdded:
				case RouteExplorerEvent.routeRemoved:
					wrappedRoutes = new RouteBase[] {
						new RouteBase(routes[0])
					};
					break;
				case RouteExplorerEvent.routeSwitched:
					wrappedRoutes = new RouteBase[routes.length];
					for (int i=0; i<routes.length; i++) {
						wrappedRoutes[i] = new RouteBase(routes[i]);
					}
					break;
				}
				listener.onRouteChanged(event, wrappedRoutes);
			}
		}
		
		@Override
		public void onRefreshStatusChanged(int code, Object extra) {
			// code and extra are passed unchanged to each listener in a copy of the list.
			for (RouteExplorerListener listener : new ArrayList<RouteExplorerListener>(mOutListeners)) {
				listener.onRefreshStatusChanged(code, extra);
			}
		}
	};
	
	public interface RouteExplorerListener {
		public void onRouteChanged(int event, RouteBase[] routes);
		public void onRefreshStatusChanged(int refreshStatus, Object extra);
	}
	
	/**
	 * Given only to nativeCreate. Its long route handles are turned into RouteBase objects by
	 * onRouteChanged above.
	 */
	private interface RouteExplorerInnerListener {
		public void onRouteChanged(int event, long[] routes);
		public void onRefreshStatusChanged(int refreshStatus, Object extra);
	}
	
	private native static long nativeCreate(RouteExplorerInnerListener listener);
	private native static void nativeDestroy(long handle);
	private native static void nativeEnable(long handle, boolean enable);
	private native static boolean nativeIsEnable(long handle);
	private native static RouteStatus nativeGetStatusByRoute(long handle, long route);
	private native static long[] nativeGetRoutes(long handle);
	private native static Object nativeGetRouteCollection(long handle);
	private native static void nativeRemoveRoutes(long handle);
	private native static void nativeEnableAutoRefresh(long handle, boolean enable);
	private native static boolean nativeIsAutoRefreshEnable(long handle);
	private native static void nativeStartRefresh(long handle);
	private native static void nativeCancelRefresh(long handle);
	private native static void nativeEnableAutoAcceptRoutes(long handle, boolean enable);
	private native static boolean nativeIsAutoAcceptRoutesEnabled(long handle);
	private native static void nativeAcceptRoutes(long handle, long routes);
	private native static RouteExplorerRefreshStatus nativeGetRefreshStatus(long handle);
	
}
