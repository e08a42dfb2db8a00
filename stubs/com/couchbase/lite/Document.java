// Stand-in for Couchbase Lite 1.x (see Database): a document, read through its winning
// revision. Each save adds a revision on top of the current one; saving without the current
// revision id fails with a conflict (409), as in the real store.
package com.couchbase.lite;

import java.util.Map;

public class Document {
    /** Changes a document; returning false saves nothing. */
    public interface DocumentUpdater {
        boolean update(UnsavedRevision newRevision);
    }

    private final Database database;
    private final String id;

    Document(Database database, String id) {
        this.database = database;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Database getDatabase() {
        return database;
    }

    /** The current properties with _id and _rev, or null when the document has none yet. */
    public Map<String, Object> getProperties() {
        SavedRevision current = database.winner(id);
        return current == null ? null : current.getProperties();
    }

    public Object getProperty(String key) {
        Map<String, Object> properties = getProperties();
        return properties == null ? null : properties.get(key);
    }

    /**
     * Saves properties as a new revision. They must carry the current revision as "_rev" when the
     * document exists ("_deleted": true saves a deletion).
     */
    public SavedRevision putProperties(Map<String, Object> properties) throws CouchbaseLiteException {
        Object parent = properties.get("_rev");
        boolean deleted = Boolean.TRUE.equals(properties.get("_deleted"));
        return database.putRevision(id, parent == null ? null : parent.toString(), properties, deleted);
    }

    public boolean delete() throws CouchbaseLiteException {
        SavedRevision current = database.winner(id);
        if (current == null || current.deleted) {
            throw new CouchbaseLiteException("Document not found: " + id, 404);
        }
        current.deleteDocument();
        return true;
    }

    /** Runs updater on the current properties and saves the result, trying again on a conflict. */
    public SavedRevision update(DocumentUpdater updater) throws CouchbaseLiteException {
        while (true) {
            SavedRevision current = database.winner(id);
            String parent = current == null || current.deleted ? null : current.revisionId;
            Map<String, Object> properties = new java.util.LinkedHashMap<>();
            if (parent != null) {
                properties.putAll(current.getProperties());
            } else {
                properties.put("_id", id);
            }
            UnsavedRevision revision = new UnsavedRevision(this, parent, properties);
            if (!updater.update(revision)) {
                return null;
            }
            try {
                return revision.save();
            } catch (CouchbaseLiteException e) {
                if (e.getCode() != 409) {
                    throw e;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "Document[" + id + "]";
    }
}
