/*
 * Singleton that registers one ACTION_BATTERY_CHANGED receiver on the application context and
 * turns each broadcast into a whole percentage for the engine. init does nothing while a receiver
 * is registered; after cleanup unregisters it, init can register again.
 */
package com.ellaza.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Passes the battery level (percent) and whether it is charging on to the engine whenever the
 * system reports a change.
 */
public class BatteryStatusWatcher {
	private static final BatteryStatusWatcher INSTANCE = new BatteryStatusWatcher();

	private Context mContext = null;
	private BroadcastReceiver mReceiver = null;

	private BatteryStatusWatcher() {
	}

	public static BatteryStatusWatcher getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context) {
		if (mReceiver != null) {
			return;
		}
		// The application context is used so that the receiver keeps no activity alive.
		mContext = context.getApplicationContext();
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
				// A full battery counts as charging.
				boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL;
				// Level 37 with scale 50 gives 37*100/50 = 74, truncated by integer division. A
				// missing level or a non-positive scale skips the update, which also avoids
				// dividing by zero.
				if (level >= 0 && scale > 0) {
					nativeOnBatteryStatusChanged(level * 100 / scale, charging);
				}
			}
		};
		mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public synchronized void cleanup() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	private static native void nativeOnBatteryStatusChanged(int percent, boolean charging);
}
