package com.ellaza.navi;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Event values here start at 1 (tripBegan), while TripRecorder.TripEvent.begin is 0. The two sets
 * are not interchangeable.
 */
public class TripRecorderV2 {
	@SuppressWarnings("unused")
	private static final String TAG = "[TripRecorderV2]";
	private static native long nativeAlloc(OnEventListener listener);
	private static native void nativeRelease(long handle);

	private long mHandle = 0;
	private OnEventListener mOnListener;
	private ArrayList<OnEventListener> mListenerList = new ArrayList<OnEventListener>();
	
	/**
	 * @brief TripRecorderV2 event.
	 * 
	 * @ingroup TripRecorderV2
	 */
	public class TripRecorderV2Event {
		/** unknown. */
		public static final int unknown = 0;
		/** Trip began. */
		public static final int tripBegan = 1;
		/** Trip ended. */
		public static final int tripEnded = 2;
		/** Trip cancelled. */
		public static final int tripCancelled = 3;
	}
	
	/**
	 * @brief TripRecorderv2 event listener
	 * 
	 * @ingroup TripRecorderV2
	 */
	public interface OnEventListener {
		public void onEvent(int event, Object data);
		public String onGetPoiNameByPoint(Point point);
	}
	
	/**
	 * @brief 构造TripRecorderV2对象
	 */
	public TripRecorderV2() {
		super();
		// Native code sees only this one listener, which forwards to mListenerList.
		mOnListener = new OnEventListener() {
			public void onEvent(int event, Object data) {
				// Listeners must not add or remove listeners while an event is delivered, because
				// the list is iterated directly.
				for (OnEventListener listener : mListenerList) {
					listener.onEvent(event, data);
				}				
			}

			// only the first listener is asked for the name
			public String onGetPoiNameByPoint(Point point) {
				for (OnEventListener listener : mListenerList) {
					return listener.onGetPoiNameByPoint(point);
				}
				// With no listeners registered, native code gets null as the POI name.
				return null;
			}
		};
		// mOnListener must be created before nativeAlloc, which receives it.
		mHandle = nativeAlloc(mOnListener);
	}
	
	/** 
	 * @brief 添加行程记录事件监听器
	 * 
	 * @param listener
	 */
	public void addListener(OnEventListener listener) {
		mListenerList.add(listener);
	}
	
	/** 
	 * @brief 移除行程记录事件监听器
	 * 
	 * @param listener
	 */
	public void removeListener(OnEventListener listener) {
		mListenerList.remove(listener);
	}
	
	public void release(){
		if(mHandle != 0) {
			long handle = mHandle;
			mHandle = 0;
			nativeRelease(handle);
			// The Java listener is dropped only after the native recorder has been released.
			mOnListener = null;
		}
	}
	
	/**
	 * @brief TripRecorderV2析构函数
	 * @throws Throwable this method releases the C++ instance
	 */
	@Override
	protected void finalize() throws Throwable {
		this.release();
		super.finalize();
	}
}
