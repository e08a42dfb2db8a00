package com.ellaza.navi;

/**
 * The two objects the engine refreshes in place on each tracking and smoothTracking event.
 * NaviSession hands these, not new ones, to its event handlers.
 */
public class NaviDataHolder {
	public NaviSessionData naviSessionData = new NaviSessionData();
	public SmoothNaviData smoothNaviData = new SmoothNaviData();
}
