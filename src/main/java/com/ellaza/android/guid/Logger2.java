package com.ellaza.android.guid;

import android.util.Log;

/**
 * Log of the GUID code, through android.util.Log; on when the tag "Guid" is loggable at DEBUG
 * (adb shell setprop log.tag.Guid DEBUG).
 */
public class Logger2 {
	private static final String TAG = "Guid";

	public static boolean isEnabled() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void log(String tag, String message, Exception e) {
		Log.d(tag, message, e);
	}
}
