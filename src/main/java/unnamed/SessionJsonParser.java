/*
 * Reads a session id and a session string from a JSON object and keeps them in public fields.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionJsonParser implements SessionParser {

    public String sessionId;

    public String sessionString;

    @Override
    public SessionParser parse(String text) {
        try {
            // Returns null if the text is not a JSON object or lacks either key. On success the
            // full text is logged and this parser is returned with both fields set.
            JSONObject jsonObject = new JSONObject(text);
            sessionId = jsonObject.getString("SESSION-ID");
            sessionString = jsonObject.getString("SESSION-STRING");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        AppLogger.log("KeyModel", text);
        return this;
    }
}
