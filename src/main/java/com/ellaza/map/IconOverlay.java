/*
 * Shows one image at a map point through a native overlay object. The public constructors create
 * the native icon from a file name, a Bitmap or a resource id, forward doLoad unchanged and set
 * mCreated. The protected constructor wraps a handle that already exists. Every accessor checks
 * the handle, takes NativeEnv.SyncObject and calls native code. When the handle is zero, getters
 * return 0 or null and setters do nothing.
 */
package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NdsRect;

/**
 * 图标图层，在地图的一个点位置显示一张图片。 
 */
public class IconOverlay extends Overlay {
	private static final String TAG = "[IconOverlay]";

	/**
	 * Wraps an existing native handle. Unlike the public constructors, it leaves mCreated
	 * untouched.
	 */
	protected IconOverlay(long handle) {
		super(handle);
	}

	public IconOverlay(String imageFileName, boolean doLoad) {
		// The native icon is created inside the super call, so the Overlay base receives a ready
		// handle.
		super(nativeCreate(imageFileName, doLoad));
		mCreated = true;
	}
	
	public IconOverlay(Bitmap image, boolean doLoad) {
		super(nativeCreateWithBitmap(image, doLoad));
		mCreated = true;
	}
	
	public IconOverlay(int resId, boolean doLoad) {
		super(nativeCreateWithIconId(resId, doLoad));
		mCreated = true;
	}
	
	/**
	 * 设置指定字符以补间动画方式显示图标。
	 */
	public void markAsAnimated(int numOfFrames, String animateAttr) {
		// numOfFrames and animateAttr are passed to native code without any checks.
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeMarkAsAnimated(mHandle, numOfFrames, animateAttr);
			}
		}
	}
	
	/**
	 * 设置缩放因子。
	 */
	public void setScaleFactor(float scaleFactor) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetScaleFactor(mHandle, scaleFactor);
			}
		}
	}
	
	/**
	 * 获取缩放因子。
	 */
	public float getScaleFactor() {
		// Stays 0 when there is no native object. Otherwise it holds the factor reported by native
		// code.
		float ret = 0F;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				ret = nativeGetScaleFactor(mHandle);
			}
		}
		return ret;
	}

	/**
	 * 设置渲染图标的显示位置。
	 */
	@Override
	public void setPosition(android.graphics.Point point) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// Only the x and y fields are sent, so point must be non-null when the handle is
				// nonzero.
				nativeSetPosition(mHandle, point.x, point.y);
			}
		}
	}

	/**
	 * 获取渲染图标的显示位置。
	 */
	@Override
	public Point getPosition() {
		// Stays null without a native object. Otherwise it holds a Point built by native code.
		Point ret = null;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				ret = nativeGetPosition(mHandle);
			}
		}
		return ret;
	}

	/**
	 * 设置图标旋转角度(弧度制)。
	 */
	public void setOrientAngle(float angle) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetOrientAngle(mHandle, angle);
			}
		}
	}
  
	/**
	 * 获取图标旋转角度(弧度制)。
	 */
	public float getOrientAngle() {
		float ret = 0F;
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				ret = nativeGetOrientAngle(mHandle);
			}
		}
		return ret;
	}

	/**
	 * The pivot offsets go straight to native code without checks.
	 */
	public void setPivot(float dx, float dy) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetPivot(mHandle, dx, dy);
			}
		}
	}

	public void setImage(String imageFileName) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// Replaces the image by file name only. There is no Bitmap or resource-id variant
				// after construction.
				nativeSetImage(mHandle, imageFileName);
			}
		}
	}
	
	public void setDisplayArea(NdsRect rect) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				// The NdsRect edges are passed in the left, top, right, bottom order that the
				// native signature expects.
				nativeSetDisplayArea(mHandle, rect.left, rect.top, rect.right, rect.bottom);
			}
		}
	}

	private static native long nativeCreate(String imageFileName, boolean doLoad);
	private static native long nativeCreateWithBitmap(Bitmap image, boolean doLoad);
	private static native long nativeCreateWithIconId(int resId, boolean doLoad);
	private static native float nativeGetScaleFactor(long handle);
	private static native void nativeSetImage(long handle, String imageFileName);
	private static native void nativeSetScaleFactor(long handle, float factor);
	private static native void nativeMarkAsAnimated(long handle, int numOfFrames, String animateAttr);
	private static native void nativeSetPosition(long handle, int x, int y);
	private static native Point nativeGetPosition(long handle);
	private static native void nativeSetOrientAngle(long handle, float angle);
	private static native float nativeGetOrientAngle(long handle);
	private static native void nativeSetPivot(long handle, float dx, float dy);
	private static native void nativeSetDisplayArea(long handle, int left, int top, int right, int bottom);
}
