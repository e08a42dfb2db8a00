package com.ellaza.mapdal;

import android.media.AudioManager;

/**
 * What NativeEnv.init needs. appPath is the data root, key the SDK auth key.
 */
public class NativeEnvParams {
	public String appPath;
	public String appName;
	public int dpi;
	public String key;
	public NativeEnv.AuthCallback callback;
	/** See NativeEnv.PacketLocation. */
	public int packetLoc = NativeEnv.PacketLocation.auto;
	public boolean customImagePostfixWithDpi = true;
	public boolean sdkAuthOfflineOnly = false;
	/** Null uses the system font. */
	public String fontFilePath = null;
	public int audioStreamType = AudioManager.STREAM_MUSIC;
	/** Null leaves the gyroscope to the engine off. */
	public GyroscopeManager.GyroscopeInformation gyroscopeInformation = null;
	public boolean useAccelerometer = false;
	public boolean useCarSensor = false;

	public NativeEnvParams(String appPath, String appName, int dpi, String key,
			NativeEnv.AuthCallback callback) {
		this.appPath = appPath;
		this.appName = appName;
		this.dpi = dpi;
		this.key = key;
		this.callback = callback;
	}
}
