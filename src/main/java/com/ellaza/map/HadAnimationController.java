package com.ellaza.map;

import com.ellaza.mapdal.NativeEnv;

/**
 * Stateless wrapper. Each call fetches the native controller from the given HadLayer, so one
 * instance can serve any number of layers.
 */
public class HadAnimationController {
	public interface OnNavigationMapStateSwitched {
		/**
		 * 事件
		 *
		 * @param id
		 *            切换后的地图状态, 见 HadNavigationMapState
		 */
		public void onNavigationMapStateSwitched(int id);
	}

	/**
	 * @MethodName addListener
	 * @MethodDesc 用于监听导航地图状态的切换事件
	 * @param layer
	 *            HadLayer
	 * @param listener
	 *            OnNavigationMapStateSwitched
	 */
	public void addListener(HadLayer layer, OnNavigationMapStateSwitched listener) {
		// A handle of 0 means the layer has no native object or controller. The call is then
		// skipped without notice, so a listener added too early is silently dropped.
		long handle = layer.getHadAnimationController();
		if (handle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeAddListener(handle, listener);
			}
		}
	}

	/**
	 * @MethodName setIsInNavigation
	 * @MethodDesc 设置是否处于导航中
	 * @param layer
	 *            HadLayer
	 * @param isInNavigation
	 *            导航
	 */
	public void setIsInNavigation(HadLayer layer, boolean isInNavigation) {
		long handle = layer.getHadAnimationController();
		if (handle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIsInNavigation(handle, isInNavigation);
			}
		}
	}

	/**
	 * @MethodName setIsAd
	 * @param layer
	 *            HadLayer
	 * @param isAd
	 *            是否是ad
	 * @param isInAd
	 *            是否处于ad中
	 */
	public void setIsAd(HadLayer layer, boolean isAd, boolean isInAd) {
		long handle = layer.getHadAnimationController();
		if (handle != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeSetIsAtAd(handle, isAd, isInAd);
			}
		}
	}

	private static native void nativeAddListener(long handle, HadAnimationController.OnNavigationMapStateSwitched listener);

	private static native void nativeSetIsInNavigation(long handle, boolean isInNavigation);

	private static native void nativeSetIsAtAd(long handle, boolean isIsAd, boolean isInAd);

	/**
	 * Values passed as id to onNavigationMapStateSwitched.
	 */
	public static class HadNavigationMapState {
		public static final int SD = 1;
		public static final int HD = 2;
	}
}
