package com.ellaza.navi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds up to four routes and a native collection handle. The handle is freed only by release() or
 * releaseAll(), since there is no finalizer.
 */
public class RouteCollection {
	private static final String 					TAG 				= "[RouteCollection]";
	private static final int 					MAX_ROUTE_NUMBER 	= 4;
	private 		  long 							mHandle 			= 0;
	/**
	 * Weak references let releaseAll() reach live collections without keeping them from being
	 * collected.
	 */
	private static final ArrayList<WeakReference<RouteCollection>> mRouteCollections = new ArrayList<WeakReference<RouteCollection>>();
	
	public int				num;		// number of routes.
	public RouteBase[] 		routes;		// routes.
	
	/** Construct from existed routes. */
	public RouteCollection(RouteBase[] routes) {
		long[] routeHandles = new long[routes.length];
		for (int i=0; i<routes.length; i++) {
			routeHandles[i] = routes[i].getRouteBase();
		}
		
		// The native collection is built from the routes' own handles, in array order. An empty
		// array gives num 0.
		mHandle = nativeAlloc(routeHandles);
		synchronized (mRouteCollections) {
			mRouteCollections.add(new WeakReference<RouteCollection>(this));
		}
		num = routes.length;
		// The caller's array is kept as is, not copied.
		this.routes = routes;
	}
	
	public long getHandle() {
		return mHandle;
	}

	/**
	 * Takes these routes back as the collection's routes, in array order, as the constructor does.
	 */
	public void acceptRoutes(RouteBase[] routes) {
		long[] routeHandles = new long[routes.length];
		for (int i = 0; i < routes.length; i++) {
			routeHandles[i] = routes[i].getRouteBase();
		}
		if (mHandle != 0) {
			nativeSetRoutes(mHandle, routeHandles);
		}
		num = routes.length;
		this.routes = routes;
	}
	
	/** When the caller finished used it, it should call this method. */
	public void release() {
		synchronized (mRouteCollections) {
			// The list holds weak references, so drop the one pointing to this collection.
			for (int i = mRouteCollections.size() - 1; i >= 0; i--) {
				if (mRouteCollections.get(i).get() == this) {
					mRouteCollections.remove(i);
				}
			}
		}
		if (mHandle != 0) {
			nativeRelease(mHandle);
			mHandle = 0;
		}
	}
	
	public static void releaseAll() {
		// Iterates over a copy because release() removes entries from the shared list. Entries
		// whose collections were already collected are skipped and dropped by the final clear().
		ArrayList<WeakReference<RouteCollection>> tmpList;
		synchronized (mRouteCollections) {
			tmpList = new ArrayList<WeakReference<RouteCollection>>(mRouteCollections);
		}
		for (WeakReference<RouteCollection> ref : tmpList) {
			RouteCollection collection = ref.get();
			if (collection != null) {
				collection.release();
			}
		}
		tmpList.clear();
		synchronized (mRouteCollections) {
			mRouteCollections.clear();
		}
	}
	
	/**
	 * ----------------------------------------------------------------------------
	 * Native methods
	 * ----------------------------------------------------------------------------
	 */
	
	/** Allocate and return RouteCollection opaque handle. */
	private native static long nativeAlloc(long[] routes);
	/** Release RouteCollect opaque handle. */
	private native static void nativeRelease(long handle);
	/** Replace the routes of the collection. */
	private native static void nativeSetRoutes(long handle, long[] routes);
	
	/** -------------------------------------------------------------------------- */
	/** Private constructor was called by jni code. ------------------------------- */
	/** -------------------------------------------------------------------------- */
	private RouteCollection(long handle, long route0, long  route1, long route2, long route3, int num) {
		mHandle = handle;
		synchronized (mRouteCollections) {
			mRouteCollections.add(new WeakReference<RouteCollection>(this));
		}
		this.num = num;
		// The array always has four slots; entries at num and beyond stay null. num must not
		// exceed MAX_ROUTE_NUMBER.
		routes = new RouteBase[MAX_ROUTE_NUMBER];
		
		long[] routeHandles = new long[MAX_ROUTE_NUMBER];
		routeHandles[0] = route0;
		routeHandles[1] = route1;
		routeHandles[2] = route2;
		routeHandles[3] = route3;
		for (int i=0; i<num; i++) {
			routes[i] = new RouteBase(routeHandles[i]);
		}
	}
}
