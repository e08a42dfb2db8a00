/*
 * Owns a native destination label bound to a map renderer and forwards icon paths, the route, line
 * heights, border radius, padding, text sizes and the arrival-time flag to it. The handle is
 * allocated in the constructor from the renderer's handle and released in finalize, which then
 * sets it to 0. Every setter does nothing while the handle is 0. Unlike the overlay classes, these
 * native calls are made without taking NativeEnv.SyncObject.
 */
package com.ellaza.map;

import com.ellaza.navi.RouteBase;

public class DestinationLabel {
	
	private static final String TAG = "[DestinationLabel]";
	
	private static native long nativeAlloc(long mapRenderHandle);
	
	private static native void nativeSetIconPaths(long handle, String startIconPath, String wayIconPath);
	
	private static native void nativeSetRouteBase(long handle, long routeBaseHandle);
	
	private static native void nativeSetArrivalLineHeight(long handle, float arrivalLineHeight);
	
	private static native void nativeSetPlaceNameLineHeight(long handle, float placeNameLineHeight);
	
	private static native void nativeSetBorderRadius(long handle, float borderRadius);
	
	private static native void nativeSetPadding(long handle, int padding);
	
	private static native void nativeSetArrivalTextSize(long handle, int arrivalTextSize);
	
	private static native void nativeSetPlaceNameTextSize(long handle, int arrivalTextSize);
	
	private static native void nativeSetShowArrivalTime(long handle, boolean showArrivalTime);
	
	private static native void nativeRelease(long handle);

	/**
	 * Native label handle; it is 0 after release, and every setter checks it first.
	 */
	private long mHandle = 0L;
	
	public DestinationLabel(MapRenderer mapRenderer) {
		
		// The renderer must be non-null, since its native handle is read here to bind the label to
		// it.
		mHandle = nativeAlloc(mapRenderer.getMapRenderHandle());
	}
	
	public void setIconPaths(String startIconPath, String wayIconPath) {
	
		if (mHandle != 0L) {
			nativeSetIconPaths(mHandle, startIconPath, wayIconPath);
		}
	}
	
	public void setRouteBase(RouteBase routeBase) {
	
		if (mHandle != 0L) {
			long routeBaseHandle = 0L;
			
			// A null route is sent as handle 0; otherwise the route's own native handle is passed.
			if (routeBase == null) {
				nativeSetRouteBase(mHandle, routeBaseHandle);
			} else {
				routeBaseHandle = routeBase.getRouteBase();
				nativeSetRouteBase(mHandle, routeBaseHandle);
			}
		}
	}
	
	public void setArrivalLineHeight(float arrivalLineHeight) {
		
		if (mHandle != 0L) {
			nativeSetArrivalLineHeight(mHandle, arrivalLineHeight);
		}
	}
	
	public void setPlaceNameLineHeight(float placeNameLineHeight) {
		
		if (mHandle != 0L) {
			nativeSetPlaceNameLineHeight(mHandle, placeNameLineHeight);
		}
	}
	
	public void setBorderRadius(float borderRadius) {
		
		if (mHandle != 0L) {
			nativeSetBorderRadius(mHandle, borderRadius);
		}
	}
	
	public void setPadding(int padding) {
		
		if (mHandle != 0L) {
			nativeSetPadding(mHandle, padding);
		}
	}
	
	public void setArrivalTextSize(int arrivalTextSize) {
		
		if (mHandle != 0L) {
			nativeSetArrivalTextSize(mHandle, arrivalTextSize);
		}
	}
	
	public void setPlaceNameTextSize(int placeNameTextSize) {
		
		if (mHandle != 0L) {
			nativeSetPlaceNameTextSize(mHandle, placeNameTextSize);
		}
	}
	
	public void setShowArrivalTime(boolean showArrivalTime) {
		
		if (mHandle != 0L) {
			nativeSetShowArrivalTime(mHandle, showArrivalTime);
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		
		if (mHandle != 0L) {
			nativeRelease(mHandle);
			// Zeroing the handle makes any later finalize call skip the release.
			mHandle = 0L;
		}

		super.finalize();
	}
	
}
