/*
 * Owns a native layer allocated against a MapRenderer's render handle and tells it which route
 * overlays to draw. setRouteOverlays passes their native handles and keeps the Java array,
 * setNeedsUpdate marks the layer for update, and release frees the native layer once, with
 * finalize as a fallback.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

public class RouteNameLayer {
	private static final String TAG = "[RouteNameLayer]";

	private static native long nativeAlloc(long renderHandle);
	private static native void nativeSetRouteOverlays(long handle, long[] routeOverlayHandles);
	private static native void nativeSetNeedsUpdate(long handle);
	private static native void nativeRelease(long handle);
	private                long                    mHandle;
	/**
	 * Holds the overlays whose handles were last sent to native code.
	 */
	private                RouteOverlay[]          mRouteOverlays;

	public RouteNameLayer(MapRenderer renderer) {
		synchronized (NativeEnv.SyncObject) {
			mHandle = nativeAlloc(renderer.getMapRenderHandle());
		}
	}

	public void setRouteOverlays(RouteOverlay[] routeOverlays) {
		if (mHandle != 0) {
			mRouteOverlays = routeOverlays;
			// A null array counts as zero overlays, so an empty handle array is sent.
			int      count = (routeOverlays != null ? routeOverlays.length : 0);
			long[] handles = new long[count];
			for (int i = 0; i < handles.length; i++) {
				handles[i] = routeOverlays[i].mHandle;
			}
			synchronized (NativeEnv.SyncObject) {
				nativeSetRouteOverlays(mHandle, handles);
			}
		}
	}

	public void setNeedsUpdate() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetNeedsUpdate(mHandle);
			}
		}
	}

	@SuppressWarnings("unused")
	protected void release() {
		if (mHandle != 0) {
			long handle = mHandle;
			// Zeroed before the native release, so a later release, finalize or other call skips
			// the freed handle.
			mHandle = 0;
			synchronized (NativeEnv.SyncObject) {
				nativeRelease(handle);
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

}
