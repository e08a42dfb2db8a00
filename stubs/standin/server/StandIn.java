// Stand-in for the app's servers, which can't be had: one small local server (plain JDK
// com.sun.net.httpserver) that answers what the app sends to the user center (user accounts,
// sign-in, profile, avatars, feedback, cloud sync), the restriction and weather APIs and the
// traffic-event service. HTTPS on 127.0.0.1:443 (primary.example, secondary.example,
// restriction-api.example, weather-api.example; certificate made at build time, see pom.xml), HTTP
// on 127.0.0.1:80 and on 127.0.0.1:19064 (the traffic-event service, which the app finds
// through its "trafficEyeUrl" setting). The host names reach 127.0.0.1 through the hosts file
// beside this file (-Djdk.net.hosts.file). Sign-in is a plain stand-in: it writes the SMS code to
// its log and checks nothing else. Everything is kept in memory.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {
    public static final int HTTPS_PORT = 443;
    public static final int HTTP_PORT = 80;
    public static final int TRAFFIC_EYE_PORT = 19064;
    /** The value of the app's "trafficEyeUrl" setting that points it at this stand-in. */
    public static final String TRAFFIC_EYE_URL = "http://127.0.0.1:" + TRAFFIC_EYE_PORT + "/trafficEye";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static StandIn running;

    final UserCenter userCenter = new UserCenter();
    private final Feedbacks feedbacks = new Feedbacks(userCenter);
    private final Sync sync = new Sync(userCenter);
    private final Forecasts forecasts = new Forecasts();
    private final TrafficEye trafficEye = new TrafficEye();

    private StandIn() {
    }

    /** Starts the stand-in until the process ends: java standin.server.StandIn */
    public static void main(String[] args) throws Exception {
        start();
        log("listening on 127.0.0.1:" + HTTPS_PORT + " (https), :" + HTTP_PORT + " and :" + TRAFFIC_EYE_PORT);
    }

    /**
     * Starts the stand-in once per process. Robolectric loads test classes again for each sandbox;
     * the copy of the system class loader, when there is one, is the one that runs.
     */
    public static synchronized void start() throws Exception {
        Class<?> shared = sharedCopy();
        if (shared != null) {
            shared.getMethod("start").invoke(null);
        } else if (running == null) {
            StandIn standIn = new StandIn();
            standIn.listen();
            running = standIn;
        }
    }

    /** The last SMS the stand-in "sent" to this phone number, as its log shows it, or null. */
    public static String lastSms(String phone) throws Exception {
        Class<?> shared = sharedCopy();
        if (shared != null) {
            return (String) shared.getMethod("lastSms", String.class).invoke(null, phone);
        }
        return running == null ? null : running.userCenter.lastSms(phone);
    }

    /** The traffic events kept so far, as a JSON array (what the map's event layer would show). */
    public static String trafficEvents() throws Exception {
        Class<?> shared = sharedCopy();
        if (shared != null) {
            return (String) shared.getMethod("trafficEvents").invoke(null);
        }
        return running == null ? "[]" : running.trafficEye.events().toString();
    }

    private static Class<?> sharedCopy() {
        try {
            Class<?> c = Class.forName(StandIn.class.getName(), true, ClassLoader.getSystemClassLoader());
            return c == StandIn.class ? null : c;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void listen() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 0);
        HttpServer trafficEyeServer = HttpServer.create(new InetSocketAddress(loopback, TRAFFIC_EYE_PORT), 0);
        for (HttpServer server : new HttpServer[]{https, http, trafficEyeServer}) {
            server.createContext("/", this::handle);
            server.start();
        }
    }

    /** The key made at build time: -Dstandin.keystore (PKCS12), -Dstandin.storepass. */
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("standin.storepass", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            synchronized (this) {
                if (path.startsWith(UserCenter.BASE + "/feedbacks")) {
                    feedbacks.handle(exchange, method, path.substring(UserCenter.BASE.length() + "/feedbacks".length()));
                } else if (path.startsWith(UserCenter.BASE + "/sync/")) {
                    sync.handle(exchange, method, path.substring(UserCenter.BASE.length() + "/sync/".length()));
                } else if (path.startsWith(UserCenter.BASE + "/")) {
                    userCenter.handle(exchange, method, path.substring(UserCenter.BASE.length()));
                } else if (path.startsWith("/trafficEye/")) {
                    trafficEye.handle(exchange, method, path.substring("/trafficEye".length()));
                } else {
                    forecasts.handle(exchange, method, path);
                }
            }
        } catch (RuntimeException e) {
            log(method + " " + path + ": " + e);
            send(exchange, 400, error(String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    // What the services share: the request's parts, the replies, the log.

    static void log(String message) {
        System.out.println("[stand-in] " + message);
    }

    static String newId() {
        return String.format("%016x", RANDOM.nextLong());
    }

    static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** UTC time as the app reads it, "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The request's JSON object; an empty body gives an empty object. */
    static JsonObject json(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        String body = bytes.toString(StandardCharsets.UTF_8).trim();
        return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return error;
    }

    static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
