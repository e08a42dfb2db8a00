// Stand-in for the user center's cloud sync (part of the stand-in server, see StandIn): the subset
// of the CouchDB replication protocol that the app's replicator (stubs/com/couchbase/lite/
// replicator/Replication) and SyncBase use, for signed-in users: PUT {db} creates a database,
// GET {db}/ describes it, POST {db}/_bulk_docs stores revisions as they come (new_edits=false),
// GET {db}/_changes lists each changed document with its winning revision.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps databases in memory and answers part of the CouchDB replication protocol; unlike CouchDB,
 * _bulk_docs always stores revisions as given, as if new_edits=false, and _changes always carries
 * the winning document and lists every leaf revision, as if include_docs=true and style=all_docs.
 */
final class Sync {
    /** One document: its leaf revisions by revision id, and the sequence of its last change. */
    private static final class Doc {
        final Map<String, JsonObject> leaves = new LinkedHashMap<>();
        long seq;

        /** The highest generation wins, then the higher revision id, as CouchDB picks. */
        JsonObject winner() {
            JsonObject best = null;
            for (JsonObject leaf : leaves.values()) {
                if (best == null || compare(StandIn.string(leaf, "_rev"), StandIn.string(best, "_rev")) > 0) {
                    best = leaf;
                }
            }
            return best;
        }

        private static int compare(String a, String b) {
            int generations = Integer.compare(generation(a), generation(b));
            return generations != 0 ? generations : a.compareTo(b);
        }
    }

    private static final class Db {
        final Map<String, Doc> docs = new HashMap<>();
        long seq;
    }

    private final UserCenter userCenter;
    private final Map<String, Db> databases = new HashMap<>();

    Sync(UserCenter userCenter) {
        this.userCenter = userCenter;
    }

    void handle(HttpExchange exchange, String method, String path) throws IOException {
        if (userCenter.userOf(exchange) == null) {
            StandIn.send(exchange, 401, StandIn.error("not signed in"));
            return;
        }
        int slash = path.indexOf('/');
        String name = slash < 0 ? path : path.substring(0, slash);
        String rest = slash < 0 ? "" : path.substring(slash + 1);
        Db db = databases.get(name);
        if (method.equals("PUT") && rest.isEmpty()) {
            if (db != null) {
                StandIn.send(exchange, 412, StandIn.error("file_exists"));
            } else {
                databases.put(name, new Db());
                JsonObject ok = new JsonObject();
                ok.addProperty("ok", true);
                StandIn.send(exchange, 201, ok);
            }
        } else if (db == null) {
            StandIn.send(exchange, 404, StandIn.error("not_found"));
        } else if (method.equals("GET") && rest.isEmpty()) {
            JsonObject info = new JsonObject();
            info.addProperty("db_name", name);
            // Deleted documents are counted too, unlike CouchDB, whose doc_count leaves them out
            // and reports them as doc_del_count.
            info.addProperty("doc_count", db.docs.size());
            info.addProperty("update_seq", db.seq);
            StandIn.send(exchange, 200, info);
        } else if (method.equals("POST") && rest.equals("_bulk_docs")) {
            JsonArray reply = new JsonArray();
            for (JsonElement element : StandIn.json(exchange).getAsJsonArray("docs")) {
                reply.add(store(db, element.getAsJsonObject()));
            }
            StandIn.send(exchange, 201, reply);
        } else if (method.equals("GET") && rest.equals("_changes")) {
            StandIn.send(exchange, 200, changes(db, StandIn.query(exchange)));
        } else {
            StandIn.send(exchange, 404, StandIn.error("not_found"));
        }
    }

    private static JsonObject store(Db db, JsonObject revision) {
        String id = StandIn.string(revision, "_id");
        String rev = StandIn.string(revision, "_rev");
        Doc doc = db.docs.computeIfAbsent(id, key -> new Doc());
        boolean known = false;
        for (JsonObject leaf : doc.leaves.values()) {
            known |= history(leaf).contains(rev);
        }
        if (!known) {
            // Its ancestors are leaves no more.
            doc.leaves.keySet().removeAll(history(revision));
            doc.leaves.put(rev, revision);
            doc.seq = ++db.seq;
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("rev", rev);
        return result;
    }

    private static JsonObject changes(Db db, Map<String, String> query) {
        String sinceParameter = query.get("since");
        // CouchDB also takes since=now; here any value that is not a number throws, and the
        // request gets a 400.
        long since = sinceParameter == null || sinceParameter.isEmpty() ? 0 : Long.parseLong(sinceParameter);
        List<String> only = null;
        if ("_doc_ids".equals(query.get("filter")) && query.containsKey("doc_ids")) {
            only = new ArrayList<>();
            for (JsonElement id : JsonParser.parseString(query.get("doc_ids")).getAsJsonArray()) {
                only.add(id.getAsString());
            }
        }
        List<Map.Entry<String, Doc>> changed = new ArrayList<>();
        for (Map.Entry<String, Doc> entry : db.docs.entrySet()) {
            if (entry.getValue().seq > since && (only == null || only.contains(entry.getKey()))) {
                changed.add(entry);
            }
        }
        changed.sort((a, b) -> Long.compare(a.getValue().seq, b.getValue().seq));
        JsonArray results = new JsonArray();
        for (Map.Entry<String, Doc> entry : changed) {
            JsonObject winner = entry.getValue().winner();
            JsonObject result = new JsonObject();
            result.addProperty("seq", entry.getValue().seq);
            result.addProperty("id", entry.getKey());
            JsonArray revs = new JsonArray();
            for (String rev : entry.getValue().leaves.keySet()) {
                JsonObject change = new JsonObject();
                change.addProperty("rev", rev);
                revs.add(change);
            }
            result.add("changes", revs);
            if (winner.has("_deleted") && winner.get("_deleted").getAsBoolean()) {
                result.addProperty("deleted", true);
            }
            result.add("doc", winner);
            results.add(result);
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        reply.addProperty("last_seq", db.seq);
        return reply;
    }

    /** The revision ids from _revisions, this one first. */
    private static List<String> history(JsonObject revision) {
        List<String> revs = new ArrayList<>();
        revs.add(StandIn.string(revision, "_rev"));
        JsonObject history = revision.getAsJsonObject("_revisions");
        if (history != null) {
            int start = history.get("start").getAsInt();
            JsonArray ids = history.getAsJsonArray("ids");
            for (int i = 1; i < ids.size(); i++) {
                revs.add((start - i) + "-" + ids.get(i).getAsString());
            }
        }
        return revs;
    }

    private static int generation(String rev) {
        return Integer.parseInt(rev.substring(0, rev.indexOf('-')));
    }
}
