package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

/**
 * 折线叠加层. isPathLoop joins the last vertex back to the first.
 */
public class PolylineOverlay extends Overlay {
	private static final String TAG = "[PolylineOverlay]";

	/**
	 * Wraps an existing native polyline, as ColorfulPolylineOverlay does with the one it creates.
	 */
	protected PolylineOverlay(long handle) {
		super(handle);
	}

	public PolylineOverlay(Point[] vertexs, boolean isPathLoop) {
		super(create(vertexs, isPathLoop));
		mCreated = true;
	}

	public PolylineOverlay(NdsPoint[] vertexs, boolean isPathLoop) {
		super(create(vertexs, isPathLoop));
		mCreated = true;
	}

	/**
	 * Splits the points into parallel x and y arrays for the native side. isNds=false marks them
	 * as world points.
	 */
	private static long create(Point[] vertexs, boolean isPathLoop) {
		int[] xs = new int[vertexs.length];
		int[] ys = new int[vertexs.length];
		for (int i = 0; i < vertexs.length; i++) {
			xs[i] = vertexs[i].x;
			ys[i] = vertexs[i].y;
		}
		synchronized (NativeEnv.SyncObject) {
			return nativeCreate(xs, ys, isPathLoop, false);
		}
	}

	private static long create(NdsPoint[] vertexs, boolean isPathLoop) {
		int[] xs = new int[vertexs.length];
		int[] ys = new int[vertexs.length];
		for (int i = 0; i < vertexs.length; i++) {
			xs[i] = vertexs[i].x;
			ys[i] = vertexs[i].y;
		}
		synchronized (NativeEnv.SyncObject) {
			return nativeCreate(xs, ys, isPathLoop, true);
		}
	}

	/**
	 * Takes one of the Overlay.StrokeStyle constants.
	 */
	public void setStrokeStyle(int style) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStrokeStyle(mHandle, style);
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

	private static native long nativeCreate(int[] xs, int[] ys, boolean isLoop, boolean isNds);
	private static native void nativeSetStrokeStyle(long handle, int style);
	private static native void nativeSetWidth(long handle, float width);
}
