/*
 * Runs a static bridge between an Android app and a native library. init loads the library,
 * prepares folders under the configured app path, registers a connectivity receiver, builds a
 * main-thread Handler and calls nativeInit, and only then sets mInited. From then on the Handler
 * is the one place where queued work runs on the main thread: native timer pumps, calls from other
 * threads (native function lists or Java RunInMainThread objects), device-auth reloads and auth
 * results. Most public methods return a neutral value or do nothing while mInited is false.
 * cleanup clears the flag first, so messages still in the queue are dropped.
 */
package com.ellaza.mapdal;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ellaza.android.guid.GuidController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeEnv {

	////////////////////////////////////////////////////////////
	// Interfaces, enums and classes
	//
	public interface NativeRuntimeExceptionHandler {
		/*thread*/ void onException(String message);
	}

	public class AppEventType {
		public static final int postActivate = 4;
		public static final int preDeactivate = 5;
	}

	public static final class Permission {
		public static final String OBD2_DATA_UPDATED = "com.ellaza.obd.service.permission.OBD_DATA_UPDATED";
	};

	public static final class Action {
		public static final String OBD2_CONNECT_FAILED = "com.ellaza.obd.connect.failed";
		public static final String OBD2_REALTIMEDATA_UPDATED = "com.ellaza.obd.realtimedata.updated";
		public static final String OBD2_ALARMDATA_UPDATED = "com.ellaza.obd.alarmdata.updated";
		public static final String OBD2_STARTSERVER_FAILED = "com.ellaza.obd.startserver.failed";
	};

	/**
	 * The levels are spaced three apart, with inherit at 0. The fields are plain mutable statics,
	 * not compile-time constants. setLogLevel forwards any int to native code unchanged.
	 */
	public static final class LogLevel {
		public static int inherit = 0;
		public static int fatal = 1;
		public static int critical = 3;
		public static int error = 6;
		public static int warning = 9;
		public static int essentialInfo = 12;
		public static int info = 15;
		public static int trivial = 18;
	};

	public class PacketLocation {
		public static final int inAPK = 0;
		public static final int inSDCard = 1;
		public static final int auto = 2;
	};

	public class ServerHost {
		public static final String intranet = "intranet.server.example";
		public static final String k8s = "k8s.server.example";
		public static final String internet = "internet.server.example";
	};

	/**
	 * getNetwork returns unknown only when it has no ConnectivityManager. When both wifi and
	 * mobile are connected it reports wifi.
	 */
	public class NetworkStatus {
		public static final int unknown = 0;
		public static final int unavailable = 1;
		public static final int wifi = 2;
		public static final int mobile = 3;
	};

	/**
	 * packageStatus returns one of the values 0 to 3. serviceStatus returns any package result
	 * other than packageIsValid unchanged, and otherwise one of 4 to 6.
	 */
	public class PackageServiceStatus {
		public static final int unknown = 0;			// 未知
		public static final int packageIsValid = 1;		// 程序可用
		public static final int packageIsIncompatible = 2;	// 程序不兼容
		public static final int packageIsNotInstalled = 3;	// 程序未安装
		public static final int serviceIsValid = 4;			// 服务可用
		public static final int serviceIsIncompatible = 5;	// 服务不兼容
		public static final int serviceIsNotExistent = 6;	// 服务不存在
	};

	/**
	 * mAuthCallback implements this interface and reposts each result to the main thread. There
	 * the Handler forwards it to mParams.callback if one is set.
	 */
	public interface AuthCallback {
		/**
		 * 针对SDK初始化的认证
		 * @param errorCode 错误码
		 */
		void onSdkAuthComplete(int errorCode);

		/**
		 * 针对服务器访问的认证
		 * @param errorCode 错误码
		 */
		void onDataAuthComplete(int errorCode);
	}

	/**
	 * packageStatus treats a null filter as compatible.
	 */
	public interface PackageInfoFilter {
		boolean isCompatible(PackageInfo info);
	}

	/**
	 * serviceStatus treats a null filter as compatible.
	 */
	public interface ServiceInfoFilter {
		boolean isCompatile(ServiceInfo info);
	}

	/**
	 * setHttpConnectionListener hands this listener straight to native code.
	 */
	public interface HttpConnectionListener {
		int onHttpConnectionWillSendRequest(HttpRequest request);

	}

	/**
	 * The int returned by onRun becomes the return value of runInMainThread, whether onRun ran
	 * directly or through the Handler.
	 */
	public interface RunInMainThread {
		public int onRun(Object param);
	}

	/////////////////////////////////////////////////////////////
	// Private constants
	//
	private static final String TAG = "[NativeEnv]";

	/**
	 * getResFile appends these suffixes. Both are four characters long, which is what its
	 * setLength(length - 4) relies on.
	 */
	private static final String PNG_SUFFIX = ".png";
	private static final String OGG_SUFFIX = ".ogg";

	/**
	 * getResFile prefixes every resource name with this asset folder.
	 */
	static final String ASSETS_NAVICORE = "navicore";

	/**
	 * getPrivateDataPath builds "/data/data/<package>/files" from this prefix when init has not
	 * run.
	 */
	private static final String PRIVATE_DATA_PREFIX_ENDWITH_SLASH = "/data/data/";

	/**
	 * Message what codes read by mHandler. Any code not listed in its switch reaches the default
	 * branch and throws.
	 */
	private static final int NATIVE_TIMER_PUMP = 1;
	private static final int NATIVE_MAIN_THREAD_PUMP = 2;

	private static final int NATIVE_DEVICE_ID = 3;
	private static final int NATIVE_DEVICE_ID_MAC = 4;
	private static final int NATIVE_DEVICE_ID_MAC_CHANGED = 5;

	/**
	 * Sent by mAuthCallback. The auth error code travels in arg1.
	 */
	private static final int NATIVE_SDK_AUTH_CALLBACK = 6;
	private static final int NATIVE_DATA_AUTH_CALLBACK = 7;

	/**
	 * Java counterpart of NATIVE_MAIN_THREAD_PUMP. The message carries a RunInMainThread object
	 * rather than a native parameter list.
	 */
	private static final int JAVA_MAIN_THREAD_PUMP = 8;

	private static final int MEMORY_DUMPER_INTERVAL = 2000; // Unit: ms

	/////////////////////////////////////////////////////////////
	// Private fields
	//

	public static final Object SyncObject = new Object();

	/**
	 * Incremented just before nativeRun and decremented just after it, so isInTimerPump reports
	 * true for code running inside a pump, including nested pumps.
	 */
	private static volatile int mIsInTimerPump = 0; // 只有主线程对其读写，计数值表示 Pump 递归层数
	private static volatile int mIsInRunMessageLoop = 0; // 正在执行消息循环标识

	/**
	 * Stays true after the first load. A later init call that throws, for example off the main
	 * thread, therefore never loads the library a second time.
	 */
	private static volatile boolean mLibraryLoaded = false;
	/**
	 * Set only at the very end of init and cleared first in cleanup. The Handler and most public
	 * methods gate on it.
	 */
	private static volatile boolean mInited = false;

	/**
	 * Created in init on the main thread. It is null before init and after cleanup.
	 */
	private static Handler mHandler = null;
	private static Context mContext = null;
	private static NativeEnvParams mParams = null;

	// For dumping memory usage
	private static boolean mStopMemoryDumperThread = false;
	private static Thread mMemoryDumperThread = null;
	private static int[] mPids = null;
	private static ActivityManager mActivityManager = null;

	/**
	 * Counts the device-ID messages the Handler has processed.
	 */
	private static volatile int mDeviceIdNumber = 0;

	/**
	 * Recorded in init. Callers compare it with the current thread's id to decide whether to run a
	 * call directly or queue it.
	 */
	private static long mMainThreadId = 0;

	// Network status monitoring
	private static ConnectivityManager mConnectivityManager = null;
	/**
	 * Never assigned in the code here. cleanup only sets it to null.
	 */
	private static Handler mTaskHandler = null;
	private static BroadcastReceiver mConnectionChangedReceiver = null;

	// Previous default uncaught exception handler
	private static volatile Thread.UncaughtExceptionHandler mUncaughtExceptionHandler = null;

	// GVersion: 1.0 or 2.0
	private static int mGLVersion = 2;

	// Test
	private static long mTotalGetResTime = 0;
	private static long mTotalGetSuccessTime = 0;
	private static long mTotalGetFailureTime = 0;

	// SDK Auth Server Url Base
	private static String mSdkAuthServerUrlBase = null;
	private static String mSdkAuthTimeServerUrlBase = null;

	// call back for SDK Authentication
	private static AuthCallback mAuthCallback = new AuthCallback() {
		// Can be called from any thread. When mInited is false the result is discarded, because
		// mHandler may be null then.
		public void onSdkAuthComplete(int arg1) {
			if (mInited) {
				Message message = mHandler.obtainMessage();
				message.what = NATIVE_SDK_AUTH_CALLBACK;
				message.arg1 = arg1;
				message.sendToTarget();
			}
		}

		public void onDataAuthComplete(int arg1) {
			if (mInited) {
				Message message = mHandler.obtainMessage();
				message.what = NATIVE_DATA_AUTH_CALLBACK;
				message.arg1 = arg1;
				message.sendToTarget();
			}
		}
	};

	// Native Runtime Exceptoin handler, Java side
	private static NativeRuntimeExceptionHandler mExceptionHandler = new NativeRuntimeExceptionHandler() {
		@Override
		public void onException(String description) {
			// Broadcasts the native error description under the "message" extra. It relies on
			// mContext, which init sets.
			Intent intent = new Intent();
			intent.setAction("com.ellaza.navicore.FatalException");
			intent.putExtra("message", description);
			mContext.sendBroadcast(intent);
		}
	};

	

	/**
	 * Returns null if GuidController throws, after printing the stack trace.
	 */
	protected static String getGUID() {
		try {
			return GuidController.getGuid(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/////////////////////////////////////////////////////////////
	// Private methods
	//
	private static native void nativeInit(String appPath, String appName,
			int dpi, int packageLocation, NativeRuntimeExceptionHandler handler,
			String navicorePath, String navicoreResPath, boolean useEngineGyroscope, boolean useEngineAccelerometer, 
			boolean useEngineCarSensor, boolean customImagePostfixWithDpi);

	private static native void nativeCleanup();

	private static native void nativeRun();

	private static native void nativeResizeScreen(int newWidth, int newHeight);

	private static native void nativeRecreateGlContext();

	private static native int nativeRunFunctionInMainThread(
			long[] parameterList);

	private static native String nativeLoadDeviceSDCardIDs();

	private static native void nativeSetLogLevel(int level);

	private static native void nativeSetLogFilter(String tags);

	private static native void nativeLoadDeviceAuthInfo(AuthCallback callback, String key, String deviceModel,
			boolean onceForAllDispatchers, boolean authWithDeviceID);

	private static native void nativeNetworkStatusChangedCallback(int status);

	private static native void nativeSaveSetting();

	private static native void nativeBroadcastEvent(int eventType);

	private static native String nativeGetImagePostfix();

	private static native String nativeGetServerHost();

	private static native void nativeSetServerHost(String host);

	private static native boolean nativeSetGlobalParamsForPattern(
			String pattern, String params);

	private static native void nativeStartLogging(String fileName);

	private static native void nativeTest();

	private static native String nativeUnique(byte[] content);

	private static native void nativeSetDefaultUserAgent(String userAgent);

	private static native String nativeGetDefaultUserAgent();

	private static native boolean nativeAddGlobalHttpHeader(String key,
			String value);

	private static native boolean nativeRemoveGlobalHttpHeaderWithKey(String key);

	private static native void nativeRemoveAllGlobalHttpHeaders();

	private static native void nativeSetHttpConnectionListener(
			HttpConnectionListener listener);

	private static native void nativeSetMonitorUrl(String host);

	/**
	 * Example: "road" first tries "navicore/road.png" and then "navicore/road.ogg". "road.png" is
	 * tried only as "navicore/road.png". Returns null when nothing can be opened.
	 */
	private static MapResFile getResFile(String fileName) {
		StringBuilder realFileNameBuilder = new StringBuilder();
		realFileNameBuilder.append(ASSETS_NAVICORE).append("/").append(fileName);

		if (fileName.endsWith(PNG_SUFFIX) || fileName.endsWith(OGG_SUFFIX)) {
			return openResFile(realFileNameBuilder.toString());
		}

		realFileNameBuilder.append(PNG_SUFFIX);

		MapResFile mrf = openResFile(realFileNameBuilder.toString()); // could be .png!
		if (mrf == null) {
			// PNG file not found, try OGG file extension
			realFileNameBuilder.setLength(realFileNameBuilder.length() - 4);
			realFileNameBuilder.append(OGG_SUFFIX);
			mrf = openResFile(realFileNameBuilder.toString());
		}
		return mrf;
	}

	/**
	 * Records where the asset lies inside its container file (offset and length) and closes the
	 * descriptor. openFd throws an IOException for an asset it cannot expose as a descriptor, such
	 * as a compressed one, and that case returns null.
	 */
	private static MapResFile openResFile(String fileName) {
		AssetManager am = mContext.getAssets();
		MapResFile mrf = null;

		try {
			AssetFileDescriptor afd = am.openFd(fileName);
			mrf = new MapResFile();
			mrf.fileName = fileName;
			mrf.offset = afd.getStartOffset();
			mrf.length = afd.getLength();
			afd.close();
		} catch (IOException ex) {
		}

		return mrf;
	}

	/**
	 * Uses the manager stored by init. Before init that field is null, so the result is unknown.
	 */
	public static int getNetworkStatus() {
		return availableNetwork();
	}

	/**
	 * 通过检测网络状态获取网络类型
	 */
	public static int getNetworkStatus(Context context) {
		// Returns unknown when context is null.
		if (context != null) {
			return getNetwork((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE));
		}

		return NetworkStatus.unknown;
	}

	/**
	 * Checks wifi first and mobile second. Each must be both available and connected. If neither
	 * is, the result is unavailable.
	 */
	private static int getNetwork(ConnectivityManager cm) {
		int connection_type = NetworkStatus.unknown;
		if (cm != null) {
			NetworkInfo ni_wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo ni_mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (ni_wifi != null && ni_wifi.isAvailable() && ni_wifi.isConnected()) {
				connection_type = NetworkStatus.wifi;
			} else if (ni_mobile != null && ni_mobile.isAvailable() && ni_mobile.isConnected()) {
				connection_type = NetworkStatus.mobile;
			} else {
				connection_type = NetworkStatus.unavailable;
			}
		}
		return connection_type;
	}

	private static int availableNetwork() {
		return getNetwork(mConnectivityManager);
	}

	/**
	 * Does nothing before init. Holding SyncObject keeps this call from overlapping a nativeRun
	 * pump or a queued main-thread call.
	 */
	public static void recreateGlContext() {
		if (mInited) {
			synchronized (SyncObject) {
				nativeRecreateGlContext();
			}
		}
	}

	public static void resizeScreen(int newWidth, int newHeight) {
		if (mInited) {
			synchronized (NativeEnv.SyncObject) {
				nativeResizeScreen(newWidth, newHeight);
			}
		}
	}

	/**
	 * Prints the current Java stack without throwing. Its text says a native trace should follow.
	 */
	private static void onNativeCrashed() {
		// Hook, mainly for getting the java call stack
		new RuntimeException(
				"Crashed here (Native trace should follow after the Java trace)")
				.printStackTrace();
	}

	/**
	 * Returns -1 before init. On the main thread it calls native code directly, because waiting on
	 * the main thread's own queue from the main thread would never finish. Other threads pass the
	 * list to a RunFunctionInMainThread holder, and the Handler fills in its result.
	 */
	private static int runFunctionInMainThread(long[] parameterList) {
		if (!mInited) {
			return -1;
		}

		if (Thread.currentThread().getId() == mMainThreadId) {
			return nativeRunFunctionInMainThread(parameterList);
		} else {
			return (new RunFunctionInMainThread())
					.sendToMainThread(parameterList);
		}
	}

	/**
	 * Same split as runFunctionInMainThread. The queued message carries [runnable, data, holder],
	 * which the JAVA_MAIN_THREAD_PUMP branch unpacks.
	 */
	public static int runInMainThread(RunInMainThread runnable, Object data) {
		if (!mInited) {
			return -1;
		}

		if (Thread.currentThread().getId() == mMainThreadId) {
			return runnable.onRun(data);
		} else {
			return (new RunFunctionInMainThread(true)).sendToMainThread(runnable, data);
		}
	}
	
	/**
	 * When mInited is false the message is never sent, so the Handler never fills in a result for
	 * it.
	 */
	static void sendRunInMainThreadMessage(Message msg) {
		if (mInited) {
			msg.what = NATIVE_MAIN_THREAD_PUMP;
			mHandler.sendMessage(msg);
		}
	}

	static void sendRunInMainThreadMessageInJava(Message msg) {
		if (mInited) {
			msg.what = JAVA_MAIN_THREAD_PUMP;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Copies mHandler to a local first, so that cleanup setting the field to null between the
	 * check and the send cannot cause a null dereference. Each call queues one timer pump.
	 */
	private static void exhaustMessage() {
		Handler handler = mHandler;
		if (handler != null) {
			handler.sendEmptyMessage(NATIVE_TIMER_PUMP);
		}
	}

	//
	// /////////////////////////////////////////////////////////////
	// Public methods
	//
	
	public static void enforceMainThread() {
	}
	
	public static void test() {
	}

	/**
	 * Needs mParams, which is set by init. The log file is named by a timestamp pattern inside
	 * appPath/log. Each exec starts a separate logcat process and returns without waiting for it.
	 */
	public static void saveDebugLog() {
		// 创建log存放目录
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
		String path = mParams.appPath + "/log";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		// 保存log
		path = path + "/" + dateFormat.format(new Date(System.currentTimeMillis())) + ".log";
		try {
			Runtime.getRuntime().exec("logcat -c");
			Runtime.getRuntime().exec("logcat -g");
			Runtime.getRuntime().exec("logcat -v long tag /mapbar -f " + path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否打印gps log
	 */
	public static void enableSaveGpsLog(boolean b) {
		// Only whether the marker file exists matters; it is created empty. Repeated calls with
		// the same flag leave it as it is.
		File file = new File(mParams.appPath + "/i_need_gps_log");
		if (b && !file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (!b && file.exists()) {
			file.delete();
		}
	}

	/**
	 * A repeat call after a successful init returns at once. The library is loaded before the
	 * main-thread check, so a call from the wrong thread still loads it and then throws.
	 */
	public static void init(Context context, NativeEnvParams params) {
		if (mInited) {
			return;
		}

		if (!mLibraryLoaded) {
			loadNativeLibrary(context);
			mLibraryLoaded = true;
		}

		// The Handler below is built with the no-argument constructor, which binds it to the
		// calling thread's Looper. That Looper must therefore be the main one.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			throw new RuntimeException("NativeEnv.init() must be invoked in main thread");
		}

		mMainThreadId = Thread.currentThread().getId();
		// Keeps the application context, so that the static field does not hold on to a
		// shorter-lived context.
		mContext = context.getApplicationContext();
		checkPermissions();

		mParams = params;
		// Removes one trailing slash so that later paths such as appPath + "/log" have a single
		// separator. Example: "/sdcard/app/" becomes "/sdcard/app". Only one slash is removed.
		if (mParams.appPath.endsWith("/")) {
			mParams.appPath = mParams.appPath.substring(0, mParams.appPath.length() - 1);
		}

		// 检测cn目录是否存在，不存在则创建
		final File cnDir = new File(mParams.appPath + "/cn");
		if (!cnDir.exists()) {
			cnDir.mkdirs();
		}

		// 创建崩溃目录
		File crashFile = new File(mParams.appPath + "/crash");
		if (!crashFile.exists()) {
			crashFile.mkdirs();
		}

		File rootDirectory = new File(mParams.appPath);
		if (rootDirectory.exists()) {
			@SuppressWarnings("unused")
			boolean writable = rootDirectory.canWrite();
		}

		String filepath = mParams.appPath + "/appdata";
		File file = new File(filepath);
		if (!file.exists()) {
			file.mkdirs();
		}

		// 将证书文件从 assets 复制到 appdata 目录
		copyAssetFile2Sdcard("navicore" + "/appdata/" + "cacert.pem", file.getAbsolutePath() + "/cacert.pem");

		mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// On each connectivity broadcast, reads the current status through mConnectivityManager
		// and passes it to native code.
		mConnectionChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				nativeNetworkStatusChangedCallback(availableNetwork());
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mConnectionChangedReceiver, intentFilter);

		// internalPath becomes nativeInit's navicorePath and the APK source path becomes
		// navicoreResPath. packagePath stays null if the lookup fails.
		final String internalPath = context.getFilesDir().getAbsolutePath();
		String packagePath = null;
		try {
			packagePath = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).applicationInfo.sourceDir;
		} catch (NameNotFoundException ex) {
		}

		GLFontImp.init(mContext, mParams.fontFilePath);

		// Initialize message handler
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!mInited) {
					return; // NOTICE: Drop message
				}

				RunFunctionInMainThread functionHolder;

				switch (msg.what) {
				// The counter stays raised for the whole nativeRun, which lets code reached from
				// inside it detect that it is in a pump.
				case NATIVE_TIMER_PUMP:
					synchronized (NativeEnv.SyncObject) {
						mIsInTimerPump++;
						nativeRun();
						mIsInTimerPump--;
					}
					break;
				case JAVA_MAIN_THREAD_PUMP:
					synchronized (NativeEnv.SyncObject) {
						// Layout is [RunInMainThread, data, holder], as packed by the
						// RunFunctionInMainThread holder.
						final Object[] params = (Object[]) msg.obj;
						functionHolder = (RunFunctionInMainThread) params[2];

						RunInMainThread runnable = (RunInMainThread) params[0];
						functionHolder.setReturnValue(runnable.onRun(params[1]));

						// The result is stored first. mNotified is set under the holder's monitor
						// before notifyAll, so a waiter that only starts waiting later can still
						// see that the call finished.
						synchronized (functionHolder) {
							functionHolder.mNotified = true;
							functionHolder.notifyAll();
						}
					}
					break;
				case NATIVE_MAIN_THREAD_PUMP:
					synchronized (NativeEnv.SyncObject) {
						final Object[] params = (Object[]) msg.obj;
						// Layout is [long[] parameters, holder].
						functionHolder = (RunFunctionInMainThread) params[1];
						functionHolder
								.setReturnValue(nativeRunFunctionInMainThread((long[]) params[0]));

						synchronized (functionHolder) {
							functionHolder.mNotified = true;
							functionHolder.notifyAll();
						}
					}
					break;
				// All three codes trigger the same reload. onceForAllDispatchers is false, and
				// sdkAuthOfflineOnly is passed as authWithDeviceID.
				case NATIVE_DEVICE_ID:
				case NATIVE_DEVICE_ID_MAC:
				case NATIVE_DEVICE_ID_MAC_CHANGED:
					mDeviceIdNumber++;
					nativeLoadDeviceAuthInfo(mAuthCallback, mParams.key, Build.MODEL,
							false, mParams.sdkAuthOfflineOnly);
					break;
				case NATIVE_SDK_AUTH_CALLBACK:
					if (mParams.callback != null) {
						mParams.callback.onSdkAuthComplete(msg.arg1);
					}
					break;
				case NATIVE_DATA_AUTH_CALLBACK:
					if (mParams.callback != null) {
						mParams.callback.onDataAuthComplete(msg.arg1);
					}
					break;
				// Any unknown what code throws on the main thread.
				default:
					throw new RuntimeException("Should not reach here!");
				} // End switch
			} // End handMessage()
		};

		// Initialize NaviCore native side
		nativeInit(mParams.appPath, mParams.appName, mParams.dpi,
				mParams.packetLoc, mExceptionHandler, internalPath, packagePath,
				mParams.gyroscopeInformation != null, mParams.useAccelerometer,
				mParams.useCarSensor, mParams.customImagePostfixWithDpi);
		// nativeInit above was told to use the engine gyroscope only when gyroscopeInformation is
		// not null. The same object is handed to GyroscopeManager here.
		GyroscopeManager.setInfomation(mParams.gyroscopeInformation);

		TTSManager.init((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE),
				mParams.audioStreamType);

		setDefaultUserAgent(UserAgent.getAgent(mContext));

		OBDManager.getInstance().init(mContext);

		BatteryStatusWatcher.getInstance().init(mContext);

		// Set last, so the Handler and the guarded methods stay inert until every step above has
		// finished. If any step throws, mInited stays false.
		mInited = true;
	}

	public static String loadDeviceSDCardIDs() {
		return nativeLoadDeviceSDCardIDs();
	}

	/**
	 * Clears mInited before anything else, so queued Handler messages are dropped and guarded
	 * calls return early during teardown. The managers are torn down before nativeCleanup, and
	 * only then is the Handler set to null. mContext and mParams are kept.
	 */
	public static void cleanup() {
		enforceMainThread();

		if (!mInited) {
			return;
		}
		mInited = false;
		if (mConnectionChangedReceiver != null) {
			mContext.unregisterReceiver(mConnectionChangedReceiver);
		}

		BatteryStatusWatcher.getInstance().cleanup();
		OBDManager.getInstance().cleanup();

		TTSManager.cleanup();
		if (WorldManager.getInstance().isInited()) {
			WorldManager.getInstance().cleanup();
		}

		nativeCleanup();
		mHandler = null;
		mTaskHandler = null;

		mUncaughtExceptionHandler = null;
	}

	public static long getMainThreadId() {
		return mMainThreadId;
	}

	public static boolean isInited() {
		return mInited;
	}

	/**
	 * Returns null before init and when no key was given.
	 */
	public static String getKey() {
		if (mInited && mParams.key != null) {
			return mParams.key;
		}

		return null;
	}

	private static void checkPermissions() {
	}
	
	/**
	 * 检查访问资源的权限，如果失败，抛出SecurityException异常。
	 */
	public static void checkPermisstion(String permission) {
		// Throws SecurityException when the permission is not granted. Needs mContext, which is
		// set by init.
		if (mContext.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("need Permission " + permission);
		}
	}

	/**
	 * Synchronized on the class. Enabling saves the previous default handler and installs one that
	 * chains to it; disabling puts the saved handler back.
	 */
	public static synchronized void enableCatchUncaughtException(boolean yes) {
		if (yes) {
			if (mUncaughtExceptionHandler == null) {
				mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
					@Override
					public void uncaughtException(Thread t, Throwable e) {
						// Write the exception to the crash file.
						// 日志命名：crash目录下的日志命名为： 系统时间+ ".crash"
						String dirPath = getRootDirectory() + "/crash";
						File crashDirectory = new File(dirPath);
						if (!crashDirectory.exists()) {
							crashDirectory.mkdir();
						}

						String path = dirPath + "/" + System.currentTimeMillis() + ".crash";
						try {
							PrintWriter pw = new PrintWriter(path);
							e.printStackTrace(pw);
							pw.close();
						} catch (FileNotFoundException ex) {
						}

						// Passes the exception on, so the previous handler's behaviour still
						// follows once the crash file is written.
						if (mUncaughtExceptionHandler != null) {
							mUncaughtExceptionHandler.uncaughtException(t, e);
						}
					}
				});
			}
		} else {
			if (mUncaughtExceptionHandler != null) {
				Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
				mUncaughtExceptionHandler = null;
			}
		}
	}

	/**
	 * Only logs a warning; the argument has no effect.
	 */
	public static void enableDumpMemoryUsage(boolean yes) {
		Logger.w(TAG, "[enableDumpMemoryUsage] -> It is only effective in debug mode!");
	}
	
	public static void enableNetworkLocation(boolean yes) {
		if (mInited) {
			GPSManager.enableNetworkLocation(yes);
		}
	}

	/**
	 * Reads mParams without a guard, so it throws NullPointerException before the first init.
	 */
	public static String getRootDirectory() {
		return mParams.appPath;
	}

	public static String getAppName() {
		return mInited ? mParams.appName : null;
	}

	public static int getDpi() {
		return mInited ? mParams.dpi : 0;
	}

	/**
	 * 按照当前设置的dpi进行转换
	 */
	public static int dp2px(float dp) {
		// Computes dpi / 160 * dp and truncates toward zero. Example: dpi 240 and dp 10 give 15;
		// dpi 320 and dp 0.9 give 2 (2.88 truncated). Returns 0 before init.
		return mInited ? (int) (mParams.dpi / 160f * dp) : 0;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * 检查log标志
	 * 
	 * @param content
	 *            数据信息
	 * @return 标志文件内容，读取失败时为 null
	 */
	public static String checkLogFlag(byte[] content) {
		if (!mInited || content == null) {
			return null;
		}
		
		File file = null;
		BufferedReader br = null;
		String contentnew = null;

		StringBuilder contentBuilder = new StringBuilder();
		String result = nativeUnique(content);
		String path = getRootDirectory() + "/" + result;
		file = new File(path);
		if (file.exists()) {
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				String line;
				while ((line = br.readLine()) != null) {
					contentBuilder.append(line);
				}

				contentnew = contentBuilder.toString();
				JSONObject obj = new JSONObject(contentnew);
				String engine = obj.getString("engine");
				String rootDirectory = getRootDirectory() + "/log";
				File crash = new File(rootDirectory);
				if (!crash.exists()) {
					crash.mkdir();
				}
				// Only this one engine value, compared without regard to case, starts logging. Any
				// other value only creates the log folder.
				if (engine.equalsIgnoreCase("golenigne")) {
					nativeStartLogging("log/" + result + ".log");
				}
			} catch (IOException e) {
			} catch (JSONException e) {
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (IOException e) {
				}
			}
		}

		return contentnew;
	}

	/**
	 * 判定包的安装状态
	 * 
	 * @param packageName
	 *            : 包名
	 * @param filter
	 *            : 包特征过滤器
	 * @return 包状态
	 * 
	 * @see PackageServiceStatus
	 */
	public static int packageStatus(String packageName, PackageInfoFilter filter) {
		if (!mInited) {
			return PackageServiceStatus.unknown;
		}

		int ret = PackageServiceStatus.packageIsValid;

		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
			if (filter != null && !filter.isCompatible(info)) {
				ret = PackageServiceStatus.packageIsIncompatible;
			}
		} catch (NameNotFoundException ex) {
			ret = PackageServiceStatus.packageIsNotInstalled;
		}

		return ret;
	}

	/**
	 * 判定服务和包的安装状态。
	 * 
	 * @param packageName
	 *            包名
	 * @param filter
	 *            包过滤器
	 * @param serviceName
	 *            服务名
	 * @param filter2
	 *            服务过滤器
	 * @return 服务和包的安装状态
	 * 
	 * @see PackageServiceStatus
	 */
	public static int serviceStatus(String packageName, PackageInfoFilter filter,
			String serviceName, ServiceInfoFilter filter2) {
		if (!mInited) {
			return PackageServiceStatus.unknown;
		}

		int status = packageStatus(packageName, filter);
		if (status != PackageServiceStatus.packageIsValid) {
			return status;
		}

		ComponentName component = new ComponentName(packageName, serviceName);
		PackageManager pm = mContext.getPackageManager();
		int ret = PackageServiceStatus.serviceIsNotExistent;
		try {
			ServiceInfo info = null;
			info = pm.getServiceInfo(component, 0);
			if (filter2 != null && !filter2.isCompatile(info)) {
				ret = PackageServiceStatus.serviceIsIncompatible;
			} else {
				ret = PackageServiceStatus.serviceIsValid;
			}
		} catch (NameNotFoundException ex) {
		}
		return ret;
	}

	/**
	 * After init, swaps this app's package name for the requested one inside the files path.
	 * Example: "/data/user/0/com.a/files" with "com.b" becomes "/data/user/0/com.b/files".
	 * String.replace changes every occurrence. Returns null if the resulting path does not exist.
	 */
	public static String getPrivateDataPath(String packageName) {
		String path;

		if (mInited) {
			if (packageName == null) {
				return mContext.getFilesDir().getAbsolutePath();
			}

			String str = mContext.getPackageName();
			path = mContext.getFilesDir().getAbsolutePath();
			path = path.replace(str, packageName);
		} else {
			if (packageName == null) {
				return null; // 未初始化的情况下，不能默认获取本程序的私有数据
			}

			path = PRIVATE_DATA_PREFIX_ENDWITH_SLASH + packageName + "/files";
		}

		if (new File(path).exists()) {
			return path;
		} else {
			return null;
		}
	}

	public static boolean isServiceRunning(String serviceName) {
		return mInited ? isServiceRunning(mContext, serviceName) : false;
	}

	/**
	 * Matches on the service class name only, not on its package. Integer.MAX_VALUE asks for every
	 * running entry.
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		ActivityManager mActivityManager;
		mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> services = mActivityManager
				.getRunningServices(Integer.MAX_VALUE);
		for (RunningServiceInfo rsi : services) {
			if (serviceName.equals(rsi.service.getClassName()))
				return true;
		}
		return false;
	}

	public static boolean isApplicationRunning(String packageName) {
		return mInited ? isApplicationRunning(mContext, packageName) : false;
	}

	/**
	 * Returns false without the GET_TASKS permission. Otherwise it matches each task's base
	 * activity package against packageName.
	 */
	public static boolean isApplicationRunning(Context context,
			String packageName) {
		final String perm = android.Manifest.permission.GET_TASKS;
		if (context.checkCallingOrSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}

		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = mActivityManager
				.getRunningTasks(Integer.MAX_VALUE);
		for (RunningTaskInfo task : tasks) {
			if (packageName.equals(task.baseActivity.getPackageName()))
				return true;
		}

		return false;
	}

	/**
	 * Copies in 1024-byte chunks and overwrites the target. Both streams are closed in nested
	 * finally blocks. Any exception is printed and swallowed, which can leave a partial file
	 * behind.
	 */
	public static void copyAssetFile2Sdcard(String name, String toPath) {
		// 将 asset 资源写到指定路径
		AssetManager am = mContext.getAssets();
		try {
			// 获取 asset 中文件的输入流
			InputStream ins = am.open(name);
			try {
				// 用输出流写到 file
				FileOutputStream fos = new FileOutputStream(toPath);
				try {
					byte[] date = new byte[1024];
					int len = -1;
					while ((len = ins.read(date)) != -1) {
						fos.write(date, 0, len);
					}
				} finally {
					fos.close();
				}
			} finally {
				ins.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while the main thread is inside nativeRun, counting nested pumps.
	 */
	public static boolean isInTimerPump() {
		return mIsInTimerPump != 0;
	}

	public static boolean isInRunMessageLoop() {
		return mIsInRunMessageLoop != 0;
	}

	private static void setSdkAuthServerUrlBase(String url) {
		mSdkAuthServerUrlBase = url;
	}

	private static void setSdkAuthTimeServerUrlBase(String url) {
		mSdkAuthTimeServerUrlBase = url;
	}

	public static void enableSdkAuth(boolean enable) {
		SdkAuth.getInstance().enable(enable);
	}

	public static boolean isSdkAuthEnabled() {
		return SdkAuth.getInstance().isEnable();
	}

	public static void setDataAuthMode(int dataAuthMode) {
		Auth.getInstance().enable(dataAuthMode);
	}

	/**
	 * Returns whatever int Auth reports as its enabled mode.
	 */
	public static int getDataAuthMode() {
		return Auth.getInstance().isEnabled();
	}
	
	public static void setDefaultUserAgent(String userAgent) {
		nativeSetDefaultUserAgent(userAgent);
	}
	
	public static String getDefaultUserAgent() {
		return nativeGetDefaultUserAgent();
	}
	
	/**
	 * Before init, returns false without calling native code.
	 */
	public static boolean addGlobalHttpHeader(String key, String value) {
		if (!mInited) {
			Logger.d(TAG, "[addGlobalHttpHeader] UNINITALIZED!");
			return false;
		} else {
			return nativeAddGlobalHttpHeader(key, value);
		}
	}
	
	public static boolean removeGlobalHttpHeaderWithKey(String key) {
		if (!mInited) {
			Logger.d(TAG, "[removeGlobalHttpHeaderWithKey] UNINITALIZED!");
			return false;
		} else {
			return nativeRemoveGlobalHttpHeaderWithKey(key);
		}
	}
	
	public static void removeAllGlobalHttpHeaders() {
		if (!mInited) {
			Logger.d(TAG, "[removeAllGlobalHttpHeaders] UNINITALIZED!");
		} else {
			nativeRemoveAllGlobalHttpHeaders();
		}
	}

	/**
	 * Tries three ways in turn: the system library path, a fixed path under /system/lib, and
	 * finally a copy extracted from the APK's armeabi entry into the files folder. Any old copy is
	 * deleted before extraction. Only a failure of the last load throws.
	 */
	private static void loadNativeLibrary(Context context) {
		try {
			System.loadLibrary("mapbar_navicore");
		} catch (UnsatisfiedLinkError ex) {
			ex.printStackTrace();

			ApplicationInfo pi = context.getApplicationInfo();
			String libNameForSystem = "lib" + "mapbar_navicore" + ".so";
			String internalPath = context.getFilesDir().toString();

			String libPathForSystem = "/system/lib/" + libNameForSystem;
			try {
				System.load(libPathForSystem);
			} catch (UnsatisfiedLinkError ex2) {
				ex2.printStackTrace();

				String libNameForEngine = "lib" + "mapbar_navicore" + ".so";
				String libPathForEngine = internalPath + File.separator + libNameForEngine;

				// 将库从压缩包复制到机身
				try {
					File libFile = new File(libPathForEngine);
					if (libFile.exists()) {
						libFile.delete();
					}
					String entryName = "lib/armeabi/" + libNameForEngine;
					UnzipUtil.extractFile(pi.sourceDir, entryName, internalPath);
				} catch (IOException ex3) {
					ex3.printStackTrace();
				}

				try {
					System.load(libPathForEngine);
				} catch (UnsatisfiedLinkError ex3) {
					ex3.printStackTrace();
					throw new RuntimeException("load library failed", ex3);
				}
			}
		}
	}
	
	/**
	 * Calls native code directly with no mInited check, so the library must already be loaded.
	 */
	public static void setLogLevel(int level) {
		nativeSetLogLevel(level);
	}
	
	public static void setLogFilter(String tags) {
		nativeSetLogFilter(tags);
	}

	/**
	 * Only stored on the Java side. The default value is 2.
	 */
	public static void setGLVersion(int version) {
		mGLVersion = version;
	}

	public static int getGLVersion() {
		return mGLVersion;
	}

	public static void saveSetting() {
		nativeSaveSetting();
	}

	public static void broadcastEvent(int eventType) {
		nativeBroadcastEvent(eventType);
	}

	public static String getServerHost() {
		return nativeGetServerHost();
	}

	public static void setServerHost(String host) {
		nativeSetServerHost(host);
	}

	public static boolean setGlobalParamsForPattern(String pattern, String params) {
		return nativeSetGlobalParamsForPattern(pattern, params);
	}

	/**
	 * No mInited guard. The listener goes straight to native code.
	 */
	public static void setHttpConnectionListener(HttpConnectionListener listener) {
		nativeSetHttpConnectionListener(listener);
	}

	/**
	 * When mInited is false the runnable is dropped and never runs.
	 */
	public static void postDelayed(Runnable runnable, long delayMillis) {
		if (mInited) {
			mHandler.postDelayed(runnable, delayMillis);
		}
	}

	public static void setMonitorUrl(String host) {
		nativeSetMonitorUrl(host);
	}

	/**
	 * Returns the same object init received, including its already-trimmed appPath.
	 */
	public static NativeEnvParams getNativeEnvParams() {
		return mParams;
	}

}
