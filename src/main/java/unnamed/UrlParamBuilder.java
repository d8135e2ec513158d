/*
 * Turns a map into query-string pairs, optionally URL-encoding keys and values with the given
 * charset.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlParamBuilder {

    public static String buildQuery(Map<String, Object> params, boolean encode, String enc) throws UnsupportedEncodingException {
        // A null or empty charset falls back to UTF-8; an unsupported one throws.
        if (TextUtils.isEmpty(enc)) {
            enc = "UTF-8";
        }
        StringBuilder buf = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Every pair, including the first, is prefixed with &. Encoding {a=1, b="x y"} gives
            // &a=1&b=x+y in map iteration order, and an empty map gives "".
            buf.append("&");
            if (encode) {
                buf.append(URLEncoder.encode(entry.getKey(), enc));
            } else {
                buf.append(entry.getKey());
            }
            buf.append("=");
            if (encode) {
                buf.append(URLEncoder.encode(String.valueOf(entry.getValue()), enc));
            } else {
                buf.append(String.valueOf(entry.getValue()));
            }
        }
        return buf.toString();
    }
}
