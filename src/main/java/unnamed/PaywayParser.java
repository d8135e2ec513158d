/*
 * Converts payment-method data between JSON and Payway objects: it reads a paywayList reply,
 * writes a chosen payway as a request body, and reads a paywayId from a reply. Failures give
 * fallbacks instead of exceptions: an empty or partly filled list, "{}", or -1.
 */
package unnamed;

import com.talrelor.recycle.modelreflact.Payway;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaywayParser {
    public PaywayParser() {}

    public static ArrayList<Payway> emptyPaywayList() {
        return new ArrayList<>();
    }

    public static ArrayList<Payway> parsePaywayList(String json) {
        ArrayList<Payway> paywayList = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            JSONArray array = object.getJSONArray("paywayList");
            Payway payway;
            JSONObject temp;
            for(int i = 0; i < array.length(); i++) {
                temp = array.getJSONObject(i);
                payway = new Payway();
                // Only entries with an id above 0 are kept; for example, ids 5, 0 and 7 yield two
                // payways.
                if(JsonUtils.getInt(temp, "id") > 0) {
                    payway.setId(JsonUtils.getInt(temp, "id"));
                    payway.setName(JsonUtils.getString(temp, "name"));
                    payway.setAccount(JsonUtils.getString(temp, "account"));
                    payway.setRealName(JsonUtils.getString(temp, "realName"));
                    payway.setType(JsonUtils.getString(temp, "type"));
                    payway.setOrganization(JsonUtils.getString(temp, "organization"));
                    paywayList.add(payway);
                }
            }
        } catch (Exception e) {
            LibLogger.error(e.toString());
        }
        return paywayList;
    }

    /**
     * The fields are nested under a "payway" key, and name is not written. A null selectedPayway
     * makes the first getter throw, which is logged and turns into "{}".
     */
    public static String buildPaywayJson(Payway selectedPayway) {
        try {
            JSONObject finalJson = new JSONObject();
            JSONObject paywayObject = new JSONObject();
            paywayObject.put("type", selectedPayway.getType());
            paywayObject.put("id", selectedPayway.getId());
            paywayObject.put("realName", selectedPayway.getRealName());
            paywayObject.put("account", selectedPayway.getAccount());
            paywayObject.put("organization", selectedPayway.getOrganization());
            finalJson.put("payway", paywayObject);
            return finalJson.toString();
        } catch (Exception e) {
            LibLogger.error(e.toString());
            return "{}";
        }
    }

    /**
     * -1 means the text could not be parsed; otherwise the value from JsonUtils.getInt is returned
     * unchanged.
     */
    public static int parsePaywayId(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return JsonUtils.getInt(object, "paywayId");
        } catch (Exception e) {
            return -1;
        }
    }
}
