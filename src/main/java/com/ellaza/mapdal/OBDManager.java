package com.ellaza.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * Listens for the broadcasts of an OBD2 service (NativeEnv.Action, sent with
 * NativeEnv.Permission.OBD2_DATA_UPDATED) and passes each one on to the engine with its extras.
 */
public class OBDManager {
	private static final OBDManager INSTANCE = new OBDManager();

	private Context mContext = null;
	private BroadcastReceiver mReceiver = null;

	private OBDManager() {
	}

	public static OBDManager getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context) {
		if (mReceiver != null) {
			return;
		}
		mContext = context.getApplicationContext();
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle extras = intent.getExtras();
				if (extras != null) {
					extras.size(); // unparcel so toString() lists the values
				}
				nativeOnObdEvent(intent.getAction(), extras != null ? extras.toString() : null);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(NativeEnv.Action.OBD2_CONNECT_FAILED);
		filter.addAction(NativeEnv.Action.OBD2_REALTIMEDATA_UPDATED);
		filter.addAction(NativeEnv.Action.OBD2_ALARMDATA_UPDATED);
		filter.addAction(NativeEnv.Action.OBD2_STARTSERVER_FAILED);
		// The broadcasts come from the OBD2 service's own app, so the receiver is exported.
		if (Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(mReceiver, filter, NativeEnv.Permission.OBD2_DATA_UPDATED, null,
					Context.RECEIVER_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, filter, NativeEnv.Permission.OBD2_DATA_UPDATED, null);
		}
	}

	public synchronized void cleanup() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	private static native void nativeOnObdEvent(String action, String extras);
}
