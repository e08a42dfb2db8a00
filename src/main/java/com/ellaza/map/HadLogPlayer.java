/*
 * Controls playback of HAD log files through a native player allocated in the constructor. Unlike
 * the other wrappers, each method tests the handle inside the NativeEnv.SyncObject lock. A
 * concurrent release therefore cannot zero the handle between the check and the native call. Once
 * released, every method does nothing and queries return false or 0.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

public class HadLogPlayer {
	private long mHandle;

	public HadLogPlayer() {
		this.mHandle = 0;

		synchronized (NativeEnv.SyncObject) {
			this.mHandle = nativeAlloc();
		}
	}

	/**
	 * 开始播放指定had数据文件
	 * 
	 * @param path
	 *            指定数据文件路径
	 */
	public void start(String path) {
		// path is passed to native code unchecked.
		synchronized (NativeEnv.SyncObject) {
			if (this.mHandle != 0) {
				nativeStart(this.mHandle, path);
			}
		}
	}

	/**
	 * @return true表示HADLog播放正在进行中
	 */
	public boolean isPlaying() {
		synchronized (NativeEnv.SyncObject) {
			if (this.mHandle != 0) {
				return nativeIsPlaying(this.mHandle);
			}
		}
		return false;
	}

	/**
	 * 停止当前HADLog播放
	 */
	public void stop() {
		synchronized (NativeEnv.SyncObject) {
			if (this.mHandle != 0) {
				nativeStop(this.mHandle);
			}
		}
	}

	/**
	 * 暂停当前HADLog播放
	 */
	public void pause() {
		synchronized (NativeEnv.SyncObject) {
			if (this.mHandle != 0) {
				nativePause(this.mHandle);
			}
		}
	}

	/**
	 * @return true表示HADLog播放已暂停
	 */
	public boolean isPaused() {
		synchronized (NativeEnv.SyncObject) {
			if (this.mHandle != 0) {
				return nativeIsPaused(this.mHandle);
			}
		}
		return false;
	}

	/**
	 * 恢复当前HADLog播放
	 */
	public void resume() {
		synchronized (NativeEnv.SyncObject) {
			if (this.mHandle != 0) {
				nativeResume(this.mHandle);
			}
		}
	}

	/**
	 * 设置播放速度
	 * 
	 * @param speed
	 *            数值表示播放速度
	 */
	public void setSpeed(double speed) {
		synchronized (NativeEnv.SyncObject) {
			if (this.mHandle != 0) {
				nativeSetSpeed(this.mHandle, speed);
			}
		}
	}

	/**
	 * @return HADLog播放速度
	 */
	public double speed() {
		synchronized (NativeEnv.SyncObject) {
			if (this.mHandle != 0) {
				return nativeSpeed(this.mHandle);
			}
		}
		// Returns 0 once the player is released or was never allocated.
		return 0;
	}

	/**
	 * Calling this more than once is harmless: the handle is zeroed under the lock before
	 * nativeRelease, so a later call finds 0.
	 */
	public void release() {
		synchronized (NativeEnv.SyncObject) {
			if (this.mHandle != 0) {
				long handle = this.mHandle;
				this.mHandle = 0;
				nativeRelease(handle);
			}
		}
	}

	/**
	 * Delegates to release, so an earlier explicit release turns this into a no-op.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}

	private static native long nativeAlloc();

	private static native void nativeStart(long handle, String path);

	private static native boolean nativeIsPlaying(long handle);

	private static native void nativeStop(long handle);

	private static native void nativePause(long handle);

	private static native boolean nativeIsPaused(long handle);

	private static native void nativeResume(long handle);

	private static native void nativeSetSpeed(long handle, double speedFactor);

	private static native double nativeSpeed(long handle);

	private static native void nativeRelease(long handle);
}
