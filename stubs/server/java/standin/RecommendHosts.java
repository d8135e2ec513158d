package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app-recommend module's hosts: market.example (market app details, images, APKs) and
 * feeds.example (the rank, game and theme lists, the albums, union app details, images). Its apps and
 * themes are in stubs/server/recommend.json; the lists are paged, an empty page ends them.
 */
public final class RecommendHosts {

    static final String MARKET = "http://market.example";
    static final String FEEDS = "http://feeds.example";

    private final JsonObject data;
    private final int pageSize;

    private RecommendHosts() throws IOException {
        data = StandInServer.json("stubs/server/recommend.json").getAsJsonObject();
        pageSize = data.get("pageSize").getAsInt();
    }

    /** Serves both hosts on the server. */
    public static void register(StandInServer server) throws IOException {
        RecommendHosts hosts = new RecommendHosts();
        server.host("market.example", hosts::market);
        server.host("feeds.example", hosts::feeds);
    }

    private void market(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        String query = exchange.getRequestURI().getQuery();
        Matcher m;
        if (path.equals("/app/api/cdn/get-app.json") && query != null
                && (m = Pattern.compile("id=(\\d+)").matcher(query)).find()) {
            JsonObject app = app(0, Integer.parseInt(m.group(1)));
            if (app == null) {
                notFound(exchange);
                return;
            }
            StringBuilder images = new StringBuilder();
            for (int i = 1; i <= app.get("images").getAsInt(); i++) {
                images.append(i > 1 ? ";" : "").append(imageName(app, i, "l")).append(',').append(imageName(app, i, "s"));
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("batterUrl", MARKET + "/img/");
            detail.addProperty("lastUpdateTime", app.get("updateTime").getAsString());
            detail.addProperty("size", app.get("size").getAsInt());
            detail.addProperty("description", app.get("description").getAsString());
            detail.addProperty("middelImgUrls", images.toString());
            json(exchange, wrap(detail));
        } else if (path.startsWith("/img/")) {
            image(exchange, path.substring(5));
        } else if ((m = Pattern.compile("/apk/(.+)\\.apk").matcher(path)).matches()) {
            apk(exchange, m.group(1));
        } else {
            notFound(exchange);
        }
    }

    private void feeds(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
        Matcher m;
        if ((m = Pattern.compile("/data/hot-d7-p(\\d+)\\.json").matcher(path)).matches()) {
            json(exchange, wrap(page(inList("hot"), Integer.parseInt(m.group(1)))));
        } else if ((m = Pattern.compile("/data/rank-t2-p(\\d+)\\.json").matcher(path)).matches()) {
            json(exchange, wrap(page(inList("game"), Integer.parseInt(m.group(1)))));
        } else if (path.equals("/data/recommend.json")) {
            JsonArray themes = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("themes")) {
                JsonObject theme = new JsonObject();
                theme.addProperty("id", e.getAsJsonObject().get("id").getAsInt());
                theme.addProperty("name", e.getAsJsonObject().get("name").getAsString());
                themes.add(theme);
            }
            json(exchange, wrap(themes));
        } else if ((m = Pattern.compile("/data/album-(\\d+)\\.json").matcher(path)).matches()) {
            JsonObject theme = theme(Integer.parseInt(m.group(1)));
            if (theme == null) {
                notFound(exchange);
                return;
            }
            List<JsonObject> apps = new ArrayList<>();
            for (JsonElement id : theme.getAsJsonArray("apps")) {
                apps.add(byId(id.getAsInt()));
            }
            json(exchange, wrap(entries(apps)));
        } else if ((m = Pattern.compile("/data/unionapp-1-(\\d+)\\.json").matcher(path)).matches()) {
            JsonObject app = app(1, Integer.parseInt(m.group(1)));
            if (app == null) {
                notFound(exchange);
                return;
            }
            JsonObject detail = new JsonObject();
            int count = app.get("images").getAsInt();
            detail.addProperty("sc", count);
            detail.addProperty("ud", app.get("updateTime").getAsString());
            detail.addProperty("s", String.format(Locale.US, "%.1fM", app.get("size").getAsLong() / 1048576.0));
            detail.addProperty("di", app.get("description").getAsString());
            JsonArray thumbs = new JsonArray();
            JsonArray large = new JsonArray();
            for (int i = 1; i <= count; i++) {
                thumbs.add(FEEDS + "/img/" + imageName(app, i, "s"));
                large.add(FEEDS + "/img/" + imageName(app, i, "l"));
            }
            detail.add("it", thumbs);
            detail.add("im", large);
            JsonArray list = new JsonArray();
            list.add(detail);
            json(exchange, wrap(list));
        } else if (path.startsWith("/img/")) {
            image(exchange, path.substring(5));
        } else {
            notFound(exchange);
        }
    }

