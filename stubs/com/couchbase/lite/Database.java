// Stand-in for Couchbase Lite 1.x. The served 1.4.1 keeps its data in a native SQLite library
// built only for Android ABIs and Linux x86, so it can't open a database on this JVM; this small
// replacement does the same work in plain Java. A database is a directory under the app's files
// dir holding one JSON file per document (its leaf revisions with their histories) and _db.json
// (the last sequence number and the replication checkpoints), so data survives a restart.
// Documents have revisions "<generation>-<digest>"; replication can bring in conflicting leaf
// revisions, and the winner is the live one with the highest generation, then the highest id.
// Views run their map function over the live documents; live queries follow every change.
package com.couchbase.lite;

import com.couchbase.lite.replicator.Replication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Database {
    private static final int MAX_HISTORY = 50;

    private final Manager manager;
    private final String name;
    private final File directory;
    private final File documentsDirectory;
    /** Leaf revisions of each document, by document id (sorted, for all-docs queries). */
    private final TreeMap<String, List<SavedRevision>> leaves = new TreeMap<>();
    private final Map<String, Document> documents = new HashMap<>();
    private final Map<String, View> views = new HashMap<>();
    private final Map<String, Object> checkpoints = new HashMap<>();
    private final CopyOnWriteArrayList<LiveQuery> liveQueries = new CopyOnWriteArrayList<>();
    private long lastSequence;

    Database(Manager manager, String name, File directory) throws CouchbaseLiteException {
        this.manager = manager;
        this.name = name;
        this.directory = directory;
        this.documentsDirectory = new File(directory, "docs");
        if (!documentsDirectory.isDirectory() && !documentsDirectory.mkdirs()) {
            throw new CouchbaseLiteException("Cannot create " + documentsDirectory, 500);
        }
        load();
    }

    public String getName() {
        return name;
    }

    /** Stops the live queries; the next Manager.getDatabase opens the database again. */
    public void close() {
        for (LiveQuery query : liveQueries) {
            query.stop();
        }
        manager.forget(this);
    }

    public synchronized int getDocumentCount() {
        return liveWinners().size();
    }

    /** The document of this id, whether or not it has been saved yet. */
    public synchronized Document getDocument(String id) {
        Document document = documents.get(id);
        if (document == null) {
            document = new Document(this, id);
            documents.put(id, document);
        }
        return document;
    }

    /** The document of this id, or null when it doesn't exist or has been deleted. */
    public synchronized Document getExistingDocument(String id) {
        SavedRevision current = winner(id);
        return current == null || current.deleted ? null : getDocument(id);
    }

    public synchronized View getView(String viewName) {
        View view = views.get(viewName);
        if (view == null) {
            view = new View(this, viewName);
            views.put(viewName, view);
        }
        return view;
    }

    public Query createAllDocumentsQuery() {
        return new Query(this, null);
    }

    public Replication createPushReplication(URL remote) {
        return new Replication(this, remote, false);
    }

    public Replication createPullReplication(URL remote) {
        return new Replication(this, remote, true);
    }

    // Revisions

    static int generationOf(String revisionId) {
        try {
            return Integer.parseInt(revisionId.substring(0, revisionId.indexOf('-')));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The winning leaf revision of a document (possibly a deletion), or null if it has none. */
    synchronized SavedRevision winner(String id) {
        List<SavedRevision> list = leaves.get(id);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The live leaf revisions of a document, the winner first. */
    synchronized List<SavedRevision> liveLeaves(String id) {
        List<SavedRevision> live = new ArrayList<>();
        List<SavedRevision> list = leaves.get(id);
        if (list != null) {
            for (SavedRevision revision : list) {
                if (!revision.deleted) {
                    live.add(revision);
                }
            }
        }
        return live;
    }

    /** The winning revisions of the live documents, in document id order. */
    synchronized List<SavedRevision> liveWinners() {
        List<SavedRevision> winners = new ArrayList<>();
        for (List<SavedRevision> list : leaves.values()) {
            if (!list.isEmpty() && !list.get(0).deleted) {
                winners.add(list.get(0));
            }
        }
        return winners;
    }

    /**
     * Saves a new revision of a document on top of parentRevisionId, which must be a leaf; with no
     * parent the document must not exist or be deleted. Keys starting with '_' are not stored.
     */
    synchronized SavedRevision putRevision(String id, String parentRevisionId, Map<String, Object> properties,
                                           boolean deleted) throws CouchbaseLiteException {
        List<SavedRevision> list = leaves.get(id);
        if (list == null) {
            list = new ArrayList<>();
        }
        SavedRevision parent = null;
        if (parentRevisionId == null) {
            if (!list.isEmpty() && !list.get(0).deleted) {
                throw new CouchbaseLiteException("Document update conflict: " + id, 409);
            }
            if (!list.isEmpty()) {
                parent = list.get(0);
            }
        } else {
            for (SavedRevision leaf : list) {
                if (leaf.revisionId.equals(parentRevisionId)) {
                    parent = leaf;
                }
            }
            if (parent == null) {
                throw new CouchbaseLiteException("Document update conflict: " + id, 409);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            if (!entry.getKey().startsWith("_")) {
                body.put(entry.getKey(), deepCopy(entry.getValue()));
            }
        }
        if (deleted) {
            body.clear();
        }
        String content = toJson(body).toString();
        try {
            // Stored as read back: numbers come back as Integer, Long or Double.
            body = fromJson(new JSONObject(content));
        } catch (JSONException e) {
            throw new CouchbaseLiteException("Not JSON: " + id, 400);
        }
        int generation = parent == null ? 1 : parent.generation() + 1;
        String revisionId = generation + "-" + digest((parent == null ? "" : parent.revisionId) + (deleted ? "D" : "") + content);
        List<String> history = new ArrayList<>();
        history.add(revisionId);
        if (parent != null) {
            history.addAll(parent.history);
        }
        SavedRevision revision = new SavedRevision(this, id, revisionId, deleted, body,
                new ArrayList<>(history.subList(0, Math.min(history.size(), MAX_HISTORY))), ++lastSequence);
        if (parent != null) {
            list.remove(parent);
        }
        list.add(revision);
        store(id, list);
        return revision;
    }

    /**
     * Adds a revision that came from elsewhere, with its history (newest first). It replaces the
     * local leaf it descends from, or else stands beside the others as a conflict. Returns false
     * when the revision is already known.
     */
    public synchronized boolean insertRevision(String id, String revisionId, boolean deleted,
                                               Map<String, Object> properties, List<String> history) {
        List<SavedRevision> list = leaves.get(id);
        if (list == null) {
            list = new ArrayList<>();
        }
        for (SavedRevision leaf : list) {
            if (leaf.history.contains(revisionId)) {
                return false;
            }
        }
        for (Iterator<SavedRevision> it = list.iterator(); it.hasNext(); ) {
            if (history.contains(it.next().revisionId)) {
                it.remove();
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            if (!entry.getKey().startsWith("_") && !deleted) {
                body.put(entry.getKey(), deepCopy(entry.getValue()));
            }
        }
        List<String> ownHistory = new ArrayList<>(history);
        if (ownHistory.isEmpty() || !ownHistory.get(0).equals(revisionId)) {
            ownHistory.add(0, revisionId);
        }
        list.add(new SavedRevision(this, id, revisionId, deleted, body,
                new ArrayList<>(ownHistory.subList(0, Math.min(ownHistory.size(), MAX_HISTORY))), ++lastSequence));
        store(id, list);
        return true;
    }

    /** The leaf revisions saved after sequence since (of the given documents only, if not null). */
    public synchronized List<SavedRevision> changesSince(long since, Collection<String> documentIds) {
        List<SavedRevision> changes = new ArrayList<>();
        for (Map.Entry<String, List<SavedRevision>> entry : leaves.entrySet()) {
            if (documentIds != null && !documentIds.contains(entry.getKey())) {
                continue;
            }
            for (SavedRevision revision : entry.getValue()) {
                if (revision.sequence > since) {
                    changes.add(revision);
                }
            }
        }
        return changes;
    }

    /** A revision in the form a replication sends: properties with _id, _rev and _revisions. */
    public static JSONObject revisionToJson(SavedRevision revision) {
        try {
            JSONObject json = (JSONObject) toJson(revision.getProperties());
            JSONArray ids = new JSONArray();
            for (String ancestor : revision.history) {
                ids.put(ancestor.substring(ancestor.indexOf('-') + 1));
            }
            json.put("_revisions", new JSONObject().put("start", revision.generation()).put("ids", ids));
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static long sequenceOf(SavedRevision revision) {
        return revision.sequence;
    }

    public synchronized Object getCheckpoint(String key) {
        return checkpoints.get(key);
    }

    public synchronized void setCheckpoint(String key, Object value) {
        checkpoints.put(key, value);
        storeMeta();
    }

    // Live queries

    void addLiveQuery(LiveQuery query) {
        liveQueries.addIfAbsent(query);
    }

    void removeLiveQuery(LiveQuery query) {
        liveQueries.remove(query);
    }

    // Storage

    private void store(String id, List<SavedRevision> list) {
        // Winner first: live before deleted, then higher generation, then higher revision id.
        list.sort((a, b) -> {
            if (a.deleted != b.deleted) {
                return a.deleted ? 1 : -1;
            }
            if (a.generation() != b.generation()) {
                return Integer.compare(b.generation(), a.generation());
            }
            return b.revisionId.compareTo(a.revisionId);
        });
        leaves.put(id, list);
        try {
            JSONArray array = new JSONArray();
            for (SavedRevision revision : list) {
                array.put(new JSONObject()
                        .put("rev", revision.revisionId)
                        .put("deleted", revision.deleted)
                        .put("seq", revision.sequence)
                        .put("history", new JSONArray(revision.history))
                        .put("body", toJson(revision.body)));
            }
            write(new File(documentsDirectory, encode(id) + ".json"), new JSONObject().put("id", id).put("leaves", array));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        storeMeta();
        for (LiveQuery query : liveQueries) {
            query.changed();
        }
    }

    private void storeMeta() {
        try {
            write(new File(directory, "_db.json"), new JSONObject()
                    .put("lastSequence", lastSequence)
                    .put("checkpoints", toJson(checkpoints)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load() throws CouchbaseLiteException {
        try {
            File meta = new File(directory, "_db.json");
            if (meta.exists()) {
                JSONObject json = read(meta);
                lastSequence = json.getLong("lastSequence");
                checkpoints.putAll(fromJson(json.getJSONObject("checkpoints")));
            }
            File[] files = documentsDirectory.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (!file.getName().endsWith(".json")) {
                    continue;
                }
                JSONObject json = read(file);
                String id = json.getString("id");
                JSONArray array = json.getJSONArray("leaves");
                List<SavedRevision> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject leaf = array.getJSONObject(i);
                    List<String> history = new ArrayList<>();
                    JSONArray historyArray = leaf.getJSONArray("history");
                    for (int j = 0; j < historyArray.length(); j++) {
                        history.add(historyArray.getString(j));
                    }
                    list.add(new SavedRevision(this, id, leaf.getString("rev"), leaf.getBoolean("deleted"),
                            fromJson(leaf.getJSONObject("body")), history, leaf.getLong("seq")));
                }
                leaves.put(id, list);
            }
        } catch (IOException | JSONException e) {
            throw new CouchbaseLiteException("Cannot read database " + name, e);
        }
    }

    private static void write(File file, JSONObject json) {
        File temporary = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temporary)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
        if (!temporary.renameTo(file)) {
            throw new IllegalStateException("Cannot write " + file);
        }
    }

    private static JSONObject read(File file) throws IOException, JSONException {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < bytes.length) {
                int n = in.read(bytes, offset, bytes.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
        }
        return new JSONObject(new JSONTokener(new String(bytes, StandardCharsets.UTF_8)));
    }

    /** The file name of a document; a long id is shortened with its digest (the id is in the file). */
    private static String encode(String id) {
        try {
            String name = URLEncoder.encode(id, "UTF-8");
            return name.length() <= 200 ? name : name.substring(0, 150) + "-" + digest(id);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // JSON values: maps, lists, strings, numbers, booleans and null.

    public static Object toJson(Object value) {
        try {
            if (value instanceof Map) {
                JSONObject json = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                }
                return json;
            }
            if (value instanceof Collection) {
                JSONArray json = new JSONArray();
                for (Object item : (Collection<?>) value) {
                    json.put(toJson(item));
                }
                return json;
            }
            if (value == null) {
                return JSONObject.NULL;
            }
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                return value;
            }
            return JSONObject.wrap(value);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not a JSON value: " + value, e);
        }
    }

    public static Map<String, Object> fromJson(JSONObject json) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, fromJsonValue(json.opt(key)));
        }
        return map;
    }

    private static Object fromJsonValue(Object value) {
        if (value instanceof JSONObject) {
            return fromJson((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJsonValue(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    @SuppressWarnings("unchecked")
    static <T> T deepCopy(T value) {
        if (value instanceof Map || value instanceof Collection) {
            Object json = toJson(value);
            return (T) fromJsonValue(json);
        }
        return value;
    }

    @Override
    public String toString() {
        return "Database[" + name + "]";
    }
}
