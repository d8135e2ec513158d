/*
 * Deserializes a JSON string into the given class with a new Gson, returning null for null or
 * empty input or any parse failure.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;

public class JsonParser {
    public static <T> T fromJson(String json, Class<T> type) {
        T retParam = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                retParam = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retParam;
    }
}
