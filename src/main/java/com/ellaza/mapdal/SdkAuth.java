package com.ellaza.mapdal;

/**
 * SDK authentication of the engine: switched on or off here, held and checked by the engine.
 */
public class SdkAuth {
	private static final SdkAuth INSTANCE = new SdkAuth();

	private SdkAuth() {
	}

	public static SdkAuth getInstance() {
		return INSTANCE;
	}

	public void enable(boolean enable) {
		nativeEnable(enable);
	}

	public boolean isEnable() {
		return nativeIsEnabled();
	}

	private static native void nativeEnable(boolean enable);

	private static native boolean nativeIsEnabled();
}
