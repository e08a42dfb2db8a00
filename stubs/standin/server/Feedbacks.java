// Stand-in for the feedback service under the user center (part of the stand-in server, see
// StandIn): keeps each signed-in user's feedback with its fields and base64 images, lists it
// newest first, returns one with its status log, serves its images and applies the user's
// additions. There is no staff here: a feedback without a photo is asked for one ("Needs More
// Info"), and an addition puts it "In Review".
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Feedbacks {
    private static final Map<String, String> TITLES = Map.of(
            "roadError", "路线问题", "poiError", "地点信息错误", "newPoi", "新增地点",
            "newRoad", "新增道路", "otherProblem", "应用问题", "camera", "电子眼",
            "trafficEvent", "路况上报");

    /** What the service writes; a user's addition changes the other fields. */
    private static final Set<String> KEPT = Set.of("id", "title", "createdTime", "status", "resolution", "changelogs", "images");

    private final UserCenter userCenter;
    /** Oldest first. */
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Map<String, String> owners = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    Feedbacks(UserCenter userCenter) {
        this.userCenter = userCenter;
    }

    void handle(HttpExchange exchange, String method, String path) throws IOException {
        if (method.equals("GET") && path.startsWith("/images/")) {
            byte[] image = images.get(path.substring("/images/".length()));
            if (image == null) {
                StandIn.send(exchange, 404, StandIn.error("no such image"));
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/" + path.substring(path.lastIndexOf('.') + 1));
            StandIn.send(exchange, 200, image);
            return;
        }
        String user = userCenter.userOf(exchange);
        if (user == null) {
            StandIn.send(exchange, 401, StandIn.error("not signed in"));
            return;
        }
        if (path.isEmpty() || path.equals("/")) {
            if (method.equals("POST")) {
                submit(exchange, user);
            } else if (method.equals("GET")) {
                list(exchange, user);
            } else {
                StandIn.send(exchange, 405, StandIn.error(method));
            }
            return;
        }
        JsonObject feedback = find(path.substring(1), user);
        if (feedback == null) {
            StandIn.send(exchange, 404, StandIn.error("no such feedback"));
        } else if (method.equals("GET")) {
            StandIn.send(exchange, 200, feedback);
        } else if (method.equals("PATCH")) {
            JsonObject changes = StandIn.json(exchange);
            for (String field : changes.keySet()) {
                if (!KEPT.contains(field)) {
                    feedback.add(field, changes.get(field));
                }
            }
            addImages(feedback, changes);
            log(feedback, "In Review", "已收到补充信息");
            StandIn.send(exchange, 200, feedback);
        } else {
            StandIn.send(exchange, 405, StandIn.error(method));
        }
    }

    private void submit(HttpExchange exchange, String user) throws IOException {
        JsonObject feedback = StandIn.json(exchange);
        String type = StandIn.string(feedback, "type");
        if (type == null) {
            StandIn.send(exchange, 400, StandIn.error("type missing"));
            return;
        }
        String id = StandIn.newId();
        feedback.addProperty("id", id);
        feedback.addProperty("title", TITLES.getOrDefault(type, type));
        feedback.addProperty("createdTime", StandIn.now());
        feedback.addProperty("resolution", "");
        feedback.add("changelogs", new JsonArray());
        addImages(feedback, feedback);
        log(feedback, "Open", "已收到您的反馈");
        if (feedback.getAsJsonArray("images").size() == 0) {
            log(feedback, "Needs More Info", "请补充现场照片");
        }
        feedbacks.add(feedback);
        owners.put(id, user);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        StandIn.send(exchange, 201, reply);
    }

    private void list(HttpExchange exchange, String user) throws IOException {
        String limitParameter = StandIn.query(exchange).get("limit");
        int limit = limitParameter == null ? 10 : Integer.parseInt(limitParameter);
        JsonArray list = new JsonArray();
        for (int i = feedbacks.size() - 1; i >= 0 && list.size() < limit; i--) {
            JsonObject feedback = feedbacks.get(i);
            if (user.equals(owners.get(StandIn.string(feedback, "id")))) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"id", "title", "description", "createdTime", "status", "resolution", "userPhone"}) {
                    if (feedback.has(field)) {
                        item.add(field, feedback.get(field));
                    }
                }
                list.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("feedbacks", list);
        StandIn.send(exchange, 200, reply);
    }

    private JsonObject find(String id, String user) {
        for (JsonObject feedback : feedbacks) {
            if (id.equals(StandIn.string(feedback, "id"))) {
                return user.equals(owners.get(id)) ? feedback : null;
            }
        }
        return null;
    }

    /** The request's {"type","image"} images are kept under names; the feedback lists the names. */
    private void addImages(JsonObject feedback, JsonObject request) {
        JsonElement posted = request.get("images");
        JsonArray names = feedback.has("images") && posted != feedback.get("images")
                ? feedback.getAsJsonArray("images") : new JsonArray();
        if (posted != null && posted.isJsonArray()) {
            for (JsonElement element : posted.getAsJsonArray()) {
                if (element.isJsonObject()) {
                    JsonObject image = element.getAsJsonObject();
                    String name = StandIn.string(feedback, "id") + "-" + (names.size() + 1) + "." + StandIn.string(image, "type");
                    images.put(name, Base64.getMimeDecoder().decode(StandIn.string(image, "image")));
                    names.add(name);
                }
            }
        }
        feedback.add("images", names);
    }

    private static void log(JsonObject feedback, String status, String message) {
        JsonObject entry = new JsonObject();
        entry.addProperty("status", status);
        entry.addProperty("createdTime", StandIn.now());
        entry.addProperty("message", message);
        feedback.getAsJsonArray("changelogs").add(entry);
        feedback.addProperty("status", status);
    }
}
