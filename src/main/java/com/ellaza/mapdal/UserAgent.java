/*
 * Builds the User-Agent from the app's package name and version name plus the device's Android
 * release and model.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The User-Agent of the SDK's HTTP requests: "<package>/<version> (Android <release>; <model>)".
 */
public class UserAgent {
	public static String getAgent(Context context) {
		// Stays "0" when the package lookup fails or the version name is null.
		String version = "0";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				version = info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
				+ Build.MODEL + ")";
	}
}
