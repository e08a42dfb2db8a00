package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * The engine's administrative-area tree (WMR). Areas are known by WMR id; -1 means none. Points
 * are in degrees times 100000. init needs NativeEnv to be initialised.
 */
public class WorldManager {
	private static final WorldManager INSTANCE = new WorldManager();

	private boolean mInited = false;

	private WorldManager() {
	}

	public static WorldManager getInstance() {
		return INSTANCE;
	}

	public synchronized void init() {
		if (!mInited) {
			nativeInit();
			mInited = true;
		}
	}

	public synchronized void cleanup() {
		if (mInited) {
			mInited = false;
			nativeCleanup();
		}
	}

	public boolean isInited() {
		return mInited;
	}

	public int getRoot() {
		return nativeGetRoot();
	}

	public int getIdByAdminCode(int adminCode) {
		return nativeGetIdByAdminCode(adminCode);
	}

	public int getAdminCodeByWmrId(int wmrId) {
		return nativeGetAdminCodeByWmrId(wmrId);
	}

	public int getIdByPosition(Point position) {
		return nativeGetIdByPosition(position.x, position.y);
	}

	/**
	 * The city that the area id lies in (the id itself for a city).
	 */
	public int getCityId(int wmrId) {
		return nativeGetCityId(wmrId);
	}

	/**
	 * Ids of the areas below parentId whose name or pinyin matches keyword, from level minLevel to
	 * maxLevel; an empty array when none does.
	 */
	public int[] queryByKeywordOrPY(int parentId, String keyword, int minLevel, int maxLevel) {
		int[] ids = nativeQueryByKeywordOrPY(parentId, keyword, minLevel, maxLevel);
		return ids != null ? ids : new int[0];
	}

	public int getNaviDataGeneration() {
		return nativeGetNaviDataGeneration();
	}

	/**
	 * The full name of the area at position, down to the given level.
	 */
	public String getCompleteRegionName(Point position, int level) {
		return nativeGetCompleteRegionName(position.x, position.y, level);
	}

	private static native void nativeInit();

	private static native void nativeCleanup();

	private static native int nativeGetRoot();

	private static native int nativeGetIdByAdminCode(int adminCode);

	private static native int nativeGetAdminCodeByWmrId(int wmrId);

	private static native int nativeGetIdByPosition(int x, int y);

	private static native int nativeGetCityId(int wmrId);

	private static native int[] nativeQueryByKeywordOrPY(int parentId, String keyword, int minLevel, int maxLevel);

	private static native int nativeGetNaviDataGeneration();

	private static native String nativeGetCompleteRegionName(int x, int y, int level);
}
