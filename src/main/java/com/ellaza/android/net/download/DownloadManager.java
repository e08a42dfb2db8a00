package com.ellaza.android.net.download;

import com.ellaza.android.net.download.bean.DownloadFileInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the latest state of every download by name and passes each report of a DownloadTask on to
 * the listeners.
 */
public class DownloadManager {

	public interface DownloadListener {
		/** Any change of state or progress. */
		void onChange(String name, DownloadFileInfo info);

		/** The data starts to arrive. */
		void onStart(String name, DownloadFileInfo info);

		/** The file does not fit into the space left. */
		void onSizeExceeded(String name, DownloadFileInfo info);
	}

	private static final DownloadManager INSTANCE = new DownloadManager();

	private final Map<String, DownloadFileInfo> states = new HashMap<String, DownloadFileInfo>();
	private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

	private DownloadManager() {
	}

	public static DownloadManager getInstance() {
		return INSTANCE;
	}

	public void addListener(DownloadListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	/**
	 * A copy of the latest state reported for name, or null.
	 */
	public synchronized DownloadFileInfo getState(String name) {
		DownloadFileInfo info = states.get(name);
		return info == null ? null : copy(info);
	}

	public void notifyChange(String name, DownloadFileInfo info) {
		DownloadFileInfo state = record(name, info);
		for (DownloadListener l : listeners) {
			l.onChange(name, state);
		}
	}

	public void notifyStart(String name, DownloadFileInfo info) {
		DownloadFileInfo state = record(name, info);
		for (DownloadListener l : listeners) {
			l.onStart(name, state);
		}
	}

	public void notifySizeExceeded(String name, DownloadFileInfo info) {
		DownloadFileInfo state = record(name, info);
		for (DownloadListener l : listeners) {
			l.onSizeExceeded(name, state);
		}
	}

	/**
	 * The task goes on changing info, so a copy is kept and handed on.
	 */
	private synchronized DownloadFileInfo record(String name, DownloadFileInfo info) {
		DownloadFileInfo state = copy(info);
		states.put(name, state);
		return state;
	}

	private static DownloadFileInfo copy(DownloadFileInfo info) {
		DownloadFileInfo c = new DownloadFileInfo();
		c.setId(info.getId());
		c.setUrl(info.getUrl());
		c.setPath(info.getPath());
		c.setFileLength(info.getFileLength());
		c.setDownloadedLength(info.getDownloadedLength());
		c.setStatus(info.getStatus());
		return c;
	}
}
