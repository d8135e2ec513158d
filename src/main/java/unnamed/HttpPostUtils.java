/*
 * Sends a JSON body as an HTTP POST with OkHttp, synchronously on the calling thread, and returns
 * the response body text. Any exception is logged through LibLogger and replaced by the marker
 * "LIBAPI_HTTP_REQUEST_ERROR", which RequestFallback turns back into "". Each call builds its own
 * client with a 10-second connect timeout and a 120-second read timeout.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpPostUtils {
	
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	
	public static String postJsonOkHttp(String url, String json) {
		String result = "";
		try {
			OkHttpClient client = new OkHttpClient()
									.newBuilder()
									.connectTimeout(10, TimeUnit.SECONDS)
									.readTimeout(120, TimeUnit.SECONDS)
									.build();
			RequestBody body = RequestBody.create(JSON, json);
	        Request request = new Request.Builder().url(url).post(body).build();
			// execute blocks until the response arrives. The body is read as text whatever the
			// HTTP status, so error pages come back as ordinary results.
			result = client.newCall(request).execute().body().string();
		} catch (Exception ex) {
			String err = "okhttp http postJson : " + ex.toString();
			LibLogger.error(err);
			result = "LIBAPI_HTTP_REQUEST_ERROR";
		}
		return result;
	}
	
	public static String postJsonOkHttpWithHost(String url, String host, String json) {
		String result = "";
		try {
			OkHttpClient client = new OkHttpClient()
									.newBuilder()
									.connectTimeout(10, TimeUnit.SECONDS)
									.readTimeout(120, TimeUnit.SECONDS)
									.build();
			RequestBody body = RequestBody.create(JSON, json);
			Request request;
			// Host values of five characters or fewer are ignored, and the request goes out with
			// the host taken from the URL.
			if (host != null && host.length() > 5) {
				request = new Request.Builder().url(url).header("Host", host).post(body).build();
			} else {
				request = new Request.Builder().url(url).post(body).build();
			}
			result = client.newCall(request).execute().body().string();
		} catch (Exception ex) {
			String err = "okhttp http postJson : " + ex.toString();
			LibLogger.error(err);
			result = "LIBAPI_HTTP_REQUEST_ERROR";
		}
		return result;
	}
	
}
