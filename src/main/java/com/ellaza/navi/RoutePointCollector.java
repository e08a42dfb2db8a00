/*
 * Wraps a native point collector that is allocated at construction with one inner handler. When
 * the native side reports new data through that handler, the data is passed to every handler
 * registered in Java, in registration order. The fetch-distance and smoothing setters pass
 * straight to the native object and do nothing once finalize has freed it.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class RoutePointCollector {
	private final static String TAG = "[RoutePointCollector]";

	public interface EventHandler {
		public abstract void onDataUpdated(RoutePointCollectorInfo info);
	};

	private long mRoutePointCollector = 0;
	private ArrayList<EventHandler> mEventHandlers = new ArrayList<EventHandler>();
	/**
	 * This is the only handler given to the native side. Handlers must not be added or removed
	 * from inside onDataUpdated, since changing the list while it is being iterated throws
	 * ConcurrentModificationException.
	 */
	private EventHandler mInnerEventHandler = new EventHandler() {
		@Override
		public void onDataUpdated(RoutePointCollectorInfo info) {
			for (EventHandler h : mEventHandlers) {
				h.onDataUpdated(info);
			}
		}
	};

	public RoutePointCollector() {
		init();
	}

	private void init() {
		mRoutePointCollector = nativeAlloc(mInnerEventHandler);
	}

	private void cleanup() {
		// Zeroing the handle keeps a second call from freeing it twice and turns later setters
		// into no-ops.
		if (mRoutePointCollector != 0) {
			nativeFree(mRoutePointCollector);
			mRoutePointCollector = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			cleanup();
		} finally {
			super.finalize();
		}
	}

	public void setFetchDistanceForward(float distance) {
		if (mRoutePointCollector != 0) {
			nativeSetFetchDistanceForward(mRoutePointCollector, distance);
		}
	}

	public void setFetchDistanceBackward(float distance) {
		if (mRoutePointCollector != 0) {
			nativeSetFetchDistanceBackward(mRoutePointCollector, distance);
		}
	}

	public void enableSmoothing(boolean toSmooth) {
		if (mRoutePointCollector != 0) {
			nativeEnableSmoothing(mRoutePointCollector, toSmooth);
		}
	}

	public void setSmoothInterval(float interval) {
		if (mRoutePointCollector != 0) {
			nativeSetSmoothInterval(mRoutePointCollector, interval);
		}
	}

	public void setJunctionSmoothIntensity(float intensity) {
		if (mRoutePointCollector != 0) {
			nativeSetJunctionSmoothIntensity(mRoutePointCollector, intensity);
		}
	}

	public void addEventHandler(EventHandler handler) {
		// Duplicates are allowed, so a handler added twice is called twice; removeEventHandler
		// drops one occurrence.
		mEventHandlers.add(handler);
	}

	public void removeEventHandler(EventHandler handler) {
		mEventHandlers.remove(handler);
	}

	private static native long nativeAlloc(EventHandler eventHandler);
	private static native void nativeFree(long routePointCollector);

	private static native void nativeSetFetchDistanceForward(long routePointCollector,
			float meters);
	private static native void nativeSetFetchDistanceBackward(long routePointCollector,
			float meters);

	private static native void nativeEnableSmoothing(long routePointCollector,
			boolean toSmooth);
	private static native void nativeSetSmoothInterval(long routePointCollector,
			float meters);
	private static native void nativeSetJunctionSmoothIntensity(long routePointCollector,
			float intensity);
}
