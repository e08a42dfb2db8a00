/*
 * Wraps a native overlay built from a content string, or adopted from an existing handle, and lets
 * callers set a style class, load a style sheet from a path and set an alpha factor. Each call
 * holds NativeEnv.SyncObject and is skipped when the handle is 0. In that case loadStyleSheet
 * returns false, so false covers both a failed load and the absence of a native object.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

public class GeoJsonOverlay extends Overlay {

	private static final String TAG = "GeoJsonOverlay";
	
	private static native long nativeCreateWithContent(String content);
	
	private static native void nativeSetStyleClass(long handle, String styleClass);
	
	private static native boolean nativeLoadStyleSheet(long handle, String path);
	
	private static native void nativeSetAlphaFactor(long handle, float alphaFactor);
	
	public GeoJsonOverlay(long newHandle) {
		
		super(newHandle);
		mCreated = true;
	}

	public GeoJsonOverlay(String content) {
		
		super(nativeCreateWithContent(content));
		mCreated = true;
	}
	
	public void setStyleClass(String styleClass) {
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetStyleClass(mHandle, styleClass);
			}
		}
	}
	
	public boolean loadStyleSheet(String path) {
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				return nativeLoadStyleSheet(mHandle, path);
			}
		}
		
		return false;
	}
	
	public void setAlphaFactor(float alphaFactor) {
		
		if (mHandle != 0L) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetAlphaFactor(mHandle, alphaFactor);
			}
		}
	}
	
}
