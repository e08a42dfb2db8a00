// Stand-in for Couchbase Lite 1.x (see Database): a stored revision of a document. A document has
// one leaf revision, or several when replication brought in conflicting ones.
package com.couchbase.lite;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SavedRevision {
    private final Database database;
    final String documentId;
    final String revisionId;
    final boolean deleted;
    /** The user properties, without _id and _rev. */
    final Map<String, Object> body;
    /** This revision's id and those of its ancestors, newest first. */
    final List<String> history;
    final long sequence;

    SavedRevision(Database database, String documentId, String revisionId, boolean deleted,
                  Map<String, Object> body, List<String> history, long sequence) {
        this.database = database;
        this.documentId = documentId;
        this.revisionId = revisionId;
        this.deleted = deleted;
        this.body = body;
        this.history = history;
        this.sequence = sequence;
    }

    int generation() {
        return Database.generationOf(revisionId);
    }

    public String getId() {
        return revisionId;
    }

    public boolean isDeletion() {
        return deleted;
    }

    /** The properties with _id and _rev (and _deleted for a deletion). */
    public Map<String, Object> getProperties() {
        Map<String, Object> properties = new LinkedHashMap<>(Database.deepCopy(body));
        properties.put("_id", documentId);
        properties.put("_rev", revisionId);
        if (deleted) {
            properties.put("_deleted", true);
        }
        return Collections.unmodifiableMap(properties);
    }

    public Object getProperty(String key) {
        return getProperties().get(key);
    }

    /** Adds a deletion on top of this revision; for a conflicting revision this ends its branch. */
    public SavedRevision deleteDocument() throws CouchbaseLiteException {
        return database.putRevision(documentId, revisionId, new LinkedHashMap<String, Object>(), true);
    }

    @Override
    public String toString() {
        return "{" + documentId + " #" + revisionId + (deleted ? " DEL" : "") + "}";
    }
}
