/*
 * Binds an HTTP server to a loopback port the system picks and answers on two paths. Each licence
 * request is read to the end and counted, then gets HTTP 200 with a JSON body whose status is
 * denied. Each impression is read and counted, then gets an empty JSON object. Tests read both
 * counts through the two getters.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the player library's licence and impression servers (not the real ones: those
 * are not rebuilt). Every licence request is refused; impressions are counted and accepted.
 * Runs point the player at it through the system properties player.licensingUrl and
 * player.impressionUrl, which {@link #start()} sets.
 */
public class LicenceServer {
    private static LicenceServer instance;

    private final HttpServer server;
    private final AtomicInteger licenceRequests = new AtomicInteger();
    private final AtomicInteger impressions = new AtomicInteger();

    private LicenceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/licensing", this::licensing);
        server.createContext("/impression", this::impression);
        server.start();
    }

    /**
     * Starts the stand-in once per class loader and points the player's licensing and impression
     * URLs at it, each time: a test class with a Robolectric configuration of its own loads its own
     * copy of this class, which points the JVM-wide properties at its own server.
     */
    public static synchronized LicenceServer start() throws IOException {
        if (instance == null) {
            instance = new LicenceServer();
        }
        String base = "http://127.0.0.1:" + instance.server.getAddress().getPort();
        System.setProperty("player.licensingUrl", base + "/licensing");
        System.setProperty("player.impressionUrl", base + "/impression");
        return instance;
    }

    public int licenceRequests() {
        return licenceRequests.get();
    }

    public int impressions() {
        return impressions.get();
    }

    private void licensing(HttpExchange exchange) throws IOException {
        drain(exchange);
        licenceRequests.incrementAndGet();
        send(exchange, "{\"status\":\"denied\",\"message\":\"This licence server grants no licence\"}");
    }

    private void impression(HttpExchange exchange) throws IOException {
        drain(exchange);
        impressions.incrementAndGet();
        send(exchange, "{}");
    }

    private static void drain(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
