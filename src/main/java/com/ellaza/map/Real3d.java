/*
 * Process-wide, reference-counted front for a native 3D renderer. init increments the count; only
 * the first call registers a listener proxy with native code and initialises Real3dDataDriver, and
 * cleanup calls the native cleanup when the count falls back to zero. While the count is zero, the
 * other methods log the call or silently skip it. Native events reach whichever listener was set
 * last, through the proxy.
 */
package com.ellaza.map;

import android.graphics.Rect;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

@SuppressWarnings("unused")
public class Real3d {
	private static final String TAG = "[Real3d]";
	
	// MARK: - 回调
	public class Real3dEvent {
		/**
		 * 即将显示 <br/>
		 */
		public static final int WILL_APPEAR    = 1;
		/**
		 * 显示完毕 <br/>
		 */
		public static final int DID_APPEAR     = 2;
		/**
		 * 即将消失 <br/>
		 */
		public static final int WILL_DISAPPEAR = 3;
		/**
		 * 消失完毕 <br/>
		 */
		public static final int DID_DISAPPEAR  = 4;
		/**
		 * 需要绘制 <br/>
		 */
		public static final int NEEDS_DISPLAY  = 5;
	}
	
	public interface Listener {
		/**
		 * 事件处理 <br/>
		 * 
		 * @param event 事件类别
		 */
		public void onReal3dEvent(int event);
	}
	
	/**
	 * The instance is created lazily on the first getInstance call, not when the class loads.
	 */
	private static class SingletonHolder {
		public static Real3d instance = null;
	}
	
	/**
	 * The number of init calls not yet matched by cleanup; a positive value means the native side
	 * is initialised.
	 */
	private int      mReferenceCount = 0;
	private Listener mListener       = null;
	/**
	 * Handed to native code once per init cycle. It reads mListener on each event, so setListener
	 * can change the target without registering again.
	 */
	private Listener mListenerProxy  = null;
	
	public static native void nativeInit(Listener listener);
	public static native void nativeCleanup();
	public static native void nativeDraw(int left, int top, int right, int bottom);
	public static native void nativeSetViewport(int left, int top, int right, int bottom);
	public static native void nativeSetViewOffset(float xOffset, float yOffsetPercent);
	public static native void nativeEnableDebugInfo(boolean enable);
	private static native void nativeSetUrl(String url);
	private static native void nativeSetMaskDrawerTexturePathAndMethod(String texturePath, int unpackAlignment);

	private Real3d() {}
	
	public static Real3d getInstance() {
		if (SingletonHolder.instance == null) {
			SingletonHolder.instance = new Real3d();
		}
	
		return SingletonHolder.instance;
	}
	
	public void init() {
		// Pre-increment means only the 0 to 1 transition initialises; a second init only logs and
		// raises the count, which then needs a matching cleanup.
		if (++mReferenceCount == 1) {
			synchronized (NativeEnv.SyncObject) {
				mListenerProxy = new Listener() {
					@Override
					public void onReal3dEvent(int event) {
						if (mListener != null) {
							mListener.onReal3dEvent(event);
						}
					}
				};
				nativeInit(mListenerProxy);
				// The data driver guards itself with its own flag, so later init cycles do not
				// initialise it again.
				Real3dDataDriver.getInstance().init();
			}
		} else {
			Logger.d(TAG, "[init] Real3d has Inited");
		}
	}
	
	public void cleanup() {
		// Native cleanup runs only when the last init is balanced; mListener is left as it was.
		if (--mReferenceCount == 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeCleanup();
			}
		}
	}

	public void setViewOffset(float toLeft, float toBottomPercent) {
		if (mReferenceCount > 0) {
			nativeSetViewOffset(toLeft, toBottomPercent);
		} else {
			Logger.d(TAG, "[setViewOffset] Real3d UNINITAILIZED");
		}
	}

	/**
	 * Ignored while uninitialised, so it must follow init.
	 */
	public void setListener(Listener listener) {
		if (mReferenceCount > 0) {
			mListener = listener;
		} else {
			Logger.d(TAG, "[setListener] Real3d UNINITAILIZED");
		}
	}

	/**
	 * Takes no lock here; Real3dView calls it while holding NativeEnv.SyncObject.
	 */
	protected void setViewport(Rect area) {
		if (mReferenceCount > 0) {
			nativeSetViewport(area.left, area.top, area.right, area.bottom);
		} else {
			Logger.d(TAG, "[setViewport] Real3d UNINITAILIZED");
		}		
	}
	protected void draw(Rect area) {
		if (mReferenceCount > 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeDraw(area.left, area.top, area.right, area.bottom);
			}
		} else {
			Logger.d(TAG, "[draw] Real3d UNINITAILIZED");
		}		
	}

	public void enableDebugInfo(boolean enable) {
		if (mReferenceCount > 0) {
			nativeEnableDebugInfo(enable);
		} else {
			Logger.d(TAG, "[enableDebugInfo] Real3d UNINITAILIZED");
		}
	}

	/**
	 * The lock is taken before the count check, unlike setViewport or enableDebugInfo.
	 */
	public void setMaskDrawerTexturePathAndMethod(String texturePath, int unpackAlignment) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeSetMaskDrawerTexturePathAndMethod(texturePath, unpackAlignment);
			}
		}
	}

	public void setUrl(String packagePath) {
		synchronized (NativeEnv.SyncObject) {
			if (mReferenceCount > 0) {
				nativeSetUrl(packagePath);
			}
		}
	}
}
