package com.ellaza.mapdal;

/**
 * Base of the SDK objects that wrap an engine object; mHandle is 0 when none exists.
 */
public class NcObject {
	protected long mHandle = 0;

	public long getHandle() {
		return mHandle;
	}
}
