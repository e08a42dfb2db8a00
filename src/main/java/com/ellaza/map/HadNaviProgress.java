/*
 * Holds the minimum and maximum lane speed limits for a HAD navigation progress update. The
 * constructor takes the maximum first, then the minimum.
 */
package com.ellaza.map;

/**
 * HAD导航进度类
 */

public class HadNaviProgress {
	public int laneMinSpeedLimit;
	public int laneMaxSpeedLimit;

	public HadNaviProgress(int laneMaxSpeedLimit, int laneMinSpeedLimit) {
		this.laneMaxSpeedLimit = laneMaxSpeedLimit;
		this.laneMinSpeedLimit = laneMinSpeedLimit;
	}

	@Override
	public String toString() {
		return "HadNaviProgress{" + "laneMaxSpeedLimit=" + laneMaxSpeedLimit
				+ ", laneMinSpeedLimit=" + laneMinSpeedLimit + '}';
	}
}
