/*
 * Relays navigation events to a native data layer: routes being taken or removed, navigation start
 * and end, simulated pause and reset, reroute, tiUpdated and car position. Every call is dropped
 * with a log until init has run, which Real3d.init triggers. The class remembers the native base
 * handle of the last route taken by base, so tiUpdated is forwarded only for that route.
 */
package com.ellaza.map;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PointD;
import com.ellaza.navi.Real3dRoute;
import com.ellaza.navi.RouteBase;

@SuppressWarnings("unused")
public class Real3dDataDriver {
	private static final String TAG = "[Real3dDataDriver]";
	
	/**
	 * Created eagerly when the holder class initialises, which the JVM's class initialisation
	 * makes thread-safe.
	 */
	private static class SingletonHolder {
		public static Real3dDataDriver instance = new Real3dDataDriver();
	}
	
	/**
	 * Native handle from the last newRouteTakenWithBase call; 0 before any such route and after
	 * routeRemoved.
	 */
	private long		mRouteBase;
	/**
	 * Set only by init and never reset here, so Real3d.cleanup leaves the driver treated as
	 * initialised.
	 */
	private boolean		mIsInited;
	
	private static native void nativeInit();
	private static native void nativeNaviBegan();
	private static native void nativeNaviEnded();
	private static native void nativeSimNaviPaused();
	private static native void nativeSimNaviReset();
	private static native void nativeRouteRemoved();
	private static native void nativeRerouteWillBegin();
	private static native void nativeTiUpdated();
	private static native void nativeNewRouteTakenWithBase(long routeBase);
	private static native void nativeCarPositionChanged(int x, int y, float speed, int orientation);
	private static native void nativeNewRouteTakenWithNaviData(int totalPointNum, long[] linkIds, boolean[] links, int[] linkLengths, int[] linkShapePointNums, int[] pos_x, int[] pos_y, String versionCode, boolean isOnline);

	private Real3dDataDriver() {
		mRouteBase = 0L;
		mIsInited = false;
	}
	
	public static Real3dDataDriver getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * Idempotent; called from Real3d.init while holding NativeEnv.SyncObject.
	 */
	protected void init() {
		if (!mIsInited) {
			nativeInit();
			mIsInited = true;
		}
	}
	/**
	 * Passes the route as parallel arrays plus a total point count. It does not update mRouteBase,
	 * so tiUpdated still compares against the previous base handle.
	 */
	public void newRouteTakenWithNaviInfo(Real3dRoute route) {
		if (mIsInited) {
			nativeNewRouteTakenWithNaviData(
				route.getTotalPointNum(), 
				route.getLinkIds(),
				route.getLinkDirs(),
				route.getLinkLengths(), 
				route.getLinkShapePointNums(),
				route.getPointX(), 
				route.getPointY(),
				route.getVersionCode(),
				route.getIsOnline());
		} else {
			Logger.w(TAG, "[newRouteTakenWithNaviInfo] UNINITAILIZED");
		}
	}
	public void newRouteTakenWithBase(RouteBase routeBase) {
		if (mIsInited) {
			// Stored before the native call, so a later tiUpdated for this same route is
			// forwarded.
			mRouteBase = routeBase.getRouteBase();
			nativeNewRouteTakenWithBase(routeBase.getRouteBase());
		} else {
			Logger.d(TAG, "[newRouteTakenWithBase] UNINITAILIZED");
		}
	}
	public void naviBegan() {
		if (mIsInited) {
			nativeNaviBegan();
		} else {
			Logger.d(TAG, "[naviBegan] UNINITAILIZED");
		}
	}
	public void naviEnded() {
		if (mIsInited) {
			nativeNaviEnded();
		} else {
			Logger.d(TAG, "[naviEnded] UNINITAILIZED");
		}
	}
	public void routeRemoved() {
		if (mIsInited) {
			// After this, tiUpdated only passes for a route whose getRouteBase() returns 0.
			mRouteBase = 0L;
			nativeRouteRemoved();
		} else {
			Logger.d(TAG, "[routeRemoved] UNINITAILIZED");
		}
	}
	public void simNaviPaused() {
		if (mIsInited) {
			nativeSimNaviPaused();
		} else {
			Logger.d(TAG, "[simNaviPaused] UNINITAILIZED");
		}
	}
	public void simNaviReset() {
		if (mIsInited) {
			nativeSimNaviReset();
		} else {
			Logger.d(TAG, "[simNaviReset] UNINITAILIZED");
		}
	}
	public void rerouteWillBegin() {
		if (mIsInited) {
			nativeRerouteWillBegin();
		} else {
			Logger.d(TAG, "[rerouteWillBegin] UNINITAILIZED");
		}
	}
	public void tiUpdated(RouteBase routeBase) {
		if (mIsInited) {
			// If the route taken was A, tiUpdated(B) is ignored and tiUpdated(A) reaches native
			// code.
			if (mRouteBase == routeBase.getRouteBase()) {
				nativeTiUpdated();
			}
		} else {
			Logger.d(TAG, "[tiUpdated] UNINITAILIZED");
		}
	}
	public void carPositionChanged(NdsPoint position, float speed, int orientation) {
		if (mIsInited) {
			nativeCarPositionChanged(position.x, position.y, speed, orientation);
		} else {
			Logger.d(TAG, "[carPositionChanged] UNINITAILIZED");
		}
	}
	public void carPositionChanged(PointD position, float speed, int orientation) {
		if (mIsInited) {
			// The PointD is converted to NDS coordinates by the NdsPoint constructor before its x
			// and y are passed on.
			NdsPoint nds = new NdsPoint(position);
			nativeCarPositionChanged(nds.x, nds.y, speed, orientation);
		} else {
			Logger.d(TAG, "[carPositionChanged] UNINITAILIZED");
		}
	}

}
