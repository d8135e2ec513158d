package unnamed;

import com.google.gson.Gson;

public class JsonUtils {
	
	public static <T> T fromJson(String jsonStr, Class<T> cls) {
		Gson gson = new Gson();
		T t = null;
		if (jsonStr != null && !"".equals(jsonStr)) {
			t = gson.fromJson(jsonStr, cls);
		}
		return t;
	}
	
	public static String toJson2(Object obj) {
		return new Gson().toJson(obj);
	}
	
}
