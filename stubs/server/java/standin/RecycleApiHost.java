package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the recycle API host: POST /?r=route in the app's protocol (see AppCipher),
 * {"data","key","header"} in and {"data","sign","header"} out (gzipped), "FAIL" with a statusMsg for a refusal.
 * Products, options, regions and visit times come from stubs/server/recycle-data.json; logins,
 * payout ways, orders, bookings and tracking points are kept while it runs.
 */
public final class RecycleApiHost implements HttpHandler {

    public static final String NAME = "2c.app.recycle-service.example";
    static final String DATA_FILE = "stubs/server/recycle-data.json";

    private static final int STATUS_NEW = 10;
    private static final int STATUS_PICKUP = 20;
    private static final int STATUS_CANCELLED = 90;

    private final JsonObject data;
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> options = new HashMap<>();
    private final Map<Integer, JsonObject> answers = new HashMap<>();
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, List<JsonObject>> payways = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Integer> bookings = new HashMap<>();
    private final List<String[]> points = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 100000;

    /** A refusal: the reply's statusMsg. */
    static final class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private record Reply(JsonObject data, String message) {
    }

    private static final class Order {
        String id;
        String number;
        String member;
        String mobile;
        String type;
        int productId;
        List<Integer> answerIds = new ArrayList<>();
        int price;
        long created;
        int status = STATUS_NEW;
        String mailno = "";
        String booking;
        JsonObject payway;
        JsonObject place;
        final List<String[]> history = new ArrayList<>();
    }

    public RecycleApiHost() throws IOException {
        data = StandInServer.json(DATA_FILE).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("options")) {
            JsonObject option = e.getAsJsonObject();
            options.put(option.get("id").getAsInt(), option);
            for (JsonElement a : option.getAsJsonArray("answerList")) {
                answers.put(a.getAsJsonObject().get("id").getAsInt(), a.getAsJsonObject());
            }
        }
        for (JsonElement e : data.getAsJsonArray("products")) {
            products.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("hotWords")) {
            searches.put(e.getAsString(), 0);
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String route = query == null ? "" : java.net.URLDecoder.decode(query.replaceFirst("^r=", ""), "UTF-8");
        JsonObject out;
        try {
            JsonObject body = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
            JsonObject header = body.getAsJsonObject("header");
            boolean gzip = "gzip".equals(text(header, "dataEncoding"));
            JsonObject request;
            try {
                request = JsonParser.parseString(AppCipher.open(text(body, "data"), gzip)).getAsJsonObject();
            } catch (Exception e) {
                throw new Refused("请求数据错误");
            }
            Reply reply = route(route, request, sessions.get(text(header, "sid")));
            // Replies are always gzipped: the app reads the phone list's reply as a byte stream.
            out = AppCipher.seal(reply.data().toString(), text(body, "key"), true);
            out.add("header", header("SUCCESS", reply.message(), "gzip"));
        } catch (Refused e) {
            out = new JsonObject();
            out.add("header", header("FAIL", e.getMessage(), "text"));
        } catch (Exception e) {
            out = new JsonObject();
            out.add("header", header("FAIL", "请求错误: " + e, "text"));
        }
        StandInServer.reply(exchange, 200, "application/json", out.toString());
    }

    private static JsonObject header(String status, String message, String encoding) {
        JsonObject header = new JsonObject();
        header.addProperty("statusCode", status);
        header.addProperty("statusMsg", message);
        header.addProperty("dataEncoding", encoding);
        return header;
    }

