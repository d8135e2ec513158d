package unnamed;

import java.util.concurrent.TimeUnit;

public class HttpPostUtils {
	
	public static final MediaType JSON = MediaType.b("application/json; charset=utf-8");
	
	public static String postJsonOkHttp(String url, String json) {
		String result = "";
		try {
			OkHttpClient client = new OkHttpClient()
									.A()
									.a(10, TimeUnit.SECONDS)
									.b(120, TimeUnit.SECONDS)
									.a();
			RequestBody body = RequestBody.a(JSON, json);
	        Request request = new Request.a().a(url).a(body).b();
			result = client.a(request).a().f().e();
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
									.A()
									.a(10, TimeUnit.SECONDS)
									.b(120, TimeUnit.SECONDS)
									.a();
			RequestBody body = RequestBody.a(JSON, json);
			Request request;
			if (host != null && host.length() > 5) {
				request = new Request.a().a(url).a("Host", host).a(body).b();
			} else {
				request = new Request.a().a(url).a(body).b();
			}
			result = client.a(request).a().f().e();
		} catch (Exception ex) {
			String err = "okhttp http postJson : " + ex.toString();
			LibLogger.error(err);
			result = "LIBAPI_HTTP_REQUEST_ERROR";
		}
		return result;
	}
	
}
