// Stand-in for Couchbase Lite 1.x (see Database): opens the databases, one per name, stored under
// <files dir>/couchbase-lite/.
package com.couchbase.lite;

import com.couchbase.lite.android.AndroidContext;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Manager {
    public static final ManagerOptions DEFAULT_OPTIONS = new ManagerOptions();

    private static final Pattern LEGAL_NAME = Pattern.compile("^[a-z][a-z0-9_$()+\\-/]*$");

    private final File directory;
    private final Map<String, Database> databases = new HashMap<>();

    /**
     * The options argument is ignored in this stub, unlike Couchbase Lite's Manager, which reads
     * settings such as read-only mode from its ManagerOptions.
     */
    public Manager(AndroidContext context, ManagerOptions options) throws IOException {
        directory = new File(context.getFilesDir(), "couchbase-lite");
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create " + directory);
        }
    }

    /** The database of this name, created if it doesn't exist yet. */
    public synchronized Database getDatabase(String name) throws CouchbaseLiteException {
        if (name == null || !LEGAL_NAME.matcher(name).matches()) {
            throw new CouchbaseLiteException("Invalid database name: " + name, 400);
        }
        Database database = databases.get(name);
        if (database == null) {
            database = new Database(this, name, new File(directory, name.replace("/", ":") + ".cblite2"));
            databases.put(name, database);
        }
        return database;
    }

    synchronized void forget(Database database) {
        if (databases.get(database.getName()) == database) {
            databases.remove(database.getName());
        }
    }
}
