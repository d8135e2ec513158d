package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for every server the app calls (see README): one HTTP server on 127.0.0.1 that the JVM reaches
 * through its proxy settings, so the app's URLs stay as written. It answers each request by its Host.
 */
public final class StandInServer {

    private static StandInServer running;

    private final HttpServer http;
    private final Map<String, HttpHandler> hosts = new HashMap<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::dispatch);
        http.start();
    }

    /** Starts the server once and points the JVM's HTTP at it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
            // The hosts, one line each.
            RecycleApiHost recycle = new RecycleApiHost();
            running.host(RecycleApiHost.NAME, recycle);
            running.host(VerifyHost.NAME, new VerifyHost(recycle));
            VerifyAppHosts.register(running);
            String port = String.valueOf(running.port());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
        }
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Serves the host of that name (without port) with the handler. */
    public void host(String name, HttpHandler handler) {
        hosts.put(name, handler);
    }

    /** The handler serving that host, e.g. for a test to read what a stand-in now holds. */
    public HttpHandler handler(String name) {
        return hosts.get(name);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = exchange.getRequestURI().getHost();
        }
        HttpHandler handler = host == null ? null : hosts.get(host.replaceFirst(":\\d+$", ""));
        try {
            if (handler == null) {
                reply(exchange, 404, "text/plain", "no such host: " + host);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** Sends a whole reply. */
    public static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
    }

    /** The request's body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }
}
