package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Stand-in for the web pages of the recycle module's web screens: the customer service page
 * (CustomServiceActivity), the terms of service (VisitRecycleActivity, SubwayRecycleActivity) from
 * stubs/server/pages/, and an order's quality report (OrderDetailActivity's qualityReportUrl) built from
 * the order the recycle host holds, whose button evaluates the same model through WebViewActivity's
 * bridge AndroidWebInterface.getEvaluateOption(product id, model name); and the products' pictures
 * (the order screens), each a plain image of one colour.
 */
public final class RecycleWebHost implements HttpHandler {

    static final String PAGES = "stubs/server/pages/";
    static final String REPORT_HOST = "mobile.phonerecycle.example";
    static final String REPORT_PATH = "/mobile/m/quality_report.html";
    /** The answers' help pictures (recycle-data.json's answer "url"): a plain picture each. */
    static final String HELP_IMAGES = "/mobile/img/help-";

    /** host + path -> page file. */
    private static final Map<String, String> FILES = Map.of(
            "mobile.phone-service.example/", "custom_service.html",
            "mobile.phonerecycle.example/mobile/m/www_term_of_service.html", "term_of_service.html",
            "mobile.service.example/mobile/m/www_term_of_service.html", "term_of_service.html");

    /** The hosts served. */
    public static final String[] NAMES = {"mobile.phone-service.example", REPORT_HOST, "mobile.service.example"};

    private final RecycleApiHost recycle;

    public RecycleWebHost(RecycleApiHost recycle) {
        this.recycle = recycle;
    }

    static final String PICTURE_PATH = "/mobile/m/img/";

    /** A product's picture: a plain image of one colour. */
    static String pictureUrl(int productId) {
        return "http://" + REPORT_HOST + PICTURE_PATH + productId + ".png";
    }

    /** The quality report's address for an order. */
    static String reportUrl(String orderId) {
        return "http://" + REPORT_HOST + REPORT_PATH + "?orderId=" + orderId;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String file = FILES.get(host + (path.isEmpty() ? "/" : path));
        if (file != null) {
            StandInServer.reply(exchange, 200, "text/html",
                    Files.readString(Paths.get(PAGES + file), StandardCharsets.UTF_8));
            return;
        }
        if (host.equals(REPORT_HOST) && (path.startsWith(PICTURE_PATH) || path.startsWith(HELP_IMAGES)) && path.endsWith(".png")) {
            StandInServer.send(exchange, "image/png", StandInServer.png(path, 96, 96));
            return;
        }
        JsonObject report = host.equals(REPORT_HOST) && path.equals(REPORT_PATH) && query != null
                ? recycle.report(query.replaceFirst("^orderId=", "")) : null;
        if (report == null) {
            StandInServer.reply(exchange, 404, "text/html", "<html><body><p>页面不存在</p></body></html>");
            return;
        }
        StringBuilder rows = new StringBuilder();
        for (JsonElement e : report.getAsJsonArray("answers")) {
            JsonObject answer = e.getAsJsonObject();
            rows.append("<tr><td>").append(html(RecycleApiHost.text(answer, "option"))).append("</td><td>")
                    .append(html(RecycleApiHost.text(answer, "answer"))).append("</td></tr>\n");
        }
        JsonObject product = RecycleApiHost.object("id", RecycleApiHost.number(report, "productId"));
        product.addProperty("name", RecycleApiHost.text(report, "name"));
        StandInServer.reply(exchange, 200, "text/html", "<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\">"
                + "<title>检测报告</title></head>\n<body>\n<h3>" + html(RecycleApiHost.text(report, "name")) + " 检测报告</h3>\n"
                + "<p>订单号: " + html(RecycleApiHost.text(report, "orderNumber")) + "</p>\n<table>\n" + rows + "</table>\n"
                + "<p>回收价: " + RecycleApiHost.number(report, "price") + " 元</p>\n"
                + "<script>var product = " + new Gson().toJson(product) + ";</script>\n"
                + "<button onclick=\"window.AndroidWebInterface.getEvaluateOption(product.id, product.name)\">估价同款手机</button>\n"
                + "</body>\n</html>\n");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
