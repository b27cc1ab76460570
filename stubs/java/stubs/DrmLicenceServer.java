/*
 * Answers licence requests over HTTP on a loopback port that the system picks, from one shared
 * instance that runs until the JVM exits; each request is recorded before any check, so refused
 * ones also appear in requests().
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a DRM licence server (not a real one), for the key requests of the device-DRM
 * stand-in (DeviceDrm). It holds the keys of stubs/data/drm.json (key id to key, in hex) and the
 * client tokens it serves. A request must carry one of those tokens ("Authorization: Bearer
 * token", HTTP 401 otherwise) and be the module's key request, {"kids":[...],"type":...} (HTTP 400
 * otherwise); it is answered with the module's licence, the key of each requested key id, or
 * refused with HTTP 403 when a key id is unknown. An offline request (type "persistent-license")
 * gets the licence and playback durations of drm.json's "offline" entry with its keys, and a release
 * request (type "release") is answered with its key ids. Each request is kept with its headers, as
 * it arrived. Runs point a DRM configuration's licence URL at {@link #url()}.
 */
public class DrmLicenceServer {
    private static DrmLicenceServer instance;

    private final HttpServer server;
    private final JsonObject data;
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    /** A licence request as it arrived: its headers (names in lower case) and its body. */
    public static final class Request {
        public final Map<String, String> headers;
        public final String body;

        Request(Map<String, String> headers, String body) {
            this.headers = headers;
            this.body = body;
        }
    }

    private DrmLicenceServer() throws IOException {
        try (InputStream in = DrmLicenceServer.class.getResourceAsStream("/stubs/drm.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/licence", this::licence);
        server.start();
    }

    /** Starts the stand-in once per JVM. */
    public static synchronized DrmLicenceServer start() throws IOException {
        if (instance == null) {
            instance = new DrmLicenceServer();
        }
        return instance;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/licence";
    }

    public List<Request> requests() {
        return requests;
    }

    private void licence(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> headers = new TreeMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        requests.add(new Request(headers, body));

        String token = headers.getOrDefault("authorization", "").replaceFirst("^Bearer ", "");
        if (!data.getAsJsonArray("tokens").contains(new JsonPrimitive(token))) {
            send(exchange, 401, "no licence without a client token");
            return;
        }
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            request = new JsonObject();
        }
        JsonArray kids = request.getAsJsonArray("kids");
        if (kids == null) {
            send(exchange, 400, "not a key request");
            return;
        }
        JsonElement type = request.get("type");
        if (type != null && "release".equals(type.getAsString())) {
            send(exchange, 200, request.toString());
            return;
        }
        JsonArray keys = new JsonArray();
        for (JsonElement kid : kids) {
            JsonElement key = data.getAsJsonObject("keys").get(HexFormat.of().formatHex(Base64.getUrlDecoder().decode(kid.getAsString())));
            if (key == null) {
                send(exchange, 403, "unknown key id " + kid.getAsString());
                return;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("kty", "oct");
            entry.add("kid", kid);
            entry.addProperty("k", Base64.getUrlEncoder().withoutPadding().encodeToString(HexFormat.of().parseHex(key.getAsString())));
            keys.add(entry);
        }
        JsonObject licence = new JsonObject();
        licence.add("keys", keys);
        licence.add("type", type);
        if (type != null && "persistent-license".equals(type.getAsString())) {
            data.getAsJsonObject("offline").entrySet().forEach(duration -> licence.add(duration.getKey(), duration.getValue()));
        }
        send(exchange, 200, licence.toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
