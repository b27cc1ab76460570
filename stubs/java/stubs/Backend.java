/*
 * STAND-IN for the app's backend, for runs and tests on this machine (named in the README).
 * A small working server for the calls the app makes: each call posts the request envelope built
 * by helper/Utils.getRequestDataString to Services.API, and is dispatched on its "action". It
 * works on the data set in stubs/data/backend.json (loaded fresh for each server), checks the
 * institute, the credentials and the session token, and serves the file bucket the app downloads
 * from under /bucket/.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class Backend {

    /** The one endpoint of interfaces.Services. */
    public static final String API = "/api/v1/service";

    private final HttpServer server;
    private final JsonObject data;
    private volatile Duration sessionLifetime;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Files stored by the app's calls (registration photos), served under /bucket/ beside the data set's. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, Function<Request, JsonObject>> actions = new ConcurrentHashMap<>();

    private static class Session {
        final String email;
        volatile long expiresAt;

        Session(String email, long expiresAt) {
            this.email = email;
            this.expiresAt = expiresAt;
        }
    }

    /** One call: the envelope, its parameters, its institute and, for a live session, the student. */
    private static class Request {
        JsonObject envelope;
        JsonObject parameter;
        JsonObject institute;
        JsonObject student;
    }

    public Backend(int port, Duration sessionLifetime) throws IOException {
        this.sessionLifetime = sessionLifetime;
        try (InputStream in = Backend.class.getResourceAsStream("/stubs/backend.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        actions.put("getInstituteDetail", this::instituteDetail);
        actions.put("checkLogin", this::checkLogin);
        actions.put("studentRegistration", this::register);
        actions.put("forgotPassword", this::forgotPassword);
        actions.put("getTestCategory", this::testCategories);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API, this::service);
        server.createContext("/bucket/", this::bucket);
        server.start();
    }

    /** Starts the backend with one-hour sessions. */
    public static Backend start(int port) throws IOException {
        return new Backend(port, Duration.ofHours(1));
    }

    /** How long a session lasts after its last call; sessions issued later get the new lifetime. */
    public void setSessionLifetime(Duration sessionLifetime) {
        this.sessionLifetime = sessionLifetime;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- the envelope ----

    private void service(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = dispatch(JsonParser.parseString(body).getAsJsonObject());
        } catch (RuntimeException e) {
            reply = error("1000", "Malformed request");
        }
        send(exchange, 200, "application/json", reply.toString().replace("{BASE}", url()).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject dispatch(JsonObject envelope) {
        Request request = new Request();
        request.envelope = envelope;
        request.parameter = envelope.has("parameter") && envelope.get("parameter").isJsonObject()
                ? envelope.getAsJsonObject("parameter") : new JsonObject();
        String action = text(envelope, "action");
        if (!"TEMbl".equals(text(envelope, "service")) || !actions.containsKey(action)) {
            return error("1001", "Unknown action " + action);
        }
        request.institute = institute(text(envelope, "requestUrl"));
        if (request.institute == null) {
            return error("1002", "Unknown institute");
        }
        // The institute's own details are asked for before the app knows its public key.
        if (!action.equals("getInstituteDetail")
                && !text(envelope, "publicKey").equals(text(config(request), "PUBLIC_KEY") + "@pt")) {
            return error("1003", "Invalid public key");
        }
        // The account calls are made without a session; any other call that carries a token
        // must carry a live one, and each such call extends it.
        boolean accountCall = action.equals("checkLogin") || action.equals("studentRegistration") || action.equals("forgotPassword");
        String token = text(envelope, "accessToken");
        if (!accountCall && !token.isEmpty()) {
            Session session = sessions.get(token);
            if (session == null) {
                return error("3013", "Invalid access token");
            }
            if (session.expiresAt <= System.currentTimeMillis()) {
                sessions.remove(token);
                return error("3041", "Your session has expired");
            }
            session.expiresAt = System.currentTimeMillis() + sessionLifetime.toMillis();
            request.student = student(session.email);
        }
        JsonObject reply = actions.get(action).apply(request);
        if (request.student != null && "success".equals(text(reply, "result"))) {
            reply.addProperty("ACCESS_TOKEN", token);
        }
        return reply;
    }

    // ---- actions ----

    private JsonObject instituteDetail(Request request) {
        return config(request).deepCopy();
    }

    private JsonObject checkLogin(Request request) {
        String login = text(request.parameter, "email").trim().toLowerCase();
        JsonObject student = null;
        for (JsonElement each : students()) {
            JsonObject candidate = each.getAsJsonObject();
            if (text(candidate, "email").equals(login) || text(candidate, "enrollmentNo").equalsIgnoreCase(login)) {
                student = candidate;
            }
        }
        if (student == null) {
            return noRecord("No account found for " + login);
        }
        if (!text(student, "password").equals(decode(text(request.parameter, "password")))) {
            return error("1101", "Invalid password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(text(student, "email"), System.currentTimeMillis() + sessionLifetime.toMillis()));

        JsonObject userDetail = new JsonObject();
        for (String key : new String[]{"email", "name", "studentId", "course", "batch", "profilePic"}) {
            userDetail.add(key, student.get(key));
        }
        JsonObject reply = success("Login successful");
        reply.addProperty("ACCESS_TOKEN", token);
        reply.add("userDetail", userDetail);
        return reply;
    }

    private synchronized JsonObject register(Request request) {
        JsonObject parameter = request.parameter;
        if (!"1".equals(text(config(request), "studentReg"))) {
            return error("1201", "Registration is closed");
        }
        String email = text(parameter, "email").trim().toLowerCase();
        String mobile = text(parameter, "mobile").trim();
        String password = decode(text(parameter, "password"));
        if (text(parameter, "name").isBlank() || !email.contains("@") || !mobile.matches("[0-9]{10}") || password.length() < 6) {
            return error("1202", "Name, a valid email, a 10 digit mobile number and a password of 6 or more characters are required");
        }
        for (JsonElement each : students()) {
            JsonObject other = each.getAsJsonObject();
            if (text(other, "email").equals(email) || text(other, "mobile").equals(mobile)) {
                return error("1203", "This email or mobile number is already registered");
            }
        }
        String studentId = String.valueOf(501 + students().size());
        JsonObject student = new JsonObject();
        student.addProperty("studentId", studentId);
        student.addProperty("name", text(parameter, "name").trim());
        student.addProperty("email", email);
        student.addProperty("enrollmentNo", "");
        student.addProperty("mobile", mobile);
        student.addProperty("password", password);
        student.add("course", null);
        student.add("batch", null);
        student.addProperty("profilePic", "");
        for (String image : new String[]{"photo", "signature"}) {
            if (!text(parameter, image).isEmpty()) {
                String path = text(config(request), "clientId") + "/students/" + studentId + "_" + image + ".jpg";
                uploads.put(path, Base64.getDecoder().decode(text(parameter, image)));
                if (image.equals("photo")) {
                    student.addProperty("profilePic", "{BASE}/bucket/" + path);
                }
            }
        }
        students().add(student);
        return success("Registration successful. Please sign in.");
    }

    private synchronized JsonObject forgotPassword(Request request) {
        JsonObject student = student(text(request.parameter, "email").trim().toLowerCase());
        if (student == null) {
            return noRecord("No account found for this email");
        }
        // The new password goes to the student's email: here, the server's log.
        String password = UUID.randomUUID().toString().substring(0, 8);
        student.addProperty("password", password);
        System.out.println("[backend] mail to " + text(student, "email") + ": your new password is " + password);
        return success("A new password has been sent to your registered email");
    }

    // ---- tests ----

    private JsonObject testCategories(Request request) {
        JsonObject reply = success("Test categories");
        reply.add("data", request.institute.get("testCategories"));
        return reply;
    }

    // ---- the file bucket ----

    private void bucket(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/bucket/".length());
        byte[] file = uploads.get(path);
        if (file == null && !path.contains("..")) {
            try (InputStream in = Backend.class.getResourceAsStream("/stubs/bucket/" + path)) {
                file = in == null ? null : in.readAllBytes();
            }
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, contentType(path), file);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".pdf")) return "application/pdf";
        if (path.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    // ---- helpers ----

    private JsonObject institute(String requestUrl) {
        for (JsonElement each : data.getAsJsonArray("institutes")) {
            if (text(each.getAsJsonObject(), "requestUrl").equals(requestUrl)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject config(Request request) {
        return request.institute.getAsJsonObject("config");
    }

    private JsonArray students() {
        return data.getAsJsonArray("students");
    }

    private JsonObject student(String email) {
        for (JsonElement each : students()) {
            if (text(each.getAsJsonObject(), "email").equals(email)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject withMessage(String result, String code, String message) {
        JsonObject detail = new JsonObject();
        if (code != null) {
            detail.addProperty("code", code);
        }
        detail.addProperty("msg", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.add(result, detail);
        return reply;
    }

    private static JsonObject success(String message) {
        return withMessage("success", null, message);
    }

    private static JsonObject error(String code, String message) {
        return withMessage("error", code, message);
    }

    private static JsonObject noRecord(String message) {
        return withMessage("no_record", null, message);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
