/*
 * Performs blocking HTTP GET requests and returns the response body as a string. httpGet opens a
 * connection through openConnection, which sets timeouts and method-dependent headers, reads the
 * body with readStream, and disconnects in every case; a status other than 200 that still yields a
 * body is only logged, not thrown.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpClient {
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final String TAG = HttpClient.class.getSimpleName();

    /**
     * Uses an empty encoding, which openConnection turns into UTF-8, and 10-second connect and
     * read timeouts.
     */
    public static String httpGet(String url) throws IOException {
        return httpGet(url, "", CONNECTION_TIMEOUT);
    }

    public static String httpGet(String url, String encoding, int timeout) throws IOException {
        HttpURLConnection conn = openConnection(url, "GET", encoding, timeout);
        int responseCode;
        String readStream;
        try {
            responseCode = conn.getResponseCode();
            readStream = readStream(conn.getInputStream());
        } catch (IOException e) {
            // Wrapped and rethrown, and the finally block disconnects before the exception leaves.
            throw new IOException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (responseCode != HttpURLConnection.HTTP_OK) {
            Log.e(TAG, "Http Get Connection Error:" + responseCode);
        }
        return readStream;
    }

    private static HttpURLConnection openConnection(String url, String method, String charset, int connTimeout) throws IOException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("http.keepAlive", "false");
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(connTimeout);
            // Selects the header branch: 0 for GET, 1 for POST, and any other method keeps the
            // initial value and gets no extra headers; the hash check narrows the match and equals
            // confirms it.
            char c = 65535;
            int hashCode = method.hashCode();
            if (hashCode != 70454) {
                if (hashCode == 2461856 && method.equals("POST")) {
                    c = 1;
                }
            } else if (method.equals("GET")) {
                c = 0;
            }
            if (c == 0) {
                if (TextUtils.isEmpty(charset)) {
                    charset = "UTF-8";
                }
                conn.setRequestProperty("Accept-Charset", charset);
                StringBuilder sb = new StringBuilder();
                sb.append("text/plain; charset=");
                sb.append(charset);
                conn.setRequestProperty("Content-Type", sb.toString());
                conn.setDoOutput(false);
            } else if (c == 1) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setDoOutput(true);
            }
            return conn;
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    public static String readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            try {
                int len = inputStream.read(buffer);
                if (len == -1) {
                    break;
                }
                bos.write(buffer, 0, len);
            } catch (IOException e) {
                throw new IOException(e);
            }
        }
        // Bytes are decoded with the platform default charset; the encoding passed to httpGet only
        // sets request headers.
        return new String(bos.toByteArray());
    }
}
