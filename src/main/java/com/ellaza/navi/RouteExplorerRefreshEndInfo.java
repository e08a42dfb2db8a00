/*
 * Holds four flags describing how a route refresh ended, each set once by the constructor and
 * printed by toString.
 */
package com.ellaza.navi;

/**
 * Carried by RouteExplorerEvent.refreshEnded.
 */
public class RouteExplorerRefreshEndInfo {
	public boolean isManual;
	public boolean isSucc;
	public boolean isCurrentRouteChanged;
	public boolean isNewRouteAdded;

	/**
	 * All four parameters are booleans, so arguments passed in the wrong order still compile and
	 * are not caught.
	 */
	public RouteExplorerRefreshEndInfo(boolean isManual, boolean isSucc, boolean isCurrentRouteChanged,
			boolean isNewRouteAdded) {
		this.isManual = isManual;
		this.isSucc = isSucc;
		this.isCurrentRouteChanged = isCurrentRouteChanged;
		this.isNewRouteAdded = isNewRouteAdded;
	}

	@Override
	public String toString() {
		return "RouteExplorerRefreshEndInfo{isManual=" + isManual + ", isSucc=" + isSucc
				+ ", isCurrentRouteChanged=" + isCurrentRouteChanged + ", isNewRouteAdded=" + isNewRouteAdded + '}';
	}
}
