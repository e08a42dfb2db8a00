package com.ellaza.navi;

/**
 * 沿途语音播报开关
 */
public class EnrouteTiSpeaker {

	private static final String TAG = "[EnrouteTiSpeaker]";

	/**
	 * Sets to enable enroute ti speaker.
	 * 
	 * @param enable
	 * 		true for enable and false otherwise.
	 */
	static public void enable(boolean enable) {
		// No instance or handle is involved. These switches live on the native side and apply to
		// every caller of this class in the process.
		nativeEnable(enable);
	}

	/**
	 * Queries if enroute ti speaker is enabled.
	 * 
	 * @return return true if enabled, and false otherwise.
	 */
	static public boolean isEnabled() {
		return nativeIsEnabled();
	}

	/**
	 * Sets to enable unhindered speaker or not.
	 * 
	 * @param enable
	 * 		true for enable and false otherwise.
	 */
	static public void enableUnhinderedSpeaker(boolean enable) {
		nativeEnableUnhinderedSpeaker(enable);
	}

	/**
	 * Queries if unhindered speaker is enabled.
	 * 
	 * @return return true if enabled, and false otherwise.
	 */
	static public boolean unhinderedSpeakerEnabled() {
		return nativeUnhinderedSpeakerEnabled();
	}


	private native static void nativeEnable(boolean enable);
	private native static boolean nativeIsEnabled();
	private native static void nativeEnableUnhinderedSpeaker(boolean enable);
	private native static boolean nativeUnhinderedSpeakerEnabled();
}
