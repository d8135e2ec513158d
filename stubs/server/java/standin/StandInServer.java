package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server the app calls (see README): one HTTP server on 127.0.0.1 that the JVM reaches
 * through its proxy settings, so the app's URLs stay as written. It answers each request by its Host.
 * https: the JVM's https proxy is a tunnel port that takes CONNECT and relays the connection to an
 * HttpsServer holding the certificate stubs/server/tls-keystore.p12 (its names: the https hosts the app
 * calls), which the JVM trusts through stubs/server/tls-truststore.p12; the same hosts answer there.
 */
public final class StandInServer {

    private static StandInServer running;

    static final String KEYSTORE = "stubs/server/tls-keystore.p12";
    static final String TRUSTSTORE = "stubs/server/tls-truststore.p12";
    static final String STORE_PASSWORD = "standin";

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final Map<String, HttpHandler> hosts = new HashMap<>();

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::dispatch);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this::dispatch);
        https.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                Socket client = tunnel.accept();
                daemon(() -> connect(client));
            }
        });
    }

    /** Starts the server once and points the JVM's http and https at it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            System.setProperty("javax.net.ssl.trustStore", TRUSTSTORE);
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            running = new StandInServer();
            // The hosts, one line each.
            RecycleApiHost recycle = new RecycleApiHost();
            running.host(RecycleApiHost.NAME, recycle);
            running.host(VerifyHost.NAME, new VerifyHost(recycle));
            RecommendHosts.register(running);
            running.host(AmapGeocodeHost.NAME, new AmapGeocodeHost());
            RecycleWebHost web = new RecycleWebHost(recycle);
            for (String name : RecycleWebHost.NAMES) {
                running.host(name, web);
            }
            VerifyAppHosts.register(running);
            String port = String.valueOf(running.port());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(running.tunnel.getLocalPort()));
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

    /** TLS with the certificate of the keystore. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, STORE_PASSWORD.toCharArray());
            // The JVM's first TLS provider: under Robolectric that is Conscrypt, which SunJSSE can't run beside.
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                // the connection ended
            }
        }, "stand-in tunnel");
        thread.setDaemon(true);
        thread.start();
    }

    /** A CONNECT from the JVM's https proxy settings: the connection goes on, TLS and all, to the https server. */
    private void connect(Socket client) throws IOException {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            try (Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                daemon(() -> relay(server.getInputStream(), out, client));
                relay(in, server.getOutputStream(), server);
            }
        }
    }

    private static void relay(InputStream from, OutputStream to, Socket toSocket) throws IOException {
        try {
            from.transferTo(to);
        } finally {
            toSocket.shutdownOutput();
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

    /** Sends bytes whole, status 200. */
    public static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** A plain w by h PNG of one colour, its hue taken from the name. */
    public static byte[] png(String name, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** A data file of JSON (a path from the project's folder, e.g. stubs/server/x.json). */
    public static JsonElement json(String file) throws IOException {
        return JsonParser.parseString(Files.readString(Paths.get(file), StandardCharsets.UTF_8));
    }
}
