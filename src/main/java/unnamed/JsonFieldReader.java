/*
 * Lenient field readers: a missing or wrongly typed field gives "" for strings and 0 for numbers
 * instead of an exception. Callers such as sendRequest therefore test for "" rather than null.
 */
package unnamed;

import org.json.JSONObject;

public class JsonFieldReader {
	public static String getString(JSONObject jsonObj, String attrName) {
		try {
			return jsonObj.getString(attrName);
		} catch (Exception e) {
			return "";
		}
	}

	public static long getLong(JSONObject jsonObj, String attrName) {
		try {
			return jsonObj.getLong(attrName);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getInt(JSONObject jsonObj, String attrName) {
		try {
			return jsonObj.getInt(attrName);
		} catch (Exception e) {
			return 0;
		}
	}
}
