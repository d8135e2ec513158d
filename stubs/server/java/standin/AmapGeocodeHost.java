/*
 * Unlike the AMap web service, which requires a key parameter and returns a formatted_address and
 * many more address parts, this stub reads only location and gives just province, city, citycode
 * and adcode from the first matching city box.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.net.URLDecoder;

/**
 * Stand-in for the AMap reverse-geocoding host: GET /v3/geocode/regeo?location=longitude,latitude answers
 * {"status":"1","regeocode":{"addressComponent":{"province","city","citycode","adcode"}}} for the first city of
 * stubs/server/amap-cities.json whose box holds the location, the fields empty ([]) outside them all, and
 * {"status":"0","info":"INVALID_PARAMS"} for a location that is no pair of numbers.
 */
public final class AmapGeocodeHost implements HttpHandler {

    public static final String NAME = "restapi.amap.com";
    static final String DATA_FILE = "stubs/server/amap-cities.json";

    private final JsonArray cities;

    public AmapGeocodeHost() throws IOException {
        cities = StandInServer.json(DATA_FILE).getAsJsonArray();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String location = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("location=")) {
                location = URLDecoder.decode(pair.substring("location=".length()), "UTF-8");
            }
        }
        JsonObject reply = new JsonObject();
        double longitude;
        double latitude;
        try {
            String[] parts = location.split(",");
            longitude = Double.parseDouble(parts[0]);
            latitude = Double.parseDouble(parts[1]);
        } catch (RuntimeException e) {
            reply.addProperty("status", "0");
            reply.addProperty("info", "INVALID_PARAMS");
            reply.addProperty("infocode", "20000");
            StandInServer.reply(exchange, 200, "application/json", reply.toString());
            return;
        }
        JsonObject found = null;
        for (JsonElement e : cities) {
            JsonObject city = e.getAsJsonObject();
            if (longitude >= city.get("west").getAsDouble() && longitude <= city.get("east").getAsDouble()
                    && latitude >= city.get("south").getAsDouble() && latitude <= city.get("north").getAsDouble()) {
                found = city;
                break;
            }
        }
        JsonObject address = new JsonObject();
        for (String key : new String[] {"province", "city", "citycode", "adcode"}) {
            address.add(key, found == null ? new JsonArray() : found.get(key));
        }
        JsonObject regeocode = new JsonObject();
        regeocode.add("addressComponent", address);
        reply.addProperty("status", "1");
        reply.addProperty("info", "OK");
        reply.addProperty("infocode", "10000");
        reply.add("regeocode", regeocode);
        StandInServer.reply(exchange, 200, "application/json", reply.toString());
    }
}
