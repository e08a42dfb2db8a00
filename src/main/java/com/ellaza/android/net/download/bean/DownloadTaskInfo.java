package com.ellaza.android.net.download.bean;

import java.io.File;

/**
 * What to download: url into file; id keys its record in the download database, name reports it.
 */
public class DownloadTaskInfo {
	private final String id;
	private final String name;
	private final String url;
	private final File file;

	public DownloadTaskInfo(String id, String name, String url, File file) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.file = file;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public File getFile() {
		return file;
	}

	/**
	 * The bytes free where the file goes; -1 when that cannot be told.
	 */
	public long getAvailableSize() {
		File dir = file.getAbsoluteFile().getParentFile();
		return dir != null && dir.exists() ? dir.getUsableSpace() : -1;
	}

	@Override
	public String toString() {
		return "DownloadTaskInfo [id=" + id + ", name=" + name + ", url=" + url + ", file=" + file + "]";
	}
}
