/*
 * Wraps a native probe-result handle supplied by HadNaviNotifier and fetches its HAD trips from
 * native code, returning null while no handle is set.
 */
package com.ellaza.map;

/**
 * HAD踪迹
 */
public class HadProbeResult {
	private long mHandle = 0;

	public void setHandle(long handle) {
		mHandle = handle;
	}

	public HadTrip[] getHadTrips() {
		if (mHandle != 0) {
			return nativeGetHadTrips(mHandle);
		}
		return null;
	}

	private static native HadTrip[] nativeGetHadTrips(long handle);
}
