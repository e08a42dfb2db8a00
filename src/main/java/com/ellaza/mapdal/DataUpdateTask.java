package com.ellaza.mapdal;

/**
 * The download and install of one Datastore item. downloadProgress tells whether the download is
 * under way; installProgress is in percent.
 */
public class DataUpdateTask {
	public String id;
	public int state;
	public boolean downloadProgress;
	public int installProgress;

	public DataUpdateTask(String id, int state, boolean downloadProgress, int installProgress) {
		this.id = id;
		this.state = state;
		this.downloadProgress = downloadProgress;
		this.installProgress = installProgress;
	}
}
