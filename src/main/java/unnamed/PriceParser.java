/*
 * Reads the integer price field from a JSON reply and returns 0 if parsing throws.
 */
package unnamed;

import org.json.JSONObject;

public class PriceParser {
    public PriceParser() {}

    public static int parsePrice(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return JsonUtils.getInt(object, "price");
        } catch (Exception e) {
            return 0;
        }
    }
}
