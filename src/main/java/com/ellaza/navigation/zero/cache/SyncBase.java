/*
 * Keeps a local Couchbase Lite database of items of type T for one key and mirrors its rows into
 * an in-memory list through a live query. When the key is non-empty, the database is replicated
 * with the server sync endpoint. openDatabase picks the database name, builds the view, calls the
 * subclass prepare hook and schedules the live query. Writes through add, update and remove
 * reschedule a sync through one Handler, which also runs live query start, conflict checks and
 * listener notification. Subclasses supply the view, the mapping between T and document
 * properties, item identity and the sync fields.
 */
package com.ellaza.navigation.zero.cache;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.SavedRevision;
import com.couchbase.lite.UnsavedRevision;
import com.couchbase.lite.View;
import com.couchbase.lite.replicator.Replication;
import com.ellaza.mapdal.Logger;
import com.ellaza.navigation.zero.util.NetworkClient;
import com.ellaza.navigation.zero.util.ServerUrls;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class SyncBase<T> {

	/**
	 * Listeners receive the live items list itself, not a snapshot. Its contents are replaced on
	 * each query change.
	 */
	public static interface DataChangeListener<T> {
		public void onDataChange(List<T> data);
	}

	protected Database database;

	private QueryEnumerator rows = null;
	private LiveQuery liveQuery = null;
	private String databaseName;
	protected String key;
	private View view;

	/**
	 * items and documentMap are replaced together under the items lock. Because documentMap is
	 * keyed by T, lookups rely on T's equals and hashCode.
	 */
	private CopyOnWriteArrayList<T> items = new CopyOnWriteArrayList<>();
	private HashMap<T, Document> documentMap = new HashMap<>();

	private boolean syncEnabled = false;
	private ArrayList<DataChangeListener> dataChangeListeners = new ArrayList<>();

	/**
	 * Filled only while sync is disabled, with every loaded document. flushPending later copies
	 * these into the current database.
	 */
	private ArrayList<Document> pendingDocuments = new ArrayList<>();

	public SyncBase() {
		view = null;
	}

	public void open(String key) {
		openDatabase(key, false, true);
	}

	/**
	 * Does nothing when the key equals the current one. A null key never matches, so each call
	 * with null rebuilds the default database.
	 */
	protected void openDatabase(String key, boolean reopen, boolean live) {
		if (this.key == null || !this.key.equals(key)) {
			this.key = key;
			setupDatabase(key, reopen, live);
		}
	}

	private void setupDatabase(String key, boolean reopen, boolean live) {
		// The old live query is stopped and the old database closed before the new one is opened,
		// so stale results cannot overwrite the new items.
		if (liveQuery != null) {
			liveQuery.stop();
		}
		if (database != null) {
			database.close();
		}

		syncEnabled = !TextUtils.isEmpty(key);
		// For example, prefix "fav" with key "Ab0" gives "fav-0ab00", while an empty or null key
		// gives "fav-default" and disables sync.
		databaseName = getNamePrefix() + "-" + (!TextUtils.isEmpty(key) ? encodeKey(key) : "default");

		database = DatabaseManager.getInstance().getDatabase(databaseName);

		// A subclass view takes precedence. Otherwise the default view keys rows by createdTime
		// with name as the value, and its version string "1.0" must change whenever the map
		// function changes.
		view = createView();
		if (view == null) {
			view = database.getView("sortWithCreatedTime");
			view.setMap(new Mapper() {
				@Override
				public void map(Map<String, Object> map, Emitter emitter) {
					emitter.emit(map.get("createdTime"), map.get("name"));
				}
			}, "1.0");
		}

		if (syncEnabled) {
			enqueueEmptyRequest(databaseName);
		}

		// The subclass prepare hook runs between two empty PUT requests to the sync endpoint.
		prepare();

		if (syncEnabled) {
			enqueueEmptyRequest(databaseName);
		}

		// A reopen delays the live query start by 3 s. Otherwise the start is still posted to the
		// handler, so it runs after setupDatabase returns.
		if (live) {
			if (reopen) {
				scheduleLiveQuery(3000);
			} else {
				scheduleLiveQuery(0);
			}

		}
	}

	/**
	 * Sends an asynchronous PUT with an empty body to the sync URL for this database. Failures are
	 * ignored and the response is only closed, so callers never see the outcome.
	 */
	private void enqueueEmptyRequest(String databaseName) {
		NetworkClient client = NetworkClient.getInstance();

		Request request = client.putRequest(getSyncUrl() + databaseName, RequestBody.create
				(null, new byte[0]));

		client.getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response) {
				response.close();
			}
		});
	}

	protected abstract View createView();

	// Database names must be lower case: an upper case letter becomes "0" plus its lower case form, and "0" becomes "00"
	private String encodeKey(String key) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < key.length(); i++) {
			int c = (int) key.charAt(i);
			if (c >= 65 && c <= 90) {
				builder.append("0").append((char) (c + 32));
			} else if (c == 48) {
				builder.append("00");
			} else {
				builder.append((char) c);
			}
		}

		return builder.toString();
	}

	protected abstract String getNamePrefix();

	public boolean add(T item) {
		return insertItem(item, System.currentTimeMillis());
	}

	/**
	 * An item that already has a document counts as success and is not rewritten. New documents
	 * get the id from idOf and identical createdTime and modifiedTime values.
	 */
	protected boolean insertItem(T item, long now) {
		String existingId = findDocumentId(item);
		if (existingId != null) {
			return true;
		}

		String documentId = idOf(item);
		Map<String, Object> valueMap = buildDocument(item, now);
		Document document = database.getDocument(documentId);
		try {
			//TODO 看一下putProperties抛的异常
			document.putProperties(valueMap);
			// Every successful write postpones sync to 30 s after the latest write.
			scheduleSync(30000);
			return true;
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns false when no document matches or the delete throws. The exception is silently
	 * dropped.
	 */
	public boolean remove(T item) {
		String existingId = findDocumentId(item);
		if (existingId == null) {
			return false;
		}

		Document document = database.getDocument(existingId);
		try {
			document.delete();

			scheduleSync(30000);
			return true;
		} catch (CouchbaseLiteException e) {
		}

		return false;
	}

	public boolean update(final T item) {
		String existingId = findDocumentId(item);

		// Returns false when no matching document exists or the write fails. save relies on this to
		// fall back to add.
		if (existingId == null) {
			return false;
		}

		Document document = database.getDocument(existingId);
		try {
			// The updater starts from the current revision's properties, lets the subclass
			// overwrite its fields and stamps a new modifiedTime. createdTime is carried over
			// unchanged.
			document.update(new Document.DocumentUpdater() {
				@Override
				public boolean update(UnsavedRevision newRevision) {
					Map<String, Object> properties = newRevision.getProperties();
					fillProperties(properties, item);

					properties.put("modifiedTime", formatTime(System.currentTimeMillis()));

					newRevision.setUserProperties(properties);

					scheduleSync(30000);
					return true;
				}
			});
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public boolean save(final T item) {
		if (!update(item)) {
			return add(item);
		}

		return true;
	}

	public boolean contains(T item) {
		return findDocumentId(item) != null;
	}

	protected abstract boolean isSameItem(T item1, T item2);

	protected abstract String idOf(T item);

	/**
	 * First checks for a stored document under idOf(item). Otherwise it scans the loaded items
	 * with isSameItem and returns the matched document's id, which can differ from idOf(item).
	 */
	protected String findDocumentId(T item) {
		String existingId = idOf(item);

		Document document = null;
		if (database.getExistingDocument(existingId) != null) {
			return existingId;
		}

		synchronized (items) {
			for (T oldItem : items) {
				if (isSameItem(item, oldItem)) {
					document = documentMap.get(oldItem);
					break;
				}
			}
		}

		return document != null ? document.getId() : null;
	}

	public void addOnDataChangeListener(DataChangeListener listener) {
		dataChangeListeners.add(listener);
	}

	public void removeOnDataChangeListener(DataChangeListener listener) {
		dataChangeListeners.remove(listener);
	}

	/**
	 * Returns the shared list, not a copy.
	 */
	public List<T> getItems() {
		return items;
	}

	// Sync

	public void scheduleSync(long delay) {
		// Removing the queued message debounces syncs. For example, writes at 0 s and 10 s produce
		// a single sync at 40 s.
		handler.removeMessages(MESSAGE_SYNC);
		handler.sendEmptyMessageDelayed(MESSAGE_SYNC, delay);
	}

	protected void scheduleConflictCheck() {
		handler.removeMessages(MESSAGE_CONFLICT_CHECK);
		// Debounced the same way, so a burst of replication changes leads to one check 60 s after
		// the last one.
		handler.sendEmptyMessageDelayed(MESSAGE_CONFLICT_CHECK, 60000);
	}

	/**
	 * Returns true only when sync is enabled and at least one pending document id is absent from
	 * the current database.
	 */
	public boolean hasPendingChanges() {
		if (pendingDocuments.size() > 0 && syncEnabled) {
			int count = 0;
			for (Document pendingDocument : pendingDocuments) {
				if (database.getExistingDocument(pendingDocument.getId()) != null) {
					continue;
				}
				++count;
			}
			return count > 0;
		}

		return false;
	}

	/**
	 * Copies each pending document that is missing from the current database, passing its
	 * properties through addSyncFields and then restoring the original timestamps. The list is
	 * cleared afterwards, including entries whose write threw.
	 */
	public void flushPending() {
		for (Document pendingDocument : pendingDocuments) {
			if (database.getExistingDocument(pendingDocument.getId()) != null) {
				continue;
			}

			Document document = database.getDocument(pendingDocument.getId());
			try {
				Map<String, Object> values = pendingDocument.getProperties();
				Map<String, Object> properties = addSyncFields(values);
				properties.put("modifiedTime", values.get("modifiedTime"));
				properties.put("createdTime", values.get("createdTime"));

				document.putProperties(properties);
			} catch (CouchbaseLiteException e) {
				e.printStackTrace();
			}
		}

		scheduleSync(30000);

		pendingDocuments.clear();
	}

	private void notifyDataChanged() {
		for (DataChangeListener listener : dataChangeListeners) {
			listener.onDataChange(items);
		}
	}

	private static final int MESSAGE_LIVE_QUERY = 2;
	private static final int MESSAGE_SYNC = 1;
	private static final int MESSAGE_CONFLICT_CHECK = 3;
	private static final int MESSAGE_NOTIFY_DATA_SET_CHANGED = 4;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs this object. All scheduled work and listener callbacks run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_LIVE_QUERY:
					startLiveQuery();
					break;

				case MESSAGE_SYNC:
					startSync();
					break;

				case MESSAGE_CONFLICT_CHECK:
					checkConflicts();
					break;

				case MESSAGE_NOTIFY_DATA_SET_CHANGED:
					notifyDataChanged();
					break;

				default:

					break;
			}
		}
	};

	private void scheduleLiveQuery(long delay) {
		handler.sendEmptyMessageDelayed(MESSAGE_LIVE_QUERY, delay);
	}

	/**
	 * The query is descending, so with the default view the newest createdTime comes first. A sync
	 * starts right away, which does nothing when sync is disabled.
	 */
	private void startLiveQuery() {
		items.clear();
		documentMap.clear();

		com.couchbase.lite.Query query = view.createQuery();
		query.setDescending(true);
		query.setAllDocsMode(com.couchbase.lite.Query.AllDocsMode.ALL_DOCS);

		liveQuery = query.toLiveQuery();

		liveQuery.addChangeListener(new LiveQuery.ChangeListener() {
			@Override
			public void changed(LiveQuery.ChangeEvent event) {
				onQueryChanged(event);
			}
		});

		liveQuery.start();

		startSync();
	}

	private void onQueryChanged(LiveQuery.ChangeEvent event) {
		// Ignores events from a live query that has since been replaced.
		if (!liveQuery.equals(event.getSource())) {
			return;
		}

		long start = System.currentTimeMillis();

		rows = liveQuery.getRows();
		if (!syncEnabled) {
			pendingDocuments.clear();
		}

		// The new list and map are built first and swapped in under the lock, so readers never see
		// a half-filled list. Rows without properties, or rows that parseItem rejects with null,
		// are skipped.
		ArrayList<T> newItems = new ArrayList<>();
		HashMap<T, Document> newDocumentMap = new HashMap<>();
		for (Iterator<QueryRow> it = rows; it.hasNext(); ) {
			QueryRow row = it.next();
			Document document = row.getDocument();
			if (document != null && document.getProperties() != null) {
				T item = parseItem(document.getProperties());
				if (item == null) {
					continue;
				}
				newDocumentMap.put(item, row.getDocument());
				newItems.add(item);

				if (!syncEnabled) {
					pendingDocuments.add(document);
				}
			}
		}
		synchronized (items) {
			items.clear();
			documentMap.clear();
			items.addAll(newItems);
			documentMap.putAll(newDocumentMap);
		}

		onItemsLoaded(items, documentMap);

		// Notification is posted to the handler rather than called directly, so listeners run on
		// the handler's thread after onItemsLoaded.
		handler.sendEmptyMessage(MESSAGE_NOTIFY_DATA_SET_CHANGED);
	}

	private void startSync() {
		if (!syncEnabled) {
			return;
		}

		Logger.d("SyncBase", "start sync");

		// A null id list pulls every document. The push then starts without waiting for the pull
		// to finish.
		startPull((List<String>) null, null);

		startPush();
	}

	private void addCookies(Replication replication) {
		NetworkClient client = NetworkClient.getInstance();
		List<Cookie> cookies = client.getCookies(getSyncUrl());
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				// Copies each cookie stored for the sync URL into the replication with path "/"
				// and a max age of 604800 s, which is 7 days.
				replication.setCookie(cookie.name(), cookie.value(), "/", 604800, false, false);
			}
		}
	}

	protected void startPush() {
		try {
			URL url = new URL(getSyncUrl() + databaseName + "/");
			Replication replication = database.createPushReplication(url);
			replication.addChangeListener(new Replication.ChangeListener() {
				@Override
				public void changed(Replication.ChangeEvent event) {
					onPushChanged(event);
				}
			});
			addCookies(replication);
			replication.start();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Errors are only logged. Any change count above zero schedules a conflict check.
	 */
	private void onPushChanged(Replication.ChangeEvent event) {
		if (event.getError() != null) {
			Logger.d("SyncBase", event.getError().toString());
		} else {
			if (event.getChangeCount() > 0) {
				scheduleConflictCheck();
			}
		}
	}

	protected abstract Map<String, Object> addSyncFields(Map<String, Object> fields);

	/**
	 * A supplied listener replaces the default one rather than adding to it.
	 */
	protected void startPull(List<String> docIds, final Replication.ChangeListener changeListener) {
		try {
			URL url = new URL(getSyncUrl() + databaseName + "/");
			Replication replication = database.createPullReplication(url);
			replication.addChangeListener(changeListener != null ? changeListener : new ReplicationChangeListener());
			addCookies(replication);

			if (docIds != null) {
				replication.setDocIds(docIds);
			}

			replication.start();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	protected void checkConflicts() {
		com.couchbase.lite.Query allDocumentsQuery = database.createAllDocumentsQuery();
		// ONLY_CONFLICTS limits the rows to documents that have more than one current revision.
		allDocumentsQuery.setAllDocsMode(com.couchbase.lite.Query.AllDocsMode.ONLY_CONFLICTS);

		try {
			for (Iterator<QueryRow> it = allDocumentsQuery.run(); it.hasNext(); ) {
				QueryRow row = it.next();

				if (row.getConflictingRevisions().size() > 0) {
					resolveConflicts(row.getConflictingRevisions());
				}
			}
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks the revision with the greatest modifiedTime string. Because formatTime writes
	 * zero-padded fields in GMT, string order matches time order, so "09:..." sorts before
	 * "10:...". A strict comparison keeps the earliest index on ties. Every other revision then
	 * has deleteDocument called on it.
	 */
	private void resolveConflicts(List<SavedRevision> revisions) {
		SavedRevision bestRevision = revisions.get(0);
		Logger.d("SyncBase", "revision 0 " + bestRevision);
		for (int i = 1; i < revisions.size(); i++) {
			SavedRevision revision = revisions.get(i);
			Logger.d("SyncBase", "revision " + i + " " + revision);
			String time = (String) revision.getProperty("modifiedTime");

			if (time.compareTo((String) bestRevision.getProperty("modifiedTime")) > 0) {
				bestRevision = revision;
			}
		}

		Logger.d("SyncBase", "revision best " + bestRevision);

		for (SavedRevision revision : revisions) {
			if (revision != bestRevision) {
				try {
					revision.deleteDocument();
				} catch (CouchbaseLiteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private String getSyncUrl() {
		return ServerUrls.getUserCenterBaseUrl() + "/sync/";
	}

	/**
	 * Default pull listener, which behaves exactly like onPushChanged.
	 */
	private class ReplicationChangeListener implements Replication.ChangeListener {
		@Override
		public void changed(Replication.ChangeEvent event) {
			if (event.getError() != null) {
				Logger.d("SyncBase", event.getError().toString());
			} else {
				if (event.getChangeCount() > 0) {
					scheduleConflictCheck();
				}
			}
		}
	}

	/**
	 * Called after each swap of items and documentMap, and before listeners are notified.
	 */
	abstract protected void onItemsLoaded(List<T> items, Map<T, Document> documents);

	abstract protected void prepare();

	/**
	 * Returning null skips that row.
	 */
	abstract protected T parseItem(Map<String, Object> vals);

	abstract protected Map<String, Object> toMap(T item);

	/**
	 * Writes the item's fields into the existing properties during update. toMap is used only for
	 * new documents.
	 */
	abstract protected void fillProperties(Map<String, Object> properties, T item);

	private Map<String, Object> buildDocument(T item, long now) {
		Map<String, Object> valueMap = toMap(item);

		String dateTime0 = formatTime(now);
		valueMap.put("modifiedTime", dateTime0);
		valueMap.put("createdTime", dateTime0);

		return valueMap;
	}

	/**
	 * The format has one-second precision, so two writes in the same second get equal stamps, and
	 * conflict resolution then keeps the earlier revision.
	 */
	protected String formatTime(long time) {
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateTimeFormat.setTimeZone(TimeZone.getTimeZone("gmt"));

		String dateTime0 = dateTimeFormat.format(new Date(time));
		return dateTime0;
	}
}
