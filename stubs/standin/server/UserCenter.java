// Stand-in for the user center (part of the stand-in server, see StandIn): accounts by phone
// number, SMS codes (written to the log instead of sent), verification tokens, sign-in with a
// token or the account's password, a session cookie, the profile and its avatar. WeChat sign-in
// can't be had here and is refused.
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class UserCenter {
    static final String BASE = "/ncuc/api/v2";
    static final String COOKIE = "NCUC_SESSION";
    /** Seconds an SMS code and a verification token stay valid. */
    static final int AGE = 300;

    private static final class Account {
        final String id = StandIn.newId();
        final String phone;
        String password;
        String nickname;
        int gender;
        String avatarId = "";

        Account(String phone) {
            this.phone = phone;
            this.nickname = phone;
        }
    }

    /** An SMS code or a verification token: the phone it was given for and when. */
    private static final class Grant {
        final String phone;
        final String value;
        final long time = System.currentTimeMillis();

        Grant(String phone, String value) {
            this.phone = phone;
            this.value = value;
        }

        boolean isValid() {
            return System.currentTimeMillis() - time <= AGE * 1000L;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Grant> codes = new HashMap<>();
    private final Map<String, Grant> tokens = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Map<String, String> avatarTypes = new HashMap<>();

    String lastSms(String phone) {
        return lastSms.get(phone);
    }

    /** The signed-in user's id, from the session cookie, or null. */
    String userOf(HttpExchange exchange) {
        return sessions.get(sessionOf(exchange));
    }

    private String sessionOf(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] cookie = part.trim().split("=", 2);
                if (cookie.length == 2 && cookie[0].equals(COOKIE) && sessions.containsKey(cookie[1])) {
                    return cookie[1];
                }
            }
        }
        return null;
    }

    void handle(HttpExchange exchange, String method, String path) throws IOException {
        if (method.equals("POST") && path.equals("/verification-codes")) {
            sendCode(exchange);
        } else if (method.equals("POST") && path.equals("/verification-tokens")) {
            verify(exchange);
        } else if (method.equals("POST") && path.equals("/login")) {
            login(exchange);
        } else if (method.equals("GET") && path.equals("/logout")) {
            sessions.remove(sessionOf(exchange));
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
            StandIn.send(exchange, 200, new JsonObject());
        } else if (method.equals("PATCH") && path.equals("/update/password")) {
            updatePassword(exchange);
        } else if (method.equals("POST") && path.equals("/qr-code-tickets")) {
            JsonObject ticket = new JsonObject();
            ticket.addProperty("wechatTicket", StandIn.newId());
            ticket.addProperty("expires", "7200");
            StandIn.send(exchange, 200, ticket);
        } else if (path.startsWith("/users/") && (method.equals("GET") || method.equals("PATCH"))) {
            user(exchange, method, path.substring("/users/".length()));
        } else if (method.equals("GET") && path.startsWith("/avatars/")) {
            String id = path.substring("/avatars/".length());
            if (!avatars.containsKey(id)) {
                StandIn.send(exchange, 404, StandIn.error("no such avatar"));
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/" + avatarTypes.get(id));
            StandIn.send(exchange, 200, avatars.get(id));
        } else {
            StandIn.send(exchange, 404, StandIn.error("not found"));
        }
    }

    private void sendCode(HttpExchange exchange) throws IOException {
        String phone = StandIn.query(exchange).get("phone");
        if (phone == null || phone.isEmpty()) {
            StandIn.send(exchange, 400, StandIn.error("phone missing"));
            return;
        }
        String code = String.format("%04d", StandIn.randomInt(10000));
        codes.put(phone, new Grant(phone, code));
        String sms = "验证码 " + code + "，" + (AGE / 60) + "分钟内有效";
        lastSms.put(phone, sms);
        StandIn.log("SMS to " + phone + ": " + sms);
        StandIn.send(exchange, 200, new JsonObject());
    }

    /** The code of the last SMS, once, for a token that stands for the phone number. */
    private void verify(HttpExchange exchange) throws IOException {
        JsonObject request = StandIn.json(exchange);
        String phone = StandIn.string(request, "phone");
        Grant code = phone == null ? null : codes.get(phone);
        if (code == null || !code.isValid() || !code.value.equals(StandIn.string(request, "code"))) {
            StandIn.send(exchange, 403, StandIn.error("wrong code"));
            return;
        }
        codes.remove(phone);
        Grant token = new Grant(phone, StandIn.newId());
        tokens.put(token.value, token);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", token.value);
        reply.addProperty("age", AGE);
        StandIn.send(exchange, 200, reply);
    }

    private void login(HttpExchange exchange) throws IOException {
        JsonObject request = StandIn.json(exchange);
        String type = StandIn.string(request, "type");
        String phone = StandIn.string(request, "phone");
        Account account;
        if ("sms".equals(type)) {
            Grant token = tokens.get(String.valueOf(StandIn.string(request, "smsToken")));
            if (token == null || !token.isValid() || !token.phone.equals(phone)) {
                StandIn.send(exchange, 406, StandIn.error("phone or code wrong"));
                return;
            }
            account = accountOf(phone, true);
        } else if ("password".equals(type)) {
            account = accountOf(phone, false);
            if (account == null) {
                StandIn.send(exchange, 404, StandIn.error("no such user"));
                return;
            }
            if (account.password == null || !account.password.equals(StandIn.string(request, "password"))) {
                StandIn.send(exchange, 400, StandIn.error("phone or password wrong"));
                return;
            }
        } else {
            StandIn.send(exchange, 403, StandIn.error("sign-in of type " + type + " is not offered here"));
            return;
        }
        String session = StandIn.newId() + StandIn.newId();
        sessions.put(session, account.id);
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/; HttpOnly");
        JsonObject reply = new JsonObject();
        reply.addProperty("id", account.id);
        StandIn.send(exchange, 200, reply);
    }

    private void updatePassword(HttpExchange exchange) throws IOException {
        JsonObject request = StandIn.json(exchange);
        Grant token = tokens.get(String.valueOf(StandIn.string(request, "token")));
        String password = StandIn.string(request, "password");
        if (token == null || !token.isValid() || password == null || password.isEmpty()) {
            StandIn.send(exchange, 403, StandIn.error("verification expired"));
            return;
        }
        tokens.remove(token.value);
        accountOf(token.phone, true).password = password;
        StandIn.send(exchange, 200, new JsonObject());
    }

    private void user(HttpExchange exchange, String method, String id) throws IOException {
        String user = userOf(exchange);
        if (user == null) {
            StandIn.send(exchange, 401, StandIn.error("not signed in"));
            return;
        }
        if (!user.equals(id)) {
            StandIn.send(exchange, 403, StandIn.error("another user"));
            return;
        }
        Account account = accounts.get(id);
        if (method.equals("PATCH")) {
            JsonObject changes = StandIn.json(exchange);
            if (changes.has("nickname")) {
                account.nickname = StandIn.string(changes, "nickname");
            }
            if (changes.has("gender")) {
                account.gender = changes.get("gender").getAsInt();
            }
            if (changes.has("avatar")) {
                JsonObject avatar = changes.getAsJsonObject("avatar");
                String avatarId = StandIn.newId();
                avatars.put(avatarId, Base64.getMimeDecoder().decode(StandIn.string(avatar, "image")));
                avatarTypes.put(avatarId, StandIn.string(avatar, "type"));
                avatars.remove(account.avatarId);
                account.avatarId = avatarId;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("userId", account.id);
        reply.addProperty("nickname", account.nickname);
        reply.addProperty("phone", account.phone);
        reply.addProperty("gender", account.gender);
        reply.addProperty("avatarId", account.avatarId);
        StandIn.send(exchange, 200, reply);
    }

    private Account accountOf(String phone, boolean create) {
        for (Account account : accounts.values()) {
            if (account.phone.equals(phone)) {
                return account;
            }
        }
        if (!create || phone == null || phone.isEmpty()) {
            return null;
        }
        Account account = new Account(phone);
        accounts.put(account.id, account);
        StandIn.log("new account " + account.id + " for " + phone);
        return account;
    }
}
