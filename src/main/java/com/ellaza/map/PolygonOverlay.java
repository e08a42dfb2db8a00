/*
 * Wraps a native polygon overlay that is built from either screen points or NDS points and keeps
 * the caller's array for hit testing in Java. Each constructor splits the points into parallel x
 * and y arrays for the native create call, then sets layer 0 and marks the overlay created. The
 * point-in-polygon tests run entirely in Java on the stored array, with no native call. The style
 * and border accessors forward to native code under NativeEnv.SyncObject and do nothing once the
 * handle is 0.
 */
package com.ellaza.map;

import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;

@SuppressWarnings("unused")
public class PolygonOverlay extends Overlay {
	private static final String TAG = "[PolygonOverlay]";

	/**
	 * The array reference from the Point[] constructor, read only by isIn; it stays null when the
	 * overlay was built from NdsPoint[].
	 */
	private Point[]    mPoints    = null;
	private NdsPoint[] mNdsPoints = null;

	/**
	 * The value both (3) equals areaOnly | borderOnly (1 | 2).
	 */
	public class Style {
		public static final int areaOnly = 1;
		public static final int borderOnly = 2;
		public static final int both = 3;
	}

	private static native long nativeCreate(int[] x, int[] y, boolean isNds);
	private PolygonOverlay(long handle) {
		super(handle);
	}

	/**
	 * The native handle is created inside the super(...) call, so it exists before mPoints is
	 * stored and before setLayer(0) runs.
	 */
	public PolygonOverlay(Point[] points) {
		super(create(points));
		mPoints = points;
		setLayer(0);
		mCreated = true;
	}
	public PolygonOverlay(NdsPoint[] points) {
		super(create(points));
		mNdsPoints = points;
		setLayer(0);
		mCreated = true;
	}

	/**
	 * Copies the points into two parallel int arrays, index i holding point i, and passes false as
	 * the isNds flag; the NdsPoint overload passes true. An empty array yields two zero-length
	 * arrays.
	 */
	private static final long create(Point[] points) {
		int[] x = new int[points.length];
		int[] y = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			x[i] = points[i].x;
			y[i] = points[i].y;
		}
		return nativeCreate(x, y, false);
	}
	private static final long create(NdsPoint[] points) {
		int[] x = new int[points.length];
		int[] y = new int[points.length];
		for (int i = 0; i < points.length; i++) {
			x[i] = points[i].x;
			y[i] = points[i].y;
		}
		return nativeCreate(x, y, true);
	}

	/**
	 * Even-odd ray test: counts the edges that cross the point's horizontal line strictly to its
	 * left. Square (0,0),(10,0),(10,10),(0,10) with point (5,5): edge (0,10)-(0,0) crosses at
	 * x=0<5 and toggles the result, edge (10,0)-(10,10) crosses at x=10 and does not, so the
	 * result is true. Only valid on an overlay built from Point[].
	 */
	public boolean isIn(Point point) {
		int l = mPoints.length;
		// Fewer than three vertices enclose no area, so the result is false.
		if (l < 3) return false;

		// j trails i by one and starts at the last vertex, so the closing edge from the last point
		// back to the first is tested too.
		int j = l - 1;
		boolean oddNodes = false;

		for (int i = 0; i < l; i++) {
			// The half-open test (<= on one end, > on the other) skips horizontal edges and counts
			// a vertex lying on the line only once.
			if ((mPoints[j].y <= point.y && mPoints[i].y > point.y) || 
				(mPoints[j].y > point.y && mPoints[i].y <= point.y)) {
				// The divisor is never zero because the test above ensures the two y values
				// differ; the float cast keeps the ratio from being truncated by integer division.
				if (mPoints[i].x +  (float)(point.y - mPoints[i].y)/ (mPoints[j].y - mPoints[i].y) * (mPoints[j].x - mPoints[i].x) < point.x) {
					oddNodes = !oddNodes;
				}
			}
			j = i;
		}

		return oddNodes;
	}

	/**
	 * Same even-odd test as isIn, run over the NDS point array; only valid on an overlay built
	 * from NdsPoint[].
	 */
	public boolean isInNds(NdsPoint point) {
		int l = mNdsPoints.length;
		if (l < 3) return false;

		int j = l - 1;
		boolean oddNodes = false;

		for (int i = 0; i < l; i++) {
			if ((mNdsPoints[j].y <= point.y && mNdsPoints[i].y > point.y) || 
				(mNdsPoints[j].y > point.y && mNdsPoints[i].y <= point.y)) {
				if (mNdsPoints[i].x +  (float)(point.y - mNdsPoints[i].y)/ (mNdsPoints[j].y - mNdsPoints[i].y) * (mNdsPoints[j].x - mNdsPoints[i].x) < point.x) {
					oddNodes = !oddNodes;
				}
			}
			j = i;
		}

		return oddNodes;
	}

	private static native void nativeSetStyle(long handle, int style);
	/**
	 * Does nothing when the handle is 0.
	 */
	public void setStyle(int style) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStyle(mHandle, style);
			}
		}
	}

	private static native int nativeGetStyle(long handle);
	/**
	 * Returns 0 without a handle, and 0 is not one of the Style values.
	 */
	public int getStyle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetStyle(mHandle);
			}
		}
		return 0;
	}

	private static native void nativeSetBorderColor(long handle, int color);
	public void setBorderColor(int color) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderColor(mHandle, color);
			}
		}
	}

	private static native int nativeGetBorderColor(long handle);
	public int getBorderColor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetBorderColor(mHandle);
			}
		}
		return 0;
	}

	private static native void nativeSetBorderWidth(long handle, float width);
	public void setBorderWidth(float width) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderWidth(mHandle, width);
			}
		}
	}

	private static native float nativeGetBorderWidth(long handle);
	public float getBorderWidth() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetBorderWidth(mHandle);
			}
		}
		return 0.0f;
	}

	private static native void nativeSetBorderStyle(long handle, int style);
	public void setBorderStyle(int style) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetBorderStyle(mHandle, style);
			}
		}
	}

	private static native int nativeGetBorderStyle(long handle);
	public int getBorderStyle() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetBorderStyle(mHandle);
			}
		}
		return 0;
	}
}
