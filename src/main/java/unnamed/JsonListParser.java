package unnamed;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a JSON array of strings into a list.
 */
public class JsonListParser {

    public static List<String> parse(JSONArray array) {
        List<String> list = new ArrayList<String>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // The list has one entry per element, in order. Values that are not strings are kept
            // in string form, e.g. 5 becomes "5".
            list.add(array.optString(i));
        }
        return list;
    }
}
