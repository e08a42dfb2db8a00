/*
 * Creates a native trip recorder that reports events through one inner handler. That handler
 * forwards each event to every registered TripEventHandler in the order they were added. release,
 * also called by finalize, frees the native object once and drops all handlers.
 */
package com.ellaza.navi;

import java.util.ArrayList;

public class TripRecorder {
	@SuppressWarnings("unused")
	private static final String TAG = "[TripRecorder]";
	
	private static native long nativeCreate(TripEventHandler listener);
	private static native void nativeDestory(long addr);
	
	public class TripEvent
	{
		public static final int begin = 0;
		public static final int end   = 1;
		public static final int cancel = 2;
	}
	
	public interface TripEventHandler
	{
		public void onTripEvent(int event, Object data);
	}
	
	/**
	 * Field initializers run before the constructor body, so this handler and the list it reads
	 * both exist when nativeCreate receives it.
	 */
	private TripEventHandler mInnerListener = new TripEventHandler(){

		public void onTripEvent(int event, Object data) {
			// Handlers must not add or remove handlers from inside this callback, since changing
			// the ArrayList during this loop throws ConcurrentModificationException.
			for(TripEventHandler handler : mEventHandlers){
				handler.onTripEvent(event, data);
			}
		}
	};

	private long mTripRecorderPtr	= 0;
	private ArrayList<TripEventHandler> mEventHandlers = new ArrayList<TripEventHandler>();
	
	public void addEventHandler(TripEventHandler handler){
		mEventHandlers.add(handler);
	}
	
	public void removeEventHandler(TripEventHandler handler){
		mEventHandlers.remove(handler);
	}

	public TripRecorder() {
		super();
		mTripRecorderPtr = nativeCreate(mInnerListener);
	}
	
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
	
	/**
	 * Frees the native recorder now instead of waiting for finalization. The recorder must not be
	 * used afterwards.
	 */
	public void release() {
		mEventHandlers.clear();
		if (mTripRecorderPtr != 0) {
			nativeDestory(mTripRecorderPtr);
			mTripRecorderPtr = 0;
		}
	}
}
