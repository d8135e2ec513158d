/*
 * Runs one HTTP request on the shared thread pool, retrying on IOException, and hands the parsed
 * result to a listener on the main thread. The parameter map decides the method: null sends a GET
 * through HttpClient, anything else sends a form-encoded POST built here. The listener field is
 * read only once, in onPostExecute, so setListener has to be called before the task finishes.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request in the background: a GET when there are no parameters, else a form POST. The reply is
 * read by the given parser and handed to the listener on the main thread (null when it failed).
 * showError shows a toast on failure; tries is how many times the request is sent before it fails.
 */
public class RequestTask extends AsyncTask<Object, Integer, SessionParser> {
    private final Context context;
    private final String url;
    private final SessionParser parser;
    private final Map<String, String> params;
    private final boolean showError;
    private final int tries;
    private RequestListener listener;

    public RequestTask(Context context, String url, SessionParser parser, Map<String, String> params,
                       boolean showError, int tries) {
        this.context = context;
        this.url = url;
        this.parser = parser;
        this.params = params;
        this.showError = showError;
        // A count of zero or less still sends the request once.
        this.tries = Math.max(1, tries);
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void start() {
        // The pool lets several tasks run at once instead of queuing behind each other on the
        // serial executor.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected SessionParser doInBackground(Object... args) {
        for (int i = 0; i < tries; i++) {
            try {
                String body = params == null ? HttpClient.httpGet(url) : post();
                // The first successful parse returns at once; an IOException is logged and starts
                // the next try.
                return parser.parse(body);
            } catch (IOException e) {
                AppLogger.log("RequestTask", url + ": " + e);
            }
        }
        // After every try has failed, for example three timeouts with tries set to 3, null reaches
        // onPostExecute and counts as a failure.
        return null;
    }

    private String post() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Pairs are joined with '&' only between entries, giving for example name=a+b&id=7,
            // since URLEncoder writes a space as '+'.
            if (form.length() > 0) {
                form.append('&');
            }
            // String.valueOf turns a null value into the text "null" instead of throwing.
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, becomes an IOException and so
            // another try.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            return HttpClient.readStream(conn.getInputStream());
        } finally {
            // Disconnects on success and on failure alike.
            conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(SessionParser result) {
        if (result == null && showError) {
            Toast.makeText(context, "网络请求失败", Toast.LENGTH_SHORT).show();
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
