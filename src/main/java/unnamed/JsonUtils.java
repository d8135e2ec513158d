/*
 * Thin JSON helpers: Gson maps between JSON text and classes, and the field getters on org.json
 * objects delegate to JsonFieldReader.
 */
package unnamed;

import com.google.gson.Gson;

import org.json.JSONObject;

public class JsonUtils {
	
	public static <T> T fromJson(String jsonStr, Class<T> cls) {
		Gson gson = new Gson();
		T t = null;
		// Null or empty text returns null without calling Gson.
		if (jsonStr != null && !"".equals(jsonStr)) {
			t = gson.fromJson(jsonStr, cls);
		}
		return t;
	}
	
	public static String toJson(Object obj) {
		return new Gson().toJson(obj);
	}
	
	public static String getString(JSONObject jsonObj, String attrName) {
		return JsonFieldReader.getString(jsonObj, attrName);
	}
	
	public static long getLong(JSONObject jsonObj, String attrName) {
		return JsonFieldReader.getLong(jsonObj, attrName);
	}
	
	public static int getInt(JSONObject jsonObj, String attrName) {
		return JsonFieldReader.getInt(jsonObj, attrName);
	}
	
}
