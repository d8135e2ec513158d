/*
 * Posts JSON through xUtils first and retries with OkHttp when that yields nothing, turning the
 * shared error marker into "".
 */
package unnamed;

import android.util.Log;

public class RequestFallback {
	
	public static String requestWithFallback(String url, String json) {
		String response = XUtilsHttp.httpPostJson(url, json);
		// XUtilsHttp returns the error marker rather than "" on failure. The OkHttp retry
		// therefore runs only when xUtils returns null or "", for example on a successful but
		// empty response.
		if (response == null || response.length() < 1) {
			response = HttpPostUtils.postJsonOkHttp(url, json);
		}
		// A failure marker from either path becomes "".
		if (response.equals("LIBAPI_HTTP_REQUEST_ERROR")) {
			response = "";
		}
		// Logs URL, request and response at error level whether or not LibLogger debugging is on.
		Log.e("cloudy", url + " --> json: " + json + ", str: " + response);
		return response;
	}
	
	public static String requestWithFallbackHost(String url, String host, String json) {
		String response = XUtilsHttp.httpPostJsonWithHost(url, host, json);
		if (response == null || response.length() < 1) {
			response = HttpPostUtils.postJsonOkHttpWithHost(url, host, json);
		}
		if (response.equals("LIBAPI_HTTP_REQUEST_ERROR")) {
			response = "";
		}
		return response;
	}
	
}
