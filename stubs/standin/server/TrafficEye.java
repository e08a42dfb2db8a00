// Stand-in for the traffic-event service ("trafficEye"), part of the stand-in server (see
// StandIn): keeps the events that users report (POST /trafficEye/add) and marks them relieved
// (POST /trafficEye/relieve). The token is only required, not checked: the signing secret is a
// placeholder in the app.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class TrafficEye {
    private final JsonArray events = new JsonArray();
    private int lastId;

    JsonArray events() {
        return events.deepCopy();
    }

    void handle(HttpExchange exchange, String method, String path) throws IOException {
        if (!method.equals("POST") || !(path.equals("/add") || path.equals("/relieve"))) {
            StandIn.send(exchange, 404, StandIn.error("not found"));
            return;
        }
        JsonObject request = StandIn.json(exchange);
        String token = StandIn.string(request, "token");
        if (token == null || token.isEmpty()) {
            send(exchange, 401, 401, "请先登录");
        } else if (path.equals("/add")) {
            add(exchange, request);
        } else {
            relieve(exchange, request);
        }
    }

    private void add(HttpExchange exchange, JsonObject request) throws IOException {
        String lon = StandIn.string(request, "lonSelect1");
        String lat = StandIn.string(request, "latSelect1");
        if (lon == null || lon.isEmpty() || lat == null || lat.isEmpty()) {
            send(exchange, 400, 400, "缺少事件位置");
            return;
        }
        JsonObject event = request.deepCopy();
        event.remove("token");
        event.addProperty("eventId", String.valueOf(++lastId));
        event.addProperty("status", "reported");
        events.add(event);
        StandIn.log("traffic event " + lastId + " reported by " + StandIn.string(request, "userName")
                + " at " + lon + "," + lat + ": " + StandIn.string(request, "eventType"));
        JsonObject reply = reply(0, "上报成功");
        reply.addProperty("eventId", String.valueOf(lastId));
        StandIn.send(exchange, 200, reply);
    }

    private void relieve(HttpExchange exchange, JsonObject request) throws IOException {
        String eventId = StandIn.string(request, "eventId");
        for (int i = 0; i < events.size(); i++) {
            JsonObject event = events.get(i).getAsJsonObject();
            if (event.get("eventId").getAsString().equals(eventId)) {
                if (event.get("status").getAsString().equals("relieved")) {
                    send(exchange, 409, 409, "该事件已解除");
                } else {
                    event.addProperty("status", "relieved");
                    event.addProperty("relievedBy", StandIn.string(request, "userName"));
                    StandIn.log("traffic event " + eventId + " relieved by " + StandIn.string(request, "userName"));
                    send(exchange, 200, 0, "事件已解除");
                }
                return;
            }
        }
        send(exchange, 404, 404, "事件不存在");
    }

    private static void send(HttpExchange exchange, int status, int code, String message) throws IOException {
        StandIn.send(exchange, status, reply(code, message));
    }

    private static JsonObject reply(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }
}
