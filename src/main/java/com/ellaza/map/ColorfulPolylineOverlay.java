/*
 * Builds a polyline overlay whose segments take their colours from a palette. Each constructor
 * flattens its vertices into parallel x and y int arrays and passes them, with the segment colour
 * indices, palette and merge mode, to a native constructor. The returned handle goes to the parent
 * class. Palette reads and writes go to that native object under NativeEnv.SyncObject and are
 * skipped, or return null, while the handle is 0.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

public class ColorfulPolylineOverlay extends PolylineOverlay {

	private static final String TAG = "[ColorfulPolylineOverlay]";

	private static long create(Point[] vertexs, ColorSpecifyParam param,
			boolean isPathLoop) {

		int[] xs = new int[vertexs.length];
		int[] ys = new int[vertexs.length];

		for (int i = 0; i < vertexs.length; i++) {
			xs[i] = vertexs[i].x;
			ys[i] = vertexs[i].y;
		}

		synchronized (NativeEnv.SyncObject) {
			
			return nativeCreate(xs, ys, param.segColorIndices, param.pallette,
					param.mergeMode, isPathLoop, false);
		}
	}

	private static long create(NdsPoint[] vertexs, ColorSpecifyParam param,
			boolean isPathLoop) {

		int[] xs = new int[vertexs.length];
		int[] ys = new int[vertexs.length];

		for (int i = 0; i < vertexs.length; i++) {
			xs[i] = vertexs[i].x;
			ys[i] = vertexs[i].y;
		}

		synchronized (NativeEnv.SyncObject) {
			
			return nativeCreate(xs, ys, param.segColorIndices, param.pallette,
					param.mergeMode, isPathLoop, true);
		}
	}
	
	public ColorfulPolylineOverlay(Point[] vertexs, ColorSpecifyParam param,
			boolean isPathLoop) {

		super(create(vertexs, param, isPathLoop));
		
		mCreated = true;
	}
	
	public ColorfulPolylineOverlay(NdsPoint[] vertexs, ColorSpecifyParam param,
			boolean isPathLoop) {

		super(create(vertexs, param, isPathLoop));

		mCreated = true;
	}

	public void setPallette(int[] pallette) {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetPallette(mHandle, pallette);
			}
		}
	}

	public int[] getPallette() {

		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetPallette(mHandle);
			}
		}

		return null;
	}

	private static native long nativeCreate(int[] xs, int[] ys, byte[] segIs,
			int[] pallette, int mergeMode, boolean isLoop, boolean isNds);

	private static native void nativeSetPallette(long handle, int[] pallette);

	private static native int[] nativeGetPallette(long handle);

}
