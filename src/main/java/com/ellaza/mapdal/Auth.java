package com.ellaza.mapdal;

/**
 * Data authentication of the engine: the mode is held and checked by the engine.
 */
public class Auth {
	private static final Auth INSTANCE = new Auth();

	private Auth() {
	}

	public static Auth getInstance() {
		return INSTANCE;
	}

	public void enable(int mode) {
		nativeEnable(mode);
	}

	public int isEnabled() {
		return nativeIsEnabled();
	}

	private static native void nativeEnable(int mode);

	private static native int nativeIsEnabled();
}
