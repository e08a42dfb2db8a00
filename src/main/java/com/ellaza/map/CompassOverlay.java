/*
 * Wraps a native compass overlay created from a head image path and an icon size, with paired
 * getters and setters for target direction, facing direction, line width, dot radius, dot colour
 * and scale factor. Every accessor checks the inherited handle first and skips the native call
 * when it is 0. In that case the getters return 0 or 0.0f, so a zero reading can mean either a
 * stored value or no native object. Each native call runs while holding NativeEnv.SyncObject, the
 * lock the other overlays in this package also use.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

public class CompassOverlay extends Overlay {

	private static final String TAG = "[CompassOverlay]";

	private static native long nativeCreate(String headPng, float size);

	private static native void nativeSetTargetDirection(long handle,
			float directionAngle);

	private static native float nativeGetTargetDirection(long handle);

	private static native void nativeSetFacingDirection(long handle,
			float directionAngle);

	private static native float nativeGetFacingDirection(long handle);

	private static native void nativeSetLineWidth(long handle, float width);

	private static native float nativeGetLineWidth(long handle);

	private static native void nativeSetDotRadius(long handle, float radius);

	private static native float nativeGetDotRadius(long handle);

	private static native void nativeSetDotColor(long handle, int color);

	private static native int nativeGetDotColor(long handle);

	private static native void nativeSetScaleFactor(long handle, float factor);

	private static native float nativeGetScaleFactor(long handle);

	public CompassOverlay(String headPngPath, float iconWidth) {

		// The native object is built from the image path and icon width and its handle handed
		// straight to Overlay; the image is passed as a path string, not a decoded bitmap.
		super(nativeCreate(headPngPath, iconWidth));
	}

	public void setTargetDirection(float directionAngle) {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetTargetDirection(mHandle, directionAngle);
			}
		}
	}

	public float getTargetDirection() {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetTargetDirection(mHandle);
			}
		}

		// Reached only when the handle is 0; every float getter in this class falls back to the
		// same 0.0f.
		return 0.0f;
	}

	public void setFacingDirection(float directionAngle) {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetFacingDirection(mHandle, directionAngle);
			}
		}
	}

	public float getFacingDirection() {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetFacingDirection(mHandle);
			}
		}

		return 0.0f;
	}

	public void setLineWidth(float width) {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetLineWidth(mHandle, width);
			}
		}
	}

	public float getLineWidth() {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetLineWidth(mHandle);
			}
		}

		return 0.0f;
	}

	public void setDotRadius(float radius) {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetDotRadius(mHandle, radius);
			}
		}
	}

	public float getDotRadius() {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetDotRadius(mHandle);
			}
		}

		return 0.0f;
	}

	public void setDotColor(int color) {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetDotColor(mHandle, color);
			}
		}
	}

	public int getDotColor() {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetDotColor(mHandle);
			}
		}

		// Without a native object the colour reads as 0, the same as a colour actually set to 0.
		return 0;
	}

	public void setScaleFactor(float factor) {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetScaleFactor(mHandle, factor);
			}
		}
	}

	public float getScaleFactor() {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetScaleFactor(mHandle);
			}
		}

		return 0.0f;
	}

}
