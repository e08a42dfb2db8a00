package com.ellaza.android.net;

import android.util.Log;

/**
 * Log of the download code, through android.util.Log; on when the tag "Download" is loggable at
 * DEBUG (adb shell setprop log.tag.Download DEBUG).
 */
public class DebugLog {
	private static final String TAG = "Download";

	public static boolean isDebug() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}

	public static void log(String tag, String message) {
		Log.d(tag, message);
	}

	public static void log(String tag, String message, Exception e) {
		Log.d(tag, message, e);
	}
}
