package com.ellaza.android.net.download.bean;

/**
 * The state of one download, as kept in the download database. status: 42 waiting, 43
 * preparing, 44 downloading, 45 stopped, 46 finished, 47 failed, 48 failed after every retry,
 * 49 the server cannot resume.
 */
public class DownloadFileInfo {
	private String id;
	private String url;
	private String path;
	private long fileLength;
	private long downloadedLength;
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public long getDownloadedLength() {
		return downloadedLength;
	}

	public void setDownloadedLength(long downloadedLength) {
		this.downloadedLength = downloadedLength;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "DownloadFileInfo [id=" + id + ", url=" + url + ", path=" + path + ", fileLength=" + fileLength
				+ ", downloadedLength=" + downloadedLength + ", status=" + status + "]";
	}
}
