/*
 * Synchronous HTTP calls through xUtils3 that return the response text. After logging any
 * Throwable, they return "LIBAPI_HTTP_REQUEST_ERROR", the same marker HttpPostUtils uses, so
 * RequestFallback treats both paths alike.
 */
package unnamed;

import org.xutils.http.RequestParams;

public class XUtilsHttp {
	
	public static String httpGet(String url) {
	    String result = "";
		try {
		    RequestParams params = new RequestParams(url);
		    // getSync blocks the calling thread until the response is read.
		    result = org.xutils.x.http().getSync(params, String.class);
		} catch (Throwable ex) {
			String err = "xutils3 http get : " + ex.toString();
			LibLogger.error(err);
			result = "LIBAPI_HTTP_REQUEST_ERROR";
		}
		return result;
	}
	
	public static String httpPostJson(String url, String json) {
		String result = "";
		try {
	        RequestParams params = new RequestParams(url);
	        params.setAsJsonContent(true);
	        params.setBodyContent(json);
	        // 2 × 60000 ms gives a two-minute connect timeout, against 10 seconds on the OkHttp
	        // path.
	        params.setConnectTimeout(2 * 60000);
	        result = org.xutils.x.http().postSync(params, String.class);
		} catch (Throwable ex) {
			String err = "xutils3 http postJson : " + ex.toString();
			LibLogger.error(err);
			result = "LIBAPI_HTTP_REQUEST_ERROR";
		}
		return result;
	}
	
	
	public static String httpPostJsonWithHost(String url, String host, String json) {
		String result = "";
		try {
			RequestParams params = new RequestParams(url);
			params.setAsJsonContent(true);
			params.setBodyContent(json);
			params.setConnectTimeout(2 * 60000);
			// Same five-character threshold as the OkHttp variant, so both paths send or omit the
			// Host header for the same input.
			if (host != null && host.length() > 5) {
				params.setHeader("HOST", host);
			}
	        result = org.xutils.x.http().postSync(params, String.class);
		} catch (Throwable ex) {
			ex.printStackTrace();
			String err = "xutils3 http postJson : " + ex.toString();
			LibLogger.error(err);
			result = "LIBAPI_HTTP_REQUEST_ERROR";
		}
		return result;
	}
	
}
