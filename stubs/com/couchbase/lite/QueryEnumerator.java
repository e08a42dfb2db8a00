// Stand-in for Couchbase Lite 1.x (see Database): the rows of one query result, in order.
package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

public class QueryEnumerator implements Iterator<QueryRow> {
    private final List<QueryRow> rows;
    private int next;

    QueryEnumerator(List<QueryRow> rows) {
        this.rows = rows;
    }

    public int getCount() {
        return rows.size();
    }

    @Override
    public boolean hasNext() {
        return next < rows.size();
    }

    @Override
    public QueryRow next() {
        return rows.get(next++);
    }
}
