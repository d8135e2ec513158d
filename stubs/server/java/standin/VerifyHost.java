package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device verify host: POST /index.php?r=/yanji/verify with {"data","key"}, the
 * device JSON gzipped and encrypted as in AppCipher; the reply is {"data","sign"} (no header,
 * never gzipped) holding {"status":1 when the recycle host knows the model else 0,"no":the
 * device's verify number,"model":the product's or the device's model name,"id":the product id}.
 */
public final class VerifyHost implements HttpHandler {

    public static final String NAME = "v.api.recycle-service.example";

    private final RecycleApiHost recycle;
    private final Map<String, String> numbers = new HashMap<>();

    public VerifyHost(RecycleApiHost recycle) {
        this.recycle = recycle;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            JsonObject body = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
            JsonObject device = JsonParser.parseString(AppCipher.open(RecycleApiHost.text(body, "data"), true)).getAsJsonObject();
            String model = RecycleApiHost.text(device, "model");
            String identity = RecycleApiHost.text(device, "deviceHash") + "/" + RecycleApiHost.text(device, "sn") + "/" + model;
            String number = numbers.computeIfAbsent(identity, k -> String.format("YJ%08d", numbers.size() + 1));
            JsonObject product = recycle.productForModel(model);
            JsonObject result = RecycleApiHost.object("status", product == null ? 0 : 1);
            result.addProperty("no", number);
            result.addProperty("model", product == null ? model : RecycleApiHost.text(product, "name"));
            result.addProperty("id", product == null ? 0 : RecycleApiHost.number(product, "id"));
            StandInServer.reply(exchange, 200, "application/json",
                    AppCipher.seal(result.toString(), RecycleApiHost.text(body, "key"), false).toString());
        } catch (Exception e) {
            StandInServer.reply(exchange, 400, "text/plain", "bad verify request: " + e);
        }
    }
}
