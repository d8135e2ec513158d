package unnamed;

import android.util.Log;

public class RequestFallback {
	
	public static String requestWithFallback(String url, String json) {
		String s = XUtilsHttp.httpPostJson(url, json);
		if (s == null || s.length() < 1) {
			s = HttpPostUtils.postJsonOkHttp(url, json);
		}
		if (s.equals("LIBAPI_HTTP_REQUEST_ERROR")) {
			s = "";
		}
		Log.e("cloudy", url + " --> json: " + json + ", str: " + s);
		return s;
	}
	
	public static String requestWithFallbackHost(String url, String host, String json) {
		String s = XUtilsHttp.httpPostJsonWithHost(url, host, json);
		if (s == null || s.length() < 1) {
			s = HttpPostUtils.postJsonOkHttpWithHost(url, host, json);
		}
		if (s.equals("LIBAPI_HTTP_REQUEST_ERROR")) {
			s = "";
		}
		return s;
	}
	
}
