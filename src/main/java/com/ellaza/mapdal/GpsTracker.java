/*
 * Gives callers one facade over GPS handling: it forwards fixes and satellite status to
 * GPSManager, toggles GPS and its policies there, and calls native methods for logging,
 * road-switch choice, listeners and the current fix. All state is static, so the singleton from
 * getInstance shares one init flag with every caller. init must succeed, after NativeEnv is
 * initialized, before the gated methods act; until then and after cleanup they do nothing and
 * return false, 0 or null. Only the debug-mode and speed-correction switches reach GPSManager
 * regardless of that flag.
 */
package com.ellaza.mapdal;

import android.location.GpsSatellite;
import android.location.Location;

import java.util.ArrayList;

/**
 * 文件名: GpsTracker.java
 *
 * 功能：提供让用户可以对GPS接收到的定位数据进行定制化处理的接口
 *
 */
public final class GpsTracker {
	private static final String TAG = "[GpsTracker]";
	/**
	 * Set only at the end of a successful init and cleared at the start of cleanup; most public
	 * methods test it before touching GPSManager or native code.
	 */
	private static boolean mInited = false;
	/**
	 * Recorded at init so isGpsProviderEnabled can answer only when that implementation was
	 * chosen; cleanup does not reset it.
	 */
	private static boolean mUseJNaviCoreImp = false;
	
    /**
     * Integer event codes; the values are not contiguous (0, 1, 2, 5, 6, 13, 14), so test for each
     * constant rather than a range.
     */
    public class GPSEvent {
    	/* 连接到实时GPS设备 */
    	public static final int connected             = 0;
    	/* 连接断开 */
    	public static final int disconnected          = 1;
    	/* 数据更新 */
    	public static final int infoupdated           = 2;
    	public static final int switchBegin           = 5;
    	public static final int switchEnd             = 6;
    	public static final int connectedForDisplay   = 13;
    	public static final int disconnectedForDisplay = 14;
    }
    
    public interface GPSEventHandler {
    	public void onGPSEvent(int eventId, Object eventObj);
    }
    
	private GpsTracker() {}
	
	public static GpsTracker getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * 初始化GpsTracker
	 * 初始化必须在NativeEnv初始化之后。
	 * 
	 * @param lm : LocationManager.
	 * @param useJNaviCoreImp : 是否使用JNavicore提供的实现
	 * @param useGpsLog : 是否启用日志。
	 * @throws InitializationException NativeEnv尚未初始化时抛出
	 */
	public void init(android.location.LocationManager lm, boolean useJNaviCoreImp, boolean useGpsLog)
	        throws InitializationException {
		// Tested before mInited, so even a repeated call throws while NativeEnv reports it is not
		// inited.
		if (!NativeEnv.isInited()) {
		    throw new InitializationException("NativeEnv is not initialized,"
                    + " so that GpsTracker cann't be initialized!");
		}
		// A second init while already inited is ignored, arguments included; call cleanup first to
		// re-init with other settings.
		if (!mInited) {
			GPSManager.init(lm);
			mUseJNaviCoreImp = useJNaviCoreImp;
			GPSManager.useJNaviCoreImp(useJNaviCoreImp);
			// GPS log mode is only switched on here, never off: passing false leaves GPSManager's
			// current mode, while nativeInit receives the flag either way.
			if (useGpsLog) {
				GPSManager.useGpsLog(useGpsLog);
			}
			nativeInit(useGpsLog);
			// Set last, so if any step above throws, the tracker stays uninitialized and init can
			// be called again.
			mInited = true;
		}
	}
	
    private static native void nativeInit(boolean useGpsLog);
	
    /**
     * GpsTracker反初始化。
     */
	public void cleanup() {
		if (mInited) {
			// Cleared before the native and GPSManager teardown, so gated calls made during or
			// after cleanup return their defaults instead of reaching that code.
			mInited = false;
			nativeCleanup();
			GPSManager.cleanup();
		}
	}
	
    private static native void nativeCleanup();
    
    /**
     * 开始Gps日志。
     * @param path : Gps日志文件所在路径。
     * @return : 是否成功开始。
     */
    public boolean startLogging(String path) {
        if (mInited) {
            return nativeStartLogging(path);
        }
        return false;
    }
    
    private static native boolean nativeStartLogging(String path);
    
    /**
     * 停止Gps日志。
     * @return 是否成功停止
     */
    public boolean stopLogging() {
        if (mInited) {
            return nativeStopLogging();
        }
        return false;
    }
    
    private static native boolean nativeStopLogging();
    
    /**
     * 切换主辅路，上下口自动匹配。
     * 
     * @param choice:目标道路，取值见SwitchChoice。
     * @return: 是否成功设置。
     */
    public boolean setSwitchChoice(int choice) {
    	if (mInited) {
    		return nativeSetSwitchChoice(choice);
    	}
    	return false;
    }
    
    private static native boolean nativeSetSwitchChoice(int choice);
    
    /**
     * 获取选择信息，若果用户暂时没有选择的话，则返回none。
     * @return
     */
    public int getSwitchChoice() {
    	if (mInited) {
    		// Before init this returns 0, the same value as SwitchChoice.none, so a caller cannot
    		// tell "not inited" from "no choice".
    		return nativeGetSwtichChoice();
    	}
    	return 0;
    }
    
