/*
 * Forwards HAD navigation events from a native notifier to Java listeners and wraps a few queries
 * on that native object. The constructor allocates the native side and passes it an inner
 * callback. For each event, that callback hands the type code (see HadNaviEvent) and an untyped
 * param to every listener in registration order. Every other method first checks the handle and
 * does nothing, or returns false or an empty result, while it is zero. The native object is
 * released only from finalize.
 */
package com.ellaza.map;

import java.util.ArrayList;
import java.util.List;

/**
 * HAD模块相关业务状态通知类
 */

public class HadNaviNotifier {
	/**
	 * Native object handle. Zero means it was never allocated or has already been released, and
	 * every native call is guarded by this check.
	 */
	private long mHandle = 0;

	private List<Listener> mListeners = new ArrayList<Listener>();

	private InnerListener mInnerListener;

	public interface Listener {
		void hadNaviEventReceived(int type, Object param);
	}

	public interface InnerListener {
		void hadNaviEventReceived(int type, Object param);
	}

	/**
	 * HAD模块相关业务状态通知
	 */
	public static class HadNaviEvent {
		public static final int none = 0;
		public static final int naviStart = 1;
		public static final int naviEnd = 2;
		public static final int enterHadArea = 3;
		public static final int leaveHadArea = 4;
		public static final int progressUpdated = 5;
		public static final int newRouteTaken = 6;
	}

	public HadNaviNotifier() {
		// The callback reads mListeners at the moment each event arrives, so listeners added after
		// construction still receive events.
		mInnerListener = new InnerListener() {
			@Override
			public void hadNaviEventReceived(int type, Object param) {
				for (Listener listener : mListeners) {
					listener.hadNaviEventReceived(type, param);
				}
			}
		};

		if (mHandle == 0) {
			mHandle = nativeAlloc(mInnerListener);
		}
	}

	/**
	 * 是否启用HAD通知服务
	 */
	public void enable(boolean isEnabled) {
		if (mHandle != 0) {
			nativeEnable(mHandle, isEnabled);
		}
	}

	public void setUseOnlineRouteResult(boolean useOnlineRouteResult) {
		if (mHandle != 0) {
			nativeSetUseOnlineRouteResult(mHandle, useOnlineRouteResult);
		}
	}

	/**
	 * 判断定位点是否在包含HAD信息的地图区域
	 */
	public boolean locatedInHadArea() {
		if (mHandle != 0) {
			return nativeLocatedInHadArea(mHandle);
		}
		return false;
	}

	/**
	 * 添加HAD模块相关业务状态监听
	 */
	public void addListener(Listener listener) {
		// A listener that is already registered is ignored, so registering it twice still gives
		// one call per event.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * 去除HAD模块相关业务状态监听
	 */
	public void removeListener(Listener listener) {
		mListeners.remove(listener);
	}

	/**
	 * A result object is returned even without a handle. Its handle then stays zero, and
	 * getHadTrips on it returns null.
	 */
	public HadProbeResult getHadProbeResult() {
		HadProbeResult result = new HadProbeResult();
		if (mHandle != 0) {
			long handle = nativeGetHadProbeResult(mHandle);
			result.setHandle(handle);
		}
		return result;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (mHandle != 0) {
			// The field is cleared before the native release, so any later call sees zero and
			// skips native code.
			long handle = mHandle;
			mHandle = 0;
			nativeRelease(handle);
		}
	}

	private static native long nativeAlloc(InnerListener listener);

	private static native void nativeEnable(long handle, boolean isEnabled);

	private static native void nativeSetUseOnlineRouteResult(long handle,
			boolean useOnlineRouteResult);

	private static native void nativeRelease(long handle);

	private static native boolean nativeLocatedInHadArea(long handle);

	private static native long nativeGetHadProbeResult(long handle);
}
