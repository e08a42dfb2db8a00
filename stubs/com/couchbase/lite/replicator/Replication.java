// Stand-in for Couchbase Lite 1.x replication (see com.couchbase.lite.Database). Copies revisions
// between the local database and a remote one over HTTP, in a subset of the CouchDB replication
// protocol: both directions first GET <remote> (the database must exist); a push then POSTs the
// leaf revisions saved since its last checkpoint to <remote>_bulk_docs as
// {"new_edits":false,"docs":[{_id,_rev,_deleted?,_revisions:{start,ids},...}]}; a pull GETs
// <remote>_changes?since=<checkpoint>&include_docs=true&style=all_docs&revs=true (with
// filter=_doc_ids&doc_ids=[...] when setDocIds was called) and stores each result's "doc" with its
// _revisions history. Cookies set with setCookie go in a Cookie header. It runs once per start()
// on its own thread and then sends one change event on the main thread: the number of revisions
// moved, or the error (for instance when the server can't be reached).
package com.couchbase.lite.replicator;

import android.os.Handler;
import android.os.Looper;

import com.couchbase.lite.Database;
import com.couchbase.lite.SavedRevision;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Replication {
    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    /** Where a replication stands when it sends an event. */
    public enum ReplicationStatus {
        /**
         * This stub has only two statuses; Couchbase Lite also has REPLICATION_OFFLINE and
         * REPLICATION_ACTIVE and moves between them as a replication runs.
         */
        REPLICATION_STOPPED, REPLICATION_IDLE
    }

    public static class ChangeEvent {
        private final Replication source;
        private final int changeCount;
        private final Throwable error;

        ChangeEvent(Replication source, int changeCount, Throwable error) {
            this.source = source;
            this.changeCount = changeCount;
            this.error = error;
        }

        public Replication getSource() {
            return source;
        }

        /** The number of revisions moved. */
        public int getChangeCount() {
            return changeCount;
        }

        /** The one event is sent once the run has ended. */
        public ReplicationStatus getStatus() {
            // This stub always gives REPLICATION_STOPPED, whereas Couchbase Lite sends events with
            // the current status, such as ACTIVE while revisions are moving.
            return ReplicationStatus.REPLICATION_STOPPED;
        }

        /** Why the replication failed, or null. */
        public Throwable getError() {
            return error;
        }
    }

    private final Database database;
    private final URL remote;
    private final boolean pull;
    private final CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> cookies = new LinkedHashMap<>();
    private List<String> docIds;
    private volatile boolean running;

    public Replication(Database database, URL remote, boolean pull) {
        this.database = database;
        this.remote = remote;
        this.pull = pull;
    }

    public boolean isPull() {
        return pull;
    }

    public boolean isRunning() {
        return running;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /** Sends this cookie with each request; a cookie whose maxAge has run out is dropped. */
    public void setCookie(String name, String value, String path, long maxAge, boolean secure, boolean httpOnly) {
        // Path, secure and httpOnly are ignored here, and maxAge only decides whether the cookie
        // is removed or kept; Couchbase Lite stores the cookie with those attributes and an expiry
        // derived from maxAge.
        if (maxAge <= 0) {
            cookies.remove(name);
        } else {
            cookies.put(name, value);
        }
    }

    /** Limits the replication to these documents. */
    public void setDocIds(List<String> docIds) {
        this.docIds = docIds;
    }

    /**
     * Each start runs one pass and then stops; this stub has no continuous mode, which Couchbase
     * Lite's replication offers through setContinuous.
     */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        new Thread(() -> {
            int count = 0;
            Throwable error = null;
            try {
                request("GET", remote, null);
                count = pull ? pull() : push();
            } catch (IOException | JSONException | RuntimeException e) {
                error = e;
            }
            final ChangeEvent event = new ChangeEvent(this, count, error);
            new Handler(Looper.getMainLooper()).post(() -> {
                running = false;
                for (ChangeListener listener : listeners) {
                    listener.changed(event);
                }
            });
        }, "Replication " + remote).start();
    }

    private String checkpointKey() {
        return (pull ? "pull " : "push ") + remote + (docIds == null ? "" : " " + docIds);
    }

    private int push() throws IOException, JSONException {
        Object checkpoint = database.getCheckpoint(checkpointKey());
        long since = checkpoint instanceof Number ? ((Number) checkpoint).longValue() : 0;
        List<SavedRevision> revisions = database.changesSince(since, docIds);
        if (revisions.isEmpty()) {
            return 0;
        }
        JSONArray docs = new JSONArray();
        long last = since;
        for (SavedRevision revision : revisions) {
            docs.put(Database.revisionToJson(revision));
            last = Math.max(last, Database.sequenceOf(revision));
        }
        JSONObject body = new JSONObject().put("new_edits", false).put("docs", docs);
        // Every changed leaf is posted at once, whereas Couchbase Lite's push first asks the
        // remote with _revs_diff which revisions it lacks and sends only those.
        request("POST", new URL(remote, "_bulk_docs"), body.toString());
        database.setCheckpoint(checkpointKey(), last);
        return revisions.size();
    }

    private int pull() throws IOException, JSONException {
        Object checkpoint = database.getCheckpoint(checkpointKey());
        StringBuilder query = new StringBuilder("_changes?include_docs=true&style=all_docs&revs=true&since=")
                .append(URLEncoder.encode(checkpoint == null ? "0" : checkpoint.toString(), "UTF-8"));
        if (docIds != null) {
            query.append("&filter=_doc_ids&doc_ids=").append(URLEncoder.encode(new JSONArray(docIds).toString(), "UTF-8"));
        }
        JSONObject changes = new JSONObject(request("GET", new URL(remote, query.toString()), null));
        JSONArray results = changes.getJSONArray("results");
        int count = 0;
        for (int i = 0; i < results.length(); i++) {
            JSONObject doc = results.getJSONObject(i).optJSONObject("doc");
            if (doc == null) {
                continue;
            }
            String revisionId = doc.getString("_rev");
            List<String> history = new ArrayList<>();
            JSONObject revisions = doc.optJSONObject("_revisions");
            if (revisions != null) {
                int generation = revisions.getInt("start");
                JSONArray ids = revisions.getJSONArray("ids");
                for (int j = 0; j < ids.length(); j++) {
                    history.add((generation - j) + "-" + ids.getString(j));
                }
            } else {
                history.add(revisionId);
            }
            if (database.insertRevision(doc.getString("_id"), revisionId, doc.optBoolean("_deleted"),
                    Database.fromJson(doc), history)) {
                count++;
            }
        }
        if (changes.has("last_seq")) {
            database.setCheckpoint(checkpointKey(), changes.get("last_seq").toString());
        }
        return count;
    }

    private String request(String method, URL url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Accept", "application/json");
            if (!cookies.isEmpty()) {
                StringBuilder header = new StringBuilder();
                for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                    if (header.length() > 0) {
                        header.append("; ");
                    }
                    header.append(cookie.getKey()).append('=').append(cookie.getValue());
                }
                connection.setRequestProperty("Cookie", header.toString());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status + " from " + method + " " + url);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
