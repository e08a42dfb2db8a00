package com.ellaza.navi;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reports the progress of the active navigation and the traffic bar of the route ahead. The engine
 * knows one inner listener, which relays to every added listener.
 */
public class NaviProgressMonitor {
	private static final String TAG = "[NaviProgressMonitor]";

	public interface NaviProgressUpdatedListener {
		void onDataUpdated(NaviProgressData naviProgressData);

		void onTiBarUpdated(TmcSections tmcSections);
	}

	private static class Singleton {
		public static final NaviProgressMonitor instance = new NaviProgressMonitor();
	}

	public static NaviProgressMonitor getInstance() {
		return Singleton.instance;
	}

	private final CopyOnWriteArrayList<NaviProgressUpdatedListener> mListeners = new CopyOnWriteArrayList<NaviProgressUpdatedListener>();

	private final NaviProgressUpdatedListener mInnerListener = new NaviProgressUpdatedListener() {
		@Override
		public void onDataUpdated(NaviProgressData naviProgressData) {
			for (NaviProgressUpdatedListener l : mListeners) {
				l.onDataUpdated(naviProgressData);
			}
		}

		@Override
		public void onTiBarUpdated(TmcSections tmcSections) {
			for (NaviProgressUpdatedListener l : mListeners) {
				l.onTiBarUpdated(tmcSections);
			}
		}
	};

	private NaviProgressMonitor() {
		nativeSetListener(mInnerListener);
	}

	public void addListener(NaviProgressUpdatedListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(NaviProgressUpdatedListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Length in pixels of the traffic bar; the TmcSections handed on are scaled to it.
	 */
	public void setTiBarLength(int length) {
		nativeSetTiBarLength(length);
	}

	private static native void nativeSetListener(NaviProgressUpdatedListener listener);
	private static native void nativeSetTiBarLength(int length);
}