    private static native int nativeGetSwtichChoice();
    
    /**
     * Each value has its own bit (1, 2, 4, 8) and none is 0; e.g. toMainRoad | toUpBridge = 5
     * differs from every single value.
     */
    public class SwitchChoice {
    	public static final int none       = 0;
    	public static final int toMainRoad = 0x00000001;
    	public static final int toSideRoad = 0x00000002;
    	public static final int toUpBridge = 0x00000004;
    	public static final int toDownBridge = 0x00000008;
    }
    
    public void registerGpsTrackerListener(GPSEventHandler handler, Object eventObj) {
    	// Before init the handler is not registered and no error is reported, so registration has
    	// to follow init.
    	if (mInited) {
    		nativeRegisterGpsTrackerListener(handler, eventObj);
    	}
    }
    
    private static native void nativeRegisterGpsTrackerListener(GPSEventHandler handler, Object eventObj);
    
    public void unregisterGpsTrackerListener() {
    	if (mInited) {
    		nativeUnregisterGpsTrackerListener();
    	}
    }
    
    private static native void nativeUnregisterGpsTrackerListener();
    
    /**
     * 判断GPS Provider是否可用，仅在使用JNavicore实现时有效。
     * @return
     */
    public boolean isGpsProviderEnabled() {
    	// Both conditions are required: false comes back before init and whenever init got
    	// useJNaviCoreImp false, whatever the provider's real state.
    	if (mInited && mUseJNaviCoreImp) {
    		return GPSManager.isEnabled();
    	}
    	return false;
    }

    public void onLocationChanged(Location newLocation) {
    	if (mInited) {
    		// While GPSManager is in GPS log mode, live fixes passed here are dropped.
    		if (!GPSManager.isUsingGpsLog()) {
    			GPSManager.updateGPSInfo(newLocation);
    		}
    	}
    }
    
    public void onSatelliteStatusChanged(Iterable<GpsSatellite> satellites) {
        if (mInited) {
        	if (!GPSManager.isUsingGpsLog()) {
        		GPSManager.updateSatelliteStatus(satellites);
        	}
        }
    }

    /**
     * Same init gating and log-mode check as the GpsSatellite overload above.
     */
    public void onSatelliteStatusChanged(ArrayList<MapbarGpsSatellite> satellites) {
        if (mInited) {
        	if (!GPSManager.isUsingGpsLog()) {
        		GPSManager.updateSatelliteStatus(satellites);
        	}
        }
    }
    
    /**
     * 开启关闭GPS。
     * @param on
     */
    public void enableGps(boolean on) {
    	if (mInited) {
    		if (on) {
    			GPSManager.open();
    		} else {
    			GPSManager.close();
    		}
    	}
    }
    
    /**
     * 判断GPS是否开启。
     * @return
     */
    public boolean isGpsEnabled() {
    	if (mInited) {
    		return GPSManager.isOpened();
    	}
    	return false;
    }
    
    /**
     * 静止打点
     * @param on
     */
    public void enableSpeedZeroPolicy(boolean on) {
    	if (mInited) {
    		GPSManager.enableSpeedZeroPolicy(on);
    	}
    }
    
    public boolean isSpeedZeroPolicyEnabled() {
    	if (mInited) {
    		return GPSManager.isSpeedZeroPolicyEnabled();
    	}
    	return false;
    }
    
    public void setSignalLostDelay(int ms) {
    	if (mInited) {
    		GPSManager.setSignalLostDelay(ms);
    	}
    }
    
    /**
     * 使用估值定位。
     * @param enable
     */
    public void useExperienceAccuracy(boolean enable) {
    	if (mInited) {
    		GPSManager.useExperienceAccuracy(enable);
    	}
    }
    
    public boolean isUsingExperienceAccuracy() {
    	if (mInited) {
    		return GPSManager.isUsingExperienceAccuracy();
    	}
    	return false;
    }
    
    /**
     * 获取当前GPS信息。
     * @return
     */
    public MapbarGpsInfo getGpsInfo() {
    	if (mInited) {
    		return nativeGetGpsInfo();
    	}
    	return null;
    }
    
    private static native MapbarGpsInfo nativeGetGpsInfo();
    
    /**
     * 设置GPS Log 模式。
     * @param on
     */
    public void enableGpsDebugMode(boolean on) {
    	// Unlike most methods here, this one and the next two reach GPSManager even before init or
    	// after cleanup.
    	GPSManager.useGpsLog(on);
    }
    
    /**
     * 是否开启GPS Log.
     * @return
     */
    public boolean isEnableGpsDebugMode() {
    	return GPSManager.isUsingGpsLog();
    }
    
    /**
     * 使能gps速度修正功能
     * @param on
     */
    public void enableCorrectGpsSpeed(boolean on){
    	GPSManager.enableCorrectSpeed(on);
    }
    
    /**
     * The instance is built when this holder class is first loaded, which is the first getInstance
     * call; the JVM's class-init lock makes that happen once.
     */
    private static class SingletonHolder {
		public final static GpsTracker instance = new GpsTracker();
	}
}
