// Stand-in for Couchbase Lite 1.x (see Database): a query that runs again after each change to
// its database and tells its listeners, on the main thread, whenever its rows differ from the
// last result (the first result always counts as a change).
package com.couchbase.lite;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveQuery extends Query {
    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    public static class ChangeEvent {
        private final LiveQuery source;
        private final List<QueryRow> rows;

        ChangeEvent(LiveQuery source, List<QueryRow> rows) {
            this.source = source;
            this.rows = rows;
        }

        public LiveQuery getSource() {
            return source;
        }

        public QueryEnumerator getRows() {
            return new QueryEnumerator(rows);
        }

        public Throwable getError() {
            return null;
        }
    }

    private final CopyOnWriteArrayList<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable update = this::update;
    private List<QueryRow> rows;
    private List<String> signatures;
    private boolean started;

    LiveQuery(Query query) {
        super(query.database, query.view);
        descending = query.descending;
        allDocsMode = query.allDocsMode;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        database.addLiveQuery(this);
        changed();
    }

    public void stop() {
        started = false;
        database.removeLiveQuery(this);
        handler.removeCallbacks(update);
    }

    /** The latest rows; runs the query first if it hasn't run yet. */
    public QueryEnumerator getRows() {
        if (rows == null) {
            rows = rows();
        }
        return new QueryEnumerator(rows);
    }

    /** Called by the database after a change: runs the query again on the main thread. */
    void changed() {
        handler.removeCallbacks(update);
        handler.post(update);
    }

    private void update() {
        if (!started) {
            return;
        }
        List<QueryRow> newRows = rows();
        List<String> newSignatures = new ArrayList<>();
        for (QueryRow row : newRows) {
            newSignatures.add(row.signature());
        }
        if (newSignatures.equals(signatures)) {
            return;
        }
        rows = newRows;
        signatures = newSignatures;
        ChangeEvent event = new ChangeEvent(this, newRows);
        for (ChangeListener listener : listeners) {
            listener.changed(event);
        }
    }
}
