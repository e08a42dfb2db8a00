/*
 * Wraps a native route-brief request object behind a long handle. The constructor creates the
 * native side and gives it one inner listener, which copies each success, failure or cancel
 * callback out to every listener registered here. Callers set the start and end points, the URL
 * and the ETA, traffic-light and TI-bar options, then call startRequest, and cancel stops it. Each
 * method checks the handle first and only logs when it is 0, which it is after release zeroes the
 * field and destroys the native object.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class RouteBriefQuerier {
	private static final String TAG = "[RouteBriefQuerier]";
	
	/**
	 * Integer codes 0 to 5. none is 0, and every other kind has its own positive value.
	 */
	public static class RouteBriefError {
		public static final int none = 0;
		public static final int routingFailed = 1;
		public static final int malformedUrl = 2;
		public static final int invalidTiBarLength = 3;
		public static final int requestFailed = 4;
		public static final int formatError = 5;
	}
	
	/**
	 * Pointer to the native object. 0 means it was never created or has been released, and every
	 * method below tests it before reaching native code.
	 */
	private long mHandle = 0;
	private ArrayList<RouteBriefRequestListener> mRouteBriefRequestListeners = new ArrayList<RouteBriefQuerier.RouteBriefRequestListener>();
	
	public RouteBriefQuerier() {
		// mInnerRouteBriefRequestListener is declared further down, but field initializers run
		// before the constructor body, so it is already non-null here.
		mHandle = nativeCreate(mInnerRouteBriefRequestListener);
	}
	
	public void startRequest() {
		if (mHandle != 0) {
			nativeStartRequest(mHandle);
		} else {
			Logger.e(TAG, "[startRequest] -> Uninitialized!");
		}
	}
	
	public void cancel() {
		if (mHandle != 0) {
			nativeCancel(mHandle);
		} else {
			Logger.e(TAG, "[cancel] -> Uninitialized!");
		}
	}
	
	/**
	 * pt must be non-null while a handle exists, because its x and y are read and passed as two
	 * ints.
	 */
	public void setStartPosition(Point pt) {
		if (mHandle != 0) {
			nativeSetStartPosition(mHandle, pt.x, pt.y);
		} else {
			Logger.e(TAG, "[setStartPosition] -> Uninitialized!");
		}
	}
	
	public void setEndPosition(Point pt) {
		if (mHandle != 0) {
			nativeSetEndPosition(mHandle, pt.x, pt.y);
		} else {
			Logger.e(TAG, "[setEndPosition] -> Uninitialized!");
		}
	}
	
	public void enableEtaRequired(boolean enabled) {
		if (mHandle != 0) {
			nativeEnableEtaRequired(mHandle, enabled);
		} else {
			Logger.e(TAG, "[enableEtaRequired] -> Uninitialized!");
		}
	}
	
	public void enableTrafficLightCountRequired(boolean enabled) {
		if (mHandle != 0) {
			nativeEnableTrafficLightCountRequired(mHandle, enabled);
		} else {
			Logger.e(TAG, "[enableTrafficLightCountRequired] -> Uninitialized!");
		}
	}
	
	public void enableTiBarRequired(boolean enabled) {
		if (mHandle != 0) {
			nativeEnableTiBarRequired(mHandle, enabled);
		} else {
			Logger.e(TAG, "[enableTiBarRequired] -> Uninitialized!");
		}
	}
	
	public void setTiBarLength(int meter) {
		if (mHandle != 0) {
			nativeSetTiBarLength(mHandle, meter);
		} else {
			Logger.e(TAG, "[setTiBarLength] -> Uninitialized!");
		}
	}
	
	public void setUrl(String url) {
		if (mHandle != 0) {
			nativeSetUrl(mHandle, url);
		} else {
			Logger.e(TAG, "[setUrl] -> Uninitialized!");
		}
	}
	
	/**
	 * Returns null after logging when there is no handle, so callers must treat null as not
	 * initialized.
	 */
	public String getUrl() {
		if (mHandle != 0) {
			return nativeGetUrl(mHandle);
		} else {
			Logger.e(TAG, "[getUrl] -> Uninitialized!");
			return null;
		}
	}
	
	/**
	 * The list is not synchronized, and the dispatch loops below walk it directly. Adding or
	 * removing listeners should therefore not happen inside a callback, or on another thread while
	 * one runs.
	 */
	public void addRouteBriefRequestListener(RouteBriefRequestListener listener) {
		mRouteBriefRequestListeners.add(listener);
	}
	
	public void removeRouteBriefRequestListener(RouteBriefRequestListener listener) {
		mRouteBriefRequestListeners.remove(listener);
	}
	
	/**
	 * The handle is copied and the field cleared before nativeDestroy, so any later call sees 0
	 * and only logs. A second release, such as the one finalize makes after an explicit release,
	 * also only logs.
	 */
	public void release() {
		if (mHandle != 0) {
			long handle = mHandle;
			mHandle = 0;
			nativeDestroy(handle);
		} else {
			Logger.e(TAG, "[release] -> Uninitialized!");
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		// A forgotten release still destroys the native object once this instance is collected.
		release();
		super.finalize();
	}
	
	/**
	 * Handed to nativeCreate as the only callback. It forwards each event, with its arguments
	 * unchanged, to the registered listeners in the order they were added.
	 */
	private RouteBriefRequestListener mInnerRouteBriefRequestListener = new RouteBriefRequestListener() {
		@Override
		public void onRouteBriefRequestSucceeded(RouteBrief routeBrief) {
			for (Iterator<RouteBriefRequestListener> iterator = mRouteBriefRequestListeners.iterator(); iterator.hasNext();) {
				RouteBriefRequestListener listener = iterator.next();
				listener.onRouteBriefRequestSucceeded(routeBrief);
			}
		}
		
		@Override
		public void onRouteBriefRequestFailed(int errorCode, String description) {
			for (Iterator<RouteBriefRequestListener> iterator = mRouteBriefRequestListeners.iterator(); iterator.hasNext();) {
				RouteBriefRequestListener listener = iterator.next();
				listener.onRouteBriefRequestFailed(errorCode, description);
			}
		}
		
		@Override
		public void onRouteBriefRequestCancelled() {
			for (Iterator<RouteBriefRequestListener> iterator = mRouteBriefRequestListeners.iterator(); iterator.hasNext();) {
				RouteBriefRequestListener listener = iterator.next();
				listener.onRouteBriefRequestCancelled();
			}
		}
	};
	
	public interface RouteBriefRequestListener {
		public void onRouteBriefRequestSucceeded(RouteBrief routeBrief);
		public void onRouteBriefRequestFailed(int errorCode, String description);
		public void onRouteBriefRequestCancelled();
	}
	
	/**
	 * Every native call takes the handle as an argument, so the Java checks above decide whether
	 * native code is reached at all.
	 */
	private native static long nativeCreate(RouteBriefRequestListener routeBriefRequestListener);
	private native static void nativeDestroy(long handle);
	private native static void nativeStartRequest(long handle);
	private native static void nativeCancel(long handle);
	private native static void nativeSetStartPosition(long handle, int x, int y);
	private native static void nativeSetEndPosition(long handle, int x, int y);
	private native static void nativeEnableEtaRequired(long handle, boolean enabled);
	private native static void nativeEnableTrafficLightCountRequired(long handle, boolean enabled);
	private native static void nativeEnableTiBarRequired(long handle, boolean enabled);
	private native static void nativeSetTiBarLength(long handle, int meter);
	private native static void nativeSetUrl(long handle, String routeBriefUrl);
	private native static String nativeGetUrl(long handle);
}
