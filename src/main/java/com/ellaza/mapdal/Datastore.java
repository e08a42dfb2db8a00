package com.ellaza.mapdal;

import java.util.ArrayList;

/**
 * The engine's list of downloadable data (map regions, voices) from the server at serverUrl,
 * stored under dataPath. Refreshing, downloading and installing are done by the engine, which
 * reports through EventHandler. A zero handle makes every method a no-op.
 */
public class Datastore {

	public interface DatastoreNodeFilter {
		/** Only data items (no groups) are offered. */
		boolean onDatastoreMatchDataNodeOnly();

		/** The whole tree is offered, not just the top level. */
		boolean onDatastoreFlattenNodes();

		boolean onDatastoreShouldKeepItem(DatastoreItem item);
	}

	public interface EventHandler {
		void onDatastoreRefreshed();

		void onDatastoreRefreshedNoNetwork();

		void onDatastoreRefreshCanceled();

		void onDatastoreRefreshFailed();

		void onDatastoreDataItemQueryFileListSucceeded(String itemId);

		void onDatastoreDataItemQueryFileListFailed(String itemId, int errorCode);

		void onDatastoreDownloadingDataItemBegan(String itemId);

		void onDatastoreDownloadingDataItemProgressUpdated(String itemId, float progress);

		void onDatastoreDownloadingDataItemCompleted(String itemId);

		void onDatastoreDownloadingDataItemFailed(String itemId, int errorCode);

		void onDatastoreInstallDataItemBegan(String itemId);

		void onDatastoreInstallDataItemProgressUpdated(String itemId, float progress);

		void onDatastoreInstallDataItemFinished(String itemId);

		void onDatastoreInstallDataItemFailed(String itemId, int errorCode);

		void onDataItemStateChanged(String itemId);
	}

	private long mHandle = 0;
	private final ArrayList<EventHandler> mEventHandlers = new ArrayList<EventHandler>();

	/**
	 * The one handler given to the engine; it passes each event on to every registered handler.
	 */
	private final EventHandler mInnerEventHandler = new EventHandler() {
		public void onDatastoreRefreshed() {
			for (EventHandler h : handlers()) {
				h.onDatastoreRefreshed();
			}
		}

		public void onDatastoreRefreshedNoNetwork() {
			for (EventHandler h : handlers()) {
				h.onDatastoreRefreshedNoNetwork();
			}
		}

		public void onDatastoreRefreshCanceled() {
			for (EventHandler h : handlers()) {
				h.onDatastoreRefreshCanceled();
			}
		}

		public void onDatastoreRefreshFailed() {
			for (EventHandler h : handlers()) {
				h.onDatastoreRefreshFailed();
			}
		}

		public void onDatastoreDataItemQueryFileListSucceeded(String itemId) {
			for (EventHandler h : handlers()) {
				h.onDatastoreDataItemQueryFileListSucceeded(itemId);
			}
		}

		public void onDatastoreDataItemQueryFileListFailed(String itemId, int errorCode) {
			for (EventHandler h : handlers()) {
				h.onDatastoreDataItemQueryFileListFailed(itemId, errorCode);
			}
		}

		public void onDatastoreDownloadingDataItemBegan(String itemId) {
			for (EventHandler h : handlers()) {
				h.onDatastoreDownloadingDataItemBegan(itemId);
			}
		}

		public void onDatastoreDownloadingDataItemProgressUpdated(String itemId, float progress) {
			for (EventHandler h : handlers()) {
				h.onDatastoreDownloadingDataItemProgressUpdated(itemId, progress);
			}
		}

		public void onDatastoreDownloadingDataItemCompleted(String itemId) {
			for (EventHandler h : handlers()) {
				h.onDatastoreDownloadingDataItemCompleted(itemId);
			}
		}

		public void onDatastoreDownloadingDataItemFailed(String itemId, int errorCode) {
			for (EventHandler h : handlers()) {
				h.onDatastoreDownloadingDataItemFailed(itemId, errorCode);
			}
		}

		public void onDatastoreInstallDataItemBegan(String itemId) {
			for (EventHandler h : handlers()) {
				h.onDatastoreInstallDataItemBegan(itemId);
			}
		}

		public void onDatastoreInstallDataItemProgressUpdated(String itemId, float progress) {
			for (EventHandler h : handlers()) {
				h.onDatastoreInstallDataItemProgressUpdated(itemId, progress);
			}
		}

		public void onDatastoreInstallDataItemFinished(String itemId) {
			for (EventHandler h : handlers()) {
				h.onDatastoreInstallDataItemFinished(itemId);
			}
		}

		public void onDatastoreInstallDataItemFailed(String itemId, int errorCode) {
			for (EventHandler h : handlers()) {
				h.onDatastoreInstallDataItemFailed(itemId, errorCode);
			}
		}

		public void onDataItemStateChanged(String itemId) {
			for (EventHandler h : handlers()) {
				h.onDataItemStateChanged(itemId);
			}
		}
	};

	public Datastore(String serverUrl, String dataPath) {
		mHandle = nativeCreate(mInnerEventHandler, serverUrl, dataPath);
	}

	/**
	 * A copy, so handlers may add or remove handlers from inside a callback.
	 */
	private synchronized EventHandler[] handlers() {
		return mEventHandlers.toArray(new EventHandler[mEventHandlers.size()]);
	}

	public synchronized void addEventHandler(EventHandler handler) {
		mEventHandlers.add(handler);
	}

	public synchronized void removeEventHandler(EventHandler handler) {
		mEventHandlers.remove(handler);
	}

