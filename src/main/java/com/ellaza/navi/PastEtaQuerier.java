/*
 * Wraps a native querier for past ETA values that is identified by mHandle. The constructor
 * creates the native object and, only if that succeeded, registers mInnerListener, which passes
 * each result on to every listener added with addListener. Each setter, getter and request call
 * checks the handle first: when it is 0, setters do nothing and getters return 0 or null. release
 * and finalize both go through release, which clears the handle before freeing it.
 */
package com.ellaza.navi;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 过去预估时间
 * 
 */
public class PastEtaQuerier {
	private static final String TAG = "[PastEtaQuerier]";
	/**
	 * Stays 0 if nativeCreate fails, and goes back to 0 after release; every method checks it
	 * against 0.
	 */
	private long mHandle = 0;
	private ArrayList<Listener> mListeners;

	public PastEtaQuerier() {
		mListeners = new ArrayList<Listener>();
		mHandle = nativeCreate();
		if (mHandle != 0) {
			// mInnerListener is already set here, because field initializers run before the
			// constructor body, even though its declaration comes later in the class.
			nativeSetCallback(mHandle, mInnerListener);
		}
	}

	/**
	 * 过去预估时间固定时间间隔
	 */
	public interface Listener {
		/**
		 * 请求过去预估到达时间成功回调
		 * 
		 * @param baseRouteId
		 *            路线的ID
		 * @param timeList
		 *            请求到的过去预估到达时间，单位：分钟
		 */
		public void onPastEtaQuerySucceeded(long baseRouteId, int timeList[]);

		/**
		 * 请求过去预估到达时间失败回调
		 * 
		 * @param errorCode
		 * @param description
		 */
		public void onPastEtaQueryFailed(int errorCode, String description);
	}

	/**
	 * 过去预估时间错误值
	 * 
	 */
	public static class StatusCode {

		public static int Succ; // 成功
		public static final int paramFormatError = 1; // 非法参数从请求，参数数据有误
		public static final int intervalNotSupported = 2; // intarval无效, 接口
															// 当次不支持注册时所传的interval参数
		public static final int countNotSupported = 3; // count无效, 接口当次不支持注册时所传的count参数
		public static final int postDataFormatError = 4; // post最终数据部格式错误
		public static final int routingDataNotSupported = 5; // 不支持当前路径的回溯数据
		public static final int routeLengthLimitExceeded = 6; // 路径长度超限
		public static final int internalError = 7;
		public static final int generalError = 102; // 其他返回错误
		public static final int noResponse = 103; // 无响应
		public static final int responseDataError = 104; // 应答数据解析失败
		public static final int trasportationTypeNotSupported = 101; // 不支持的交通方式

	}

	/**
	 * 添加过去预估到达时间请求回调消息接口
	 * 
	 * @param listener
	 *            过去预估到达时间请求回调消息接口
	 */
	public void addListener(Listener listener) {
		// No duplicate check: a listener added twice is called twice per result. Listeners are
		// never removed, not even by release.
		mListeners.add(listener);
	}

	/**
	 * 设置天数
	 * 
	 * @param dayCount
	 */
	public void setDayCount(int dayCount) {
		if (mHandle != 0) {
			nativeSetDayCount(mHandle, dayCount);
		}
	}

	/**
	 * 获取天数
	 * 
	 * @return
	 */
	public int getDayCount() {
		if (mHandle != 0) {
			return nativeGetDayCount(mHandle);
		} else {
			return 0;
		}
	}

	/**
	 * 设置时间间隔
	 * 
	 * @param interval
	 */
	public void setInterval(int interval) {
		if (mHandle != 0) {
			nativeSetInterval(mHandle, interval);
		}
	}

	/**
	 * 获取时间间隔
	 * 
	 * @return
	 */
	public int getInterval() {
		if (mHandle != 0) {
			return nativeGetInterval(mHandle);
		} else {
			return 0;
		}
	}

	/**
	 * 设置接口路径
	 * 
	 * @param url
	 */
	public void setBaseUrl(String url) {
		if (mHandle != 0) {
			nativeSetBaseUrl(mHandle, url);
		}
	}

	/**
	 * 获取接口路径
	 * 
	 * @return
	 */
	public String getBaseUrl() {
		if (mHandle != 0) {
			return nativeGetBaseUrl(mHandle);
		} else {
			return null;
		}
	}

	/**
	 * 启动请求，异步方式.请求成功回调 {@link PastEtaQuerier.Listener#onPastEtaQuerySucceeded(long, int[] timeList)} 请求失败回调{@link PastEtaQuerier.Listener#onPastEtaQueryFailed(int, String)}
	 * @param base 路线规划结果
	 */
	public void startRequest(RouteBase base) {
		if (mHandle != 0) {
			// base must not be null while the handle is live; only its native route pointer is
			// passed on, and the outcome arrives later through the listener callbacks.
			nativeStartRequest(mHandle, base.getRouteBase());
		}
	}

	/**
	 * 取消请求
	 */
	public void cancelRequest() {
		if (mHandle != 0) {
			nativeCancelRequest(mHandle);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Calls release first, so the native object is freed even if the caller never released it;
		// after an explicit release this finds a 0 handle and does nothing.
		release();
		super.finalize();
	}

	/**
	 * 释放资源（不移除接口回调，对象不能再用）
	 */
	public void release() {
		if (mHandle != 0) {
			long handle = mHandle;
			// The field is cleared before the native release, so a second release call, or
			// finalize after release, sees 0 and cannot free the same handle twice.
			mHandle = 0;
			nativeRelease(handle);
		}
	}

	private Listener mInnerListener = new Listener() {
		public void onPastEtaQuerySucceeded(long baseRouteId, int[] timeList) {
			// Calls listeners in the order they were added; adding a listener from inside a
			// callback changes the list during iteration, and the ArrayList iterator then throws
			// ConcurrentModificationException.
			Iterator<Listener> it = mListeners.iterator();
			while (it.hasNext()) {
				Listener listener = it.next();
				listener.onPastEtaQuerySucceeded(baseRouteId, timeList);
			}
		}

		public void onPastEtaQueryFailed(int errorCode, String description) {
			Iterator<Listener> it = mListeners.iterator();
			while (it.hasNext()) {
				Listener listener = it.next();
				listener.onPastEtaQueryFailed(errorCode, description);
			}
		}
	};

	// implement of c++ 
	private static native long nativeCreate();

	private static native void nativeRelease(long handle);

	private static native int nativeGetDayCount(long handle);

	private static native void nativeSetDayCount(long handle, int dayCount);

	private static native int nativeGetInterval(long handle);

	private static native void nativeSetInterval(long handle, int interval);

	private static native String nativeGetBaseUrl(long handle);

	private static native void nativeSetBaseUrl(long handle, String baseUrl);

	private static native void nativeStartRequest(long handle,
			long baseRoutePtr);

	private static native void nativeCancelRequest(long handle);


	private static native void nativeSetCallback(long handle, Listener listener);
}
