package com.ellaza.navi;

/**
 * Carried by RouteExplorerEvent.refreshStarted; isManual tells a user-asked refresh from a timed
 * one.
 */
public class RouteExplorerRefreshStartInfo {
	public boolean isManual;

	public RouteExplorerRefreshStartInfo(boolean isManual) {
		this.isManual = isManual;
	}
}
