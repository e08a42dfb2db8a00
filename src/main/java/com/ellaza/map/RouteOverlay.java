/*
 * Native overlay that draws a RouteBase, with accessors for style class, color type, restriction
 * ranges and style loader that run under NativeEnv.SyncObject and are skipped when the handle is
 * 0. Each instance registers itself in a static list of weak references, so releaseAll can release
 * every overlay that is still reachable without that list keeping any of them alive.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.Range;
import com.ellaza.navi.RouteBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RouteOverlay extends Overlay {
	private static final String TAG = "[RouteOverlay]";

	/**
	 * Weak references, so being listed here does not stop an overlay from being collected.
	 */
	private static ArrayList<WeakReference<RouteOverlay>> mNeedReleasedRouteOverlays = new ArrayList<WeakReference<RouteOverlay>>();

	public static class RouteColorType {
		public static final int none     = 0;
		public static final int enrouteTi  = 1;
		public static final int enrouteHad = 2;
		/**
		 * max is one past the last color type.
		 */
		public static final int max      = 3;
	}

	private RouteBase                       mRouteBase;
	private static native long nativeCreate(long handle);
	private static native boolean nativeSelectStyleClass(long handle, String styleClassName);
	private static native boolean nativeSetColorType(long handle, int colorType);
	private static native void nativeSetRestrictionRanges(long handle, int[] lower, int[] upper);
	private static native void nativeSetStyleLoader(long handle, long styleLoaderHandle);
	private RouteOverlay(long handle) {
		super(handle);
	}

	public RouteOverlay(RouteBase route) {
		// The native overlay is created from the route's native base handle, and the Java route
		// object is kept for getRouteBase.
		super(nativeCreate(route.getRouteBase()));
		mRouteBase = route;
		mCreated = true;
		// Entries whose overlay was collected are dropped, so the list does not grow without bound.
		for (int i = mNeedReleasedRouteOverlays.size() - 1; i >= 0; i--) {
			if (mNeedReleasedRouteOverlays.get(i).get() == null) {
				mNeedReleasedRouteOverlays.remove(i);
			}
		}
		mNeedReleasedRouteOverlays .add(new WeakReference<RouteOverlay>(this));
	}

	/**
	 * 释放所有仍存活的路线覆盖物，并清空记录列表
	 */
	public static void releaseAll() {
		// Overlays that were already collected are skipped; the rest are released through
		// Overlay.release.
		for (WeakReference<RouteOverlay> wr : mNeedReleasedRouteOverlays) {
			if(wr != null && wr.get() != null){				
				RouteOverlay rl = wr.get();
				rl.release();
			}
		}
		// After clearing, overlays created earlier are no longer tracked.
		mNeedReleasedRouteOverlays.clear();
	}

	public boolean selectStyleClass(String styleClassName) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeSelectStyleClass(mHandle, styleClassName);
			}
		}
		return false;
	}

	public boolean setColorType(int colorType) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeSetColorType(mHandle, colorType);
			}
		}
		return false;
	}

	/**
	 * Sends the ranges as parallel lower and upper arrays, index i holding range i; an empty array
	 * sends two empty arrays.
	 */
	public void setRestrictionRanges(Range[] ranges) {
		if (mHandle != 0) {
			int[] lower = new int[ranges.length];
			int[] upper = new int[ranges.length];
			for (int i = 0; i < ranges.length; i++) {
				lower[i] = ranges[i].lower;
				upper[i] = ranges[i].upper;
			}
			synchronized (NativeEnv.SyncObject) {
				nativeSetRestrictionRanges(mHandle, lower, upper);
			}
		}
	}
	public void setStyleLoader(RouteOverlayStyleLoader route) {
		// Both the loader's handle and this overlay's handle must be nonzero, otherwise nothing is
		// sent.
		if (route.getHandle() != 0 && mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStyleLoader(mHandle, route.getHandle());
			}
		}
	}

	public RouteBase getRouteBase() {
		return mRouteBase;
	}

	@Override
	public String toString() {
		return super.toString() + "(" + "route is " + mRouteBase + ")";
	}

}
