// Stand-in for Couchbase Lite 1.x (see Database): one row of a query, for one document.
package com.couchbase.lite;

import java.util.List;

public class QueryRow {
    private final Database database;
    private final String documentId;
    final Object key;
    final Object value;
    final String revisionId;

    QueryRow(Database database, String documentId, String revisionId, Object key, Object value) {
        this.database = database;
        this.documentId = documentId;
        this.revisionId = revisionId;
        this.key = key;
        this.value = value;
    }

    /** The row's document, or null when it has been deleted since. */
    public Document getDocument() {
        return database.getExistingDocument(documentId);
    }

    /** The live leaf revisions of the document, the winning one first. */
    public List<SavedRevision> getConflictingRevisions() {
        return database.liveLeaves(documentId);
    }

    /** What identifies the row's content, to tell whether a query result has changed. */
    String signature() {
        return documentId + "\u0000" + revisionId + "\u0000" + key + "\u0000" + value;
    }
}
