/*
 * Computes routes for future departure times through a native router made from a RoutePlan. The
 * constructor passes an InnerListener to native code. That listener turns native route handles
 * into RouteBase objects and fans each callback out to the Java listeners, but asks only the first
 * listener for visible time slices. The query methods work on mHandle and return fixed fallbacks
 * once release has zeroed it.
 */
package com.ellaza.navi;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 预约出行算路器
 * 
 *
 */
public class DepartInFutureRouter {
	private static final String TAG = "[DepartInFutureRouter]";
	private long mHandle = 0L;
	/**
	 * A plain list read directly by the native callbacks below, so listeners added after creation
	 * receive later callbacks.
	 */
	private ArrayList<Listener> mListeners = new ArrayList<Listener>();
	
	public interface Listener {
		/* 算路失败 */
		void onRouteFailed(int errorCode);
		
		/* Route 变更通知，如 创建/删除group 导致的增删 */
		void onRouteArrayAdded(RouteBase[] routes);
		
		void onRouteArrayRemoved(RouteBase[] routes);
		
		/* slices和etas 是对应的，array里只有我们已经算路的，通知最新返回的 */
		void onEtaBarUpdated(long[] slices, int[] etas);
		
		/* group变更可以导致visible range变更 */
		long[] onGetVisibleTimeSlices();
	}
	
	public interface InnerListener {
		/* 算路失败 */
		void departInFutureRouterRouteFailed(int errorCode);
		
		/* Route 变更通知，如 创建/删除group 导致的增删 */
		void departInFutureRouterRouteArrayAdded(long[] handles);
		
		void departInFutureRouterRouteArrayRemoved(long[] handles);
		
		/* slices和etas 是对应的，array里只有我们已经算路的，通知最新返回的 */
		void departInFutureRouterEtaBarUpdated(long[] slices, int[] etas);
		
		/* group变更可以导致visible range变更 */
		long[] departInFutureRouterGetVisibleTimeSlices();
	}
	
	public DepartInFutureRouter(RoutePlan plan) {
		// mHandle is 0 in every new instance, so nativeCreate runs exactly once per constructor
		// call.
		if (mHandle == 0) {
			mHandle = nativeCreate(plan.getRoutePlan(), new InnerListener() {
				
				@Override
				public void departInFutureRouterRouteFailed(int errorCode) {
					for (Listener listener : mListeners) {
						listener.onRouteFailed(errorCode);
					}
				}
				
				@Override
				public void departInFutureRouterRouteArrayAdded(long[] handles) {
					// Each native handle is wrapped in a new RouteBase, and all listeners share
					// one array per callback.
					RouteBase[] routes = new RouteBase[handles.length];
					for(int i = 0; i < handles.length; ++i){
						routes[i] = new RouteBase(handles[i]);
					}
					for (Listener listener : mListeners) {
						listener.onRouteArrayAdded(routes);
					}
				}
				
				@Override
				public void departInFutureRouterRouteArrayRemoved(long[] handles) {
					RouteBase[] routes = new RouteBase[handles.length];
					for(int i = 0; i < handles.length; ++i){
						routes[i] = new RouteBase(handles[i]);
					}
					for (Listener listener : mListeners) {
						listener.onRouteArrayRemoved(routes);
					}
				}
				
				@Override
				public void departInFutureRouterEtaBarUpdated(long[] slices, int[] etas) {
					for (Listener listener : mListeners) {
						listener.onEtaBarUpdated(slices, etas);
					}
				}
				
				@Override
				public long[] departInFutureRouterGetVisibleTimeSlices() {
					// 只取第一个监听者的结果
					for (Listener listener : mListeners) {
						return listener.onGetVisibleTimeSlices();
					}
					return null;
				}
			});
		}
	}

	/**
	 * 
	 * @param time
	 * @return 0 成功， 1 没有这个time section，-1 其他错误
	 */
	public int selectWithTime(final long time) {
		if (mHandle != 0) {
			return nativeSelectWithTime(mHandle, time);
		}
		// After release, -1 is returned, which the return codes above class as "other error".
		return -1;
	}
	
	public long selectedTime() {
		if (mHandle != 0) {
			return nativeSelectedTime(mHandle);
		}
		// 0 is also the result after release, so a selected time of 0 cannot be told apart from a
		// released router.
		return 0;
	}
	
	public int etaAtTime(final long time) {
		if (mHandle != 0) {
			return nativeEtaAtTime(mHandle, time);
		}
		return 0;
	}
	
	public boolean isRouting() {
		if (mHandle != 0) {
			return nativeIsRouting(mHandle);
		}
		return false;
	}
	
	public void release() {
		// Zeroing the handle makes repeated release calls no-ops and sends every query to its
		// fallback value.
		if (mHandle != 0) {
			nativeRelease(mHandle);
			mHandle = 0;
		}
	}

	public void addListener(Listener listener) {
		mListeners.add(listener);
	}
	
	public void removeListener(Listener listener) {
		mListeners.remove(listener);
	}
	
	private static native long nativeCreate(long plan, InnerListener listener);
	private static native void nativeRelease(long handle);
	private static native int nativeSelectWithTime(long handle, long time);
	private static native long nativeSelectedTime(long handle);
	private static native int nativeEtaAtTime(long handle, long time);
	private static native boolean nativeIsRouting(long handle);
}
