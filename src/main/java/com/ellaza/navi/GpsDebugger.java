package com.ellaza.navi;

import com.ellaza.mapdal.NativeEnv;

/**
 * Replays a recorded GPS log into the engine in place of the device's positions. NaviSession
 * creates one at init and stops it at cleanup.
 */
public class GpsDebugger {
	private static final String TAG = "[GpsDebugger]";

	private long mHandle = 0;

	public GpsDebugger() {
		synchronized (NativeEnv.SyncObject) {
			mHandle = nativeCreate();
		}
	}

	/**
	 * Loads a GPS log file; false when it can't be read.
	 */
	public boolean load(String path) {
		if (mHandle == 0) {
			// a stop released the last replay's player
			synchronized (NativeEnv.SyncObject) {
				mHandle = nativeCreate();
			}
		}
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeLoad(mHandle, path);
			}
		}
		return false;
	}

	public int getFrameNumber() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				return nativeGetFrameNumber(mHandle);
			}
		}
		return 0;
	}

	public void setFrameByIndex(int index) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetFrameByIndex(mHandle, index);
			}
		}
	}

	public void play() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativePlay(mHandle);
			}
		}
	}

	public void pause() {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativePause(mHandle);
			}
		}
	}

	/**
	 * Stops the replay and releases the native player; the next load makes a new one.
	 */
	public void stop() {
		if (mHandle != 0) {
			long handle = mHandle;
			mHandle = 0;
			synchronized (NativeEnv.SyncObject) {
				nativeDestroy(handle);
			}
		}
	}

	/**
	 * Replay speed as a multiple of real time.
	 */
	public void setSpeed(int speed) {
		if (mHandle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetSpeed(mHandle, speed);
			}
		}
	}

	private static native long nativeCreate();
	private static native void nativeDestroy(long handle);
	private static native boolean nativeLoad(long handle, String path);
	private static native int nativeGetFrameNumber(long handle);
	private static native void nativeSetFrameByIndex(long handle, int index);
	private static native void nativePlay(long handle);
	private static native void nativePause(long handle);
	private static native void nativeSetSpeed(long handle, int speed);
}