	/**
	 * Keeps the descriptions of locked data items when the engine next refreshes.
	 */
	public static void retainLockDescriptions() {
		nativeRetainLockDescriptions();
	}

	public void setServerVersion(int version) {
		if (mHandle != 0) {
			nativeSetServerVersion(mHandle, version);
		}
	}

	/**
	 * A bit mask of the data types to list; -2 keeps every type but one.
	 */
	public void setDataTypesRequired(int dataTypes) {
		if (mHandle != 0) {
			nativeSetDataTypesRequired(mHandle, dataTypes);
		}
	}

	/**
	 * Asks the server for the item list again; EventHandler tells how it went.
	 */
	public void setNeedsRefresh() {
		if (mHandle != 0) {
			nativeSetNeedsRefresh(mHandle);
		}
	}

	/**
	 * The tree's root; a root without subnodes when nothing is listed.
	 */
	public DatastoreItem getRoot() {
		DatastoreItem root = null;
		if (mHandle != 0) {
			root = nativeGetRoot(mHandle);
		}
		return root != null ? root : new DatastoreItem("", "");
	}

	/**
	 * Offers the nodes below the root to filter.onDatastoreShouldKeepItem, depth first: the whole
	 * tree when filter.onDatastoreFlattenNodes(), else a kept node stands for the nodes below it
	 * and only the subnodes of a node not kept are offered; only data items when
	 * filter.onDatastoreMatchDataNodeOnly(). Returns the nodes kept.
	 */
	public DatastoreItem[] filterNodes(DatastoreNodeFilter filter) {
		ArrayList<DatastoreItem> kept = new ArrayList<DatastoreItem>();
		filterNodes(getRoot(), filter, filter.onDatastoreFlattenNodes(), filter.onDatastoreMatchDataNodeOnly(), kept);
		return kept.toArray(new DatastoreItem[kept.size()]);
	}

	private static void filterNodes(DatastoreItem parent, DatastoreNodeFilter filter, boolean flatten,
			boolean dataOnly, ArrayList<DatastoreItem> kept) {
		for (DatastoreItem item : parent.getSubnodes()) {
			boolean keep = !(dataOnly && item.hasSubnodes) && filter.onDatastoreShouldKeepItem(item);
			if (keep) {
				kept.add(item);
			}
			if (item.hasSubnodes && (flatten || !keep)) {
				filterNodes(item, filter, flatten, dataOnly, kept);
			}
		}
	}

	/**
	 * Every node of the tree, at any depth, whose name matches keyword.
	 */
	public DatastoreItem[] filterNodesWithKeyword(String keyword) {
		ArrayList<DatastoreItem> matched = new ArrayList<DatastoreItem>();
		for (DatastoreItem item : collect(getRoot(), true)) {
			if (item.matchesWithKeyword(keyword)) {
				matched.add(item);
			}
		}
		return matched.toArray(new DatastoreItem[matched.size()]);
	}

	private static ArrayList<DatastoreItem> collect(DatastoreItem root, boolean deep) {
		ArrayList<DatastoreItem> nodes = new ArrayList<DatastoreItem>();
		for (DatastoreItem item : root.getSubnodes()) {
			nodes.add(item);
			if (deep && item.hasSubnodes) {
				nodes.addAll(collect(item, true));
			}
		}
		return nodes;
	}

	public DatastoreItem getDatastoreItemById(String id) {
		return mHandle != 0 ? nativeGetItemById(mHandle, id) : null;
	}

	public DataUpdateTask getDataUpdateTaskWithId(String id) {
		return mHandle != 0 ? nativeGetUpdateTaskWithId(mHandle, id) : null;
	}

	public DataUpdateTask[] getDownloadTaskList() {
		DataUpdateTask[] tasks = null;
		if (mHandle != 0) {
			tasks = nativeGetDownloadTaskList(mHandle);
		}
		return tasks != null ? tasks : new DataUpdateTask[0];
	}

	public void createUpdateTaskForItem(String id) {
		if (mHandle != 0) {
			nativeCreateUpdateTask(mHandle, id);
		}
	}

	public void pauseDataItem(String id) {
		if (mHandle != 0) {
			nativePauseItem(mHandle, id);
		}
	}

	public void resumeDataItem(String id) {
		if (mHandle != 0) {
			nativeResumeItem(mHandle, id);
		}
	}

	public void cancelDataItem(String id) {
		if (mHandle != 0) {
			nativeCancelItem(mHandle, id);
		}
	}

	public void deleteDataItem(String id) {
		if (mHandle != 0) {
			nativeDeleteItem(mHandle, id);
		}
	}

	public void release() {
		long handle = mHandle;
		mHandle = 0;
		if (handle != 0) {
			nativeRelease(handle);
		}
	}

	private static native long nativeCreate(EventHandler handler, String serverUrl, String dataPath);

	private static native void nativeRelease(long handle);

	private static native void nativeRetainLockDescriptions();

	private static native void nativeSetServerVersion(long handle, int version);

	private static native void nativeSetDataTypesRequired(long handle, int dataTypes);

	private static native void nativeSetNeedsRefresh(long handle);

	private static native DatastoreItem nativeGetRoot(long handle);

	private static native DatastoreItem nativeGetItemById(long handle, String id);

	private static native DataUpdateTask nativeGetUpdateTaskWithId(long handle, String id);

	private static native DataUpdateTask[] nativeGetDownloadTaskList(long handle);

	private static native void nativeCreateUpdateTask(long handle, String id);

	private static native void nativePauseItem(long handle, String id);

	private static native void nativeResumeItem(long handle, String id);

	private static native void nativeCancelItem(long handle, String id);

	private static native void nativeDeleteItem(long handle, String id);
}
