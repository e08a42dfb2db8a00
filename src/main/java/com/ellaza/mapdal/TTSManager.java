package com.ellaza.mapdal;

import android.media.AudioManager;

/**
 * The engine's text-to-speech. Voice choice and timing live in the engine; sound goes out through
 * the shared TTSPlayer, and the player settings here are passed on to it.
 */
public class TTSManager {

	/**
	 * Receives the engine's synthesized sound data.
	 */
	public interface TTSStreamDataChangeListener {
		void onTTSStreamDataChanged(byte[] data);
	}

	/**
	 * Lets the app play what the engine wants spoken.
	 */
	public interface TTSPlayerListener {
		void onPlayTTSText(String text);

		void onPlaySound(String sound);

		int onPlaySoundInBackground(String sound);

		void onForceStop();
	}

	/** Held so that the listener given to the engine stays reachable. */
	private static TTSPlayerListener mListener = null;

	public static void init(AudioManager audioManager, int streamType) {
		TTSPlayer.getInstance().init(audioManager, streamType);
		nativeInit();
	}

	public static void cleanup() {
		nativeCleanup();
		TTSPlayer.getInstance().cleanup();
	}

	public static TTSRoleDescription[] enumTTSRoles() {
		return nativeEnumRoles();
	}

	public static TTSRoleDescription getRole() {
		return nativeGetRole();
	}

	public static void setRole(TTSRoleDescription role) {
		nativeSetRole(role.getId());
	}

	public static void resetRole() {
		nativeResetRole();
	}

	public static void setDelayedDurationBeforePlayTTS(long ms) {
		nativeSetDelayedDurationBeforePlay(ms);
	}

	public static void setDelayedDurationAfterPlayTTS(long ms) {
		nativeSetDelayedDurationAfterPlay(ms);
	}

	public static void setFocusLossStrategy(int strategy) {
		TTSPlayer.getInstance().setFocusLossStrategy(strategy);
	}

	public static void setDurationHint(int durationHint) {
		TTSPlayer.getInstance().setDurationHint(durationHint);
	}

	public static void enableRequestAudioFocus(boolean enable) {
		TTSPlayer.getInstance().enableRequestAudioFocus(enable);
	}

	public static void setPlayerVolume(float leftVolume, float rightVolume) {
		TTSPlayer.getInstance().setPlayerVolume(leftVolume, rightVolume);
	}

	/**
	 * values gets the left and right volume.
	 */
	public static void getPlayerVolume(float[] values) {
		TTSPlayer.getInstance().getPlayerVolume(values);
	}

	/**
	 * content is appended to every text spoken; null stops that.
	 */
	public static void appendContentToTTSText(String content) {
		TTSPlayer.getInstance().appendContentToTTSText(content);
	}

	/**
	 * With a listener the engine hands what it speaks to the app; null gives it back to the
	 * engine.
	 */
	public static synchronized void setListener(TTSPlayerListener listener) {
		mListener = listener;
		nativeSetListener(listener);
	}

	/**
	 * Whether the engine has stopped the speech in progress.
	 */
	public static boolean isForceStop() {
		return nativeIsForceStop();
	}

	private static native void nativeInit();

	private static native void nativeCleanup();

	private static native TTSRoleDescription[] nativeEnumRoles();

	private static native TTSRoleDescription nativeGetRole();

	private static native void nativeSetRole(int roleId);

	private static native void nativeResetRole();

	private static native void nativeSetDelayedDurationBeforePlay(long ms);

	private static native void nativeSetDelayedDurationAfterPlay(long ms);

	private static native void nativeSetListener(TTSPlayerListener listener);

	private static native boolean nativeIsForceStop();
}
