/*
 * STAND-IN for the live classes' chat server, for runs and tests on this machine (named in the
 * README). A Socket.IO server (netty-socketio 2.x, which speaks the Engine.IO 4 of the app's
 * socket.io-client 2.x) that keeps each stream's chat: a client joins a stream ("joinStream"),
 * and each join, message ("sendMessage") and mentor's image ("sendImage") is kept and sent to
 * everyone in that stream, as "newMessage" or, for an image, "image-chunk" with its base64 data.
 * Beside it an HTTP server answers the history call (GET /chatList?streamCode=) and serves the
 * kept images under /chatImages/. Runs point the app at both through the system properties
 * chat.socket.url, chat.api.url and chat.files.url.
 */
package stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatServer {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd MMM yyyy, hh:mm a");

    private final SocketIOServer socketServer;
    private final HttpServer httpServer;
    /** Each stream's chat rows, oldest first, as the history call and the events carry them. */
    private final Map<String, List<Map<String, Object>>> streams = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger imageCount = new AtomicInteger();

    public ChatServer() throws IOException {
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(freePort());
        // The test host names its VM Dalvik (see README), so netty takes its Android paths, where
        // compressing a reply needs a zlib library that is not here: the replies go uncompressed.
        configuration.setHttpCompression(false);
        configuration.setWebsocketCompression(false);
        // A ping every second, not every 25 s: a long poll that a closed socket leaves open ends at
        // the next ping. The app's sockets share one HTTP client, which runs at most five requests
        // to a host at once, so with polls left open a new screen's join waited for that ping.
        configuration.setPingInterval(1000);
        socketServer = new SocketIOServer(configuration);
        socketServer.addEventListener("joinStream", Map.class, (client, event, ack) -> join(client, event));
        socketServer.addEventListener("sendMessage", Map.class, (client, event, ack) -> message(client, event));
        socketServer.addEventListener("sendImage", Map.class, (client, event, ack) -> image(client, event));
        socketServer.start();

        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        httpServer.createContext("/chatList", this::chatList);
        httpServer.createContext("/chatImages/", this::chatImage);
        httpServer.start();
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + socketServer.getConfiguration().getPort();
    }

    public String httpUrl() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    /** Points the app's three chat hosts at this server. */
    public void pointTheAppHere() {
        System.setProperty("chat.socket.url", socketUrl());
        System.setProperty("chat.api.url", httpUrl());
        System.setProperty("chat.files.url", httpUrl());
    }

    public void stop() {
        socketServer.stop();
        httpServer.stop(0);
    }

    // ---- the socket's events ----

    private void join(SocketIOClient client, Map<?, ?> event) {
        String streamCode = text(event, "streamCode");
        String name = text(event, "user_name");
        if (streamCode.isEmpty() || name.isEmpty()) {
            return;
        }
        client.joinRoom(streamCode);
        publish(streamCode, "newMessage", row("3", name, "1", name + " joined the class"));
    }

    /** A text message, from a client that joined the stream it names. */
    private void message(SocketIOClient client, Map<?, ?> event) {
        String streamCode = text(event, "streamCode");
        String detail = text(event, "detail").trim();
        if (!client.getAllRooms().contains(streamCode) || detail.isEmpty()) {
            return;
        }
        publish(streamCode, "newMessage", row(text(event, "user_type"), text(event, "user_name"), "1", detail));
    }

    /**
     * A mentor's image as base64 data ("data:image/png;base64,..."): kept as a file that the
     * history names, and sent to the stream with its data.
     */
    private void image(SocketIOClient client, Map<?, ?> event) {
        String streamCode = text(event, "streamCode");
        String data = text(event, "detail");
        if (!client.getAllRooms().contains(streamCode) || !"1".equals(text(event, "user_type")) || !data.contains("base64,")) {
            return;
        }
        String file = "chatImages/" + imageCount.incrementAndGet() + ".png";
        images.put(file, Base64.getDecoder().decode(data.substring(data.indexOf("base64,") + 7)));
        Map<String, Object> row = row("1", text(event, "user_name"), "2", file);
        stream(streamCode).add(row);
        Map<String, Object> live = new LinkedHashMap<>(row);
        live.put("detail", data);
        socketServer.getRoomOperations(streamCode).sendEvent("image-chunk", live);
    }

    private void publish(String streamCode, String eventName, Map<String, Object> row) {
        stream(streamCode).add(row);
        socketServer.getRoomOperations(streamCode).sendEvent(eventName, row);
    }

    private List<Map<String, Object>> stream(String streamCode) {
        return streams.computeIfAbsent(streamCode, code -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** One chat row as StreamChatListModal.ChatListData reads it. */
    private static Map<String, Object> row(String userType, String userName, String type, String detail) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("user_type", userType);
        user.put("user_name", userName);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userObj", List.of(user));
        row.put("date_time", LocalDateTime.now().format(DATE_TIME));
        row.put("type", type);
        row.put("detail", detail);
        return row;
    }

    private static String text(Map<?, ?> event, String key) {
        Object value = event.get(key);
        return value == null ? "" : value.toString();
    }

    // ---- HTTP ----

    private void chatList(HttpExchange exchange) throws IOException {
        String streamCode = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("streamCode=")) {
                streamCode = URLDecoder.decode(pair.substring(11), StandardCharsets.UTF_8);
            }
        }
        List<Map<String, Object>> rows;
        List<Map<String, Object>> kept = stream(streamCode);
        synchronized (kept) {
            rows = new ArrayList<>(kept);
        }
        send(exchange, 200, "application/json", new Gson().toJson(Map.of("data", rows)).getBytes(StandardCharsets.UTF_8));
    }

    private void chatImage(HttpExchange exchange) throws IOException {
        byte[] image = images.get(exchange.getRequestURI().getPath().substring(1));
        if (image == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", image);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }
}
