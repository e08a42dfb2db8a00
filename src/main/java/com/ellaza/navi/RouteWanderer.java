/*
 * Provides one process-wide wanderer whose state lives on the native side. The private constructor
 * registers an inner listener with native code, and that listener relays each event type and
 * payload to all listeners added in Java. cleanup ends the native side and clears mInited. After
 * that, additions are ignored, enable does nothing, and isEnabled and getCurrentRoute return false
 * and null. The instance is fixed and the constructor is private, so it cannot be set up again.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class RouteWanderer {
	private final static String TAG = "[RouteWanderer]";

	public class RouteWandererEvent {
		public static final int none = 0x0;
		public static final int currentRouteChanged = 0x00000001;
		public static final int progressChanged = 0x00000002;
	}

	private static class RouteWandererInstance {
		/**
		 * The holder class is initialised on the first getInstance call, so the constructor runs
		 * once, lazily.
		 */
		private static final RouteWanderer routeWanderer = new RouteWanderer();
	}

	public static RouteWanderer getInstance() {
		return RouteWandererInstance.routeWanderer;
	}

	private RouteWanderer() {
		// Field initialisers, including mRouteWandererListener and mListeners, run before this
		// body, so the listener passed here is already built.
		nativeSetListener(mRouteWandererListener);
		mInited = true;
	}

	private boolean mInited = false;

	public void addListener(RouteWandererListener listener) {
		if (mInited) {
			mListeners.add(listener);
		}
	}

	public void removeListener(RouteWandererListener listener) {
		mListeners.remove(listener);
	}

	public void enable(boolean toEnable) {
		if (mInited) {
			nativeEnable(toEnable);
		}
	}

	public boolean isEnabled() {
		if (mInited) {
			return nativeIsEnabled();
		}
		return false;
	}

	public RouteBase getCurrentRoute() {
		if (mInited) {
			return nativeGetCurrentRoute();
		}
		return null;
	}

	RouteWandererListener mRouteWandererListener
			= new RouteWandererListener() {
		@Override
		public void onRouteWandererEventReceived(int eventType, Object event) {
			for (RouteWandererListener l : mListeners) {
				l.onRouteWandererEventReceived(eventType, event);
			}
		}	
	};

	private ArrayList<RouteWandererListener> mListeners
			= new ArrayList<RouteWandererListener>();

	public interface RouteWandererListener {
		void onRouteWandererEventReceived(int eventType, Object event);
	}

	public void cleanup() {
		if (mInited) {
			mInited = false;
			nativeCleanup();
		}
	}

	private static native void nativeSetListener(RouteWandererListener listener);
	private static native void nativeEnable(boolean toEnable);
	private static native boolean nativeIsEnabled();
	private static native RouteBase nativeGetCurrentRoute();
	private static native void nativeCleanup();
}
