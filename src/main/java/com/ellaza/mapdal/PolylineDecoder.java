/*
 * Wraps a native polyline decoder created in the constructor. A caller either decodes one point
 * with decodeSinglePoint, or passes a string to decodeCString and then reads the result with
 * getPoints. Once released, the handle is 0 and these methods return null or do nothing.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

public class PolylineDecoder {
	private static final String TAG = "PolylineDecoder";

	private long mHandle = 0;

	public PolylineDecoder() {
		mHandle = nativeCreate();
	}

	public Point decodeSinglePoint(String s) {
		if (mHandle != 0) {
			return nativeDecodeSinglePoint(mHandle, s);
		}
		return null;
	}

	public void decodeCString(String s) {
		if (mHandle != 0) {
			decodeCString(mHandle, s);
		}
	}

	public Point[] getPoints() {
		if (mHandle != 0) {
			return nativeGetPoints(mHandle);
		}
		return null;
	}

	/**
	 * Checks and clears the handle first, so a later call, including the one from finalize, does
	 * not free the decoder again.
	 */
	public void release() {
		long preHandle = 0;
		if (mHandle != 0) {
			preHandle = mHandle;
			mHandle = 0;
			nativeRelease(preHandle);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}

	private native long nativeCreate();

	private native Point nativeDecodeSinglePoint(long s, String points);

	private native void decodeCString(long s, String points);

	private native Point[] nativeGetPoints(long s);

	private native void nativeRelease(long mHandle);

}
