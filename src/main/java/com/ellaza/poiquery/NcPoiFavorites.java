/*
 * Process-wide singleton that forwards POI favorites operations to static native functions. The
 * item methods pass each item's native handle and return the native boolean result unchanged.
 * Items are read back by count and index.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.NcPoiFavoriteItem;

public class NcPoiFavorites {

	private static final String TAG = "[NcPoiFavorites]";

	public static NcPoiFavorites getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * The instance is built once, when the holder class is first loaded on the first getInstance
	 * call.
	 */
	private static class SingletonHolder {
		public static final NcPoiFavorites instance = new NcPoiFavorites();
	}

	public boolean addItem(NcPoiFavoriteItem item) {
		// A null item throws NullPointerException before anything reaches native code.
		return nativeAddItem(item.getHandle());
	}

	public boolean removeItem(NcPoiFavoriteItem item) {
		return nativeRemoveItem(item.getHandle());
	}

	public boolean itemExists(NcPoiFavoriteItem item) {
		return nativeItemExists(item.getHandle());
	}

	public boolean saveItem(NcPoiFavoriteItem item) {
		return nativeSaveItem(item.getHandle());
	}

	public int getItemCount() {
		return nativeGetItemCount();
	}

	/**
	 * Returns whatever object the native side builds for that index.
	 */
	public NcPoiFavoriteItem getItemAtIndex(int index) {
		return nativeGetItemAtIndex(index);
	}

    private static native boolean nativeAddItem(long handle);

    private static native boolean nativeRemoveItem(long handle);

    private static native boolean nativeItemExists(long handle);

    private static native boolean nativeSaveItem(long handle);

    private static native int nativeGetItemCount();

    private static native NcPoiFavoriteItem nativeGetItemAtIndex(int index);
}
