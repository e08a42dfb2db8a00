/*
 * Gives static access to the native voice-prompt player: it queues text, checks whether speech is
 * playing, stops or forces playback, and sets the guidance mode and the start phrase. It keeps no
 * Java state of its own, and each call goes straight to its native counterpart.
 */
package com.ellaza.navi;

public class NaviSpeaker {
	
	private static final String TAG = "[NaviSpeaker]";
	
	public static void enqueue(String text) {
		nativeEnqueue(text);
	}

	public static boolean isPlaying() {
		return nativeIsPlaying();
	}

	public static void stopPlaying() {
		nativeStopPlay();
	}

	public static void stop() {
		nativeStop();
	}

	public static void forcePlay() {
		nativeForcePlay();
	}

	
	private static native void nativeSetGuidanceMode(int GuidanceMode);

	/**
	 * Values passed to setGuidanceMode, which forwards them to native code unchanged.
	 */
	public class GuidanceMode{
		public static final int standard = 0;//标准模式
		public static final int concise = 1;//简洁模式
	}
	
	public static void setGuidanceMode(int guidanceMode) {
		nativeSetGuidanceMode(guidanceMode);
	}
	
	private static native void nativeSetStartVoice(String start);

	public static void setStartVoice(String start) {
		nativeSetStartVoice(start);
	}
	
	private static native void nativeForcePlay();

	private static native void nativeStop();

	private static native void nativeStopPlay();

	private static native void nativeEnqueue(String text);

	private static native boolean nativeIsPlaying();
}