    private List<JsonObject> inList(String list) {
        List<JsonObject> apps = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("apps")) {
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("lists")) {
                if (l.getAsString().equals(list)) {
                    apps.add(e.getAsJsonObject());
                }
            }
        }
        return apps;
    }

    private JsonArray page(List<JsonObject> apps, int page) {
        int from = Math.min(apps.size(), Math.max(0, (page - 1) * pageSize));
        return entries(apps.subList(from, Math.min(apps.size(), from + pageSize)));
    }

    /** The list entries of the apps: what a list shows and what a download needs. */
    private JsonArray entries(List<JsonObject> apps) {
        JsonArray list = new JsonArray();
        for (JsonObject app : apps) {
            JsonObject entry = new JsonObject();
            for (String key : new String[] {"id", "appId", "resType", "name", "summary", "size", "packageName", "versionCode"}) {
                entry.add(key, app.get(key));
            }
            entry.addProperty("iconUrl", host(app) + "/img/icon-" + app.get("appId").getAsInt() + ".png");
            entry.addProperty("downloadUrl", MARKET + "/apk/" + app.get("packageName").getAsString() + ".apk");
            list.add(entry);
        }
        return list;
    }

    private JsonObject app(int resType, int appId) {
        for (JsonElement e : data.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (app.get("resType").getAsInt() == resType && app.get("appId").getAsInt() == appId) {
                return app;
            }
        }
        return null;
    }

    private JsonObject byId(int id) {
        for (JsonElement e : data.getAsJsonArray("apps")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject theme(int id) {
        for (JsonElement e : data.getAsJsonArray("themes")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String host(JsonObject app) {
        return app.get("resType").getAsInt() == 0 ? MARKET : FEEDS;
    }

    /** Screenshot i of the app, l(arge) or s(mall). */
    private static String imageName(JsonObject app, int i, String kind) {
        return app.get("appId").getAsInt() + "-" + i + "-" + kind + ".png";
    }

    private static JsonObject wrap(JsonElement data) {
        JsonObject body = new JsonObject();
        body.add("data", data);
        return body;
    }

    /** A plain image of one colour, its size by kind: icon, small or large screenshot. */
    private static void image(HttpExchange exchange, String name) throws IOException {
        if (!name.endsWith(".png")) {
            notFound(exchange);
            return;
        }
        int w = 96;
        int h = 96;
        if (name.endsWith("-s.png")) {
            w = 120;
            h = 200;
        } else if (name.endsWith("-l.png")) {
            w = 480;
            h = 800;
        }
        StandInServer.send(exchange, "image/png", StandInServer.png(name, w, h));
    }

    /** The app's package, as many bytes as its size says. */
    private void apk(HttpExchange exchange, String packageName) throws IOException {
        for (JsonElement e : data.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            if (app.get("packageName").getAsString().equals(packageName)) {
                byte[] bytes = new byte[app.get("size").getAsInt()];
                byte[] name = packageName.getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = name[i % name.length];
                }
                StandInServer.send(exchange, "application/vnd.android.package-archive", bytes);
                return;
            }
        }
        notFound(exchange);
    }

    private static void json(HttpExchange exchange, JsonObject body) throws IOException {
        StandInServer.reply(exchange, 200, "application/json", body.toString());
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        StandInServer.reply(exchange, 404, "application/json", "{\"error\":\"not found\"}");
    }
}
