// Stand-in for Couchbase Lite 1.x (see Database): a query over a view (rows in key order) or over
// all documents (one row per document, in id order, or only the conflicted ones), ascending or
// descending.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {
    public enum AllDocsMode {
        ALL_DOCS, ONLY_CONFLICTS
    }

    final Database database;
    final View view;
    boolean descending;
    AllDocsMode allDocsMode = AllDocsMode.ALL_DOCS;

    Query(Database database, View view) {
        this.database = database;
        this.view = view;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public boolean isDescending() {
        return descending;
    }

    /** For a query over all documents; a view query ignores it. */
    public void setAllDocsMode(AllDocsMode mode) {
        this.allDocsMode = mode;
    }

    public AllDocsMode getAllDocsMode() {
        return allDocsMode;
    }

    public QueryEnumerator run() throws CouchbaseLiteException {
        return new QueryEnumerator(rows());
    }

    List<QueryRow> rows() {
        List<QueryRow> rows;
        if (view != null) {
            rows = view.rows();
        } else {
            rows = new ArrayList<>();
            for (SavedRevision revision : database.liveWinners()) {
                if (allDocsMode == AllDocsMode.ONLY_CONFLICTS && database.liveLeaves(revision.documentId).size() < 2) {
                    continue;
                }
                rows.add(new QueryRow(database, revision.documentId, revision.revisionId, revision.documentId, null));
            }
        }
        if (descending) {
            Collections.reverse(rows);
        }
        return rows;
    }

    public LiveQuery toLiveQuery() {
        return new LiveQuery(this);
    }
}
