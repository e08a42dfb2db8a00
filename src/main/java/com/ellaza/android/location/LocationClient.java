package com.ellaza.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Locates through the system's GPS and network providers, at the option's interval, and hands
 * every fix to the listeners added. Fixes keep the provider's name ("gps", "network").
 */
public class LocationClient {
	private final LocationManager locationManager;
	private final CopyOnWriteArrayList<LocationListener> listeners = new CopyOnWriteArrayList<LocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final LocationListener providerListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener l : listeners) {
				l.onLocationChanged(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			for (LocationListener l : listeners) {
				l.onStatusChanged(provider, status, extras);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			for (LocationListener l : listeners) {
				l.onProviderEnabled(provider);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			for (LocationListener l : listeners) {
				l.onProviderDisabled(provider);
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Takes effect at once when started.
	 */
	public synchronized void setOption(LocationClientOption option) {
		this.option = option;
		if (started) {
			locationManager.removeUpdates(providerListener);
			requestUpdates();
		}
	}

	public synchronized void start() {
		if (!started) {
			started = true;
			requestUpdates();
		}
	}

	public void addListener(LocationListener listener) {
		listeners.addIfAbsent(listener);
	}

	/**
	 * The client keeps locating; fixes go nowhere until a listener is added again.
	 */
	public void removeAllListener() {
		listeners.clear();
	}

	private void requestUpdates() {
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (locationManager.getAllProviders().contains(provider)) {
					locationManager.requestLocationUpdates(provider, option.getScanSpanGPS(), 0f,
							providerListener, Looper.getMainLooper());
				}
			} catch (SecurityException e) {
				// no location permission yet: nothing is delivered
			}
		}
	}
}
