/*
 * Wraps a native route-plan object, held as a long handle, and forwards each setting and query to
 * a static native method along with that handle. The plan's points live in one ordered destination
 * list: index 0 is the start, the last entry is the end, and any entries between are waypoints.
 * The start, end and waypoint helpers are therefore built on the index-based list calls. Every
 * method first checks the handle, and once it is 0 the setters do nothing and the getters return
 * fixed defaults. Whether finalize frees the handle depends on the mCreated flag, which is set by
 * the constructor used.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.PoiFavorite;

public class RoutePlan {
	private final static String TAG = "[RoutePlan]";

	/**
	 * Native handle; 0 means there is no native plan, which turns every call below into a no-op or
	 * a default return.
	 */
	private long mRoutePlan;
	/**
	 * True when this instance obtained the handle from create, copy, file or JSON and so must free
	 * it; false for the wrapping constructor, whose handle finalize leaves alone.
	 */
	private boolean mCreated;

	/**
	 * 路径类型
	 */
	public class TransportationType {
		public final static int car = 0; //车
		public final static int walk = 1; //人
	}

	/**
	 * 路径偏好
	 */
	public class RoutePreference {
		/**
		 * Bit flags meant to be OR-ed together; for example avoidToll | avoidHighway gives
		 * 0x00000900, and the last three flags use bits 24 to 26, well above the road-type bits.
		 */
		public final static int none = 0;
		public final static int preferShortRoute = 0x00000001;
		public final static int preferHighway = 0x00000002;
		public final static int avoidSailingRoute = 0x00000200;
		public final static int avoidToll = 0x00000100;
		public final static int avoidTunnel = 0x00000400;
		public final static int avoidHighway = 0x00000800;
		public final static int avoidUrbanExpy = 0x00001000;
		public final static int avoidElevatedRoad = 0x00002000;
		public final static int avoidUnpaved = 0x00004000;

		public final static int avoidCongestion = 0x100_0000;
		public final static int avoidEvents = 0x200_0000;
		public final static int noTrafficLightCost = 0x400_0000;
	}

	public class FamiliarRouteType {
		public final static int none = 0x0; // 不使用熟路替换功能
		public final static int strict = 0x1; // 完全匹配熟路
	}

	public RoutePlan() {
		// Starts a new, empty native plan owned by this object.
		mRoutePlan = nativeCreate();
		mCreated = true;
	}

	/**
	 * DON'T CALL.
	 * @param routePlan
	 */
	private RoutePlan(long routePlan) {
		// The handle is adopted as given and mCreated stays false, so finalize never calls
		// nativeCleanup on it.
		mRoutePlan = routePlan;
		mCreated = false;
	}

	public RoutePlan(RoutePlan src) {
		// Builds a separate native plan from src's handle; src must be non-null, and if its handle
		// is 0 that 0 is passed straight to nativeCopy.
		mRoutePlan = nativeCopy(src.getRoutePlan());
		mCreated = true;
	}

	public RoutePlan(String fileName) {
		mRoutePlan = nativeCreateWithFile(fileName);
		mCreated = true;
	}

	/**
	 * isFile picks the source: true reads jsonOrFileName as a path, false parses it as JSON text.
	 */
	public RoutePlan(boolean isFile, String jsonOrFileName) {
		if (isFile) {
			mRoutePlan = nativeCreateWithFile(jsonOrFileName);
		} else {
			mRoutePlan = nativeCreateWithJson(jsonOrFileName);
		}
		mCreated = true;
	}

	public long getRoutePlan() {
		return mRoutePlan;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit handle into 32 bits by XOR-ing its halves, matching equals, which
		// compares handles only.
		result = prime * result + (int) (mRoutePlan ^ (mRoutePlan >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RoutePlan other = (RoutePlan) obj;
		// Two wrappers are equal only when they hold the same native handle, not when their plans
		// have equal contents.
		if (mRoutePlan != other.mRoutePlan)
			return false;
		return true;
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Zeroing the handle afterwards makes a repeated call do nothing; a non-owning wrapper
			// only drops its handle without freeing it.
			if (mRoutePlan != 0) {
				if (mCreated) {
					nativeCleanup(mRoutePlan);
					mCreated = false;
				}
				mRoutePlan = 0;
			}
		} finally {
			super.finalize();
		}
	}

	public String getRoutePlanJson() {
		if (mRoutePlan != 0)
			return nativeRoutePlanToJson(mRoutePlan);
		// Without a native plan the JSON is an empty string rather than null.
		return "";
	}

	public void setOrigionOrientation(short orien) {
		if (mRoutePlan != 0) {
			nativeSetOrigionOrientation(mRoutePlan, orien);
		}
	}

	public int getOrigionOrientation() {
		if (mRoutePlan != 0) {
			return nativeGetOrigionOrientation(mRoutePlan);
		}
		return 0;
	}

	public int getDestinationNum() {
		if (mRoutePlan != 0) {
			return nativeGetDestinationNum(mRoutePlan);
		}
		return 0;
	}

	public PoiFavorite getDestination(int id) {
		if (mRoutePlan != 0) {
			return nativeGetDestination(mRoutePlan, id);
		}
		return null;
	}

	public void setDestination(int id, PoiFavorite dest) {
		if (mRoutePlan != 0) {
			// dest and its entryPoint and displayPos must be non-null, since their fields are read
			// directly; insertDestination has the same rule.
			nativeSetDestination(mRoutePlan, id, dest.type,
					dest.entryPoint.x, dest.entryPoint.y,
					dest.displayPos.x, dest.displayPos.y,
					dest.poiId, dest.childPoiNum,
					dest.name, dest.address, dest.phoneNumber,
					dest.regionName, dest.typeName);
		}
	}

	public void insertDestination(int at, PoiFavorite dest) {
		if (mRoutePlan != 0) {
			nativeInsertDestination(mRoutePlan, at, dest.type,
					dest.entryPoint.x, dest.entryPoint.y,
					dest.displayPos.x, dest.displayPos.y,
					dest.poiId, dest.childPoiNum,
					dest.name, dest.address, dest.phoneNumber,
					dest.regionName, dest.typeName);
		}
	}

	public void addDestination(PoiFavorite dest) {
		if (mRoutePlan != 0) {
			// Inserting at the current count appends: with 2 entries the new one goes to index 2.
			insertDestination(getDestinationNum(), dest);
		}
	}

	public void removeDestination(int id) {
		if (mRoutePlan != 0) {
			nativeRemoveDestination(mRoutePlan, id);
		}
	}

	public void clearDestinations() {
		if (mRoutePlan != 0) {
			nativeClearDestination(mRoutePlan);
		}
	}

	public void swapDestinations(int a, int b) {
		if (mRoutePlan != 0) {
			nativeSwapDestinations(mRoutePlan, a, b);
		}
	}

	public void updateStartPointByGps() {
		if (mRoutePlan != 0) {
			nativeUpdateStartPointByGps(mRoutePlan);
		}
	}

	public boolean save(String fileName) {
		if (mRoutePlan != 0) {
			return nativeSave(mRoutePlan, fileName);
		}
		return false;
	}

	public void setVehicleInfo(VehicleInfo vehicle) {
		// vehicle must be non-null; its fields are spread into the native call in this fixed
		// order.
		if (mRoutePlan != 0) {
			nativeSetVehicleInfo(mRoutePlan, vehicle.height, vehicle.width,
					vehicle.payload, vehicle.axelWeight, vehicle.axelCount,
					vehicle.purpose, vehicle.hasPassport,
					vehicle.seatNum, vehicle.truckLoadType,
					vehicle.truckType, vehicle.truckFunction,
					vehicle.energyType, vehicle.emissionStandard,
					vehicle.plateNumber, vehicle.plateColor, vehicle.isTemporaryPlate);
		}
	}

	public VehicleInfo getVehicleInfo() {
		if (mRoutePlan != 0) {
			return nativeGetVehicleInfo(mRoutePlan);
		}
		return null;
	}

	public boolean load(String fileName) {
		if (mRoutePlan != 0) {
			long newRoutePlan;
			// The native call returns the handle to use from now on, and it replaces the old one
			// even when it is 0; after a 0 result every later call on this object is a no-op.
			newRoutePlan = nativeLoadWithFile(mRoutePlan, fileName);
			mRoutePlan = newRoutePlan;
			if (newRoutePlan != 0) {
				return true;
			}
		}
		return false;
	}

	public void setStartPoint(PoiFavorite dest) {
		// With an empty list the point is appended and so lands at index 0; otherwise index 0 is
		// overwritten.
		if (getDestinationNum() == 0) {
			addDestination(dest);
		} else {
			setDestination(0, dest);
		}
	}

	public boolean setEndPoint(PoiFavorite dest) {
		boolean ret = true;
		int dstNum = getDestinationNum();
		// With no start the end cannot be placed, so false is returned; with only the start the
		// end is appended as index 1; otherwise the last entry is overwritten, leaving waypoints
		// in place.
		if (dstNum < 1) {
			ret = false;
		} else if (dstNum == 1) {
			addDestination(dest);
		} else {
			setDestination(dstNum - 1, dest);
		}
		return ret;
	}

	public boolean addWayPoint(PoiFavorite dest) {
		boolean ret = true;
		int dstNum = getDestinationNum();
		// Needs a start and an end, and inserting at dstNum - 1 puts the waypoint just before the
		// end; for example 4 entries insert at index 3, giving 5, and the next call is refused
		// because the count is then 5.
		if (dstNum < 2 || dstNum == 5) {
			ret = false;
		} else {
			insertDestination(dstNum - 1, dest);
		}
		return ret;
	}

	public boolean setWayPoint(int id, PoiFavorite dest) {
		boolean ret = true;
		int dstNum = getDestinationNum();
		// Waypoint id maps to list index id + 1, just past the start; valid ids run from 0 to
		// dstNum - 3 and never above 2, so with 4 entries ids 0 and 1 pass and 2 fails, and with 2
		// entries none pass.
		if (id < 0 || dstNum <= 2
				|| id > 2
				|| id >= dstNum - 2) {
			ret = false;
		} else {
			setDestination(id + 1, dest);
		}
		return ret;
	}

	public int getWayPointNumber() {
		int dstNum = getDestinationNum();
		// Excludes start and end: 5 entries give 3 waypoints, and 2 or fewer give 0.
		return dstNum > 2 ? dstNum - 2 : 0;
	}

	public boolean removeWayPoint(int id) {
		boolean ret = true;
		int dstNum = getDestinationNum();
		// Same bounds as setWayPoint; removing index id + 1 shifts the later waypoints and the end
		// down by one.
		if (id < 0 || dstNum <= 2
				|| id > 2
				|| id >= dstNum - 2) {
			ret = false;
		} else {
			removeDestination(id + 1);
		}
		return ret;
	}

	public void removeAllWayPoint() {
		int dstNum = getDestinationNum();
		// dstNum is read once, so the loop runs dstNum - 2 times and each pass deletes index 1 as
		// the list shifts down; 5 entries lose three, leaving start and end, and with 2 or fewer
		// entries end is at most 1 and the loop never runs.
		for (int i = 1, end = dstNum - 1; i < end; i++) {
			if (dstNum > 2) {
				removeDestination(1);
			} else {
				break;
			}
		}
	}

	public boolean hasStartPoint() {
		// Judged only from the entry count: one entry is taken as the start, and a second as the
		// destination.
		return getDestinationNum() >= 1;
	}

	public boolean hasDestinationPoint() {
		return getDestinationNum() >= 2;
	}

	public void enablePhysicalRestriction(boolean enable) {
		if (mRoutePlan != 0) {
			nativeEnablePhysicalRestriction(mRoutePlan, enable);
		}
	}

	public boolean isPhysicalRestrictionEnabled() {
		if (mRoutePlan != 0) {
			return nativeIsPhysicalRestrictionEnabled(mRoutePlan);
		}
		// With no plan a debug line is logged and false returned, here and in the other two
		// restriction queries.
		Logger.d(4, TAG,
				"isConditionRestrictionEnabled mRoutePlan is 0L");
		return false;
	}

	public void enableTimeCondition(boolean enable) {
		if (mRoutePlan != 0) {
			nativeEnableTimeCondition(mRoutePlan, enable);
		}
	}

	/**
	 * 是否启用时间条件限制.
	 * 
	 * @return {@code true} 表示启用了时间条件限制. <br>
	 *         {@code false} 表示未启用时间条件限制.
	 */
	public boolean isTimeConditionEnabled() {
		if (mRoutePlan != 0) {
			return nativeIsTimeConditionEnabled(mRoutePlan);
		}
		Logger.d(4, TAG,
				"isTimeConditionEnabled mRoutePlan is 0L");
		return false;
	}

	public void enableRegulationRestriction(boolean enable) {
		if (mRoutePlan != 0) {
			nativeEnableRegulationRestriction(mRoutePlan, enable);
		}
	}

	public boolean isRegulationConditionEnabled() {
		if (mRoutePlan != 0) {
			return nativeIsRegulationConditionEnabled(mRoutePlan);
		}
		Logger.d(4, TAG,
				"isRegulationConditionEnabled mRoutePlan is 0L");
		return false;
	}

	public void setRoutePreference(int preference) {
		if (mRoutePlan != 0) {
			nativeSetRoutePreference(mRoutePlan, preference);
		}
	}

	public int getRoutePreference() {
		if (mRoutePlan != 0) {
			return nativeGetRoutePreference(mRoutePlan);
		}
		// Without a native plan the preference reads as none (0).
		return RoutePreference.none;
	}

	public int addRoutePreference(int preference) {
		if (mRoutePlan != 0) {
			// Returns whatever int the native side reports after adding the flags; with no plan it
			// returns none without any native call.
			return nativeAddRoutePreference(mRoutePlan, preference);
		}
		return RoutePreference.none;
	}

	public void setTransportationType(int type) {
		if (mRoutePlan != 0) {
			nativeSetTransportationType(mRoutePlan, type);
		}
	}

	public int getTransportationType() {
		if (mRoutePlan != 0) {
			return nativeGetTransportationType(mRoutePlan);
		}
		// car (0) is the fallback when no plan exists.
		return TransportationType.car;
	}

	public void setDepartureTime(DateTime depTime) {
		if (mRoutePlan != 0) {
			// The DateTime fields go in hours, minutes, seconds, year, month, day order to match
			// the native signature; depTime must be non-null.
			nativeSetDepartureTime(mRoutePlan, depTime.hours, depTime.minutes,
					depTime.seconds, depTime.year, depTime.month, depTime.day);
		}
	}

	public void setDepartInFuture(boolean toSet) {
		if (mRoutePlan != 0) {
			nativeSetDepartInFuture(mRoutePlan, toSet);
		}
	}

	public void setFamiliarRouteType(int type) {
		if (mRoutePlan != 0) {
			nativeSetFamiliarRouteType(mRoutePlan, type);
		}
	}

	public int getFamiliarRouteType() {
		if (mRoutePlan != 0) {
			return nativeGetFamiliarRouteType(mRoutePlan);
		}
		return FamiliarRouteType.none;
	}

	public void setStartFromCar(boolean flag) {
		if (mRoutePlan != 0) {
			nativeSetStartFromCar(mRoutePlan, flag);
		}
	}

	public String makePushUrl() {
		if (mRoutePlan != 0) {
			// null, not an empty string, signals that no plan exists, here and in
			// makePushUrlByPrefix.
			return nativeMakePushUrl(mRoutePlan);
		}
		return null;
	}
	
	public String makePushUrlByPrefix(String prefix) {
		if (mRoutePlan != 0) {
			return nativeMakePushUrlByPrefix(mRoutePlan, prefix);
		}
		return null;
	}

	public boolean resetByPushUrl(String pushUrl) {
		if (mRoutePlan != 0) {
			return nativeResetByPushUrl(mRoutePlan, pushUrl);
		}
		return false;
	}

	/**
	 * The creating calls return a handle, and all the others take one as their first argument.
	 */
	private static native long nativeCreate();
	private static native long nativeCreateWithJson(String json);
	private static native long nativeCreateWithFile(String fileName);
	private static native long nativeCopy(long rt);
	private static native void nativeCleanup(long rt);

	private static native String nativeRoutePlanToJson(long rt);

	private static native void nativeSetOrigionOrientation(long rt, short orien);
	private static native short nativeGetOrigionOrientation(long rt);

	private static native int nativeGetDestinationNum(long rt);
	private static native PoiFavorite nativeGetDestination(long rt, int index);

	private static native void nativeSetDestination(long rt, int index,
			int type, int entryX, int entryY, int displayX, int displayY,
			long poiId, int childPoiNum,
			String name, String address, String phoneNumber,
			String regionName, String typeName);
	private static native void nativeInsertDestination(long rt, int index,
			int type, int entryX, int entryY, int displayX, int displayY,
			long poiId, int childPoiNum,
			String name, String address, String phoneNumber,
			String regionName, String typeName);
	private static native void nativeRemoveDestination(long rt, int index);
	private static native void nativeClearDestination(long rt);
	private static native void nativeSwapDestinations(long rt, int a, int b);
	private static native void nativeUpdateStartPointByGps(long rt);

	private static native boolean nativeIsFull(long rt);

	private static native int nativeGetRule(long rt);

	private static native boolean nativeSave(long rt, String fileName);
	private static native long nativeLoadWithFile(long rt, String fileName);

	private static native void nativeSetVehicleInfo(long rt,
			float height, float width,
			int payload, int axelWeight, int axelCount,
			int purpose, boolean hasPassport,
			int seatNum, int truckLoadType, int truckType,
			int truckFunction, int energyType, int emissionStandard,
			String plateNumber, int plateColor, boolean isTemporaryPlate);
	private static native VehicleInfo nativeGetVehicleInfo(long rt);

	private static native void nativeEnablePhysicalRestriction(long rt, boolean enable);

	private static native boolean nativeIsPhysicalRestrictionEnabled(long rt);

	private static native void nativeEnableTimeCondition(long rt, boolean timeCondition);

	private static native boolean nativeIsTimeConditionEnabled(long rt);

	private static native void nativeEnableRegulationRestriction(long rt, boolean regulationCondition);

	private static native boolean nativeIsRegulationConditionEnabled(long rt);

	private static native void nativeSetRoutePreference(long rt, int preference);
	private static native int nativeGetRoutePreference(long rt);
	private static native int nativeAddRoutePreference(long rt, int preference);

	private static native void nativeSetTransportationType(long rt, int type);
	private static native int nativeGetTransportationType(long rt);

	private static native void nativeSetDepartureTime(long rt,
			short hours, short minutes, short seconds,
			short year, short month, short day);
	private static native void nativeSetDepartInFuture(long rt, boolean toSet);

	private static native void nativeSetFamiliarRouteType(long rt, int type);
	private static native int nativeGetFamiliarRouteType(long rt);

	private static native void nativeSetStartFromCar(long rt, boolean flag);

	private static native String nativeMakePushUrl(long rt);
	private static native String nativeMakePushUrlByPrefix(long rt, String pushPrefix);
	private static native boolean nativeResetByPushUrl(long rt, String pushUrl);
}
