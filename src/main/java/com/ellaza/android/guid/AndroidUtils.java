/*
 * Static helpers that read device identifiers from Android system services, settings and system
 * properties. Each private getter wraps its lookup in try/catch, logs the failure and returns null
 * when the lookup throws. getDeviceSid joins MAC, IMEI, IMSI, serial number and Android ID with
 * underscores, while getSerialAndAndroidId joins only the serial and the Android ID.
 * getAppPackageName returns the name of the running process whose pid matches the current one.
 */
package com.ellaza.android.guid;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class AndroidUtils {

	private static String getLocalMacAddress(Context context) {
		// 本MAC获取
		String macAddress;
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		} catch (Exception ex) {
			macAddress = null;
			if (Logger2.isEnabled()) {
				Logger2.log("AndroidUtils", "getLocalMacAddress err:", ex);
			}
		}
		return macAddress;
	}

	private static String getImei(Context context) {
		String IMEI = null;
		try {
			// From API 29 onward the value comes from the settings provider under the ANDROID_ID
			// key instead of TelephonyManager.getDeviceId.
			if (Build.VERSION.SDK_INT >= 29) {
				String mDeviceId = Settings.System.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				IMEI = mDeviceId;
			} else {
				final TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// IMEI
				IMEI = tm.getDeviceId();
			}
		} catch (Exception ex) {
			IMEI = null;
			if (Logger2.isEnabled()) {
				Logger2.log("AndroidUtils", "getIMEI err:", ex);
			}
		}
		return IMEI;

	}

	private static String getImsi(Context context) {
		// IMSI获取
		String IMSI;
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			IMSI = mTelephonyMgr.getSubscriberId();

		} catch (Exception ex) {
			IMSI = null;
			if (Logger2.isEnabled()) {
				Logger2.log("AndroidUtils", "getIMSI err:", ex);
			}

		}
		return IMSI;

	}

	// 使用SystemProperties 类的静态方法 get
	private static String getSerialno() {
		// 获取serialno
		String ret = "";
		try {
			// SystemProperties is not public API, so it is reached by reflection. For a static
			// method the receiver passed to invoke is ignored, so passing the Class object works.
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			ret = (String) get.invoke(c, "ro.serialno");
		} catch (Exception ex) {
			ret = null;
			if (Logger2.isEnabled()) {
				Logger2.log("AndroidUtils", "getSerialno err:", ex);
			}
		}

		return ret;
	}

	protected static String getAndroidId(Context context) {
		// 获取AndroidId
		String androidId;
		try {
			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception ex) {
			androidId = null;
			if (Logger2.isEnabled()) {
				Logger2.log("AndroidUtils", "getAndroidId err:", ex);
			}
		}

		return androidId;
	}

	protected static String getDeviceSid(Context context) {
		/*
		 * sid的生成规则: sid=MAC_IMEI_IMSI_序列号_AndroidId
		 */
		StringBuilder sidBuilder = new StringBuilder();
		// StringBuilder.append(null) writes the text "null", so a failed lookup still fills its
		// slot. For example, if only the serial and Android ID can be read, the result is
		// null_null_null_<serial>_<androidId>.
		sidBuilder.append(getLocalMacAddress(context)).append("_");
		sidBuilder.append(getImei(context)).append("_");
		sidBuilder.append(getImsi(context)).append("_");
		sidBuilder.append(getSerialno()).append("_");
		sidBuilder.append(getAndroidId(context));
		if (Logger2.isEnabled()) {
			Logger2.log("AndroidUtils", "获得设备唯一id，sid=" + sidBuilder.toString());
		}

		return sidBuilder.toString();
	}

	/**
	 * 获得sidKey：序列号_AndroidId
	 *
	 * @return String
	 */
	public static String getSerialAndAndroidId(Context context) {
		// Uses the same null-to-"null" rule as getDeviceSid. GuidController stores and compares
		// this string as the check key, so a change in either part changes the key.
		StringBuilder sidKeyBuilder = new StringBuilder();
		sidKeyBuilder.append(getSerialno()).append("_");
		sidKeyBuilder.append(getAndroidId(context));
		return sidKeyBuilder.toString();
	}

	/**
	 * 获取应用包名
	 * @param  aContext 上下文
	 * @return 包名
	 */
	public static String getAppPackageName(Context aContext) {
		if (aContext != null) {
			try {
				// The process name is returned, not the package name, so a call from a secondary
				// process yields that process's own name.
				int myPid = android.os.Process.myPid();
				ActivityManager mActivityManager = (ActivityManager) aContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				// If getRunningAppProcesses returns null, the loop throws a NullPointerException,
				// which the catch below turns into the empty-string result.
				for (RunningAppProcessInfo appProcess : mActivityManager
						.getRunningAppProcesses()) {
					if (appProcess.pid == myPid) {
						return appProcess.processName;
					}
				}
			} catch (Exception e) {
				if (Logger2.isEnabled()) {
					Logger2.log("AndroidUtils", "getAppPackageName   err:", e);
				}
			}
		}
		// Returns an empty string when the context is null, no process matches, or the lookup
		// throws.
		return "";
	}
}
