/*
 * Wraps a native HAD navigation layer attached to a MapRenderer. Native code reports car updates
 * through an inner OnInnerListener, which forwards location, speed and heading to every registered
 * Listener. The show, hide, base-height, obstacle-limit and marquee calls are skipped when the
 * handle is 0. None of the calls here takes NativeEnv.SyncObject.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NdsPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * HAD导航图层
 */
public class HadNaviLayer {
	private long mHandle = 0;

	public static class HadRenderObstacleType {
		public static final int none = 0;
		public static final int car = 1;
		public static final int bike = 2;
		public static final int motorbike = 3;
		public static final int truck = 4;
		public static final int triangleWarningSign = 5;
		public static final int cone = 6;
		public static final int bus = 7;
		public static final int max = 8;
	}

	/**
	 * speed and direct receive the inner callback's speedKPH and vectorFromNorth values unchanged.
	 */
	public interface Listener {
		void onHadNaviLayerOnCarUpdated(NdsPoint location, float speed,
				float direct);
	}

	/**
	 * addListener does not check for duplicates, so a listener added twice gets each update twice.
	 * removeListener drops one occurrence.
	 */
	private List<Listener> mListeners = new ArrayList<Listener>();

	public interface OnInnerListener {
		void onHadNaviLayerOnCarUpdated(NdsPoint location, float speedKPH,
				float vectorFromNorth);
	}

	public HadNaviLayer(MapRenderer renderer) {
		// Field initializers run before the constructor body, so mOnInnerListener is already set
		// here even though it is declared further down.
		this.mHandle = nativeAlloc(renderer.getMapRenderHandle(), mOnInnerListener);
	}

	public void addListener(Listener listener)

	{
		mListeners.add(listener);
	}

	public void removeListener(Listener listener)

	{
		mListeners.remove(listener);
	}

	private OnInnerListener mOnInnerListener = new OnInnerListener() {

		@Override
		public void onHadNaviLayerOnCarUpdated(NdsPoint location, float speedKPH,
				float vectorFromNorth) {
			for (Iterator<Listener> iterator = mListeners.iterator(); iterator.hasNext();) {
				Listener listener = iterator.next();
				listener.onHadNaviLayerOnCarUpdated(location, speedKPH, vectorFromNorth);
			}
		}
	};

	public void show() {
		long handle = this.mHandle;
		if (handle != 0) {
			nativeShow(handle);
		}
	}

	public void hide() {
		long handle = this.mHandle;
		if (handle != 0) {
			nativeHide(handle);
		}
	}

	public void setBaseHeight(float height) {
		long handle = this.mHandle;
		if (handle != 0) {
			nativeSetHadBaseHeight(handle, height);
		}
	}

	/**
	 * The minimum and maximum are passed through without any check.
	 */
	public void setObstacleCountLimit(int minNum, int maxNum) {
		long handle = this.mHandle;
		if (handle != 0) {
			nativeSetObstacleCountLimit(handle, minNum, maxNum);
		}
	}

	public void enableHadNaviSpeaker(boolean enable) {
		// This is a static native call that takes no handle, so it runs even when this layer has
		// none.
		nativeHadNaviSpeaker(enable);
	}

	public void enableMarquee(boolean enable) {
		long handle = this.mHandle;
		if (handle != 0) {
			nativeEnableMarquee(handle, enable);
		}
	}

	protected void finalize() throws Throwable {
		super.finalize();
		// The handle is zeroed before release, so each object releases it at most once.
		if (this.mHandle != 0) {
			long handle = this.mHandle;
			this.mHandle = 0;
			nativeRelease(handle);
		}
	}

	// native

	private static native long nativeAlloc(long renderHandle, OnInnerListener listener);

	private static native void nativeShow(long handle);

	private static native void nativeHide(long handle);

	private static native void nativeSetHadBaseHeight(long handle, float height);

	private static native void nativeSetObstacleCountLimit(long handle,
			int minNum, int maxNum);

	private static native void nativeHadNaviSpeaker(boolean enable);

	private static native void nativeEnableMarquee(long handle, boolean enable);

	private static native void nativeRelease(long handle);
}