    private Reply route(String route, JsonObject request, String member) throws Refused {
        switch (route) {
            case "app/product/vp":
                return ok(productList(text(request.getAsJsonObject("deviceInfo"), "model")));
            case "app/product/getAll":
                return ok(brandList(text(request, "type")));
            case "app/product/getOptions":
                return ok(productList(product(number(request, "productId"))));
            case "app/product/evaluate":
                return ok(object("price", price(product(number(request, "productId")), answerIds(request))));
            case "app/product/search":
                return ok(search(text(request, "keyword"), Math.max(1, number(request, "page"))));
            case "app/search/hotKeywords":
                return ok(hotKeywords());
            case "app/auth/sendVerifyCodeSMS":
                return sendCode(text(request, "mobile"));
            case "app/auth/thirdParty":
                return login(request);
            case "app/auth/mobileUpdateSession":
                return relogin(text(request, "mobile"));
            case "app/region/getAll":
                return ok(object("provinceList", data.get("provinces")));
            case "app/region/visitCityCounty":
                return ok(visitCities(false));
            case "app/region/visitCityMetro":
                return ok(visitCities(true));
            case "app/region/cityVisitConfig":
                return ok(visitTimes(text(request, "cityId")));
            case "sdk/page/enter":
                points.add(new String[] {text(request, "fromPage"), text(request, "toPage")});
                return ok(object("total", points.size()));
            default:
                break;
        }
        if (member == null) {
            if (!route.startsWith("app/member/") && !route.startsWith("app/order/")) {
                throw new Refused("接口不存在: " + route);
            }
            throw new Refused("请先登录");
        }
        switch (route) {
            case "app/member/paywayList":
                return ok(paywayList(member));
            case "app/member/setPayway":
                return ok(object("paywayId", setPayway(member, request.getAsJsonObject("payway"))));
            case "app/order/gotoOrder":
                return ok(submitOrder(member, request));
            case "app/order/list":
                return ok(orderList(member, Math.max(1, number(request, "page"))));
            case "app/order/detail":
                return ok(object("orderDetail", detail(order(member, text(request, "orderId")))));
            case "app/order/statusView":
                return ok(statusView(order(member, text(request, "orderId"))));
            case "app/order/cancelOrder":
                return cancel(order(member, text(request, "orderId")));
            case "app/order/postShunfeng":
                return bookPickup(order(member, text(request, "orderId")), request.getAsJsonObject("postInfo"));
            default:
                throw new Refused("接口不存在: " + route);
        }
    }

    /** The tracking points recorded (sdk/page/enter), as "from>to". */
    public synchronized List<String> points() {
        List<String> list = new ArrayList<>();
        points.forEach(p -> list.add(p[0] + ">" + p[1]));
        return list;
    }

    /** The orders stored, oldest first: {"id","type","mobile","productId","answerIds","payway","place","status","mailno"}. */
    public synchronized List<JsonObject> storedOrders() {
        List<JsonObject> list = new ArrayList<>();
        for (Order order : orders) {
            JsonObject item = object("id", order.id);
            item.addProperty("type", order.type);
            item.addProperty("mobile", order.mobile);
            item.addProperty("productId", order.productId);
            JsonArray ids = new JsonArray();
            order.answerIds.forEach(ids::add);
            item.add("answerIds", ids);
            item.add("payway", order.payway);
            item.add("place", order.place);
            item.addProperty("status", order.status);
            item.addProperty("mailno", order.mailno);
            list.add(item);
        }
        return list;
    }

    /** The payout ways stored for a mobile login. */
    public synchronized List<JsonObject> storedPayways(String mobile) {
        return new ArrayList<>(payways.getOrDefault("mobile:" + mobile, List.of()));
    }

    // ---- products, options and prices

    /** The product whose model names hold the device's model, or null. */
    JsonObject productForModel(String model) {
        for (JsonObject product : products.values()) {
            for (JsonElement name : product.getAsJsonArray("models")) {
                if (name.getAsString().equalsIgnoreCase(model.trim())) {
                    return product;
                }
            }
        }
        return null;
    }

    private JsonObject productList(String model) {
        return productList(productForModel(model));
    }

    /** {"productList":[{"id","name","icon","optionList"}]}: the product given, or none for null. */
    private JsonObject productList(JsonObject product) {
        JsonArray list = new JsonArray();
        if (product != null) {
            JsonObject item = optionsOf(product);
            item.addProperty("id", product.get("id").getAsInt());
            item.addProperty("icon", text(product, "icon"));
            list.add(item);
        }
        return object("productList", list);
    }

    private JsonObject product(int id) throws Refused {
        JsonObject product = products.get(id);
        if (product == null) {
            throw new Refused("产品不存在");
        }
        return product;
    }

