package com.ellaza.navi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Tells when the lanes of the junction ahead are known. The engine draws them; a show event
 * carries that picture as a Bitmap, hide carries nothing. Events reach listeners on the main
 * thread.
 */
public class LaneDetector {
	private static final String TAG = "[LaneDetector]";

	public static class Event {
		public static final int show = 1;
		public static final int hide = 2;
	}

	public interface OnLaneDetectorListener {
		void onLaneDetectorEvent(int eventType, Object obj);
	}

	/**
	 * Null until the first addListener, which also hands the dispatcher to the engine once.
	 */
	private static ArrayList<OnLaneDetectorListener> mListeners;

	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			for (OnLaneDetectorListener listener : new ArrayList<OnLaneDetectorListener>(mListeners)) {
				listener.onLaneDetectorEvent(msg.what, msg.obj);
			}
		}
	};

	private static OnLaneDetectorListener mInnerListener = new OnLaneDetectorListener() {
		@Override
		public void onLaneDetectorEvent(int eventType, Object obj) {
			mHandler.obtainMessage(eventType, obj).sendToTarget();
		}
	};

	public static void addListener(OnLaneDetectorListener listener) {
		if (mListeners == null) {
			mListeners = new ArrayList<OnLaneDetectorListener>();
			nativeSetListener(mInnerListener);
		}
		mListeners.add(listener);
	}

	public static void removeListener(OnLaneDetectorListener listener) {
		mListeners.remove(listener);
	}

	private static native void nativeSetListener(OnLaneDetectorListener listener);
}
