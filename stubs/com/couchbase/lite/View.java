// Stand-in for Couchbase Lite 1.x (see Database): a view, whose map function turns each live
// document into rows sorted by key (null < false < true < numbers < strings < arrays < maps),
// then by document id.
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class View {
    private final Database database;
    private final String name;
    private Mapper mapper;
    private String version;

    View(Database database, String name) {
        this.database = database;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Sets the map function; returns whether it replaced one of another version. */
    public boolean setMap(Mapper mapper, String version) {
        boolean changed = this.version != null && !this.version.equals(version);
        this.mapper = mapper;
        this.version = version;
        return changed;
    }

    public Query createQuery() {
        return new Query(database, this);
    }

    /** The rows of the view over the documents now stored, in key order. */
    List<QueryRow> rows() {
        final List<QueryRow> rows = new ArrayList<>();
        if (mapper == null) {
            return rows;
        }
        for (final SavedRevision revision : database.liveWinners()) {
            Map<String, Object> document = Collections.unmodifiableMap(revision.getProperties());
            mapper.map(document, (key, value) -> rows.add(
                    new QueryRow(database, revision.documentId, revision.revisionId, key, value)));
        }
        Collections.sort(rows, (a, b) -> {
            int byKey = compareKeys(a.key, b.key);
            return byKey != 0 ? byKey : a.signature().compareTo(b.signature());
        });
        return rows;
    }

    static int compareKeys(Object a, Object b) {
        int typeA = typeRank(a);
        int typeB = typeRank(b);
        if (typeA != typeB) {
            return Integer.compare(typeA, typeB);
        }
        switch (typeA) {
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                // Strings compare by UTF-16 code unit here, so "Z" sorts before "a", unlike
                // Couchbase Lite's default view collation, which is Unicode-aware and puts "a"
                // first.
                return ((String) a).compareTo((String) b);
            case 4:
                List<?> listA = (List<?>) a;
                List<?> listB = (List<?>) b;
                for (int i = 0; i < Math.min(listA.size(), listB.size()); i++) {
                    int c = compareKeys(listA.get(i), listB.get(i));
                    if (c != 0) {
                        return c;
                    }
                }
                return Integer.compare(listA.size(), listB.size());
            case 5:
                // Maps and other objects compare by their toString text in this stub, whereas
                // Couchbase Lite's collation compares map entries as JSON values.
                return a.toString().compareTo(b.toString());
            default:
                return 0;
        }
    }

    private static int typeRank(Object key) {
        if (key == null) return 0;
        if (key instanceof Boolean) return 1;
        if (key instanceof Number) return 2;
        if (key instanceof String) return 3;
        if (key instanceof List) return 4;
        return 5;
    }
}