    /** {"name","optionList"} without the price rules. */
    private JsonObject optionsOf(JsonObject product) {
        JsonArray list = new JsonArray();
        for (JsonElement id : product.getAsJsonArray("options")) {
            JsonObject option = options.get(id.getAsInt()).deepCopy();
            for (JsonElement answer : option.getAsJsonArray("answerList")) {
                answer.getAsJsonObject().remove("deduct");
            }
            list.add(option);
        }
        JsonObject result = object("name", text(product, "name"));
        result.add("optionList", list);
        return result;
    }

    private static List<Integer> answerIds(JsonObject request) {
        List<Integer> ids = new ArrayList<>();
        if (request.has("answerList")) {
            for (JsonElement answer : request.getAsJsonArray("answerList")) {
                ids.add(number(answer.getAsJsonObject(), "answerId"));
            }
        }
        return ids;
    }

    /** The base price (yuan) less each chosen answer's deduction in percent; answers of other products count nothing. */
    private int price(JsonObject product, List<Integer> answerIds) {
        int deduct = 0;
        for (JsonElement id : product.getAsJsonArray("options")) {
            for (JsonElement answer : options.get(id.getAsInt()).getAsJsonArray("answerList")) {
                if (answerIds.contains(number(answer.getAsJsonObject(), "id"))) {
                    deduct += number(answer.getAsJsonObject(), "deduct");
                }
            }
        }
        return Math.max(0, number(product, "price") * (100 - deduct) / 100);
    }

    private JsonObject item(JsonObject product) {
        JsonObject item = new JsonObject();
        item.addProperty("id", number(product, "id"));
        item.addProperty("name", text(product, "name"));
        item.addProperty("icon", text(product, "icon"));
        item.addProperty("price", number(product, "price") * 100L);
        return item;
    }

