package com.ellaza.mapdal;

/**
 * The download and install of one Datastore item, as the engine reports it. Both progress values are
 * fractions of 1.
 */
public class DataUpdateTask {
	public String id;
	public int state;
	public float downloadProgress;
	public float installProgress;

	public DataUpdateTask(String id, int state, float downloadProgress, float installProgress) {
		this.id = id;
		this.state = state;
		this.downloadProgress = downloadProgress;
		this.installProgress = installProgress;
	}
}
