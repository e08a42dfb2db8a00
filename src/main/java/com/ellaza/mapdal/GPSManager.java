/*
 * Static bridge from Android location services to the engine, with all state in static fields.
 * init stores the LocationManager. open then requests GPS updates only if useJNaviCoreImp(true)
 * was set beforehand and a manager exists, and it tells the engine it is open in every case. Each
 * fix, whether from the listener or passed to updateGPSInfo, is unpacked into primitives for the
 * native side. Satellite lists are copied into MapbarGpsSatellite arrays. The remaining methods
 * forward policy settings straight to native code.
 */
package com.ellaza.mapdal;

import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Feeds GPS fixes and satellite status to the engine. With the JNaviCore implementation
 * (useJNaviCoreImp) it requests GPS updates itself while opened; otherwise the app passes them in
 * through GpsTracker. The positioning policies are held by the engine.
 */
public class GPSManager {
	private static final String TAG = "[GPSManager]";

	/**
	 * Null until init. isEnabled copies it to a local so that a concurrent cleanup cannot null it
	 * between the check and the call.
	 */
	private static android.location.LocationManager mLocationManager = null;
	private static boolean mUseJNaviCoreImp = false;
	private static boolean mUseGpsLog = false;
	/**
	 * Guards open and close so that repeated calls neither request updates twice nor send the
	 * engine the same state again.
	 */
	private static boolean mOpened = false;

	private static final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (!mUseGpsLog) {
				updateGPSInfo(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public static synchronized void init(android.location.LocationManager lm) {
		mLocationManager = lm;
	}

	public static synchronized void cleanup() {
		// Closing first removes the listener while the manager is still set. Nulling the manager
		// first would skip removeUpdates.
		close();
		mLocationManager = null;
	}

	public static synchronized void useJNaviCoreImp(boolean use) {
		mUseJNaviCoreImp = use;
	}

	/**
	 * With the GPS log on, the engine replays logged fixes and live ones are ignored.
	 */
	public static synchronized void useGpsLog(boolean use) {
		mUseGpsLog = use;
		nativeUseGpsLog(use);
	}

	public static boolean isUsingGpsLog() {
		return mUseGpsLog;
	}

	public static boolean isEnabled() {
		android.location.LocationManager lm = mLocationManager;
		return lm != null && lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	public static synchronized void open() {
		if (mOpened) {
			return;
		}
		mOpened = true;
		// The flag is read only here, so calling useJNaviCoreImp after open takes effect at the
		// next open.
		if (mUseJNaviCoreImp && mLocationManager != null) {
			try {
				// Asks for at most one update per 1000 ms with no minimum distance. Updates arrive
				// on the main looper, so the calling thread needs no looper.
				mLocationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000, 0f,
						mLocationListener, Looper.getMainLooper());
			} catch (SecurityException e) {
				// A missing permission or GPS provider is only logged; the engine is still marked
				// open and simply receives no live fixes.
				Logger.w(TAG, "no location permission");
			} catch (IllegalArgumentException e) {
				Logger.w(TAG, "no GPS provider");
			}
		}
		nativeSetOpened(true);
	}

	public static synchronized void close() {
		if (!mOpened) {
			return;
		}
		mOpened = false;
		// removeUpdates runs even when open requested nothing, e.g. when useJNaviCoreImp was
		// false.
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
		nativeSetOpened(false);
	}

	public static boolean isOpened() {
		return mOpened;
	}

	public static void updateGPSInfo(Location location) {
		// hasSpeed and hasBearing are passed along because Location returns 0 for a missing speed
		// or bearing, so the engine can tell a real 0 from an absent value.
		nativeUpdateGpsInfo(location.getProvider(), location.getTime(), location.getLongitude(),
				location.getLatitude(), location.getAltitude(), location.getSpeed(), location.getBearing(),
				location.getAccuracy(), location.hasSpeed(), location.hasBearing());
	}

	public static void updateSatelliteStatus(Iterable<GpsSatellite> satellites) {
		ArrayList<MapbarGpsSatellite> list = new ArrayList<MapbarGpsSatellite>();
		// Copies each satellite's PRN, signal-to-noise ratio, elevation, azimuth and used-in-fix
		// flag.
		for (GpsSatellite s : satellites) {
			list.add(new MapbarGpsSatellite(s.getPrn(), s.getSnr(), s.getElevation(), s.getAzimuth(), s.usedInFix()));
		}
		updateSatelliteStatus(list);
	}

	public static void updateSatelliteStatus(ArrayList<MapbarGpsSatellite> satellites) {
		// An empty list is sent as an empty array, not null.
		nativeUpdateSatelliteStatus(satellites.toArray(new MapbarGpsSatellite[satellites.size()]));
	}

	/**
	 * Whether a standing car keeps its last position instead of drifting with the fixes.
	 */
	public static void enableSpeedZeroPolicy(boolean enable) {
		nativeEnableSpeedZeroPolicy(enable);
	}

	public static boolean isSpeedZeroPolicyEnabled() {
		return nativeIsSpeedZeroPolicyEnabled();
	}

	public static void setSignalLostDelay(int ms) {
		nativeSetSignalLostDelay(ms);
	}

	public static void useExperienceAccuracy(boolean use) {
		nativeUseExperienceAccuracy(use);
	}

	public static boolean isUsingExperienceAccuracy() {
		return nativeIsUsingExperienceAccuracy();
	}

	public static void enableCorrectSpeed(boolean enable) {
		nativeEnableCorrectSpeed(enable);
	}

	public static void enableNetworkLocation(boolean enable) {
		nativeEnableNetworkLocation(enable);
	}

	private static native void nativeUseGpsLog(boolean use);

	private static native void nativeSetOpened(boolean opened);

	private static native void nativeUpdateGpsInfo(String provider, long time, double longitude, double latitude,
			double altitude, float speed, float bearing, float accuracy, boolean hasSpeed, boolean hasBearing);

	private static native void nativeUpdateSatelliteStatus(MapbarGpsSatellite[] satellites);

	private static native void nativeEnableSpeedZeroPolicy(boolean enable);

	private static native boolean nativeIsSpeedZeroPolicyEnabled();

	private static native void nativeSetSignalLostDelay(int ms);

	private static native void nativeUseExperienceAccuracy(boolean use);

	private static native boolean nativeIsUsingExperienceAccuracy();

	private static native void nativeEnableCorrectSpeed(boolean enable);

	private static native void nativeEnableNetworkLocation(boolean enable);
}
