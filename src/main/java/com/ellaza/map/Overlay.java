/*
 * Wraps a native overlay object, held as the handle mHandle, with getters and setters that forward
 * to native calls, most of them under NativeEnv.SyncObject. Each native call is guarded by a
 * handle check. With a zero handle, setters do nothing and getters return 0 or null, so a cleared
 * overlay cannot be told apart from a real value of 0. release and finalize destroy the native
 * object only when mCreated is true, then zero the handle, so later calls become no-ops.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.NdsRect;

public abstract class Overlay extends Mark {
	private static final String TAG = "[Overlay]";

	public long getOverlay() {
		return mHandle;
	}

	/**
	 * The wrapper starts as non-owning: with mCreated false, release and finalize only zero the
	 * handle and leave the native object alone.
	 */
	Overlay(long handle) {
		mHandle = handle;
		mCreated = false;
	}
	
	public void setColor(int color) {
		// Unlike the other setters, this one logs an error when the handle is zero.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetColor(mHandle, color);
			}
		} else Logger.e(TAG, "[setColor] -> Native Object is null!");
	}

	public int getColor() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetColor(mHandle);
			}
		}
		return 0;
	}

	public int getLayer() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetLayer(mHandle);
			}
		}
		return 0;
	}

	public void setLayer(int layer) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetLayer(mHandle, layer);
			}
		}
	}

	public int getIndex() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetIndex(mHandle);
			}
		}
		return 0;
	}

	public int hitTest(Point WndPixelPoint, Point WndPixelTolerance) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// This passes a pixel tolerance; hitTestNds passes an NdsPoint tolerance to the
				// same native call with nds set to true. The int result comes back unchanged, and
				// 0 when the handle is zero.
				return nativeHitTest(mHandle, WndPixelPoint.x, WndPixelPoint.y, WndPixelTolerance, false);
			}
		}
		return 0;
	}
	
	public int hitTestNds(Point WndPixelPoint, NdsPoint ndsTolerance) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeHitTest(mHandle, WndPixelPoint.x, WndPixelPoint.y, ndsTolerance, true);
			}
		}
		return 0;
	}

	public void setSelected(boolean selected) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetSelected(mHandle, selected);
			}
		}
	}

	public Rect getBoundingBox() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The cast expects a Rect when nds is false; getBoundingBoxNds asks for an NdsRect
				// by passing true.
				return (Rect)nativeGetBoundingBox(mHandle, false);
			}
		}
		return null;
	}
	
	public NdsRect getBoundingBoxNds() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return (NdsRect)nativeGetBoundingBox(mHandle, true);
			}
		}
		return null;
	}

	public void setZLevel(int level) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetZLevel(mHandle, level);
			}
		}
	}

	public int getZLevel() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetZLevel(mHandle);
			}
		}
		return 0;
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			// Runs the same steps as release when the wrapper is collected; super.finalize sits in
			// finally, so it runs even if the native destroy throws.
			if (mHandle != 0) {
				if (mCreated) {
					synchronized (NativeEnv.SyncObject) {
						nativeDestroy(mHandle);
					}
					mCreated = false;
				}
				mHandle = 0;
			}
		} finally {
			super.finalize();
		}
	}

	public void release() {
		if (mHandle != 0) {
			if (mCreated) {
				synchronized (NativeEnv.SyncObject) {
					nativeDestroy(mHandle);
				}
				// Clearing mCreated and then the handle makes a second release, or a later
				// finalize, do nothing.
				mCreated = false;
			}
			mHandle = 0;
		}
	}

	public void enableHighlighted(boolean enable) {
		if (mHandle != 0) {
			nativeEnableHighlighted(mHandle, enable);
		}
	}
	
	public class StrokeStyle
	{
		/**
		 * Plain int codes; nothing in this class checks values against them.
		 */
		public static final int none = 0;
		public static final int solid = 2;
		public static final int solidWithButt = 3;
		public static final int Style_11 = 4;
		public static final int Style_63 = 5;
		public static final int railway = 6;
		public static final int route = 7;
		public static final int Style_8848 = 8;
		public static final int Style_88 = 9;
		public static final int ff = 10;
		public static final int arrow = 11;
		public static final int unknown = 12;
	}

	public class Layer {
		public static final int aboveBase = 0;
		public static final int aboveBuilding = 1;
		public static final int abovePoi = 3;
		public static final int aboveAnnotation = 4;
	}
	
	private native static void nativeDestroy(long handle);
	private native static int nativeGetLayer(long handle);
	private native static void nativeSetLayer(long handle, int layer);
	private native static int nativeGetColor(long handle);
	private native static void nativeSetColor(long handle, int color);
	private native static int nativeGetIndex(long handle);
	private native static int nativeHitTest(long handle, int x, int y, Object point, boolean nds);
	private native static void nativeSetSelected(long handle, boolean selected);
	private native static Object nativeGetBoundingBox(long handle, boolean nds);
	private native static void nativeSetZLevel(long handle, int level);
	private native static int nativeGetZLevel(long handle);
	private native static void nativeEnableHighlighted(long handle, boolean enable);
}
