package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

/**
 * A native texture loaded from an image in the engine's resources, such as a mask stencil.
 */
public class Texture {
	private static final String TAG = "[Texture]";

	private long mHandle = 0;

	public Texture(String imageFileName) {
		synchronized (NativeEnv.SyncObject) {
			mHandle = nativeCreate(imageFileName);
		}
	}

	public long getHandle() {
		return mHandle;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (mHandle != 0) {
				synchronized (NativeEnv.SyncObject) {
					nativeRelease(mHandle);
				}
				mHandle = 0;
			}
		} finally {
			super.finalize();
		}
	}

	private static native long nativeCreate(String imageFileName);
	private static native void nativeRelease(long handle);
}
