/*
 * Owns a native style sheet handle, created from a file path under the shared NativeEnv lock and
 * released at finalization. getHandle hands out the raw value, so a caller holding it must keep
 * this object reachable while the handle is in use.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

/**
 * A route style sheet loaded natively, shared by the RouteOverlays given it through
 * RouteOverlay.setStyleLoader.
 */
public class RouteOverlayStyleLoader {
	private static final String TAG = "[RouteOverlayStyleLoader]";

	private long mHandle = 0;

	public RouteOverlayStyleLoader(String styleSheetFile) {
		synchronized (NativeEnv.SyncObject) {
			mHandle = nativeCreate(styleSheetFile);
		}
	}

	public long getHandle() {
		return mHandle;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (mHandle != 0) {
				synchronized (NativeEnv.SyncObject) {
					nativeRelease(mHandle);
				}
				// Zeroing the handle keeps a repeated finalize call from releasing it twice.
				mHandle = 0;
			}
		} finally {
			super.finalize();
		}
	}

	private static native long nativeCreate(String styleSheetFile);
	private static native void nativeRelease(long handle);
}
