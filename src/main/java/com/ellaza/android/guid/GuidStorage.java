package com.ellaza.android.guid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the GUID in four places, so that it survives the loss of some: the system settings, a
 * file on the built-in storage ("inner SD"), a file on a removable card ("outer SD", when there
 * is one) and the app's SharedPreferences. Each copy is JSON {guid, callerId, marparSign}, where
 * marparSign = DigestUtil.digest(guid + callerId + getStorageKey()). The check file and the flow
 * log sit on the built-in storage.
 */
public class GuidStorage {
	private static final String TAG = "GuidStorage";
	private static final String SETTING_NAME = "com_ellaza_android_guid";
	private static final String CACHE_FILE = "guid.cache";
	private static final String CHECK_FILE = "guid.check";
	private static final String FLOW_LOG_FILE = "guid_flow.log";
	private static final String PREFS_NAME = "com_ellaza_android_guid";
	private static final String PREFS_KEY = "guid";

	/**
	 * The key mixed into each copy's signature. No key ships with the SDK, so copies are signed
	 * with the empty key.
	 */
	public static String getStorageKey() {
		return "";
	}

	/**
	 * Signs info and writes it to every place; a place that cannot be written is skipped.
	 */
	public static synchronized void saveGuid(Context context, GuidInfo info) {
		if (info == null || StringUtil.isEmpty(info.getGuid())) {
			return;
		}
		String callerId = info.getCallerId() == null ? "" : info.getCallerId();
		String content;
		try {
			content = new JSONObject()
					.put("guid", info.getGuid())
					.put("callerId", callerId)
					.put("marparSign", DigestUtil.digest(info.getGuid() + callerId + getStorageKey()))
					.toString();
		} catch (JSONException e) {
			return;
		}
		try {
			Settings.System.putString(context.getContentResolver(), SETTING_NAME, content);
		} catch (Exception e) {
			// writing system settings needs WRITE_SETTINGS
			if (Logger2.isEnabled()) {
				Logger2.log(TAG, "saveGuid setting err:", e);
			}
		}
		write(innerDir(context), CACHE_FILE, content, false);
		write(outerDir(context), CACHE_FILE, content, false);
		prefs(context).edit().putString(PREFS_KEY, content).apply();
	}

	public static GuidInfo readSetting(Context context, String name) {
		try {
			return parse(Settings.System.getString(context.getContentResolver(), name));
		} catch (Exception e) {
			return null;
		}
	}

	public static GuidInfo readInnerSd(Context context, String fileName) {
		return parse(read(innerDir(context), fileName));
	}

	public static GuidInfo readOuterSd(Context context, String fileName) {
		return parse(read(outerDir(context), fileName));
	}

	public static GuidInfo readSharedPrefs(Context context) {
		return parse(prefs(context).getString(PREFS_KEY, null));
	}

	/**
	 * An invalid CheckInfo when there is no readable check file.
	 */
	public static CheckInfo readCheckInfo(Context context) {
		String content = read(innerDir(context), CHECK_FILE);
		if (content != null) {
			try {
				JSONObject o = new JSONObject(content);
				return new CheckInfo(o.optString("key"), o.optString("guid"), o.optString("guidCopy"));
			} catch (JSONException e) {
			}
		}
		return new CheckInfo();
	}

	public static boolean saveCheckInfo(Context context, CheckInfo info) {
		try {
			String content = new JSONObject()
					.put("key", info.getKey())
					.put("guid", info.getGuid())
					.put("guidCopy", info.getGuidCopy())
					.toString();
			return write(innerDir(context), CHECK_FILE, content, false);
		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * Writes the flow log, one record a line; append keeps the earlier records.
	 */
	public static void writeFile(Context context, String content, boolean append) {
		write(innerDir(context), FLOW_LOG_FILE, content + "\n", append);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static File innerDir(Context context) {
		return context.getExternalFilesDir(null);
	}

	private static File outerDir(Context context) {
		File[] dirs = context.getExternalFilesDirs(null);
		return dirs.length > 1 ? dirs[1] : null;
	}

	/**
	 * Null for anything that is not a JSON copy with a guid.
	 */
	private static GuidInfo parse(String content) {
		if (StringUtil.isEmpty(content)) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(content);
			String guid = o.optString("guid");
			if (StringUtil.isEmpty(guid)) {
				return null;
			}
			return new GuidInfo(guid, o.optString("callerId"), o.optString("marparSign"));
		} catch (JSONException e) {
			return null;
		}
	}

	private static String read(File dir, String fileName) {
		if (dir == null) {
			return null;
		}
		File file = new File(dir, fileName);
		if (!file.isFile()) {
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			byte[] data = new byte[(int) file.length()];
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return new String(data, 0, n, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	private static boolean write(File dir, String fileName, String content, boolean append) {
		if (dir == null || (!dir.exists() && !dir.mkdirs())) {
			return false;
		}
		try (OutputStream out = new FileOutputStream(new File(dir, fileName), append)) {
			out.write(content.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			if (Logger2.isEnabled()) {
				Logger2.log(TAG, "write " + fileName + " err:", e);
			}
			return false;
		}
	}
}
