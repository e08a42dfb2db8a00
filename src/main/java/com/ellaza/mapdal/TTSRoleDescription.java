/*
 * Immutable id and name pair for one voice. TTSManager.setRole passes only the id to the engine.
 */
package com.ellaza.mapdal;

/**
 * A voice of the engine's text-to-speech.
 */
public class TTSRoleDescription {
	private int mId;
	private String mName;

	public TTSRoleDescription(int id, String name) {
		mId = id;
		mName = name;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	@Override
	public String toString() {
		return "TTSRoleDescription [id=" + mId + ", name=" + mName + "]";
	}
}
