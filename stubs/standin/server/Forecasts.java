// Stand-in for the restriction API (restriction-api.example/limitline/p1) and the weather API
// (weather-api.example/opentsp/cms/api/weather/v2), part of the stand-in server (see StandIn).
// Answers are worked out from the request, not looked up: plate restrictions by tail number
// rotate through the working days, one step further per city and every 13 weeks, with weekends
// free; the weather follows the latitude, the season and the place.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.Map;

final class Forecasts {
    /** The cities with plate restrictions, by city code, in a fixed order. */
    private static final String[][] CITIES = {
            {"110100", "北京市"}, {"120100", "天津市"}, {"510100", "成都市"},
            {"330100", "杭州市"}, {"620100", "兰州市"}, {"520100", "贵阳市"}};
    private static final String[] PAIRS = {"1和6", "2和7", "3和8", "4和9", "5和0"};
    /** Weather codes as the app's icons take them: 0 clear, 1 cloudy, 2 overcast, 7 light rain, 14 light snow. */
    private static final String[] SKIES = {"0", "1", "2", "7", "0", "1"};

    void handle(HttpExchange exchange, String method, String path) throws IOException {
        Map<String, String> query = StandIn.query(exchange);
        if (path.startsWith("/limitline/p1/") && (query.get("apiKey") == null || query.get("apiKey").isEmpty())) {
            StandIn.send(exchange, 401, StandIn.error("apiKey missing"));
        } else if (method.equals("GET") && path.equals("/limitline/p1/city")) {
            JsonArray data = new JsonArray();
            for (String[] city : CITIES) {
                JsonObject item = new JsonObject();
                item.addProperty("cityCode", city[0]);
                item.addProperty("cityName", city[1]);
                data.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("data", data);
            StandIn.send(exchange, 200, reply);
        } else if (method.equals("GET") && path.equals("/limitline/p1/limitInfoByTime")) {
            restriction(exchange, query.get("cityCode"), query.get("date"));
        } else if (method.equals("GET") && path.equals("/opentsp/cms/api/weather/v2/forecastByLocation")) {
            weather(exchange, query.get("lng"), query.get("lat"));
        } else {
            StandIn.send(exchange, 404, StandIn.error("not found"));
        }
    }

    private static void restriction(HttpExchange exchange, String cityCode, String dateParameter) throws IOException {
        int city = -1;
        for (int i = 0; i < CITIES.length; i++) {
            if (CITIES[i][0].equals(cityCode)) {
                city = i;
            }
        }
        if (city < 0) {
            StandIn.send(exchange, 404, StandIn.error("no restrictions in " + cityCode));
            return;
        }
        LocalDate date;
        try {
            date = LocalDate.parse(String.valueOf(dateParameter));
        } catch (DateTimeParseException e) {
            StandIn.send(exchange, 400, StandIn.error("date as yyyy-MM-dd"));
            return;
        }
        String number;
        DayOfWeek day = date.getDayOfWeek();
        if (day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY) {
            number = "不限行";
        } else {
            long period = ChronoUnit.WEEKS.between(LocalDate.of(2000, 1, 3), date) / 13;
            number = PAIRS[(int) ((day.getValue() - 1 + city + period) % PAIRS.length)];
        }
        JsonObject item = new JsonObject();
        item.addProperty("cityCode", cityCode);
        item.addProperty("cityName", CITIES[city][1]);
        item.addProperty("date", date.toString());
        item.addProperty("number", number);
        JsonArray data = new JsonArray();
        data.add(item);
        JsonObject info = new JsonObject();
        info.add("data", data);
        JsonObject reply = new JsonObject();
        reply.add("info", info);
        StandIn.send(exchange, 200, reply);
    }

    private static void weather(HttpExchange exchange, String lngParameter, String latParameter) throws IOException {
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(String.valueOf(lngParameter));
            lat = Double.parseDouble(String.valueOf(latParameter));
        } catch (NumberFormatException e) {
            lng = lat = Double.NaN;
        }
        if (!(Math.abs(lat) <= 90 && Math.abs(lng) <= 180)) {
            JsonObject reply = StandIn.error("lng and lat in degrees");
            reply.addProperty("code", "400");
            StandIn.send(exchange, 400, reply);
            return;
        }
        LocalDate today = LocalDate.now();
        // Warm near the equator, colder to the poles, and colder in the winter of the hemisphere.
        double season = Math.cos(2 * Math.PI * (today.getDayOfYear() - 200) / 365.0) * Math.signum(lat);
        long temperature = Math.round(28 - 0.6 * Math.max(0, Math.abs(lat) - 10) + season * Math.min(Math.abs(lat), 45) / 3);
        int place = (int) Math.floorMod(Math.round(lat * 10) * 31 + Math.round(lng * 10) + today.getDayOfYear(), (long) SKIES.length);
        String sky = SKIES[place];
        if (temperature <= 0 && sky.equals("7")) {
            sky = "14";
        }
        JsonObject current = new JsonObject();
        current.addProperty("weather", sky);
        current.addProperty("temperature", String.valueOf(temperature));
        JsonObject item = new JsonObject();
        item.add("currentWeather", current);
        JsonArray data = new JsonArray();
        data.add(item);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.add("data", data);
        StandIn.send(exchange, 200, reply);
    }
}
