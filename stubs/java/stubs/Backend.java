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
        actions.put("getTestDetail", this::testDetails);
        actions.put("getSpecificTestDetail", this::specificTestDetail);
        actions.put("getTestInstruction", this::testInstruction);
        actions.put("jsonForTestQuiz", this::quizQuestions);
        actions.put("saveSubjectiveResponse", this::saveSubjective);
        actions.put("deleteSubjectiveResponse", this::deleteSubjective);
        actions.put("submitTest", this::submitTest);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API, this::service);
        server.createContext("/bucket/", this::bucket);
        server.createContext("/api/config/", this::configPage);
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

    // ---- tests and attempts ----
    // Tests are the data set's "tests"; each submitted attempt is appended to its "attempts"
    // ({email, testId, attemptNumber, responses, timeTaken, reviewMarks, subjective, score,
    // submittedAt}). A student's attempt is in progress from the first question load until it is
    // submitted; subjective answers sent during it are kept until then.

    private final Map<String, JsonObject> subjectiveAnswers = new ConcurrentHashMap<>();
    private final Map<String, Boolean> startedAttempts = new ConcurrentHashMap<>();

    JsonArray tests() {
        return data.has("tests") ? data.getAsJsonArray("tests") : new JsonArray();
    }

    JsonObject test(String testId) {
        for (JsonElement each : tests()) {
            if (text(each.getAsJsonObject(), "testId").equals(testId)) {
                return each.getAsJsonObject();
            }
        }
        return null;
    }

    JsonArray attempts(JsonObject student, String testId) {
        JsonArray found = new JsonArray();
        if (data.has("attempts")) {
            for (JsonElement each : data.getAsJsonArray("attempts")) {
                JsonObject attempt = each.getAsJsonObject();
                if (text(attempt, "email").equals(text(student, "email")) && text(attempt, "testId").equals(testId)) {
                    found.add(attempt);
                }
            }
        }
        return found;
    }

    /** "r" (right), "w" (wrong) or "l" (left) for a response as the app sends it. */
    static String questionStatus(JsonObject question, String response) {
        String given = response == null ? "" : response.trim();
        // a subjective answer ("s" typed, "i" attached) is the teacher's to mark, not scored here
        if (given.isEmpty() || text(question, "QUESTION_TYPE").equals("10")) {
            return "l";
        }
        String correct = text(question, "CORRECT_ANSWER").trim();
        switch (text(question, "QUESTION_TYPE")) {
            case "5": case "4": case "3":
                return answerSet(given).equals(answerSet(correct)) ? "r" : "w";
            default:
                return given.equalsIgnoreCase(correct) ? "r" : "w";
        }
    }

    /** The items of a multiple response or match answer ("a,c" or "a-q,b-r"), in any order. */
    private static java.util.Set<String> answerSet(String answer) {
        java.util.Set<String> items = new java.util.TreeSet<>();
        for (String item : answer.toLowerCase().split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    /** A test's questions: its own in the data set, or else those of its bucket file (a bucket test). */
    private JsonArray questions(JsonObject test, Request request) {
        if (test.has("questions")) {
            return test.getAsJsonArray("questions");
        }
        try (InputStream in = Backend.class.getResourceAsStream("/stubs/bucket/" + text(config(request), "clientId")
                + "/Autoupdate/test/Mobile" + decode(text(test, "testId")) + ".json")) {
            return in == null ? new JsonArray() : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            return new JsonArray();
        }
    }

    private static int allowedAttempts(JsonObject test) {
        return "1".equals(text(test, "isMultiAttempt")) ? Integer.parseInt(text(test, "allowedCount")) : 1;
    }

    /** The test as this student sees it: "upcoming", "start", "incomplete" or "completed". */
    private JsonObject studentTest(JsonObject test, Request request) {
        JsonObject student = request.student;
        int attempted = attempts(student, text(test, "testId")).size();
        String status = text(test, "status");
        if (!status.equals("upcoming")) {
            status = attempted >= allowedAttempts(test) ? "completed"
                    : startedAttempts.containsKey(attemptKey(student, text(test, "testId"), attempted + 1)) ? "incomplete" : "start";
        }
        JsonObject detail = new JsonObject();
        for (String key : new String[]{"testId", "testName", "testType", "testcategory", "startDate", "duration", "publish", "isMultiAttempt", "allowedCount", "randomSequence"}) {
            detail.add(key, test.get(key));
        }
        detail.addProperty("totalQuestion", String.valueOf(questions(test, request).size()));
        detail.addProperty("status", status);
        detail.addProperty("attemptedCount", String.valueOf(attempted));
        detail.addProperty("message", status.equals("completed") ? "You have used all " + allowedAttempts(test) + " attempts of this test"
                : status.equals("upcoming") ? "This test starts on " + text(test, "startDate") : "");
        return detail;
    }

    private static String attemptKey(JsonObject student, String testId, int attemptNumber) {
        return text(student, "email") + "|" + testId + "|" + attemptNumber;
    }

    private static JsonObject signInFirst() {
        return error("1300", "Please sign in");
    }

    private JsonObject testDetails(Request request) {
        if (request.student == null) return signInFirst();
        JsonArray list = new JsonArray();
        for (JsonElement each : tests()) {
            list.add(studentTest(each.getAsJsonObject(), request));
        }
        JsonObject reply = success("Tests");
        reply.add("data", list);
        return reply;
    }

    private JsonObject specificTestDetail(Request request) {
        if (request.student == null) return signInFirst();
        JsonObject test = test(text(request.parameter, "testId"));
        if (test == null) return noRecord("No such test");
        JsonObject reply = success("Test");
        reply.add("data", studentTest(test, request));
        return reply;
    }

    /** The test's settings and instructions; refused when the test can't be taken now. */
    private JsonObject testInstruction(Request request) {
        if (request.student == null) return signInFirst();
        JsonObject test = test(text(request.parameter, "testId"));
        if (test == null) return noRecord("No such test");
        JsonObject detail = studentTest(test, request);
        if (!"1".equals(text(test, "publish"))) return error("1301", "Test is not published by admin");
        if (text(detail, "status").equals("completed") || text(detail, "status").equals("upcoming")) {
            return error("1302", text(detail, "message"));
        }
        JsonObject setting = new JsonObject();
        setting.addProperty("showMarks", text(test, "showMarks"));
        setting.addProperty("settingConfig", text(test, "settingConfig"));
        JsonObject instruction = new JsonObject();
        instruction.addProperty("template", text(test, "template"));
        instruction.addProperty("instructions", text(test, "instructions"));
        JsonObject information = new JsonObject();
        information.addProperty("testFlag", text(test, "testFlag"));
        information.addProperty("attemptNumber", String.valueOf(Integer.parseInt(text(detail, "attemptedCount")) + 1));
        JsonObject reply = success("Instructions");
        reply.add("testSetting", wrapData(setting));
        reply.add("instruction", wrapData(instruction));
        reply.add("testInformation", wrapData(information));
        return reply;
    }

    private static JsonObject wrapData(JsonObject data) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("result", "success");
        wrapper.add("data", data);
        return wrapper;
    }

    /** A pool test's questions, "data" being a string of their JSON array; language "2" gives the regional text where there is one. */
    private JsonObject quizQuestions(Request request) {
        if (request.student == null) return signInFirst();
        JsonObject test = test(text(request.parameter, "testId"));
        if (test == null || !test.has("questions")) return noRecord("No questions for this test");
        boolean regional = "2".equals(text(request.parameter, "language"));
        JsonArray questions = new JsonArray();
        for (JsonElement each : test.getAsJsonArray("questions")) {
            JsonObject question = new JsonObject();
            for (Map.Entry<String, JsonElement> field : each.getAsJsonObject().entrySet()) {
                String key = field.getKey();
                if (key.endsWith("_H") || key.equals("SOLUTION") || key.equals("VIDEO_LINK_APP")) continue;
                JsonElement value = regional && each.getAsJsonObject().has(key + "_H") ? each.getAsJsonObject().get(key + "_H") : field.getValue();
                question.add(key, value);
            }
            questions.add(question);
        }
        if (!regional && !text(request.parameter, "attemptNumber").isEmpty()) {
            startedAttempts.put(attemptKey(request.student, text(test, "testId"), Integer.parseInt(text(request.parameter, "attemptNumber"))), true);
        }
        JsonObject reply = success("Questions");
        reply.addProperty("data", questions.toString());
        return reply;
    }

    private String subjectiveKey(Request request) {
        return attemptKey(request.student, text(request.parameter, "testId"), Integer.parseInt(text(request.parameter, "currentAttemptCount")))
                + "|" + text(request.parameter, "serialNo");
    }

    /** Stores an attached answer file in the bucket, as the solutions show it. */
    private JsonObject saveSubjective(Request request) {
        if (request.student == null) return signInFirst();
        String fileName = text(request.parameter, "imageFileName");
        byte[] file;
        try {
            file = Base64.getDecoder().decode(text(request.parameter, "imageFile"));
        } catch (IllegalArgumentException e) {
            return error("1303", "The file is not readable");
        }
        if (test(text(request.parameter, "testId")) == null || file.length == 0 || fileName.isEmpty()) {
            return error("1303", "A test, a question and a file are required");
        }
        String path = text(config(request), "clientId") + "/subjective/" + text(request.student, "studentId") + "_"
                + decode(text(request.parameter, "testId")) + "_" + text(request.parameter, "currentAttemptCount") + "_"
                + text(request.parameter, "serialNo") + "_" + fileName;
        JsonObject answer = new JsonObject();
        answer.addProperty("response", "{BASE}/bucket/" + path);
        answer.addProperty("file_type", fileName.toLowerCase().endsWith(".pdf") ? "pdf" : "image");
        answer.addProperty("path", path);
        JsonObject old = subjectiveAnswers.put(subjectiveKey(request), answer);
        if (old != null) uploads.remove(text(old, "path"));
        uploads.put(path, file);
        return success("Answer saved");
    }

    private JsonObject deleteSubjective(Request request) {
        if (request.student == null) return signInFirst();
        JsonObject old = subjectiveAnswers.remove(subjectiveKey(request));
        if (old != null) uploads.remove(text(old, "path"));
        return success("Answer removed");
    }

    /** Scores the answer sheet with each question's marks and records the attempt. */
    private synchronized JsonObject submitTest(Request request) {
        if (request.student == null) return signInFirst();
        JsonObject test = test(text(request.parameter, "testId"));
        if (test == null) return noRecord("No such test");
        JsonObject detail = studentTest(test, request);
        if (!text(detail, "status").equals("start") && !text(detail, "status").equals("incomplete")) {
            return error("1302", text(detail, "message").isEmpty() ? "This test can't be submitted now" : text(detail, "message"));
        }
        int attemptNumber = Integer.parseInt(text(detail, "attemptedCount")) + 1;
        if (!String.valueOf(attemptNumber).equals(text(request.parameter, "attemptNumber"))) {
            return error("1304", "This attempt was already submitted");
        }
        Map<String, JsonObject> given = new java.util.HashMap<>();
        for (JsonElement each : request.parameter.getAsJsonArray("answers")) {
            given.put(text(each.getAsJsonObject(), "qnId"), each.getAsJsonObject());
        }
        JsonArray responses = new JsonArray(), timeTaken = new JsonArray(), reviewMarks = new JsonArray();
        JsonObject subjective = new JsonObject();
        double score = 0, total = 0;
        for (JsonElement each : questions(test, request)) {
            JsonObject question = each.getAsJsonObject();
            JsonObject answer = given.getOrDefault(text(question, "QN_ID"), new JsonObject());
            String response = text(answer, "response");
            responses.add(response);
            timeTaken.add(text(answer, "timeTaken").isEmpty() ? "0" : text(answer, "timeTaken"));
            reviewMarks.add(text(answer, "reviewMark"));
            String status = questionStatus(question, response);
            total += Double.parseDouble(text(question, "RIGHT_MARKS"));
            if (status.equals("r")) score += Double.parseDouble(text(question, "RIGHT_MARKS"));
            if (status.equals("w")) score -= Math.abs(Double.parseDouble(text(question, "WRONG_MARKS")));
            String key = attemptKey(request.student, text(test, "testId"), attemptNumber) + "|" + text(question, "SERIAL_NO");
            JsonObject file = subjectiveAnswers.remove(key);
            if (file != null) {
                subjective.add("s" + text(question, "SERIAL_NO"), file);
            } else if (!text(answer, "subjective").isEmpty()) {
                JsonObject typed = new JsonObject();
                typed.addProperty("response", decode(text(answer, "subjective")));
                typed.addProperty("file_type", "text");
                subjective.add("s" + text(question, "SERIAL_NO"), typed);
            }
        }
        JsonObject attempt = new JsonObject();
        attempt.addProperty("email", text(request.student, "email"));
        attempt.addProperty("testId", text(test, "testId"));
        attempt.addProperty("attemptNumber", String.valueOf(attemptNumber));
        attempt.add("responses", responses);
        attempt.add("timeTaken", timeTaken);
        attempt.add("reviewMarks", reviewMarks);
        attempt.add("subjective", subjective);
        attempt.addProperty("score", marks(score));
        attempt.addProperty("submittedAt", java.time.Instant.now().toString());
        if (!data.has("attempts")) data.add("attempts", new JsonArray());
        data.getAsJsonArray("attempts").add(attempt);
        startedAttempts.remove(attemptKey(request.student, text(test, "testId"), attemptNumber));
        JsonObject reply = success("Test submitted. You scored " + marks(score) + " of " + marks(total) + ".");
        reply.addProperty("score", marks(score));
        reply.addProperty("totalMarks", marks(total));
        return reply;
    }

    private static String marks(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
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

    /** The institute's pages the app loads from its base URL: the calculator. */
    private void configPage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        try (InputStream in = path.contains("..") ? null : Backend.class.getResourceAsStream("/stubs/" + path)) {
            if (in == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "text/html; charset=utf-8", in.readAllBytes());
            }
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
