package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.NativeEnv;

/**
 * 注记: an icon at a map position with an optional callout, added through
 * MapRenderer.addAnnotation. Handle 0 means none or released: setters then do nothing and getters
 * return their defaults.
 */
public class Annotation extends Mark {
	private static final String TAG = "[Annotation]";

	/**
	 * @param type  annotation class, which sets its drawing rank among the map's annotations
	 * @param position  world position
	 * @param iconId  icon of the engine's icon set
	 * @param pivot  point of the icon pinned to the position, (0.5, 1) being its bottom centre
	 */
	public Annotation(int type, Point position, int iconId, Vector2DF pivot) {
		synchronized (NativeEnv.SyncObject) {
			mHandle = nativeCreate(type, position.x, position.y, iconId, pivot.getX(), pivot.getY());
		}
		mCreated = true;
	}

	public long getAnnotation() {
		return mHandle;
	}

	public void enableAutoScale(boolean enable) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeEnableAutoScale(mHandle, enable);
			}
		}
	}

	public void setZLevel(int level) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetZLevel(mHandle, level);
			}
		}
	}

	public void setIconTextSize(int size) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIconTextSize(mHandle, size);
			}
		}
	}

	/**
	 * Text drawn on the icon; a color of -1 keeps the style's own color.
	 */
	public void setIconText(String text, int color, int outlineColor, Vector2DF anchor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIconText(mHandle, text, color, outlineColor, anchor.getX(), anchor.getY());
			}
		}
	}

	/**
	 * Tells which part of the annotation lies in the screen rect, or 0 for none.
	 */
	public int hitTest(Rect screenRect) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeHitTest(mHandle, screenRect.left, screenRect.top, screenRect.right, screenRect.bottom);
			}
		}
		return 0;
	}

	/**
	 * Destroys the native annotation if this object created it and no renderer holds it. The
	 * handle is dropped either way.
	 */
	public void freeNativeMemory() {
		if (mHandle != 0) {
			if (mCreated) {
				synchronized (NativeEnv.SyncObject) {
					nativeDestroy(mHandle);
				}
				mCreated = false;
			}
			mHandle = 0;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			freeNativeMemory();
		} finally {
			super.finalize();
		}
	}

	private static native long nativeCreate(int type, int x, int y, int iconId, float pivotX, float pivotY);
	private static native void nativeDestroy(long handle);
	private static native void nativeEnableAutoScale(long handle, boolean enable);
	private static native void nativeSetZLevel(long handle, int level);
	private static native void nativeSetIconTextSize(long handle, int size);
	private static native void nativeSetIconText(long handle, String text, int color, int outlineColor, float anchorX, float anchorY);
	private static native int nativeHitTest(long handle, int left, int top, int right, int bottom);
}
