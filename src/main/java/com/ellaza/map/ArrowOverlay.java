/*
 * Wraps a native arrow overlay: the constructor creates it from an ArrowInfo's point buffer, and
 * each setter forwards one style value to the engine under the shared NativeEnv lock.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.ArrowInfo;

/**
 * 路口转向箭头叠加层, drawn from the points of an ArrowInfo.
 */
public class ArrowOverlay extends Overlay {
	private static final String TAG = "[ArrowOverlay]";

	/**
	 * Hands the native point buffer of the ArrowInfo to the engine, which copies it.
	 */
	public ArrowOverlay(ArrowInfo arrowInfo) {
		// The native object is made inside the super call, since Java allows no statement before
		// it; Overlay receives the new handle.
		super(nativeCreate(arrowInfo.getPoints(), arrowInfo.getPointNumber()));
		// Set only after super returns, as the field cannot be touched earlier.
		mCreated = true;
	}

	public void enableBorder(boolean enable) {
		// A handle of 0 makes every setter a no-op; the lock keeps calls into the engine from
		// running alongside other NativeEnv users.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableBorder(mHandle, enable);
			}
		}
	}

	public void setWidth(float width) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetWidth(mHandle, width);
			}
		}
	}

	public void setHeight(float height) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetHeight(mHandle, height);
			}
		}
	}

	public void setBorderWidth(float width) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderWidth(mHandle, width);
			}
		}
	}

	public void setBorderColor(int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderColor(mHandle, color);
			}
		}
	}

	public void setSideFaceColor(int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetSideFaceColor(mHandle, color);
			}
		}
	}

	/**
	 * points is the native buffer's address as a long, and pointNumber its count of points.
	 */
	private static native long nativeCreate(long points, int pointNumber);
	private static native void nativeEnableBorder(long handle, boolean enable);
	private static native void nativeSetWidth(long handle, float width);
	private static native void nativeSetHeight(long handle, float height);
	private static native void nativeSetBorderWidth(long handle, float width);
	private static native void nativeSetBorderColor(long handle, int color);
	private static native void nativeSetSideFaceColor(long handle, int color);
}
