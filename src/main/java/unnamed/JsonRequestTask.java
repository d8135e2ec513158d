package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * GETs a JSON document. A document fetched in the current session is kept under its cache key and
 * given again without a request; a failed request or a body that is no JSON object gives null.
 */
public class JsonRequestTask {

    private static final String PREFS = "kmob_json_cache";
    private final SharedPreferences cache;

    public JsonRequestTask(Context context) {
        cache = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public JSONObject request(Context context, String url, String sessionId, String cacheKey) {
        try {
            // The stored document is used only for the same sessionId, and a new session always
            // fetches again. sessionId must not be null.
            if (sessionId.equals(cache.getString(cacheKey + ".session", null))) {
                return new JSONObject(cache.getString(cacheKey, ""));
            }
            String body = HttpClient.httpGet(url);
            JSONObject json = new JSONObject(body);
            // The body is stored only after it parses, so the cache never holds a body that is not
            // a JSON object. apply writes to disk in the background.
            cache.edit().putString(cacheKey, body).putString(cacheKey + ".session", sessionId).apply();
            return json;
        } catch (Exception e) {
            Logger.error("request " + url + ": " + e);
            return null;
        }
    }
}
