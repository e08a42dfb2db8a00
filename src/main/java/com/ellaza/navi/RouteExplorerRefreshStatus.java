package com.ellaza.navi;

/**
 * Refresh Status of RouteExplorer.
 * It including isRefreshing and secondsSinceLastRefreshStarted.
 */
public class RouteExplorerRefreshStatus {
	
	/** True if route explorer is dealing with refresh request, otherwise false. */
	public boolean isRefreshing;
	
	/** Seconds since the last refresh started. */
	public int secondsSinceLastRefreshStarted;
	
	/**
	 * The second argument is stored as secondsSinceLastRefreshStarted despite its parameter name.
	 */
	public RouteExplorerRefreshStatus(boolean isRefreshing, int lastRefreshedStartedSeconds) {
		this.isRefreshing = isRefreshing;
		this.secondsSinceLastRefreshStarted = lastRefreshedStartedSeconds;
	}

	@Override
	public String toString() {
		return "RouteExplorerRefreshStatus{" +
				"isRefreshing=" + isRefreshing +
				", secondsSinceLastRefreshStarted=" + secondsSinceLastRefreshStarted +
				'}';
	}
}