    /** Brands with their products of a type ("phone", "pad", "all") or of the brand so named. */
    private JsonObject brandList(String type) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("brands")) {
            JsonObject brand = e.getAsJsonObject();
            boolean wholeBrand = text(brand, "name").equalsIgnoreCase(type);
            JsonArray items = new JsonArray();
            for (JsonObject product : products.values()) {
                if (number(product, "brand") == number(brand, "id")
                        && (wholeBrand || "all".equals(type) || text(product, "type").equals(type))) {
                    items.add(item(product));
                }
            }
            if (items.size() > 0) {
                JsonObject group = brand.deepCopy();
                group.add("productList", items);
                list.add(group);
            }
        }
        JsonObject result = object("timestamp", System.currentTimeMillis() / 1000);
        result.add("brandList", list);
        return result;
    }

    private JsonObject search(String keyword, int page) {
        String word = keyword.trim().toLowerCase(Locale.ROOT);
        if (!word.isEmpty()) {
            searches.merge(keyword.trim(), 1, Integer::sum);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject product : products.values()) {
            String brand = "";
            for (JsonElement b : data.getAsJsonArray("brands")) {
                if (number(b.getAsJsonObject(), "id") == number(product, "brand")) {
                    brand = text(b.getAsJsonObject(), "name") + " " + text(b.getAsJsonObject(), "description");
                }
            }
            if ((text(product, "name") + " " + brand).toLowerCase(Locale.ROOT).contains(word)) {
                found.add(item(product));
            }
        }
        return page(found, page, "productList");
    }

    /** The data file's hot words and the words searched, most searched first. */
    private JsonObject hotKeywords() {
        List<Map.Entry<String, Integer>> words = new ArrayList<>(searches.entrySet());
        words.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray list = new JsonArray();
        for (int i = 0; i < words.size() && i < 8; i++) {
            list.add(words.get(i).getKey());
        }
        return object("keywordsList", list);
    }

    // ---- logins

    private Reply sendCode(String mobile) throws Refused {
        if (!mobile.matches("1\\d{10}")) {
            throw new Refused("手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        // The text message the user would get: the stand-in shows it as the reply's message.
        return new Reply(object("mobile", mobile), "验证码已发送至" + mobile + ": " + code);
    }

    private Reply login(JsonObject request) throws Refused {
        String type = text(request, "type");
        String member;
        if ("mobile".equals(type)) {
            JsonObject info = request.getAsJsonObject("mobileInfo");
            String tel = text(info, "tel");
            String code = smsCodes.get(tel);
            if (code == null || !code.equals(text(info, "verifyCode"))) {
                throw new Refused("验证码错误");
            }
            smsCodes.remove(tel);
            member = "mobile:" + tel;
        } else if ("qq".equals(type) || "wechat".equals(type)) {
            String openid = text(request.getAsJsonObject(type + "Info"), "openid");
            if (openid.isEmpty()) {
                throw new Refused("登录信息不完整");
            }
            member = type + ":" + openid;
        } else {
            throw new Refused("不支持的登录方式");
        }
        return new Reply(session(member), "登录成功");
    }

    private Reply relogin(String mobile) throws Refused {
        if (!sessions.containsValue("mobile:" + mobile)) {
            throw new Refused("请重新登录");
        }
        return new Reply(session("mobile:" + mobile), "登录成功");
    }

    private JsonObject session(String member) {
        String sid = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(sid, member);
        return object("sid", sid);
    }

    // ---- payout ways

    private JsonObject paywayList(String member) {
        JsonArray list = new JsonArray();
        payways.getOrDefault(member, List.of()).forEach(list::add);
        return object("paywayList", list);
    }

    private int setPayway(String member, JsonObject payway) throws Refused {
        String type = text(payway, "type");
        if (!"alipay".equals(type) && !"bankcard".equals(type)) {
            throw new Refused("不支持的收款方式");
        }
        if (text(payway, "account").isEmpty() || text(payway, "realName").isEmpty()) {
            throw new Refused("请填写完整的收款信息");
        }
        List<JsonObject> list = payways.computeIfAbsent(member, k -> new ArrayList<>());
        JsonObject stored = null;
        for (JsonObject p : list) {
            if (number(p, "id") == number(payway, "id")) {
                stored = p;
            }
        }
        if (stored == null) {
            stored = object("id", ++lastId);
            list.add(stored);
        }
        for (String key : new String[] {"type", "realName", "account", "organization"}) {
            stored.addProperty(key, text(payway, key));
        }
        stored.addProperty("name", "alipay".equals(type) ? "支付宝" : text(payway, "organization"));
        return number(stored, "id");
    }

    // ---- regions and visit times

    private JsonObject visitCities(boolean metro) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("visitCities")) {
            JsonObject city = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            if (metro) {
                item.addProperty("id", text(city, "id"));
                item.add("metroList", city.get("metroList"));
            } else {
                item.addProperty("id", number(city, "id"));
                item.addProperty("name", text(city, "name"));
                item.add("countyNameList", city.get("countyNameList"));
            }
            list.add(item);
        }
        return object(metro ? "cityMetroList" : "cityList", list);
    }

    private void visitCity(String cityId) throws Refused {
        for (JsonElement e : data.getAsJsonArray("visitCities")) {
            if (text(e.getAsJsonObject(), "id").equals(cityId)) {
                return;
            }
        }
        throw new Refused("该城市暂未开通上门回收");
    }

    /** From tomorrow on, each day's time slots that still have room in that city. */
    private JsonObject visitTimes(String cityId) throws Refused {
        visitCity(cityId);
        JsonArray days = new JsonArray();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < number(data, "visitDays"); i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
            JsonArray slots = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("visitSlots")) {
                JsonObject slot = e.getAsJsonObject();
                if (bookings.getOrDefault(cityId + "/" + date + "/" + text(slot, "id"), 0) < number(slot, "capacity")) {
                    JsonObject config = object("id", text(slot, "id"));
                    config.addProperty("startTime", text(slot, "startTime"));
                    config.addProperty("endTime", text(slot, "endTime"));
                    slots.add(config);
                }
            }
            JsonObject item = object("date", date);
            item.add("configList", slots);
            days.add(item);
        }
        return object("dateList", days);
    }

    /** Takes a place in a time slot that visitTimes offers. */
    private String book(JsonObject info) throws Refused {
        String cityId = text(info, "cityId");
        JsonArray days = visitTimes(cityId).getAsJsonArray("dateList");
        for (JsonElement day : days) {
            if (text(day.getAsJsonObject(), "date").equals(text(info, "visitDate"))) {
                for (JsonElement slot : day.getAsJsonObject().getAsJsonArray("configList")) {
                    if (text(slot.getAsJsonObject(), "id").equals(text(info, "visitTimeId"))) {
                        String key = cityId + "/" + text(info, "visitDate") + "/" + text(info, "visitTimeId");
                        bookings.merge(key, 1, Integer::sum);
                        return key;
                    }
                }
            }
        }
        throw new Refused("该时间段已约满, 请重新选择");
    }

    // ---- orders

    private JsonObject submitOrder(String member, JsonObject request) throws Refused {
        Order order = new Order();
        order.type = text(request, "recycleType");
        JsonObject product = product(number(request, "productId"));
        order.mobile = text(request, "mobile");
        if (order.mobile.isEmpty()) {
            throw new Refused("请填写手机号");
        }
        if (!request.has("paywayInfo")) {
            throw new Refused("请选择收款方式");
        }
        JsonObject reply = new JsonObject();
        switch (order.type) {
            case "post":
                reply.add("postInfo", object("address", text(data, "postAddress")));
                break;
            case "visit":
            case "metro":
                order.place = request.getAsJsonObject(order.type + "Info");
                if (order.place == null || text(order.place, "address").isEmpty()) {
                    throw new Refused("请填写交易地点");
                }
                order.booking = book(order.place);
                JsonObject place = object("address", text(order.place, "address"));
                place.addProperty("dateTime", text(order.place, "visitDate") + " "
                        + text(order.place, "visitTimeBegin").replaceFirst(":00$", "") + "-"
                        + text(order.place, "visitTimeEnd").replaceFirst(":00$", ""));
                reply.add(order.type + "Info", place);
                break;
            default:
                throw new Refused("不支持的回收方式");
        }
        order.member = member;
        order.productId = number(product, "id");
        order.answerIds = answerIds(request);
        order.price = price(product, order.answerIds);
        order.payway = request.getAsJsonObject("paywayInfo");
        order.created = System.currentTimeMillis() / 1000;
        order.id = String.valueOf(++lastId);
        order.number = "RC" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + order.id;
        order.history.add(new String[] {"订单已提交", now()});
        orders.add(order);
        JsonObject info = object("orderId", order.id);
        info.addProperty("orderNumber", order.number);
        reply.add("orderInfo", info);
        return reply;
    }

    private Order order(String member, String id) throws Refused {
        for (Order order : orders) {
            if (order.id.equals(id) && order.member.equals(member)) {
                return order;
            }
        }
        throw new Refused("订单不存在");
    }

    private int typeCode(Order order) {
        return "post".equals(order.type) ? 1 : "visit".equals(order.type) ? 2 : 3;
    }

    private JsonObject status(Order order) {
        JsonObject status = object("id", order.status);
        JsonObject names = data.getAsJsonObject("statusNames");
        status.addProperty("name", text(names, order.status == STATUS_NEW ? order.type : String.valueOf(order.status)));
        return status;
    }

    /** Newest first, pageSize (data file) a page. */
    private JsonObject orderList(String member, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            if (order.member.equals(member)) {
                JsonObject product = products.get(order.productId);
                JsonObject item = object("orderId", order.id);
                item.addProperty("orderNumber", order.number);
                item.addProperty("mailno", order.mailno);
                item.addProperty("price", order.price * 100);
                item.addProperty("createTime", order.created);
                item.addProperty("recycleType", typeCode(order));
                item.add("status", status(order));
                JsonObject detailed = object("price", order.price * 100);
                detailed.addProperty("transactionPrice", 0);
                detailed.addProperty("picture", RecycleWebHost.pictureUrl(order.productId));
                detailed.addProperty("name", text(product, "name"));
                JsonArray detailedList = new JsonArray();
                detailedList.add(detailed);
                item.add("detailedList", detailedList);
                list.add(item);
            }
        }
        return page(list, page, "orderList");
    }

    private JsonObject detail(Order order) {
        JsonObject product = products.get(order.productId);
        JsonObject detail = object("orderId", order.id);
        detail.addProperty("orderNumber", order.number);
        detail.add("status", status(order));
        detail.addProperty("createTime", order.created);
        detail.addProperty("price", order.price * 100);
        detail.addProperty("transPrice", 0);
        detail.addProperty("recycleType", typeCode(order));
        detail.addProperty("qualityReportUrl", RecycleWebHost.reportUrl(order.id));
        detail.add("paywayInfo", order.payway);
        List<String> chosen = new ArrayList<>();
        for (int id : order.answerIds) {
            if (answers.containsKey(id)) {
                chosen.add(text(answers.get(id), "name"));
            }
        }
        JsonObject detailed = object("picture", RecycleWebHost.pictureUrl(order.productId));
        detailed.addProperty("name", text(product, "name"));
        detailed.addProperty("estimateString", String.join("、", chosen));
        JsonArray detailedList = new JsonArray();
        detailedList.add(detailed);
        detail.add("detailedList", detailedList);
        return detail;
    }

    /** An order's quality report: {"orderNumber","productId","name","price","answers":[{"option","answer"}]}, or null. */
    synchronized JsonObject report(String orderId) {
        for (Order order : orders) {
            if (order.id.equals(orderId)) {
                JsonObject report = object("orderNumber", order.number);
                report.addProperty("productId", order.productId);
                report.addProperty("name", text(products.get(order.productId), "name"));
                report.addProperty("price", order.price);
                JsonArray list = new JsonArray();
                for (JsonObject option : options.values()) {
                    for (JsonElement answer : option.getAsJsonArray("answerList")) {
                        if (order.answerIds.contains(number(answer.getAsJsonObject(), "id"))) {
                            JsonObject item = object("option", text(option, "name"));
                            item.addProperty("answer", text(answer.getAsJsonObject(), "name"));
                            list.add(item);
                        }
                    }
                }
                report.add("answers", list);
                return report;
            }
        }
        return null;
    }

    private JsonObject statusView(Order order) {
        JsonArray list = new JsonArray();
        for (int i = order.history.size() - 1; i >= 0; i--) {
            JsonObject step = object("name", order.history.get(i)[0]);
            step.addProperty("datetime", order.history.get(i)[1]);
            list.add(step);
        }
        return object("statusList", list);
    }

    private Reply cancel(Order order) throws Refused {
        if (order.status != STATUS_NEW) {
            throw new Refused("订单当前状态不能取消");
        }
        order.status = STATUS_CANCELLED;
        order.history.add(new String[] {"订单已取消", now()});
        if (order.booking != null) {
            bookings.merge(order.booking, -1, Integer::sum);
        }
        return new Reply(object("orderId", order.id), "订单已取消");
    }

    private Reply bookPickup(Order order, JsonObject postInfo) throws Refused {
        if (!"post".equals(order.type) || order.status != STATUS_NEW) {
            throw new Refused("订单当前状态不能预约取件");
        }
        if (postInfo == null || text(postInfo, "name").isEmpty() || text(postInfo, "tel").isEmpty()
                || text(postInfo, "address").isEmpty()) {
            throw new Refused("请填写完整的取件信息");
        }
        order.status = STATUS_PICKUP;
        order.mailno = "SF" + String.format("%010d", random.nextInt(1000000000));
        order.place = postInfo;
        order.history.add(new String[] {text(data.getAsJsonObject("statusNames"), "20"), now()});
        JsonObject reply = object("orderId", order.id);
        reply.addProperty("mailno", order.mailno);
        return new Reply(reply, "预约成功");
    }

    // ---- helpers

    private JsonObject page(List<JsonObject> all, int page, String listName) {
        int size = number(data, "pageSize");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            list.add(all.get(i));
        }
        JsonObject info = object("currentPage", page);
        info.addProperty("totalPage", Math.max(1, (all.size() + size - 1) / size));
        info.addProperty("pageSize", size);
        info.addProperty("total", all.size());
        JsonObject result = object("pageInfo", info);
        result.add(listName, list);
        return result;
    }

    private static Reply ok(JsonObject data) {
        return new Reply(data, "ok");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof JsonElement) {
            object.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            object.addProperty(key, (Number) value);
        } else {
            object.addProperty(key, String.valueOf(value));
        }
        return object;
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    static int number(JsonObject object, String key) {
        try {
            return Integer.parseInt(text(object, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
